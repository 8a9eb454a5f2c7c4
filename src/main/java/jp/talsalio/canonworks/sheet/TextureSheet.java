package jp.talsalio.canonworks.sheet;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * テクスチャ1枚を「シート」として扱うための基底クラス。
 *
 * 分割済みセルと、セル番号から行・列を引くための対応表を保持する。
 * 分割処理そのものはサブクラスが行う。
 */
public class TextureSheet {

    // ===== 基本プロパティ =====
    /** 読み込んだテクスチャ本体 */
    public Texture texture;
    /** texture 全体を参照する TextureRegion（split元） */
    public TextureRegion region;

    /** [row][col] の形で保持する分割済みセル */
    public TextureRegion[][] regions;

    // セル番号 → 列／行 の対応表
    protected int[] columnIndices;
    /**
     * Filled only by a subclass's splitTexture. Both tables have rows×cols entries, one per cell,
     * numbered row by row.
     */
    protected int[] rowIndices;

    public int offsetX = 0;
    public int offsetY = 0;
    public String label = "";
}
