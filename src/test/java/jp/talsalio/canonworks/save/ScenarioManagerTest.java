/*
 * Loads a scenario and its map through ScenarioManager and MapFileLoader, and checks the floor at
 * which each dungeon reaches its boss. A HeadlessApplication started per class lets the loaders
 * read asset files. State passes through the GameSession singleton, so loadScenario must run
 * before setMapdata, which reads the map that the loaded scenario names.
 */
package jp.talsalio.canonworks.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;
import jp.talsalio.canonworks.zornmodel.data.senario.Senario;
import jp.talsalio.canonworks.zornmodel.loader.MapFileLoader;

public class ScenarioManagerTest {

    private static HeadlessApplication app;

    @BeforeClass
    public static void start() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
    }

    @AfterClass
    public static void stop() {
        app.exit();
    }

    /** A fixed scenario is read past its <ID>, and the map it names parses into its three grids. */
    @Test
    public void fixedScenarioAndItsMapLoad() {
        ScenarioManager pm = GameSession.getInstance().progress;
        // isRandomD is set true and the old scenario dropped, so the asserts pass only if
        // loadScenario clears the flag and builds a new Senario.
        pm.commonSaveData.isRandomD = true;
        pm.scenario = null;
        pm.loadScenario("unittest.xml");
        Senario s = pm.scenario;
        assertFalse(pm.commonSaveData.isRandomD);
        assertEquals(7, s.getId());
        assertEquals("Test floor", s.getName());
        assertEquals(3, s.BOSSPOSX);
        // The event script comes back with ';' between its two commands.
        assertEquals("if:door,open,1;SETEVENT:seen,1", s.getLstEventScript().get("20"));
        assertEquals("lifeadd:5", s.getLstTheaterScript().get("1"));

        MapModel m = new MapFileLoader().setMapdata();
        // The first grid index is the column, running up to 2 in a map 3 wide.
        assertEquals(3, m.mapWidth);
        assertEquals(1, m.iDefStartMapX);
        assertEquals(1, m.mapEnemy[1][0]);
        assertEquals(12, m.mapAttribute[1][0]);
        assertEquals(3, m.mapData[1][0]);
        assertEquals(20, m.mapAttribute[1][1]);
        assertEquals(1, m.mapEnemy[2][1]);
    }

    @Test
    public void bossIsReachedAtEachDungeonsLastFloor() {
        // Each pair gives dtype and last floor: 22, 43 and 64. One floor earlier is not yet the
        // boss floor.
        int[][] lastFloor = { { 0, 22 }, { 1, 43 }, { 2, 64 } };
        for (int[] d : lastFloor) {
            GameSession.getInstance().progress.commonSaveData.dtype = d[0];
            assertFalse(ScenarioManager.isBossReached(d[1] - 1));
            assertTrue(ScenarioManager.isBossReached(d[1]));
        }
        // A dtype with no entry never reaches the boss, even at floor 99. dtype is left at -1
        // after this test.
        GameSession.getInstance().progress.commonSaveData.dtype = -1;
        assertFalse(ScenarioManager.isBossReached(99));
    }
}
