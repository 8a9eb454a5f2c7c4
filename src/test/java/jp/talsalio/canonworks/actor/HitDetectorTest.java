/*
 * Unit tests for HitDetector that drive hitCanon and the physics steps of Bullet and boss.Player
 * without graphics. stage wires a minimal StageActor, item buttons and map viewport into the
 * static fields this code reads, and clear nulls them again so no test leaks state into another.
 * The first test traces damage and a boss kill through the session save data; the second measures
 * the slow-time shell per physics step.
 */
package jp.talsalio.canonworks.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.EffectManager;
import jp.talsalio.canonworks.combat.Player;
import jp.talsalio.canonworks.combat.StageActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.hud.ItemButtons;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;

/** Canon hits and the slow-time shell; the stage holds bare emitters and no textures. */
public class HitDetectorTest {

    private StageActor state;

    @Before
    public void stage() {
        // StageControl.state is static; the same object is kept in the field so tests can read the
        // particle entries it records.
        state = StageControl.state = new StageActor();
        state.player = new Player();
        state.hitDetector = new HitDetector();
        state.particles = new EffectManager();
        ParticleEffect effect = new ParticleEffect();
        // Four emitters, so index 3, which the boss explosion uses, exists.
        for (int i = 0; i < 4; i++) effect.getEmitters().add(new ParticleEmitter());
        // The pool starts with capacity 1 and keeps at most 2 free effects.
        state.particles.effectPool = new ParticleEffectPool(effect, 1, 2);
        PadLayout.itemButtons = new ItemButtons();
        PadLayout.itemButtons.buttons = new Array<>();
        TileMapRenderer view = MapView.mapViewport = new TileMapRenderer();
        view.mapModel = new MapModel();
        view.mapModel.setMapWH(20, 20);
        GameSession.getInstance().counters.isTimerRunning = false;
    }

    @After
    public void clear() {
        StageControl.state = null;
        // The killing hit in the first test sets playerDead, so it is reset here too.
        StageControl.playerDead = false;
        PadLayout.itemButtons = null;
        MapView.mapViewport = null;
    }

    /**
     * Every target has right and top of 20 and screen position 100, 200; only velX differs between
     * calls.
     */
    private static CharacterActor target(float velX) {
        CharacterActor a = new CharacterActor();
        a.right = 20;
        a.top = 20;
        a.velX = velX;
        a.screenX = 100;
        a.screenY = 200;
        return a;
    }

    /** A still target takes 80%, a moving one full damage; the killing hit explodes the boss. */
    @Test
    public void stillTargetTakesFourFifthsAndKillingHitDefeatsBoss() {
        SaveData sd = GameSession.getInstance().progress.saveData;
        sd.iStage = 1;
        sd.iCanonEnemyLife = 1000;
        HitDetector h = new HitDetector();
        CharacterActor still = target(0);
        h.targets = Array.with(still);
        // A still target loses 28, four fifths of the 35 a moving one takes: 1000 - 28 = 972.
        assertTrue(h.hitCanon(0, 0, 10, 10, false, 0f, 1f, false, 0));
        assertEquals(972, sd.iCanonEnemyLife);
        h.targets = Array.with(target(2));
        // The moving target takes the full 35: 972 - 35 = 937.
        h.hitCanon(0, 0, 10, 10, false, 0f, 1f, false, 0);
        assertEquals(937, sd.iCanonEnemyLife);

        sd.iStage = 3;
        sd.iCanonEnemyLife = 10;
        // At stage 3 with 10 life left, this hit kills and leaves life at exactly 0.
        h.hitCanon(0, 0, 10, 10, false, 0f, 1f, false, 0);
        // The save data belongs to the GameSession singleton and outlives this test.
        sd.iStage = 1;
        assertEquals(0, sd.iCanonEnemyLife);
        assertTrue(StageControl.playerDead);
        assertEquals(1, state.particles.entries.size);
        EffectManager.EffectEntry boom = state.particles.entries.get(0);
        assertEquals(3, boom.emitterIndex);
        assertEquals(132f, boom.effect.getEmitters().get(3).getX(), 0f);
        assertEquals(720f - 328f, boom.effect.getEmitters().get(3).getY(), 0f);
    }

    /** While the slow-time shell (activeIndex 0) is active, bullets and walking drops move at 1/5. */
    @Test
    public void slowShellSlowsBulletsAndWalkingDrops() {
        // activeIndex 0 selects the slow-time shell, and a start of now with a 60000 ms duration
        // keeps it active through the test.
        state.hitDetector.activeIndex = 0;
        state.hitDetector.startTime = TimeUtils.millis();
        state.hitDetector.duration = 60000;
        Bullet b = new Bullet();
        b.x = 320;
        b.y = 320;
        b.velX = 10;
        b.updatePhysics();
        // At 1/5 speed the bullet moves 10 / 5 = 2, so x goes from 320 to 322.
        assertEquals(322f, b.x, 1e-3f);
        jp.talsalio.canonworks.boss.Player drop = new jp.talsalio.canonworks.boss.Player();
        drop.state = jp.talsalio.canonworks.boss.Player.STATE_WALK;
        drop.x = 320;
        drop.y = 128;
        drop.updatePhysics();
        // The walking drop moves 0.6 left, a fifth of 3.
        assertEquals(319.4f, drop.x, 1e-3f);

        state.hitDetector.activeIndex = 1;
        b.updatePhysics();
        // With activeIndex 1 the slowing stops, and the full 10 takes x from 322 to 332.
        assertEquals(332f, b.x, 1e-3f);
    }
}
