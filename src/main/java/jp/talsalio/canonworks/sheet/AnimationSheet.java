/*
 * Keeps the per-sprite animation state of one texture sheet: integer-keyed frame tracks, map,
 * pixel and screen positions with a saved copy of each, movement and gravity values, and hit-box
 * numbers. Tracks exist only after allocateTrack has made them; until then getTrack and
 * getTrackEntry give null or fail. getTrack can swap key 0 for key 19, depending on momentumX and
 * the pad keys. splitTexture must run before getRegion, because it builds the regions and the
 * cell-number tables that getRegion reads. advanceFrame cycles motionSet over motionSetCount, and
 * only key-3 allocations set that count.
 */
package jp.talsalio.canonworks.sheet;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.zornmodel.virtualpad.PadObject;

/**
 * アニメーション用シート。
 * トラック、座標、フラグ類の状態を保持する。
 */
public class AnimationSheet extends TextureSheet {
    /**
     * Static, so one value is shared by every sheet, and a change made through any instance is
     * seen by all of them.
     */
    protected static long longFallMs = 700L;
    public int screenX;
    public int screenY;
    protected boolean looping;
    public int startFrame;
    public int mapX;
    public int mapY;
    public int mapDiffX;
    public int mapDiffY;
    public int pixelX;
    public int pixelY;
    public int savedMapX;
    /**
     * Starts at 0, so the first advanceFrame sees a gap of the whole clock reading and resets
     * tickCount to 0.
     */
    private long lastTickMillis;
    public Array<Integer> attackXs;
    public Array<Integer> attackYs;
    public Array<Integer> attackWs;
    public Array<Integer> attackHs;
    public Array<Integer> attackRs;
    public int savedMapY;
    public int savedMapDiffX;
    public int savedMapDiffY;
    public int savedPixelX;
    public int savedPixelY;
    public int savedScreenX;
    public int savedScreenY;
    protected int[] frameSetZero;
    protected int[] frameSetOne;
    protected int[] frameSetTwo;
    protected int[] frameSetSeventeen;
    protected int[] frameSetSix;
    protected int[] frameSetSeven;
    protected int[] frameSetEight;
    protected int[] frameSetNine;
    protected int[] frameSetTen;
    protected int[] frameSetNineteen;
    /**
     * Wrap length for motionSet in advanceFrame. Only allocateTrack key 3 sets it, to
     * attackFrames.size, so it stays 0 until a key-3 track exists.
     */
    public int motionSetCount;
    public int tickCount = 0;
    public int motionSet = 0;
    /**
     * advanceFrame treats two calls at least this many milliseconds apart as a fresh start and
     * resets tickCount.
     */
    private long frameIntervalMs = 200L;
    protected long fallStartMillis = 0;
    public int speedX = 0;
    public int speedY = 0;
    public double momentumX = 0;
    public double floorFriction = 4;
    public int gravity = 1;
    public int gravityStep = 0;
    public int fallAccel = 0;
    public int fallFrames = 1;
    public float jumpPower = 0;
    public int layerSpan = 25;
    public boolean onLadder = false;
    public boolean ladderBelow = false;
    public boolean droppingFromLadder = false;
    public boolean finisherPlaying = false;
    /** 0 = facing right, 1 = facing left. */
    public int facing = 0;
    protected boolean paused = false;
    protected int eventAttribute = -1;
    public int shotDrawOffsetY = 0;
    /**
     * These lists grow only through allocateTrack keys 3–16, which always add and never remove,
     * and they are read by position through getTrackEntry.
     */
    public Array<int[]> attackFrames = new Array<>();
    public Array<int[]> attackWeaponFrames = new Array<>();
    public Array<int[]> attackEffects = new Array<>();
    public Array<int[]> runAttackFrames = new Array<>();
    public Array<int[]> runAttackWeaponFrames = new Array<>();
    public Array<int[]> runAttackEffects = new Array<>();
    public Array<int[]> jumpAttackFrames = new Array<>();
    public Array<int[]> jumpAttackWeaponFrames = new Array<>();
    public Array<int[]> jumpAttackEffects = new Array<>();
    public Array<int[]> tracksD = new Array<>();
    public int hitLeft = 20;
    public int hitTop = 44;
    public int hitRight = 10;
    public int hitBottom = 0;
    public int minOffset = -116;
    public int maxOffset = 116;
    public int spanP = 12;
    public int sizeQ = 64;
    public int sizeR = 64;
    /**
     * Overwritten by splitTexture with the size the texture was cut at.
     */
    public int frameSize = 64;

