/*
 * Plain mutable record of one dropped pickup, with public fields and no logic; it carries the same
 * spot in three coordinate spaces (screen, tile and map pixel) and is filled and read by other
 * code.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;

/**
 * One coin (kind 0, worth amount) or item (kind 1) dropped by CoinDropManager. It is drawn and
 * can be picked up once collected is set, 500 ms after startTime.
 */
public final class CoinDrop {
    public boolean collected;
    public long startTime;
    /** Screen position */
    public int relX, relY;
    /** Tile position */
    public int mapX, mapY;
    /** Map pixel position */
    public int mapPx, mapPy;
    public int amount;
    public int kind;
    public HasItem item;
    public TextureAtlas.AtlasRegion region;
}
