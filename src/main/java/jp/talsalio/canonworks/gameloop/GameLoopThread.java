/*
 * Runs the game logic on its own thread, about once every 100 ms, until stopRequested is set. Each
 * pass reads the shared GameSession counters to pick timer or normal mode. It triggers game over
 * once life reaches zero, handles the delayed step after playerDead, and runs the save script
 * while saving. Otherwise it does the reload check or the normal-mode tick. Fast mode skips all
 * logic but keeps the pacing.
 */
package jp.talsalio.canonworks.gameloop;

import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.hud.WeaponButtons;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.ScriptCommand;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;

/**
 * 100ms 고정 타임스텝 루프 스레드.
 * 스테이지 로직 갱신과 적 스폰을 담당.
 */
public final class GameLoopThread extends Thread {
    /**
     * Volatile so that a stop request from another thread reaches the loop check; it is the only
     * way to leave the loop.
     */
    public volatile boolean stopRequested = false;

    public int timerTick = 0;

    public int lifeTime = 0;
    public int shotCount = 0;
    public int stageTime = 0;

    @Override
    public final void run() {
        super.run();

        // 시간 값은 16비트 고정소수점(ms << 16), 최소 sleep 2ms
        long sleepTime = 0;
        long lastUpdateTime = System.currentTimeMillis() << 16;
        long deltaTime;
        long lag = 0;

        while (!stopRequested) {
            if (!GameSession.getInstance().counters.isFastMode) {
                // Timer mode uses iCanonLife. At zero it runs the game over, 1500 ms after the last.
                // After the boss dies it clears the stage after 3000 ms.
                if (GameSession.getInstance().counters.isTimerRunning) {
                    if (GameSession.getInstance().progress.saveData.iCanonLife <= 0) {
                        // Math.abs lets the 1500 ms gap count whichever way the difference runs;
                        // until it passes, this pass does nothing else.
                        if (Math.abs(System.currentTimeMillis() - StageControl.lastGameOverTime) >= 1500) {
                            StageControl.gameOver();
                        }
                    } else {
                        if (StageControl.playerDead) {
                            if (Math.abs(TimeUtils.millis() - StageControl.lastDeathTime) >= 3000L) {
                                // Cleared before clearStage so this branch fires only once per
                                // death.
                                StageControl.playerDead = false;
                                StageControl.clearStage();
                            }
                        } else if (GameSession.getInstance().counters.isRunning) {
                            if (GameSession.getInstance().counters.isSaving) {
                                // While saving, the script runs each pass in place of the reload
                                // check; while loading, nothing runs.
                                ScriptCommand.getInstance().runScript();
                            } else if (!GameSession.getInstance().counters.isLoading) {
                                // 재장전 체크
                                runReloadCheck();
                            }
                        }
                    }
                } else {
                    // Normal mode uses iLife instead and runs the dungeon game over on zero.
                    if (GameSession.getInstance().progress.saveData.iLife <= 0) {
                        if (Math.abs(System.currentTimeMillis() - StageControl.lastGameOverTime) >= 1500) {
                            StageControl.dungeonGameOver();
                        }
                    } else {
                        if (StageControl.playerDead) {
                            if (Math.abs(TimeUtils.millis() - StageControl.lastDeathTime) >= 3000L) {
                                StageControl.playerDead = false;
                                StageControl.startBossScene();
                            }
                        } else if (GameSession.getInstance().counters.isRunning) {
                            if (GameSession.getInstance().counters.isSaving) {
                                ScriptCommand.getInstance().runScript();
                            } else if (!GameSession.getInstance().counters.isLoading) {
                                runTimerTick();
                            }
                        }
                    }
                }
            }

            // 고정 타임스텝
            long currentTime = System.currentTimeMillis() << 16;
            deltaTime = (currentTime - lastUpdateTime);
            // 6553600 is 100 << 16, so the sleep is 100 ms minus the time the logic took minus the
            // last oversleep; e.g. 30 ms of logic and 5 ms lag leave 65 ms.
            long metronome = 6553600 - deltaTime - lag;
            // e.g. 99 ms of logic plus 2 ms lag would give a negative sleep, so it is raised to
            // the floor.
            sleepTime = (metronome < 131072) ? 131072 : metronome;

            try {
                // An interrupt only cuts this sleep short; the loop goes on until stopRequested.
                Thread.sleep(sleepTime >> 16);
            } catch (InterruptedException e) { }

            lastUpdateTime = System.currentTimeMillis() << 16;
            // Time actually slept minus time requested; the next sleep subtracts it, which keeps
            // the average period near 100 ms.
            lag = lastUpdateTime - currentTime - sleepTime;
        }
    }

