/*
 * Holds the state of one layer sprite: frame arrays chosen by integer key, attack-area
 * coordinates, combat stats, movement settings, cull and draw bounds, and a texture cut into
 * square cells. allocateLayer and getLayer use the same fixed key set. getLayer returns the array
 * last made for a key, or null for a key never allocated or outside the set. splitTexture fills
 * the region tables that getLayerRegion reads, so it has to run first.
 */
package jp.talsalio.canonworks.sheet;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import jp.talsalio.canonworks.effect.map.TextureGridActor;

/**
 * レイヤー用シート。
 *
 */
public class LayerSheet extends TextureSheet {
    // Layer array
    public int layerCount;
    /**
     * These arrays are filled only through allocateLayer. getLayer hands out the same array
     * object, so writes through it change this sheet's data.
     */
    protected int[] leftWalkFrames;
    protected int[] rightJumpFrames;
    protected int[] leftJumpFrames;
    /**
     * Public, and never assigned by allocateLayer, so they stay null until other code assigns
     * them.
     */
    public int[] attackAreaLeftX;
    public int[] attackAreaY;
    public int[] attackAreaWidth;
    public int[] attackAreaHeight;
    protected int[] leftAttackFrames;
    protected int[] leftAttack1Frames;
    protected int[] leftStopFrames;
    protected int[] ladderFrames;
    protected int[] atk1Frames;
    protected int[] atk1Sub1Frames;
    protected int[] atk2Frames;
    protected int[] atk2Sub1Frames;
    protected int[] atk3Frames;
    protected int[] atk3Sub1Frames;
    public int[] attackAreaRightX;
    public int[] attackArea1LeftX;
    public int[] attackArea1Y;
    public int[] attackArea1Width;
    public int[] attackArea1Height;
    public int[] attackArea1RightX;
    public int[] attackArea2LeftX;
    public int[] attackArea2Y;
    public int[] attackArea2Width;
    public int[] attackArea2Height;
    public int[] attackArea2RightX;
    public int[] attackArea3LeftX;
    public int[] attackArea3Y;
    public int[] attackArea3Width;
    public int[] attackArea3Height;
    public int[] attackArea3RightX;
    public int life = -1;
    public int power = 0;
    public int diffence = 0;
    public int attribute = 0;
    public boolean flip = true;
    public String name = "";
    public boolean wallStop = true;
    public int layerSpeed = 0;
    public int layerDelay = 0;
    public boolean knockback = true;
    public int gravity = 1;
    public int layerSpacing = 0;
    public int layerPadding = 0;
    public int layerStep = 1;
    public int layerOrigin = 0;
    public int jumpMaxPower = 25;
    public boolean layerFlag = false;
    public int layerIndex = 0;

    /**
     * These bounds come from TextureGridActor.tileSize when the sheet is built. With a tileSize of
     * 64, cullLeft/cullRight are −192/192 and cullTop/cullBottom are the same. Later changes
     * to tileSize do not reach them.
     */
    public int drawWidth = TextureGridActor.tileSize;
    public int drawHeight = TextureGridActor.tileSize;
    public int drawOffsetX = 0;
    public int drawOffsetY = 0;
    public int cullLeft = TextureGridActor.tileSize * -1 * 3;
    public int cullRight = TextureGridActor.tileSize * 3;
    public int cullTop = -1 * TextureGridActor.tileSize * 3;
    public int cullBottom = TextureGridActor.tileSize * 3;
    /**
     * Fixed numbers, unlike the tile-derived cull bounds above.
     */
    public int bossCullMin = -1000;
    public int bossCullMax = 1000;
    public float zoomRatio = 1f;

    public int hitLeft = 20;
    public int hitTop = 44;
    public int hitRight = 10;
    public int hitBottom = 0;
    /**
     * Overwritten by splitTexture with the cell size the texture was cut at; it is 64 until then.
     */
    public int cellSize = 64;

    /**
     * Only keys 0, 2–5, 8, 10 and 20–25 allocate. Keys 1, 6, 7, 9, 11–19 and anything else are
     * ignored. A repeated key replaces the earlier array. Public arrays such as attackAreaLeftX or attackAreaRightX
     * are never set here.
     */
    public final void allocateLayer(int layerIndex, int length) {
        switch (layerIndex) {
            case 0:
                leftWalkFrames = new int[length];
                return;
            case 2:
                rightJumpFrames = new int[length];
                return;
            case 3:
                leftJumpFrames = new int[length];
                return;
            case 4:
                leftAttackFrames = new int[length];
                return;
            case 5:
                leftAttack1Frames = new int[length];
                return;
            case 8:
                leftStopFrames = new int[length];
                return;
            case 10:
                ladderFrames = new int[length];
                return;
            case 20:
                atk1Frames = new int[length];
                return;
            case 21:
                atk1Sub1Frames = new int[length];
                return;
            case 22:
                atk2Frames = new int[length];
                return;
            case 23:
                atk2Sub1Frames = new int[length];
                return;
            case 24:
                atk3Frames = new int[length];
                return;
            case 25:
                atk3Sub1Frames = new int[length];
                return;
            // Unlisted keys fall through with nothing allocated, so a later getLayer on the same
            // key returns null.
            default:
        }
    }

    /**
     * A pure lookup that allocates nothing: reading a key before allocateLayer gives null, and so
     * do keys 1, 6 and 7.
     */
    public final int[] getLayer(int layerIndex) {
        switch (layerIndex) {
            case 0:
                return leftWalkFrames;
            case 2:
                return rightJumpFrames;
            case 3:
                return leftJumpFrames;
            case 4:
                return leftAttackFrames;
            case 5:
                return leftAttack1Frames;
            case 8:
                return leftStopFrames;
            case 10:
                return ladderFrames;
            case 20:
                return atk1Frames;
            case 21:
                return atk1Sub1Frames;
            case 22:
                return atk2Frames;
            case 23:
                return atk2Sub1Frames;
            case 24:
                return atk3Frames;
            case 25:
                return atk3Sub1Frames;
            default:
                return null;
        }
    }

    /**
     * Same cell layout as TileSheet, with the cell size kept in cellSize. For example, 192×64 at
     * 64 gives 1 row × 3 columns, cells 0–2. A texture shorter than size gives zero rows, so
     * regions[0] throws.
     */
    public final void splitTexture(Texture texture, int size) {
        this.cellSize = size;
        this.texture = texture;
        region = new TextureRegion(texture);

        // A 130×200 texture at 64 gives 3 rows × 2 columns, and the leftover pixels are dropped.
        regions = region.split(cellSize, cellSize);
        int rows = regions.length;
        int cols = regions[0].length;

        // Cell number n maps to column n % cols and row n / cols. With 2 columns, cell 5 is row 2,
        // column 1.
        columnIndices = new int[rows * cols];
        rowIndices = new int[rows * cols];

        int idx = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                columnIndices[idx++] = c;
            }
        }

        idx = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                rowIndices[idx++] = r;
            }
        }
    }

    /**
     * The argument is a cell number from splitTexture's numbering. A number outside 0 to rows ×
     * cols − 1 throws, and before splitTexture the tables are null.
     */
    public final TextureRegion getLayerRegion(int col) {
        int row = rowIndices[col];
        int column = columnIndices[col];
        return regions[row][column];
    }

}
