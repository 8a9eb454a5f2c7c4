/*
 * Checks two per-frame combat steps: TamaSimulation.integrateParticle moving a Particle and
 * splitting its position against the viewport, and CoinDropManager.collectCoins moving coin money
 * into the shared save data. Both read the statics StageControl.state and MapView.mapViewport,
 * which each test sets and the @After hook nulls so no other test inherits them.
 */
package jp.talsalio.canonworks.combat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;

public class CoinAndParticleTest {

    @After
    public void clear() {
        StageControl.state = null;
        MapView.mapViewport = null;
    }

    /** A particle's map position splits into a whole tile and the pixel offset inside it. */
    @Test
    public void particleSplitsPositionIntoTileAndOffset() {
        MapView.mapViewport = new TileMapRenderer();
        MapView.mapViewport.startCol = 1;
        Particle p = new Particle();
        p.posX = 100;
        p.posY = 60;
        p.velX = 40;
        p.velY = 10;
        // The expectations assume 64-pixel tiles: x moves 100+40=140, which is tile 2 at offset
        // 12, and y moves 60+10=70, tile 1 at offset 6. relX subtracts startCol 1 times 64, giving
        // 76.
        TamaSimulation.integrateParticle(p);
        assertEquals(2f, p.tileX, 0f);
        assertEquals(12f, p.localX, 1e-3f);
        assertEquals(1f, p.tileY, 0f);
        assertEquals(6f, p.localY, 1e-3f);
        assertEquals(140f - 64f, p.relX, 1e-3f);
    }

    /**
     * Places a 50-money coin at (px, px); the pickable argument is stored in collected, and the
     * test below expects only coins with it true to be taken.
     */
    private static CoinDrop coin(int px, boolean pickable) {
        CoinDrop c = new CoinDrop();
        c.mapPx = px;
        c.mapPy = px;
        c.amount = 50;
        c.collected = pickable;
        return c;
    }

    /** The player takes only pickable coins its hit box touches, and their money. */
    @Test
    public void playerCollectsOnlyPickableCoinsItTouches() {
        StageControl.state = new StageActor();
        Player pl = StageControl.state.player = new Player();
        pl.pixelX = 100;
        pl.pixelY = 100;
        // The hit box spans 100..164 on both axes, so a coin at 150 lies inside it and one at 400
        // lies outside.
        pl.hitLeft = pl.hitTop = 0;
        pl.hitRight = pl.hitBottom = 64;
        CoinDropManager m = new CoinDropManager();
        m.coins = new Array<>();
        CoinDrop near = coin(150, true), fresh = coin(150, false), far = coin(400, true);
        m.coins.addAll(near, fresh, far);
        SaveCommonData c = GameSession.getInstance().progress.commonSaveData;
        // Money is zeroed first because the GameSession singleton keeps its save data between
        // tests.
        c.setiMoney(0);
        m.collectCoins();
        assertEquals(50, c.getiMoney());
        assertEquals(2, m.coins.size);
        assertFalse(m.coins.contains(near, true));
    }
}
