/*
 * Generates random floors with MakeRandomMap and checks where the start, exit and special cells
 * land, and which floor numbers are boss floors.
 */
package jp.talsalio.canonworks.zornmodel.randommap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;

public class MakeRandomMapTest {

    /**
     * Each floor has one supply point and trap switch, none on the start, which stands on a wall;
     * map-show cells are placed (a floor now and then has no room corner for one).
     */
    @Test
    public void generatedFloorHasStartExitAndSpecialCellsOffTheStart() {
        // dtype 2 selects the dungeon type for all 20 floors, and each floor is generated into a
        // fresh MapModel.
        GameSession.getInstance().progress.commonSaveData.dtype = 2;
        int shows = 0;
        for (int n = 0; n < 20; n++) {
            MapModel m = new MapModel();
            new MakeRandomMap(null).createRandomD(m);
            int sx = m.iDefStartMapX, sy = m.iDefStartMapY;
            // The start cell has attribute 0, so no special cell sits on it. It has a wall (1)
            // below it and the plain tile.
            assertEquals(0, m.mapAttribute[sx][sy]);
            assertEquals(1, m.mapAttribute[sx][sy + 1]);
            assertEquals(MakeRandomMap.TILE_PLAIN, m.mapData[sx][sy]);
            // Counts every attribute value. The loops run to mapWidth and mapHeight inclusive, and
            // the counts array has 100 slots.
            int[] count = new int[100];
            for (int x = 0; x <= m.mapWidth; x++) {
                for (int y = 0; y <= m.mapHeight; y++) {
                    count[m.mapAttribute[x][y]]++;
                    if (m.mapAttribute[x][y] == MakeRG.INDEX_EXIT) assertEquals(MakeRandomMap.TILE_EXIT, m.mapData[x][y]);
                }
            }
            assertEquals(1, count[MakeRG.INDEX_HOKYUU]);
            assertEquals(1, count[MakeRG.INDEX_DELWANA]);
            shows += count[MakeRG.INDEX_MAPSHOW];
        }
        // Map-show cells are summed over all 20 floors because a single floor may have none.
        assertTrue(shows > 0);
    }

    @Test
    public void everyTwentyFirstFloorIsABossFloor() {
        MakeRandomMap r = new MakeRandomMap(null);
        // 21 gives 1 and 63 gives 3, while 22 and 0 give -1.
        assertEquals(1, r.isBossFloor(21));
        assertEquals(3, r.isBossFloor(63));
        assertEquals(-1, r.isBossFloor(22));
        assertEquals(-1, r.isBossFloor(0));
    }
}
