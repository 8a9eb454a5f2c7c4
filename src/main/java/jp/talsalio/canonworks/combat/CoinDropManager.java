/*
 * Tracks coins dropped by enemies in one list: spawnCoin adds a coin with a random amount scaled
 * by dtype and floor, updateCoins sets each coin's collected flag 500 ms after it spawned and then
 * culls flagged coins that sit far from the viewport, and collectCoins pays out flagged coins that
 * overlap the player's hit box. loadCoinAtlas must run first, because it creates the atlas and the
 * coin list that the other methods read. Every loop walks the list from the end, so removeIndex
 * never shifts an element that is still to be visited.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Random;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.save.GameSettings;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.spritelocate.EnemySpriteLocate;

/**
 * 敵が落とすコインの生成・更新・取得を管理する。
 */
public final class CoinDropManager {

    /** ドロップアトラスパス */
    public String atlasPath = "drop.atlas";
    /** ドロップ一覧 */
    public Array<CoinDrop> coins;
    /** X方向最小範囲 */
    public int minRangeX = TextureGridActor.tileSize * -1 * 3;
    /** X方向最大範囲 */
    public int maxRangeX = TextureGridActor.tileSize * 3;
    /** Y方向最小範囲 */
    public int minRangeY = -1 * TextureGridActor.tileSize * 3;
    /** Y方向最大範囲 */
    public int maxRangeY = TextureGridActor.tileSize * 3;
    /** 最小境界値 */
    public int minBoundary = -1000;
    /** 最大境界値 */
    public int maxBoundary = 1000;
    /** アトラス */
    public TextureAtlas atlas;
    /** コインスプライト */
    public Sprite coinSprite;
    /** コインサイズ */
    public int coinSize = 64;

    /**
     * コインをクリアする
     */
    public final void clearCoins() {
        // Removes every coin, last index first; an empty list leaves the loop at once.
        for (int i = coins.size - 1; i >= 0; i--) {
            coins.removeIndex(i);
        }
    }

    /**
     * コインアトラスを読み込む
     */
    public final void loadCoinAtlas() {
        // Besides loading the atlas and building coinSprite from its "coin" region, this creates
        // the coin list, so it has to be called before clearCoins, updateCoins, spawnCoin or
        // collectCoins.
        atlas = new TextureAtlas(Gdx.files.internal(atlasPath));
        TextureAtlas.AtlasRegion region = atlas.findRegion("coin");
        coinSprite = new Sprite(region);
        coins = new Array<>();
    }

    /**
     * コインを更新する
     */
    public final void updateCoins() {
        TileMapRenderer stage = MapView.mapViewport;
        // The viewport origin in map pixels is the start column times the tile size plus the
        // sub-tile offset; subtracting it from a coin's map position gives the position relative
        // to the viewport. With a 32-pixel tile, startCol 3 and offsetX3 10, the origin is 106, so
        // mapPx 200 gives relX 94.
        int iMapPixelX = stage.startCol * TextureGridActor.tileSize + stage.offsetX3;
        int iMapPixelY = stage.startRow * TextureGridActor.tileSize + stage.offsetY3;

        for (int i = coins.size - 1; i >= 0; i--) {
            CoinDrop coin = coins.get(i);
            if (!coin.collected) {
                // A coin gets its flag 500 ms after spawning, and collectCoins ignores it until
                // then. Math.abs measures the distance between the two times even if startTime
                // lies ahead of the clock.
                if (Math.abs(TimeUtils.millis() - coin.startTime) >= 500) {
                    coin.collected = true;
                }
            } else {
                // Relative positions are refreshed only for flagged coins, so a new coin keeps the
                // relX and relY it was spawned with until its flag is set.
                coin.relX = coin.mapPx - iMapPixelX;
                coin.relY = coin.mapPy - iMapPixelY;
                GameSession session = GameSession.getInstance();
                GameSettings settings = session.counters;
                // No coin is culled while settings.isSaving is set. With the ±1000 boundaries,
                // relX 1000 removes the coin and relX 999 keeps it.
                if (!settings.isSaving && (coin.relX <= minBoundary || coin.relX >= maxBoundary || coin.relY <= minBoundary || coin.relY >= maxBoundary)) {
                    coins.removeIndex(i);
                    // Returning straight after a removal means at most one coin is culled per
                    // call; the others wait for later calls.
                    return;
                }
            }
        }
    }

