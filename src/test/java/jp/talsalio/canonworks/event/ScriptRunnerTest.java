/*
 * Runs ScriptRunner and EventScriptRunner over scripts whose commands change only session data in
 * the GameSession singleton: life in saveData and event flags in the commonSaveData mpEvent map.
 * The flag map is cleared before every test, so flags left by earlier tests cannot satisfy a later
 * test's checks.
 */
package jp.talsalio.canonworks.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.ObjectMap;

import org.junit.Before;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornmodel.data.senario.Senario;

/** The commands that touch only session data; the rest of both languages needs the stage. */
public class ScriptRunnerTest {

    private final ScenarioManager pm = GameSession.getInstance().progress;
    private ObjectMap<String, String> flags;

    @Before
    public void clearFlags() {
        flags = pm.commonSaveData.getMpEvent();
        flags.clear();
    }

    /** loop repeats the next line, or a ( ... ) group, then the script goes on; lifeadd adds. */
    @Test
    public void loopRepeatsLineOrGroupThenRunsTheRest() {
        pm.saveData.setiLife(0);
        ScriptRunner r = new ScriptRunner();
        r.scriptLines = new String[] { "loop:3", "lifeadd:1", "lifeadd:100",
                "loop:2", "(lifeadd:10", "lifeadd:20)", "lifeadd:1000" };
        // runLines returns -1 after running to the end. Life traces as 3 x 1, then 100, then 2 x
        // (10 + 20), then 1000, for 1163.
        assertEquals(-1, r.runLines());
        assertEquals(3 + 100 + 2 * 30 + 1000, pm.saveData.getiLife());
    }

    /** ifevent stores its second pair while the key is unset and its first pair once set. */
    @Test
    public void ifeventStoresByWhetherTheFlagIsSet() {
        ScriptRunner r = new ScriptRunner();
        // The first ifevent runs while k is unset and stores b=2. Once setevent gives k a value,
        // the second ifevent stores c=3.
        r.scriptLines = new String[] { "ifevent:k,_,a,1,b,2", "setevent:k,x", "ifevent:k,_,c,3,d,4" };
        r.runLines();
        assertEquals("2", flags.get("b"));
        assertEquals("3", flags.get("c"));
        assertNull(flags.get("a"));
        assertNull(flags.get("d"));
    }

    /** An event's leading if gates both its start and the lines after it. */
    @Test
    public void eventIfGuardsStartAndRest() {
        pm.scenario = new Senario();
        // Event 20 opens with an if on door=open, and SETEVENT written in capitals still runs.
        pm.scenario.getLstEventScript().put("20", "if:door,open,1\nSETEVENT:seen,1");
        // With door unset, startEvent refuses and runEvent still skips the lines after the if, so
        // seen stays unset. Each call uses a new runner, so only the flags carry over between
        // calls.
        assertFalse(new EventScriptRunner().startEvent(20, 0, 0));
        new EventScriptRunner().runEvent(20, 0, 0);
        assertNull(flags.get("seen"));

        flags.put("door", "open");
        assertTrue(new EventScriptRunner().startEvent(20, 0, 0));
        new EventScriptRunner().runEvent(20, 0, 0);
        assertEquals("1", flags.get("seen"));
    }
}
