package jp.talsalio.canonworks.save;

/**
 * 플래그와 카운터 등의 상태 변수를 관리.
 * 여러 스레드에서 접근되는 값은 volatile.
 */
public final class GameSettings {
    /** 시나리오 세트 파일명 */
    public String scenarioSetFile = "senarioset.xml";

    /** 알파 값 */
    public float alphaRatio = 0.7f;

    /** 일시정지 상태 */
    public volatile boolean isPaused = false;

    /** 보스 모드 활성화 (활성 시 적 스폰 중지) */
    public volatile boolean isBossActive = false;

    /**
     * While set, the loop thread runs the script command each tick in place of its normal per-tick
     * work.
     */
    public volatile boolean isSaving = false;
    /**
     * While set and isSaving is not, the loop thread skips its per-tick work.
     */
    public volatile boolean isLoading = false;
    /** A tile event has started (set by EventScriptRunner.startEvent). */
    public volatile boolean isEventRunning = false;

    /** 게임 동작 상태 */
    public volatile boolean isRunning = true;
    public volatile boolean isGameOver = false;

    /** 타이머 모드 여부 */
    public volatile boolean isTimerRunning = false;

    /** 틱 카운터 */
    public volatile int tickCount = 0;
    /** 스테이지 인덱스 */
    public volatile int stageIndex = 0;

    /** 디버그 모드 */
    public boolean isDebug = false;
    /** Fast 모드 */
    public boolean isFastMode = false;

    /** The virtual screen size the game lays out for (CanonWorksGame's viewport). */
    public final int emulatedWidth = 1280, emulatedHeight = 720;
}
