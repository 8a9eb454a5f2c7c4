/*
 * Checks how enemy script text is parsed: MoveCommand turns each argument into a kind that
 * nextValue draws from, and HitCondition reads a condition name and its numbers.
 */
package jp.talsalio.canonworks.enemy.bulletpattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyScriptParseTest {

    @Test
    public void moveCommandReadsPlainAndRandomArguments() {
        MoveCommand cmd = new MoveCommand();
        cmd.parse("movexy", new String[] { "12", "rnp(30)", "rndpm(5_20_1)" });
        assertEquals(0, cmd.opcode);
        // The kinds are 0 for a plain number, 2 for rnp and 4 for rndpm. Fifty draws sample the
        // random ones: rnp(30) within 0..29 and rndpm(5_20_1) within -19..-5.
        assertArrayEquals(new int[] { 0, 2, 4 }, cmd.argKinds);
        assertEquals(12, cmd.nextValue(0));
        for (int i = 0; i < 50; i++) {
            int rnp = cmd.nextValue(1);
            assertTrue(rnp >= 0 && rnp < 30);
            int neg = cmd.nextValue(2);
            assertTrue(neg <= -5 && neg > -20);
        }
    }

    @Test
    public void hitConditionInvertsAndSquaresDistances() {
        HitCondition c = new HitCondition();
        // The leading underscore sets invert and the name inside maps to kind 12. The arguments 10
        // and 4 are stored squared, as 100 and 16.
        c.parse("_inside", new int[] { 10, 4 });
        assertTrue(c.invert);
        assertEquals(12, c.kind);
        assertArrayEquals(new int[] { 100, 16 }, c.args);
    }
}