    /**
     * 敵がコインをドロップする
     */
    public final void spawnCoin(EnemySpriteLocate enemyLocate) {
        // No new coin is made once ten are in the list.
        if (coins.size >= 10) {
            return;
        }
        // chance runs from 0 to 99 and values of 35 and up return, so a coin drops with 35 % odds
        // while the list is under the cap.
        int chance = (int) (Math.random() * 100.0);
        if (chance >= 35) {
            return;
        }

        CoinDrop drop = new CoinDrop();
        drop.collected = false;
        // The coin starts at the enemy's current screen and map coordinates.
        drop.relX = enemyLocate.mX;
        drop.relY = enemyLocate.mY;
        drop.mapX = enemyLocate.mapx;
        drop.mapY = enemyLocate.mapy;
        drop.mapPx = enemyLocate.mapPx;
        drop.mapPy = enemyLocate.mapPy;

        int dtype = GameSession.getInstance().progress.commonSaveData.dtype;
        int floor = GameSession.getInstance().progress.commonSaveData.floor;

        int iMaxMoney;
        Random random;
        int rate;
        switch (dtype) {
            case 0:
                random = new Random();
                // floor / 4 is integer division done before Math.round, so it truncates. Floor 10
                // gives rate 2 and a ceiling of 200, floors 0 to 3 clamp rate to 1 (ceiling 100),
                // and floor 20 gives 500, which is capped at 450.
                rate = Math.round(floor / 4);
                if (rate <= 0) rate = 1;
                iMaxMoney = 100 * rate;
                if (iMaxMoney >= 450) {
                    iMaxMoney = 450;
                }
                break;
            case 1:
                random = new Random();
                // Same scheme, dividing by 3 with a 700 cap: floor 10 gives rate 3 and a ceiling
                // of 300.
                rate = Math.round(floor / 3);
                if (rate <= 0) rate = 1;
                iMaxMoney = 100 * rate;
                if (iMaxMoney >= 700) {
                    iMaxMoney = 700;
                }
                break;
            case 2:
                random = new Random();
                // Dividing by 2 with a 1200 cap: floor 10 gives rate 5 and a ceiling of 500.
                rate = Math.round(floor / 2);
                if (rate <= 0) rate = 1;
                iMaxMoney = 100 * rate;
                if (iMaxMoney >= 1200) {
                    iMaxMoney = 1200;
                }
                break;
            default:
                random = new Random();
                // Any other dtype uses a fixed ceiling of 100.
                iMaxMoney = 100;
        }

        // nextInt excludes its bound, so the amount runs from 0 to iMaxMoney − 1, and a zero
        // amount is possible.
        drop.amount = random.nextInt(iMaxMoney);
        drop.item = null;
        drop.region = atlas.findRegion("coin");
        // This timestamp starts the 500 ms wait in updateCoins.
        drop.startTime = TimeUtils.millis();
        coins.add(drop);
    }

    /**
     * プレイヤーがコインを拾う
     */
    public final void collectCoins() {
        Player player = StageControl.state.player;

        SaveData saveData = GameSession.getInstance().progress.saveData;
        SaveCommonData commonData = GameSession.getInstance().progress.commonSaveData;

        // The player's hit box in pixels is its position plus the hit offsets. Each coin is tested
        // as a 64-pixel square at its map pixel position.
        int left = player.pixelX + player.hitLeft;
        int right = player.pixelX + player.hitRight;
        int top = player.pixelY + player.hitTop;
        int bottom = player.pixelY + player.hitBottom;

        for (int i = coins.size - 1; i >= 0; i--) {
            CoinDrop coin = coins.get(i);
            if (coin.collected) {
                // Kind 1 entries are picked up only while the held-item list has fewer than 20
                // entries; otherwise they stay where they are. Other kinds are not limited.
                if (coin.kind != 1 || saveData.getLstHasItem().size < 20) {
                    int coinX = coin.mapPx;
                    int coinY = coin.mapPy;

                    // The overlap test is inclusive on both axes: coinY 100 still touches a box
                    // whose top is 164.
                    if (top <= coinY + 64 && coinY <= bottom && left <= coinX + 64 && coinX <= right) {
                        if (coin.kind == 0) {
                            SoundPlayer.getInstance().playSound(3);
                            commonData.setiMoney(commonData.getiMoney() + coin.amount);
                        } else if (coin.kind == 1) {
                            SoundPlayer.getInstance().playSound(3);
                            saveData.getLstHasItem().add(coin.item);
                        }
                        // Any overlapping coin is removed, including kinds other than 0 and 1,
                        // which add nothing.
                        coins.removeIndex(i);
                    }
                }
            }
        }
    }
}
