/*
 * Eagerly created singleton that holds the settings, the scenario progress and an elapsed-time
 * counter. ComputeMedal combines the common save data's game-over and escape counts with its album
 * entries into a rank from 1 to 3, and writes that rank back into the save data.
 */
package jp.talsalio.canonworks;

import jp.talsalio.canonworks.save.GameSettings;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornmodel.data.userdata.Album;

public final class GameSession {
    public GameSettings counters;
    private static GameSession instance;
    public ScenarioManager progress;
    public long elapsedTime;

    static {
        GameSession.instance = new GameSession();
    }

    private GameSession() {
        super();
        this.counters = new GameSettings();
        this.progress = new ScenarioManager();
        this.elapsedTime = 0L;
    }

    public static GameSession getInstance() {
        return GameSession.instance;
    }

    public static int ComputeMedal() {
        int medal = 0;
        int totalGameovercount = instance.progress.commonSaveData.GAMEOVERCOUNT + instance.progress.commonSaveData.ESCAPECOUNT;
        int unlockRatio;
        if (instance.progress.commonSaveData.Album != null) {
            // The album fill ratio is scaled to 0..5 and truncated; for example, 30 of 60 entries
            // gives 2.5, which becomes 2.
            unlockRatio = (int) ((double) instance.progress.commonSaveData.Album.size / Album.getAlbumBase().size * 5.0);
        } else {
            unlockRatio = 0;
        }
        int zornusualTotal = 0;
        if (instance.progress.commonSaveData.Album != null) {
            for (final String key : instance.progress.commonSaveData.Album.keys()) {
                zornusualTotal += instance.progress.commonSaveData.Album.get(key);
            }
            // The sum of album values is divided by 200 and truncated, so a sum of 450 gives 2.
            zornusualTotal = (int) (zornusualTotal / (5.0 * 40.0));
        }
        final int remain = totalGameovercount - unlockRatio - zornusualTotal;
        // A lower remainder gives a lower medal number: 4 gives 1, 8 gives 2 and 11 gives 3, and
        // negative values give 1.
        if (remain <= 5) {
            medal = 1;
        } else if (remain >= 6 && remain <= 10) {
            medal = 2;
        } else {
            medal = 3;
        }
        instance.progress.commonSaveData.GetMedal = medal;

        return medal;
    }
}
