/*
 * Draws a background tile grid from bgModel.mapData and scrolls it pixel by pixel. tileX and tileY
 * name the map cell at the screen's top-left, and offsetX2 and offsetY2 the pixel offset inside
 * it, which scroll keeps between 0 and one tile. draw reads both and wraps around the map edges.
 * Axes with bEverScrX or bEverScrY set also wrap in scroll, while the others stop at the map
 * edges.
 */
package jp.talsalio.canonworks.effect.map2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornmodel.data.map.BgModel;

/**
 * 背景タイルのスクローラー
 * - 親クラスのgetRegion(int)を活用
 * - マップの端で折り返して描画する
 */
public final class BgScroller extends TextureGridActor {

    public BgModel bgModel;

    // 画面に表示するタイル数
    public int visibleCols = 6;
    public int visibleRows = 5;

    public int tileX, tileY; // 表示開始座標
    public int offsetX2, offsetY2;// 現在のオフセット
    int stuckX = 0, stuckY = 0;
    boolean clampCols = false;

    private int limitX, limitY;
    /**
     * Set when an axis hits an edge; the next scroll then skips that axis's offset update once
     * before clearing the flag.
     */
    private boolean scrolledX = false, scrolledY = false;

    /**
     * ゲーム解像度 1280x720 に対応した動的サイズ計算
     */
    public final void updateVisibleSize() {
        // visibleColsもvisibleRowsも同じ基準で計算する
        visibleRows = (int) Math.ceil((double) GameSession.getInstance().counters.emulatedHeight / atlasSize) + 1;
        // One extra tile covers the strip exposed by the pixel offset, e.g. 1280 wide with 64 px
        // tiles gives 21 columns.
        visibleCols = (int) Math.ceil((double) GameSession.getInstance().counters.emulatedWidth / atlasSize) + 1;
    }

    @Override
    public final void setTexture(Texture texture) {
        this.texture = texture;
        this.region = new TextureRegion(texture);
        // Tile ids run row by row, so with 4 tiles per row id 5 maps to column 1, row 1 in the
        // tables built below.
        regions = this.region.split(atlasSize, atlasSize);
        int m = regions.length;
        int n = regions[0].length;
        columns = new int[m * n];
        rows = new int[m * n];
        int idx = 0;
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                columns[idx++] = j;
            }
        }
        idx = 0;
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                rows[idx++] = i;
            }
        }

    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        int baseY = tileY;
        for (int r = 0; r < visibleRows; r++) {
            int py = baseY;
            int baseX = tileX;
            for (int c = 0; c < visibleCols; c++) {
                int px = baseX;
                // tileX and tileY must lie inside the map; columns wrap to 0 past mapWidth and
                // rows past mapHeight, even for maps that do not wrap in scroll.
                int bgid = bgModel.mapData[px][py];
                // 親クラスのgetRegionでタイルを取得
                TextureRegion reg = getRegion(bgid);
                offsetX = c * atlasSize - offsetX2;
                offsetY = r * atlasSize - offsetY2;

                int emulatedHeight = GameSession.getInstance().counters.emulatedHeight;
                // Converts to the batch's y-up coordinates and draws one pixel taller, so each
                // tile overlaps the row below.
                alpha = (float) emulatedHeight - offsetY - atlasSize;
                int tilePlus = atlasSize + (1);
                batch.draw(reg, offsetX, alpha, atlasSize, tilePlus);
                // X軸ループ
                px++;
                if (px >= bgModel.mapWidth) {
                    px = 0;
                }
                baseX = px;
            }
            // Y軸ループ
            py++;
            if (py >= bgModel.mapHeight) {
                py = 0;
            }
            baseY = py;
        }
    }

    public final void scroll(int deltaX, int deltaY) {
        // スクロール量をオフセットに反映
        int addX = 0, addY = 0;

        if (!scrolledX) {
            offsetX2 += deltaX;
            // Whole tiles move out of the offset into addX, e.g. with 64 px tiles 50 + 20 = 70
            // gives addX 1 and offset 6, and 10 - 20 = -10 gives addX -1 and offset 54.
            if (offsetX2 >= atlasSize) {
                addX = offsetX2 / atlasSize;
                offsetX2 -= atlasSize * addX;
            }
            if (offsetX2 < 0) {
                addX = (offsetX2 + 1) / atlasSize - 1;
                offsetX2 -= atlasSize * addX;
            }
        }

        if (!scrolledY) {
            offsetY2 += deltaY;
            if (offsetY2 >= atlasSize) {
                addY = offsetY2 / atlasSize;
                offsetY2 -= atlasSize * addY;
            }
            if (offsetY2 < 0) {
                addY = (offsetY2 + 1) / atlasSize - 1;
                offsetY2 -= atlasSize * addY;
            }
        }

        scrolledX = false;
        scrolledY = false;

        if (bgModel.bEverScrX) {
            tileX += addX;
            // Wrapping maps step back from 0 to the far end, while passing the far end resets to 0
            // rather than carrying the excess.
            if (tileX < 0)
                tileX = bgModel.mapWidth + tileX;
            else if (tileX >= bgModel.mapWidth)
                tileX = 0;
        } else {
            int tx = tileX + addX;
            // Non-wrapping maps pin at tile 0 with a zero offset; once tx plus the visible tiles
            // reach the width, tileX stops and a forward offset above limitX is cut to it.
            if (tx < 0) {
                tileX = 0;
                scrolledX = true;
                offsetX2 = 0;
            } else if (tx + visibleCols >= bgModel.mapWidth) {
                if ((deltaX > 0) && (limitX < offsetX2)) {
                    offsetX2 = limitX;
                    scrolledX = true;
                }
            } else {
                tileX = tx;
            }
        }
        if (bgModel.bEverScrY) {
            tileY += addY;
            if (tileY < 0)
                tileY = bgModel.mapHeight + tileY;
            else if (tileY >= bgModel.mapHeight)
                tileY = 0;
        } else {
            int ty = tileY + addY;
            if (ty < 0) {
                tileY = 0;
                scrolledY = true;
                offsetY2 = 0;
            } else if (ty + visibleRows >= bgModel.mapHeight) {
                if ((deltaY > 0) && (limitY < offsetY2)) {
                    offsetY2 = limitY;
                    scrolledY = true;
                }
            } else {
                tileY = ty;
            }
        }
    }
}