    public void onStart() {
    }

    /**
     * Keys 0–2, 6–10, 17 and 19 each replace a single array, dropping the old one. Keys 3–5 and
     * 11–16 append a new array to a list, so repeated calls accumulate entries. Only key 3
     * refreshes motionSetCount, which advanceFrame uses as its wrap length. Any other key, such as 18,
     * is ignored.
     */
    public final void allocateTrack(int trackKey, int length) {
        switch (trackKey) {
            case 0:
                frameSetZero = new int[length];
                return;
            case 1:
                frameSetOne = new int[length];
                return;
            case 2:
                frameSetTwo = new int[length];
                return;
            case 6:
                frameSetSix = new int[length];
                return;
            case 7:
                frameSetSeven = new int[length];
                return;
            case 8:
                frameSetEight = new int[length];
                return;
            case 9:
                frameSetNine = new int[length];
                return;
            case 10:
                frameSetTen = new int[length];
                return;
            case 3: {
                int[] arr = new int[length];
                attackFrames.add(arr);
                motionSetCount = attackFrames.size;
                return;
            }
            case 4: {
                int[] arr = new int[length];
                attackWeaponFrames.add(arr);
                return;
            }
            case 5: {
                int[] arr = new int[length];
                attackEffects.add(arr);
                return;
            }
            case 11: {
                int[] arr = new int[length];
                runAttackFrames.add(arr);
                return;
            }
            case 12: {
                int[] arr = new int[length];
                runAttackWeaponFrames.add(arr);
                return;
            }
            case 13: {
                int[] arr = new int[length];
                runAttackEffects.add(arr);
                return;
            }
            case 14: {
                int[] arr = new int[length];
                jumpAttackFrames.add(arr);
                return;
            }
            case 15: {
                int[] arr = new int[length];
                jumpAttackWeaponFrames.add(arr);
                return;
            }
            case 16: {
                int[] arr = new int[length];
                jumpAttackEffects.add(arr);
                return;
            }
            case 17:
                frameSetSeventeen = new int[length];
                return;
            case 19:
                frameSetNineteen = new int[length];
                return;
            default:
        }
    }

    /**
     * Keys 3–5 and 11–16 live in lists and give null here; read them through getTrackEntry. A
     * listed key that was never allocated also returns null.
     */
    public final int[] getTrack(int trackKey) {
        // momentumX が 0 以外で左右キーが押されていなければ、0 番の代わりに 19 番を返す
        if (momentumX != 0.0 && !PadObject.isPushLeftKey() && !PadObject.isPushRightKey() && trackKey == 0) {
            // Example: with momentumX 1.5 and neither left nor right pushed, a request for key 0
            // returns frameSetNineteen, which is null unless key 19 was allocated.
            trackKey = 19;
        }

        switch (trackKey) {
            case 0:
                return frameSetZero;
            case 1:
                return frameSetOne;
            case 2:
                return frameSetTwo;
            case 6:
                return frameSetSix;
            case 7:
                return frameSetSeven;
            case 8:
                return frameSetEight;
            case 9:
                return frameSetNine;
            case 10:
                return frameSetTen;
            case 17:
                return frameSetSeventeen;
            case 19:
                return frameSetNineteen;
            default:
                return null;
        }
    }

