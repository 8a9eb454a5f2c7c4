/*
 * Draws one layer of mapModel.mapData starting at startCol and startRow, shifted by offsetX3 and
 * offsetY3 pixels, without wrapping. Callers set these fields; cells past the map's width or
 * height, and cells holding 0, are skipped. setTexture splits the texture into tileSize squares
 * and fills the column and row tables in the same way as the background scroller.
 */
package jp.talsalio.canonworks.effect.map2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;

/** 
 * タイルマップ描画アクター
 * 指定されたMapModelのマップデータを描画する
 */
public final class TileMapRenderer extends TextureGridActor {

    // 描画対象のマップモデル
    public MapModel mapModel;

    // スクロール関連フィールド
    public int startCol, startRow, widthTiles, heightTiles;
    public int offsetX3, offsetY3;
    public int scrollX, scrollY;
    public int tileCountX, tileCountY;

    public int visibleCols = 6; // 画面横に表示するタイル数
    public int visibleRows = 5; // 画面縦に表示するタイル数

    int fracX = 0, fracY = 0;
    boolean wrapped = false;
    private boolean dirty = false;

    // ゲーム解像度 1280x720 に対応した動的サイズ計算
    public final void updateVisibleSize() {
        // visibleColsもvisibleRowsも同じ基準で計算する
        visibleRows = (int) Math.ceil((double) GameSession.getInstance().counters.emulatedHeight / tileSize) + 1;
        // Adds one tile beyond the screen, e.g. 720 high with 64 px tiles gives 13 rows.
        visibleCols = (int) Math.ceil((double) GameSession.getInstance().counters.emulatedWidth / tileSize) + 1;

    }

    @Override
    public final void setTexture(Texture texture) {
        this.texture = texture;
        this.region = new TextureRegion(texture);
        regions = this.region.split(tileSize, tileSize);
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
    public final void draw(Batch batch, float alpha) {
        // 防御: 必要なタイルだけ描画
        int endRow = startRow + visibleRows;
        int endCol = startCol + visibleCols;

        for (int y = startRow; y < endRow; ++y) {
            // Only the upper bounds are tested, so startRow and startCol must not be negative.
            if (mapModel.mapHeight > y) {
                for (int x = startCol; x < endCol; ++x) {
                    if (mapModel.mapWidth > x
                            && mapModel.mapData[x][y] != 0) {
                        TextureRegion region = getRegion(mapModel.mapData[x][y]);

                        // With startCol 3 and offsetX3 10, map column 5 lands at x = 2 * tileSize
                        // - 10.
                        offsetX = (x - startCol) * tileSize - offsetX3;
                        offsetY = (y - startRow) * tileSize - offsetY3;

                        // 720系に合わせて最上端をY基準に補正
                        int emulatedHeight = GameSession.getInstance().counters.emulatedHeight;
                        // Screen y is converted to the batch's y-up axis, so with zero offset the
                        // first row's top meets emulatedHeight; each tile is drawn one pixel
                        // taller.
                        this.alpha = (float) emulatedHeight - offsetY - tileSize;

                        batch.draw(region, offsetX, this.alpha, (float) tileSize, (float) (tileSize + 1));
                    }
                }
            }
        }
    }
}
