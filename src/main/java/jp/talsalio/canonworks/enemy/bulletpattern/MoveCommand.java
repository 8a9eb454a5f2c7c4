/*
 * Maps a command name to a numeric opcode and parses each argument as either a fixed integer or a
 * random-range spec, keeping the results in parallel arrays indexed by argument position. parse
 * must run before nextValue. nextValue draws a fresh value on each call for random arguments and
 * returns the stored integer for fixed ones.
 */
package jp.talsalio.canonworks.enemy.bulletpattern;

/**
 * 이동/행동 명령 (랜덤 값 인자 지원).
 */
public final class MoveCommand {
    public int opcode;
    public int[] values;
    public int[] argKinds;
    public int[] minValues, maxValues, modes;

    /**
     * 명령 파싱. 각 인자는 정수 또는 랜덤값(rnd/rnp/rnm/rndpm).
     */
    public final void parse(String commandName, String[] params) {
        // Names not listed leave opcode unchanged; codes 24 and 26 are never assigned here.
        if (commandName.equals("movexy")) opcode = 0;
        else if (commandName.equals("wait")) opcode = 1;
        else if (commandName.equals("jump")) opcode = 2;
        else if (commandName.equals("speed")) opcode = 3;
        else if (commandName.equals("movexs")) opcode = 4;
        else if (commandName.equals("moveys")) opcode = 5;
        else if (commandName.equals("movexys")) opcode = 6;
        else if (commandName.equals("movexus")) opcode = 7;
        else if (commandName.equals("moveyus")) opcode = 8;
        else if (commandName.equals("movexyus")) opcode = 9;
        else if (commandName.equals("loop")) opcode = 10;
        else if (commandName.equals("movexsdash")) opcode = 11;
        else if (commandName.equals("moveysdash")) opcode = 12;
        else if (commandName.equals("movexysdash")) opcode = 13;
        else if (commandName.equals("movexusdash")) opcode = 14;
        else if (commandName.equals("moveyusdash")) opcode = 15;
        else if (commandName.equals("movexyusdash")) opcode = 16;
        else if (commandName.equals("attack")) opcode = 17;
        else if (commandName.equals("attack2")) opcode = 18;
        else if (commandName.equals("dashx")) opcode = 19;
        else if (commandName.equals("dashy")) opcode = 20;
        else if (commandName.equals("dashxy")) opcode = 21;
        else if (commandName.equals("dashstop")) opcode = 22;
        else if (commandName.equals("dashuxy")) opcode = 23;
        else if (commandName.equals("sound")) opcode = 25;
        else if (commandName.equals("loop2")) opcode = 27;
        else if (commandName.equals("attack3")) opcode = 28;
        else if (commandName.equals("delshot")) opcode = 29;
        else if (commandName.equals("attack4")) opcode = 30;
        else if (commandName.equals("shotmaster")) opcode = 31;
        else if (commandName.equals("staticdash")) opcode = 32;
        else if (commandName.equals("ifdmgattack3")) opcode = 33;
        else if (commandName.equals("movesinx")) opcode = 34;
        else if (commandName.equals("movesiny")) opcode = 35;
        else if (commandName.equals("movesinxy")) opcode = 36;
        else if (commandName.equals("movex")) opcode = 37;
        else if (commandName.equals("movey")) opcode = 38;
        else if (commandName.equals("curb")) opcode = 39;
        else if (commandName.equals("attack5")) opcode = 40;
        else if (commandName.equals("drop")) opcode = 41;
        else if (commandName.equals("alpha")) opcode = 42;
        else if (commandName.equals("alphaadd")) opcode = 43;
        else if (commandName.equals("removealpha")) opcode = 44;
        else if (commandName.equals("removealpha2")) opcode = 45;
        else if (commandName.equals("attack5put")) opcode = 46;
        else if (commandName.equals("speech")) opcode = 47;
        else if (commandName.equals("raiseevent")) opcode = 48;

        // Each array gets one slot per parameter, so index i in every array describes params[i];
        // empty params give empty arrays.
        argKinds = new int[params.length];
        values = new int[params.length];
        minValues = new int[params.length];
        maxValues = new int[params.length];
        modes = new int[params.length];

        for (int i = 0; i < params.length; i++) {
            try {
                // Text that is not a plain integer lands in the catch and is matched against the
                // random prefixes; kind 0 marks a fixed value.
                values[i] = Integer.parseInt(params[i]);
                argKinds[i] = 0;
            } catch (Exception e) {
                // rndpm is tested before rnd because it also starts with rnd. A non-integer
                // shorter than five characters throws here. The first six characters and the last
                // one are cut off, and the rest is split on underscores, e.g. 10_20_2 gives min
                // 10, max 20, mode 2.
                if (params[i].substring(0, 5).equals("rndpm")) {
                    String[] sa = params[i].substring(6, params[i].length() - 1).split("_");
                    minValues[i] = Integer.valueOf(sa[0]);
                    maxValues[i] = Integer.valueOf(sa[1]);
                    modes[i] = Integer.valueOf(sa[2]);
                    argKinds[i] = 4;
                } else if (params[i].substring(0, 3).equals("rnd")) {
                    // Cuts off the first four characters and the last one, keeping the number
                    // between them.
                    values[i] = Integer.valueOf(params[i].substring(4, params[i].length() - 1));
                    argKinds[i] = 1;
                } else if (params[i].substring(0, 3).equals("rnp")) {
                    values[i] = Integer.valueOf(params[i].substring(4, params[i].length() - 1));
                    argKinds[i] = 2;
                } else if (params[i].substring(0, 3).equals("rnm")) {
                    values[i] = Integer.valueOf(params[i].substring(4, params[i].length() - 1));
                    argKinds[i] = 3;
                }
            }
        }
    }

    public final int nextValue(int idx) {
        if (argKinds[idx] == 1) {
            int[] rd = new int[] { -1, 1 };
            int locrd = (int) (Math.random() * 2);
            // The magnitude runs from 0 to values[idx] - 1 and gets a random sign, e.g. 10 gives
            // -9 to 9.
            return (int) (Math.random() * values[idx]) * rd[locrd];
        } else if (argKinds[idx] == 2) {
            // e.g. 10 gives 0 to 9.
            return (int) (Math.random() * values[idx]);
        } else if (argKinds[idx] == 3) {
            // The same range negated, e.g. 10 gives -9 to 0.
            return (int) (Math.random() * values[idx]) * -1;
        } else if (argKinds[idx] == 4) {
            int[] rd = new int[] { -1, 1 };
            // Draws from min up to max - 1, e.g. min 10 and max 20 give 10 to 19; equal bounds
            // always return min.
            int val = (int) (Math.random() * ((maxValues[idx] - minValues[idx]))) + minValues[idx];
            // Mode 0 keeps the sign, 1 negates and 2 picks a random sign; any other mode keeps the
            // value as drawn.
            switch (modes[idx]) {
                case 0: break;
                case 1: val *= -1; break;
                case 2: val *= rd[(int) (Math.random() * 2)]; break;
            }
            return val;
        } else {
            return values[idx];
        }
    }
}
