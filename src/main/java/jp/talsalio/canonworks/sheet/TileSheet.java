/*
 * Holds one tile sprite's state, a single frame-order array, and a texture cut into square cells
 * of tileSize. splitTexture builds the region tables that getTileRegion reads by cell number.
 * disposeTexture releases the texture and clears itemId and dirty.
 */
package jp.talsalio.canonworks.sheet;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import jp.talsalio.canonworks.effect.map.TextureGridActor;

/**
 * タイル用シートの状態とテクスチャ分割を担う。
 */
public class TileSheet extends TextureSheet {
    public int drawY;
    protected int[] frameOrder = null;
    public int[] attackAreaLeftX = null;
    public int[] attackAreaWidth = null;
    public int[] attackAreaY = null;
    public int[] attackAreaHeight = null;
    public int[] attackAreaRightX = null;
    public int currentFrame = -1;
    public int power = 0;
    public int diffence = 0;
    public int attribute = 0;
    public boolean hasImage = true;
    public boolean wallStop = true;
    public int phase = 0;
    public int step = 0;
    public int gravity = 1;
    public int delay = 0;
    public int repeat = 0;
    public int scale = 1;
    public int spacing = 0;
    public int padding = 25;
    public boolean paused = false;
    public int width = TextureGridActor.tileSize;
    public int height = TextureGridActor.tileSize;
    public int marginX = 0;
    public int marginY = 0;
    /**
     * Field initializers run in order, so width is already set here. With a tileSize of 64 the
     * range is −256 to 256, and later changes to width do not update it.
     */
    protected int minX = width * -1 * 4;
    protected int maxX = width * 4;
    public boolean tracking = false;
    public int trackingSprIndex = -1;
    public int trackingOlId = -1;
    public int hitWidth = 20;
    public int hitHeight = 44;
    public int hitRadius = 10;
    public int hitOffset = 0;
    public boolean dirty = false;
    public int itemId = -1;
    public int tileSize = 64;

    /**
     * Each call drops the previous array. getFrameOrder returns this array for layer 0 and null
     * for any other layer.
     */
    public final void allocateFrameOrder(int length) {
        frameOrder = new int[length];
    }

    public final int[] getFrameOrder(int layer) {
        switch (layer) {
            case 0:
                return frameOrder;
            default:
                return null;
        }
    }

    /**
     * texture must be non-null here. region and regions are left in place and still refer to the
     * disposed texture.
     */
    public final void disposeTexture() {
        texture.dispose();
        itemId = -1;
        dirty = false;
    }

    public final void splitTexture(Texture texture, int size) {
        this.tileSize = size;
        this.texture = texture;
        region = new TextureRegion(texture);

        // Only whole cells are kept: 192×64 at 64 gives 1 row × 3 columns. Cell n is then row n /
        // cols and column n % cols.
        regions = region.split(tileSize, tileSize);
        int rows = regions.length;
        int cols = regions[0].length;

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
     * The argument is a cell number from splitTexture's row-by-row numbering. Out-of-range numbers
     * throw, and the tables are null before splitTexture runs.
     */
    public final TextureRegion getTileRegion(int col) {
        int row = rowIndices[col];
        int column = columnIndices[col];
        return regions[row][column];
    }
}
