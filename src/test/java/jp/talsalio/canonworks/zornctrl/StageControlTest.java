/*
 * Checks StageControl's static formulas for cannon shot power and shell damage, and its
 * nearby-enemy spawn pass at the map edge. The formulas read only their arguments and, for damage,
 * the stage number in GameSession's saveData. The spawn pass reads the statics StageControl.state,
 * MapView.mapViewport and bossMode.
 */
package jp.talsalio.canonworks.zornctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.EnemyManager;
import jp.talsalio.canonworks.combat.Player;
import jp.talsalio.canonworks.combat.StageActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;

public class StageControlTest {

    /** Cannon shot power runs from 0.35x at -180 degrees to 1.7x at -90 and above. */
    @Test
    public void shotPowerFollowsBarrelAngleWithinItsClamps() {
        // With multiplier 1 the base is 100. An angle of -200 clamps to -180 and gives 35. At
        // -135, halfway, the factor is 0.35 + 0.5 x 1.35 = 1.025, giving 102.5. An angle of 10
        // clamps to give 170. A true first argument ignores the angle and draws from 40 up to 100.
        assertEquals(35f, StageControl.calcShotPower(false, -200f, 1f), 1e-3f);
        assertEquals(102.5f, StageControl.calcShotPower(false, -135f, 1f), 1e-3f);
        assertEquals(170f, StageControl.calcShotPower(false, 10f, 1f), 1e-3f);
        float r = StageControl.calcShotPower(true, 0f, 1f);
        assertTrue(r >= 40f && r < 100f);
    }

    /** Shell damage: angle term halved for type 7, and stage 3 takes 70%. */
    @Test
    public void tamaPowerHalvesAngleTermForType7AndCutsStage3() {
        GameSession.getInstance().progress.saveData.iStage = 1;
        // At -60 the angle term adds 25 to a base of 100 for type 0, and half of that for type 7.
        // Stage 3 takes 70% of 125, giving 87.5. iStage is put back to 1 because the save data is
        // shared.
        assertEquals(125f, StageControl.calcTamaPower(false, -60f, 1f, 0), 1e-3f);
        assertEquals(112.5f, StageControl.calcTamaPower(false, -60f, 1f, 7), 1e-3f);
        GameSession.getInstance().progress.saveData.iStage = 3;
        assertEquals(87.5f, StageControl.calcTamaPower(false, -60f, 1f, 0), 1e-3f);
        GameSession.getInstance().progress.saveData.iStage = 1;
    }

    /** The game loop's nearby-spawn pass around a player in a map corner scans only cells inside the map. */
    @Test
    public void nearbySpawnBesideTheMapEdgeStaysInsideTheMap() {
        MapModel map = new MapModel();
        map.setMapWH(20, 12);
        for (int[] column : map.mapAttribute) java.util.Arrays.fill(column, 1); // walls: nothing spawns
        MapView.mapViewport = new TileMapRenderer();
        MapView.mapViewport.mapModel = map;
        StageControl.state = new StageActor();
        StageControl.state.player = new Player();
        StageControl.state.player.mapX = 1;
        StageControl.state.player.mapY = 11;
        StageControl.state.enemies = new EnemyManager[] { new EnemyManager() };
        StageControl.bossMode = true; // a trap's wide pass
        // There are no asserts: the test passes only if neither pass throws, with the player in
        // row 11 at column 1 and then at column 19.
        StageControl.spawnNearbyEnemies();
        StageControl.state.player.mapX = 19;
        StageControl.spawnNearbyEnemies();
    }
}
