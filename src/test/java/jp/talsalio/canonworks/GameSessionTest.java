/*
 * Checks GameSession.ComputeMedal against the three medal tiers, testing both its return value and
 * the GetMedal field it stores in the common save data.
 */
package jp.talsalio.canonworks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;

public class GameSessionTest {

    /** Failures minus album credit: up to 5 is medal 1, 6..10 medal 2, more medal 3. */
    @Test
    public void medalTierFollowsFailuresMinusAlbumCredit() {
        // A fresh SaveCommonData replaces the session's, so counters and album start empty.
        SaveCommonData c = GameSession.getInstance().progress.commonSaveData = new SaveCommonData();
        // Pairs of failures and expected medal, taken on both sides of each tier edge: 5 and 6, 10
        // and 11.
        int[][] cases = { { 5, 1 }, { 6, 2 }, { 10, 2 }, { 11, 3 } };
        for (int[] k : cases) {
            c.GAMEOVERCOUNT = k[0];
            assertEquals(k[1], GameSession.ComputeMedal());
            assertEquals(k[1], c.GetMedal);
        }
        // 10 of 50 album entries give 1, 200 defeats in total give 1 more.
        for (int i = 0; i < 10; i++) c.Album.put("senariofile/e" + i + ".png", 20);
        c.GAMEOVERCOUNT = 9;
        c.ESCAPECOUNT = 3;
        assertEquals(2, GameSession.ComputeMedal());
    }
}
