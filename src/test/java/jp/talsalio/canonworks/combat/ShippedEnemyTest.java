/*
 * Runs the shipped enemy data from the assets folder through the game's own loader and enemy step.
 * A HeadlessApplication started once per class supplies the files that SpriteLoader and XmlReader
 * read. The enemy test also sets StageControl.state and MapView.mapViewport, and both are nulled
 * before the app exits. load is the shared path: setEnemySpriteData reads one scenario file and
 * getEp returns its EnemyManager array.
 */
package jp.talsalio.canonworks.combat;

import static org.junit.Assert.assertTrue;

import java.io.File;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.XmlReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;
import jp.talsalio.canonworks.zornmodel.data.userdata.Album;
import jp.talsalio.canonworks.zornmodel.loader.SpriteLoader;
import jp.talsalio.canonworks.zornmodel.spritelocate.EnemySpriteLocate;

public class ShippedEnemyTest {

    private static HeadlessApplication app;

    @BeforeClass
    public static void start() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
    }

    @AfterClass
    public static void stop() {
        StageControl.state = null;
        MapView.mapViewport = null;
        app.exit();
    }

    private static EnemyManager[] load(String file) {
        SpriteLoader loader = new SpriteLoader(null);
        loader.setEnemySpriteData(file);
        return loader.getEp();
    }

    /** Album.AddAlbum counts a defeated enemy under its label: every shipped enemy's label is an album key. */
    @Test
    public void everyShippedEnemyLabelIsAnAlbumKey() {
        int files = 0;
        // Files are listed under src/main/assets relative to the working directory but parsed
        // through the internal path senariofile/, so both must point at the same assets. Files
        // without an ENEMYCOUNT element are skipped and not counted.
        for (File f : new File("src/main/assets/senariofile").listFiles()) {
            if (!f.getName().endsWith(".xml")
                    || new XmlReader().parse(app.getFiles().internal("senariofile/" + f.getName())).getChildByName("ENEMYCOUNT") == null) {
                continue;
            }
            files++;
            for (EnemyManager e : load(f.getName())) {
                // contains with identity false compares by equals, so a label matches by its text.
                assertTrue(f.getName() + ": " + e.label, Album.getAlbumBase().contains(e.label, false));
            }
        }
        assertTrue("enemy01.xml and the three field bosses are read", files >= 4);
    }

    /** On a random floor the shooter, run by the game's enemy step, fires a shot that flies to the player and hurts. */
    @Test(timeout = 10_000)
    public void shooterFiresAShotThatHurtsThePlayer() throws Exception {
        ScenarioManager pm = GameSession.getInstance().progress;
        pm.commonSaveData.dtype = 0;
        pm.loadRandomMap();
        StageControl.state = new StageActor();
        StageControl.state.enemies = load(pm.scenario.getEnemyFile());
        MapView.mapViewport = new TileMapRenderer();
        MapView.mapViewport.mapModel = new MapModel();
        // The first index is the column: 20 columns by 8 rows, with row 5 made solid as the floor.
        int[][] attr = MapView.mapViewport.mapModel.mapAttribute = new int[20][8];
        for (int x = 0; x < 20; x++) attr[x][5] = 1; // a floor under row 4
        Player pl = StageControl.state.player = new Player();
        // The player stands on tile (10, 4), five tiles right of the shooter spawned at tile (5,
        // 4), on the same floor.
        pl.pixelX = 10 * 64;
        pl.pixelY = 4 * 64;
        pl.hitLeft = 16;
        pl.hitTop = 8;
        pl.hitRight = 48;
        pl.hitBottom = 64;
        // Life serves as the hit detector: the loop ends as soon as it drops below 1000.
        pm.saveData.iLife = 1000;
        int shooter = -1;
        for (int g = 0; g < StageControl.state.enemies.length; g++) {
            if ("shooter".equals(StageControl.state.enemies[g].name)) shooter = g;
        }
        StageControl.spawnEnemyAt(shooter, 5, 4, 5 * 64, 4 * 64, 0, 0);
        boolean fired = false;
        // At most 300 frames with a 16 ms sleep is about 4.8 s, which stays inside the 10 s
        // timeout.
        for (int frame = 0; frame < 300 && pm.saveData.iLife == 1000; frame++) {
            // MainScreen's enemy step, then StageActor.draw's animation step that registers attacks
            for (EnemyManager m : StageControl.state.enemies) {
                for (int i = 0; i < m.enemies.length; i++) {
                    EnemySpriteLocate e = m.enemies[i];
                    if (!e.EnemyEnabledStandby) continue;
                    e.doMotion();
                    m.updateEnemy(i);
                    // animCount runs only for an enemy that is still enabled after updateEnemy and
                    // is already born.
                    if (e.EnemyEnabledStandby && e.isBorned) e.animCount();
                    // The test treats managers with attribute 1 as shots. Any of them right of the
                    // spawn pixel 320 counts as a shot that left the shooter toward the player.
                    fired |= m.attribute == 1 && e.mapPx > 5 * 64;
                }
            }
            Thread.sleep(16);
        }
        assertTrue("no shot flew", fired);
        assertTrue("the shot did not hurt", pm.saveData.iLife < 1000);
    }
}
