/*
 * Builds a small item master as XML, encodes it with DataLoader.encode and writes it to a local
 * file, then loads it through ItemdataMasterSet under a headless libGDX application with a test
 * string bundle. The tests then check lookup, the inventory limit for special items, depth-based
 * chest tiers and a weapon's attack script. Each test reads the same static master that start()
 * loads, and stop() undoes the shared static state so other test classes do not see it.
 */
package jp.talsalio.canonworks.zornmodel.itemmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.I18NBundle;

import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.hud.LifeGauge;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;

public class ItemdataMasterSetTest {

    /**
     * Local path the encoded master is written to; the test bundle loaded in start() must name
     * this same file for the load to find it.
     */
    private static final String DAT = "target/test-itemdata.dat";
    /**
     * Headless application that sets up Gdx.files, which the master file and the bundle need.
     */
    private static HeadlessApplication app;
    private static I18NBundle keep;

    /** The master is read the way the game reads it: the bundle names an encrypted file. */
    @BeforeClass
    public static void start() throws Exception {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // Keeps the game's bundle so stop() can put it back.
        keep = AppContext.getInstance().bundle;
        AppContext.getInstance().bundle = I18NBundle.createBundle(Gdx.files.classpath("testmaster/strings"));
        // Item 402 has no atk and carries a two-line script, IFATK then capaadd:0,2, which the
        // last test runs.
        String xml = "<ITEMS>" + item(400, "刀剣", "Sword") + item(901, "特別", "Key")
                + "<ITEM><ID>402</ID><category>刀剣</category><name>Refill</name><script>IFATK\ncapaadd:0,2</script>"
                + "<motion>m</motion></ITEM></ITEMS>";
        // The false argument overwrites any file left by an earlier run instead of appending to
        // it.
        Gdx.files.local(DAT).writeBytes(DataLoader.encode(xml.getBytes("UTF-8"), "cw"), false);
        // Clears the cache first, so initItemDataMap reads the file just written.
        ItemdataMasterSet.ClearItemDataCache();
        ItemdataMasterSet.initItemDataMap();
    }

    private static String item(int id, String category, String name) {
        return "<ITEM><ID>" + id + "</ID><category>" + category + "</category><name>" + name
                + "</name><atk>30</atk><motion>m</motion></ITEM>";
    }

    @AfterClass
    public static void stop() throws Exception {
        Gdx.files.local(DAT).delete();
        AppContext.getInstance().bundle = keep;
        ItemdataMasterSet.ClearItemDataCache();
        // Sets the private static map to null through reflection, so the test master is not left
        // in the static field.
        java.lang.reflect.Field map = ItemdataMasterSet.class.getDeclaredField("mapItemData");
        map.setAccessible(true);
        map.set(null, null);
        app.exit();
    }

    @Test
    public void masterIsDecodedFromTheEncryptedFile() {
        assertEquals("Sword", ItemdataMasterSet.getItemData(400).getName());
        assertEquals(30, ItemdataMasterSet.getItemData(400).getiAtk());
        assertEquals("特別", ItemdataMasterSet.getItemData(901).getCategory());
        // 401 is not in the master, so the lookup gives null.
        assertNull(ItemdataMasterSet.getItemData(401));
    }

    /** Special items do not count toward the 20-item limit and are always accepted. */
    @Test
    public void specialItemsDoNotFillTheInventory() {
        SaveData sd = new SaveData();
        // Fills the list to one below MAXHASITEM with normal items; with the 20 limit that is 19,
        // and the special 901 makes 20 entries that still count as 19.
        for (int i = 0; i < SaveData.MAXHASITEM - 1; i++) sd.getLstHasItem().add(ItemdataMasterSet.setHasItem(400));
        sd.getLstHasItem().add(ItemdataMasterSet.setHasItem(901));
        assertTrue(ItemdataMasterSet.isCanHaveItem(sd));
        sd.getLstHasItem().add(ItemdataMasterSet.setHasItem(400));
        assertFalse(ItemdataMasterSet.isCanHaveItem(sd));
        assertFalse(ItemdataMasterSet.isCanHaveItem(sd, ItemdataMasterSet.setHasItem(400)));
        assertTrue(ItemdataMasterSet.isCanHaveItem(sd, ItemdataMasterSet.setHasItem(901)));
    }

    /** Chest weapons and armour rise with depth: floor 0 gives low tiers, floor 69 the top tier. */
    @Test
    public void randomWeaponAndArmourTierFollowsDepth() {
        // The calc methods read the depth from the shared session, so it is set before each call.
        GameSession.getInstance().progress.commonSaveData.floor = 69;
        assertEquals(412, ItemdataMasterSet.calcWeaponRandomItem());
        assertEquals(316, ItemdataMasterSet.calcDefenceRandomItem());
        GameSession.getInstance().progress.commonSaveData.floor = 0;
        // The result is random, so 100 draws are checked against the low-tier bounds.
        for (int i = 0; i < 100; i++) {
            assertTrue(ItemdataMasterSet.calcWeaponRandomItem() <= 403);
            assertTrue(ItemdataMasterSet.calcDefenceRandomItem() <= 305);
        }
    }

    /** A weapon's IFATK capaadd:pocket,amount adds the amount to that pocket's use count on each attack. */
    @Test
    public void attackScriptCapaaddTopsUpTheNamedPocket() {
        // Texture creation needs GL calls that return ints; the proxy answers every int-returning
        // call with 1.
        Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (p, m, a) -> m.getReturnType() == int.class ? 1 : null); // lets the life gauge make its sprite
        PadLayout.lifeGauge = new LifeGauge();
        PadLayout.lifeGauge.atlas = new TextureAtlas();
        PadLayout.lifeGauge.atlas.addRegion("status1", new TextureRegion(new Texture(1, 1, Pixmap.Format.RGBA8888)));
        SaveData sd = GameSession.getInstance().progress.saveData = new SaveData();
        sd.getLstHasItem().add(ItemdataMasterSet.setHasItem(402));
        sd.doEqItemWeapon(0);
        sd.iWeapon1Count = 1;
        // The cap of 9 is high enough that adding 2 to 1 is not cut short, so the expected count
        // is 3.
        sd.iWeapon1MaxCount = 9;
        sd.itemWeaponRuntime.AtkEvent();
        // Puts Gdx.gl back so no later test runs against the proxy.
        Gdx.gl = null;
        assertEquals(3, sd.iWeapon1Count);
    }
}