    /**
     * The index is the order of allocation, so the first allocateTrack(3, n) is index 0 for key 3.
     * Keys other than the list keys return null rather than failing.
     */
    public final int[] getTrackEntry(int trackKey, int index) {
        switch (trackKey) {
            case 3:
                return attackFrames.get(index);
            case 4:
                return attackWeaponFrames.get(index);
            case 5:
                return attackEffects.get(index);
            case 11:
                return runAttackFrames.get(index);
            case 12:
                return runAttackWeaponFrames.get(index);
            case 13:
                return runAttackEffects.get(index);
            case 14:
                return jumpAttackFrames.get(index);
            case 15:
                return jumpAttackWeaponFrames.get(index);
            case 16:
                return jumpAttackEffects.get(index);
            default:
                return null;
        }
    }

    // 前回呼び出しから frameIntervalMs 未満なら tickCount を進め、motionSet は motionSetCount で循環させる
    public final void advanceFrame() {
        long now = TimeUtils.millis();
        // Math.abs keeps the gap non-negative even if the clock reading goes backwards.
        long elapsed = Math.abs(lastTickMillis - now);

        // tickCount counts consecutive calls that each came within frameIntervalMs of the previous
        // one. With the default 200, calls 50 ms apart after a long pause give 0, 1, 2, and a 250
        // ms pause drops it back to 0.
        if (elapsed >= frameIntervalMs) {
            tickCount = 0;
        } else {
            tickCount++;
        }

        // With motionSetCount 3, motionSet goes 0, 1, 2, 0. With motionSetCount 0 or 1 it stays at 0.
        if (motionSet + 1 >= motionSetCount) {
            motionSet = 0;
        } else {
            motionSet++;
        }

        // The clock is read again after the update rather than reusing now, so the next gap is
        // measured from the end of this call.
        lastTickMillis = TimeUtils.millis();
    }

    /**
     * Same cell layout as TileSheet, with the cell size kept in frameSize. A texture shorter than size
     * gives zero rows, so regions[0] throws.
     */
    public final void splitTexture(Texture texture, int size) {
        // Stored before the split so that frameSize always matches the cells built below.
        this.frameSize = size;
        this.texture = texture;
        this.region = new TextureRegion(texture);

        // split keeps whole cells only: a 200×130 texture at 64 gives 2 rows × 3 columns, and the
        // leftover pixels are dropped.
        this.regions = this.region.split(this.frameSize, this.frameSize);
        int rows = this.regions.length;
        int cols = this.regions[0].length;

        // Both tables map a cell number, counted row by row from the top left, to its column
        // (number % cols) and its row (number / cols). With 3 columns, cell 4 is row 1, column 1.
        this.columnIndices = new int[rows * cols];
        this.rowIndices = new int[rows * cols];

        int idx = 0;
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                this.columnIndices[idx++] = col;
            }
        }

        idx = 0;
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                this.rowIndices[idx++] = row;
            }
        }
    }

    /**
     * The argument is a cell number from splitTexture's numbering. A negative number, or one at or
     * past rows × cols, throws ArrayIndexOutOfBoundsException, and a call before splitTexture
     * fails on the null tables.
     */
    public final TextureRegion getRegion(int col) {
        int row = this.rowIndices[col];
        int column = this.columnIndices[col];
        return this.regions[row][column];
    }

    public void onDispose() {
    }

    /**
     * Puts every saved* value back, the screen position included. The current position is
     * overwritten each call.
     */
    public void copyState() {
        // Nothing in this class writes the saved* fields, so unless other code has filled them,
        // this call sets every map, pixel and screen position to 0.
        mapX = savedMapX;
        mapY = savedMapY;
        mapDiffX = savedMapDiffX;
        mapDiffY = savedMapDiffY;
        pixelX = savedPixelX;
        pixelY = savedPixelY;
        screenX = savedScreenX;
        screenY = savedScreenY;
    }

}
