/*
 * A singleton that queues an event request and runs it later. setScene records a scene id and
 * position, and setScript records raw script text. Each of them marks the request dirty, releases
 * pad input through PadLayout.pullAll and sets the session's isSaving flag. When dirty, runScript
 * either runs the text line by line, chaining theater scripts by number, or runs the scene's event
 * through EventScriptRunner. A script set during that event run is queued again so that the next
 * runScript call runs it.
 */
package jp.talsalio.canonworks.zornctrl;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.event.EventScriptRunner;
import jp.talsalio.canonworks.event.ScriptRunner;

public final class ScriptCommand {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static ScriptCommand instance = new ScriptCommand();
    int sceneX;
    int sceneY;
    public boolean enabled = false;
    public boolean skipRequested = false;
    public boolean waiting = false;
    public boolean finished = false;
    /**
     * setScene copies the scene id here; -1 until a scene is set.
     */
    public int selectedIndex = -1;
    public boolean autoPlay = false;
    // 일시 중지 상태
    public boolean paused = false;
    public int speed = 5;
    /** A tile event waits until the player stands (Player.update); its tile is kept in frameCount/lineIndex. */
    public boolean pending = false;
    public int frameCount = 0;
    public int lineIndex = 0;
    public int sceneId = -1;
    /**
     * Set by setScene and setScript and cleared by runScript, so each request runs once.
     */
    boolean dirty = false;
    /**
     * An empty string sends runScript to the scene-event branch instead of the text branch.
     */
    String scriptText = "";
    public float volume = 1.0F;

    public static ScriptCommand getInstance() {
        return instance;
    }
    
    private ScriptCommand() {
    }

    public final void setScene(int sceneId, int sceneX, int sceneY) {
        // Clearing the text makes runScript run this scene's event rather than a script set
        // earlier.
        this.scriptText = "";
        this.sceneId = sceneId;
        this.selectedIndex = sceneId;
        this.sceneX = sceneX;
        this.sceneY = sceneY;
        this.dirty = true;
        PadLayout.pullAll();
        // Blocks input through PadLayout.isControlEnabled until the flag is cleared.
        GameSession.getInstance().counters.isSaving = true;
    }

    public final void setScript(final String script) {
        this.scriptText = script;
        this.dirty = true;
        PadLayout.pullAll();
        GameSession.getInstance().counters.isSaving = true;
    }

    /**
     * Does nothing unless a request is pending, so it can be called repeatedly.
     */
    public final void runScript() {
        // setScene / setScript で dirty が立っているときだけ処理する
        if (this.dirty) {
            // 新規インスタンス作成
            final EventScriptRunner eventScriptRunner = new EventScriptRunner();
            if (this.scriptText.length() > 0) {
                // 스크립트 텍스트가 있으면 실행한다.
                final String script = this.scriptText;
                try {
                    eventScriptRunner.script = script;
                    final ScriptRunner scriptRunner = new ScriptRunner();
                    final String source = eventScriptRunner.script;
                    try {
                        scriptRunner.currentScript = source;
                        // Tabs are removed and every line break becomes ';'; for example
                        // "a\r\nb;c" becomes "a;b;c" and splits into three lines. Replacing "\r\n"
                        // before "\r" keeps a CRLF from producing an empty line.
                        scriptRunner.currentScript = scriptRunner.currentScript.trim();
                        scriptRunner.currentScript = scriptRunner.currentScript.replace("\t", "");
                        scriptRunner.currentScript = scriptRunner.currentScript.replace("\r\n", ";");
                        scriptRunner.currentScript = scriptRunner.currentScript.replace("\r", ";");
                        scriptRunner.currentScript = scriptRunner.currentScript.replace("\n", ";");
                        scriptRunner.scriptLines = scriptRunner.currentScript.split(";");
                        // The camera is backed up and the event state entered before any line
                        // runs.
                        MapView.backupCamera();
                        StageControl.enterEvent();
                        // 실행 결과가 명령 번호이면 해당 극장 스크립트를 이어서 실행한다.
                        do {
                            // runLines returns -1 to stop, or a number used as the key of a
                            // theater script that runs next. A missing key ends the loop, but
                            // resetGameFlags still runs.
                            scriptRunner.nextCommand = scriptRunner.runLines();
                            if (scriptRunner.nextCommand != -1) {
                                // The number is looked up as a string key, for example 12 becomes
                                // "12".
                                scriptRunner.currentScript = GameSession.getInstance().progress.scenario
                                        .getLstTheaterScript().get(Integer.toString(scriptRunner.nextCommand));
                                if (scriptRunner.currentScript == null) {
                                    break;
                                }
                                scriptRunner.currentScript = scriptRunner.currentScript.trim();
                                // Chained theater scripts are only trimmed and have "\n" turned
                                // into ';' before splitting.
                                scriptRunner.currentScript = scriptRunner.currentScript.replace("\n", ";");
                                scriptRunner.scriptLines = scriptRunner.currentScript.split(";");
                            }
                        } while (scriptRunner.nextCommand != -1);
                        // An exception from runLines skips this reset, because the catch blocks
                        // sit outside the loop.
                        ScriptRunner.resetGameFlags();
                    } catch (Exception ex) {
                    }
                } catch (Exception ex) {
                }
                // Cleared whether or not the script threw, so a script that throws is not run
                // again.
                this.dirty = false;
            } else {
                // 이벤트 스크립트 실행 시작
                eventScriptRunner.runEvent(this.sceneId, this.sceneX, this.sceneY);
                // dirty is cleared before the check below, so a script set during runEvent goes
                // back through setScript, which sets dirty again, and the next runScript runs it
                // in the text branch.
                this.dirty = false;
                if (this.scriptText.length() > 0) {
                    // 이벤트 중에 스크립트가 설정되었으면 다시 실행을 예약한다.
                    this.setScript(this.scriptText);
                }
            }
        }
    }
}
