/*
 * Turns one condition name and its integer parameters into a numeric kind plus arguments, kept in
 * the public fields. A leading underscore sets invert and is removed before matching; single-value
 * kinds store param[0] in arg, and the other kinds fill args.
 */
package jp.talsalio.canonworks.enemy.bulletpattern;

/**
 * 히트 조건
 */
public final class HitCondition {
    public int kind, arg;
    public int[] args;
    public MoveCommand[] moves;
    public boolean invert = false;

    public final void parse(String s, int[] param) {
        // Reset first so a reused instance does not keep the inversion from an earlier parse.
        invert = false;
        // An empty name throws here, since substring(0, 1) needs at least one character.
        if (s.substring(0, 1).equals("_")) {
            invert = true;
            s = s.substring(1, s.length());
        }
        // A name matching none of the cases leaves kind, arg and args as they were. Each
        // single-value case reads param[0], so param needs at least one element, even for none.
        if (s.equals("closein")) {
            kind = 0;
            arg = param[0];
        } else if (s.equals("closeinx")) {
            kind = 1;
            arg = param[0];
        } else if (s.equals("closeiny")) {
            kind = 2;
            arg = param[0];
        } else if (s.equals("closeout")) {
            kind = 3;
            arg = param[0];
        } else if (s.equals("closeoutx")) {
            kind = 4;
            arg = param[0];
        } else if (s.equals("closeouty")) {
            kind = 5;
            arg = param[0];
        } else if (s.equals("dmg")) {
            kind = 6;
            arg = param[0];
        } else if (s.equals("wtime")) {
            kind = 7;
            arg = param[0];
        } else if (s.equals("none")) {
            kind = 8;
            arg = param[0];
        } else if (s.equals("dmg2andwtime")) {
            kind = 9;
            copyArgs(param);
        } else if (s.equals("dmg2")) {
            kind = 10;
            copyArgs(param);
        } else if (s.equals("uppery")) {
            kind = 11;
            args = new int[2];
            args[0] = param[0];
            args[1] = param[1];
        } else if (s.equals("inside")) {
            kind = 12;
            args = new int[2];
            // Both bounds are stored squared, e.g. params 30 and 40 become 900 and 1600.
            args[0] = param[0] * param[0];
            args[1] = param[1] * param[1];
        } else if (s.equals("insidewithdmg")) {
            kind = 13;
            args = new int[4];
            args[0] = param[0] * param[0];
            args[1] = param[1] * param[1];
            args[2] = param[2];
            args[3] = param[3];
        } else if (s.equals("event")) {
            kind = 14;
            args = new int[1];
            args[0] = param[0];
        }
    }

    /**
     * Builds a new array of the same length and copies each element, so args does not share the
     * caller's array.
     */
    private void copyArgs(int[] param) {
        args = new int[param.length];
        for (int i = 0; i < param.length; i++)
            args[i] = param[i];
    }
}
