/*
 * Round-trips a dungeon save through DataLoader.doSave and doLoad, once as the gzip file the saver
 * writes and once as the same JSON uncompressed. The saved state spans the GameSession singleton
 * (progress and counters) and the statics StageControl.state and MapView.currentMap. Any existing
 * savedata.json is moved aside before the class and put back after; if none existed, the file and
 * its files directory are deleted.
 */
package jp.talsalio.canonworks.zornmodel.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.Player;
import jp.talsalio.canonworks.combat.StageActor;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;

public class DataLoaderTest {

    private static HeadlessApplication app;
    private static FileHandle save, keep;

    @BeforeClass
    public static void start() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        save = Gdx.files.local("files/savedata.json");
        keep = Gdx.files.local("files/savedata.json.keep");
        if (save.exists()) save.moveTo(keep);
    }

    @AfterClass
    public static void stop() {
        StageControl.state = null;
        MapView.currentMap = null;
        save.delete();
        if (keep.exists()) keep.moveTo(save); else save.parent().delete();
        app.exit();
    }

    /** A dungeon save written gzip-compressed loads back, and so does the same save as plain JSON. */
    @Test
    public void saveLoadsBackFromGzipAndFromPlainJson() throws Exception {
        DataLoader dl = new DataLoader();
        dl.initDefault();
        // There is no save file yet, because any existing one was moved aside in start.
        assertFalse(dl.isFindSaveData());
        ScenarioManager pm = GameSession.getInstance().progress;
        pm.commonSaveData.dtype = 0;
        pm.commonSaveData.floor = 3;
        pm.commonSaveData.setiMoney(1234);
        pm.commonSaveData.getMpEvent().put("door", "open");
        pm.saveData.setiLife(321);
        pm.scenario.setName("floor3");
        GameSession.getInstance().counters.isBossActive = true;
        StageControl.state = new StageActor();
        StageControl.state.player = new Player();
        // The player's pixel x comes back after loading as saveData.mapPx.
        StageControl.state.player.pixelX = 640;
        MapView.currentMap = new MapModel();
        MapView.currentMap.setMapWH(3, 2);
        MapView.currentMap.mapAttribute[2][1] = 20;

        // doSave must report success and leave a file that isFindSaveData detects.
        assertTrue(dl.doSave());
        assertTrue(dl.isFindSaveData());
        byte[] gz = save.readBytes();
        // 0x1f is the first byte of a gzip header, which shows the save was written compressed.
        assertEquals(0x1f, gz[0] & 0xff);
        assertLoads(dl);

        // Overwrites the save with its decompressed bytes, so the second load reads plain JSON.
        save.writeBytes(dl.DecompressData(gz), false);
        assertLoads(dl);
    }

    private static void assertLoads(DataLoader dl) {
        // Defaults are restored and the current map dropped before loading, so the checks look at
        // what doLoad brings back.
        dl.initDefault();
        MapView.currentMap = null;
        assertTrue(dl.doLoad());
        ScenarioManager pm = GameSession.getInstance().progress;
        assertEquals(1234, pm.commonSaveData.getiMoney());
        assertEquals(3, pm.commonSaveData.floor);
        assertEquals("open", pm.commonSaveData.getMpEvent().get("door"));
        assertEquals(321, pm.saveData.getiLife());
        assertEquals(640, pm.saveData.mapPx);
        assertEquals("floor3", pm.scenario.getName());
        assertTrue(GameSession.getInstance().counters.isBossActive);
        assertEquals(20, MapView.currentMap.mapAttribute[2][1]);
    }
}