    /**
     * 재장전 체크 로직.
     */
    private void runReloadCheck() {
        WeaponButtons wb = PadLayout.weaponButtons;
        // Milliseconds since the last shot, made non-negative by abs.
        wb.reloadElapsed = Math.abs((wb.lastFireTime - TimeUtils.millis()));

        SaveData td = GameSession.getInstance().progress.saveData;
        if (wb.selectedIndex != -1) {
            float timeloc = 3000.0f;
            // containsKey guards the unboxing of get, which would throw on a missing key. With
            // flag 1012 true, the wait drops to 1500 ms.
            if (GameSession.getInstance().progress.commonSaveData.mapParts.containsKey("1012")) {
                if (GameSession.getInstance().progress.commonSaveData.mapParts.get("1012") == true) {
                    timeloc = 1500.0f;
                }
            }
            // Once the wait has passed, the selection becomes iSetTama and is reset to -1, so it
            // commits only once; e.g. at 2000 ms it commits only with the flag.
            if (wb.reloadElapsed >= (long) timeloc) {
                td.iSetTama = wb.selectedIndex;
                wb.selectedIndex = -1;
            }
        }
    }

    /**
     * 일반 모드의 틱 처리.
     */
    private void runTimerTick() {
        // 무기 카운터
        try {
            int first = GameSession.getInstance().progress.saveData.iWeapon1Count;
            int firstMax = GameSession.getInstance().progress.saveData.iWeapon1MaxCount;
            int secondWCH = 0;
            int secondWCM = 0;

            // Bar 0 shows the weapon count, or the weapon time when the count is negative.
            PadLayout.hudActor.barValues[0] = first;

            if (first < 0) {
                secondWCH = GameSession.getInstance().progress.saveData.iWeapon1Time;
                secondWCM = GameSession.getInstance().progress.saveData.iWeapon1MaxTime;
                PadLayout.hudActor.barValues[0] = secondWCH;
            }
            // secondWCH and secondWCM stay 0 while the count is non-negative, so the bar is active
            // then. It goes inactive when count and time are both negative or both maxima are
            // negative; e.g. count -1, max -1, time 5, max time -1 gives inactive.
            if (firstMax >= 0) {
                if (first < 0 && secondWCH < 0) {
                    PadLayout.hudActor.barActive[0] = false;
                } else {
                    PadLayout.hudActor.barActive[0] = true;
                }
            } else if (secondWCM >= 0) {
                if (first < 0 && secondWCH < 0) {
                    PadLayout.hudActor.barActive[0] = false;
                } else {
                    PadLayout.hudActor.barActive[0] = true;
                }
            } else {
                PadLayout.hudActor.barActive[0] = false;
            }
        } catch (Exception ignored) { }

        // 아이템 타이머 이벤트
        SaveData td = GameSession.getInstance().progress.saveData;
        // Each non-null item runtime gets one TimeEvent per tick.
        if (td.itemDefenceRuntime != null) td.itemDefenceRuntime.TimeEvent();
        if (td.itemWeaponRuntime != null) td.itemWeaponRuntime.TimeEvent();
        if (td.itemOptionRuntime != null) td.itemOptionRuntime.TimeEvent();

        // 기타 UI
        PadLayout.lifeGauge.findStatusRegion();

        // 랜덤 적 스폰
        if (GameSession.getInstance().progress.commonSaveData.dtype >= 0
                && !GameSession.getInstance().counters.isBossActive) {
            // Spawns only when dtype >= 0 and no boss is active. spawnPaused or bossMode (set by a
            // trap) spawn once around the player, which clears them; otherwise spawns are timed.
            if (StageControl.spawnPaused || StageControl.bossMode) {
                StageControl.spawnNearbyEnemies();
            } else {
                StageControl.spawnRandomEnemies();
            }
        }
    }
}
