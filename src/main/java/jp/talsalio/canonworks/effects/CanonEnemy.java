/*
 * A boss enemy whose behaviour is driven by a life value in the saved game progress, read on every
 * call: it has three stages, split at 660 and 330 life, and each stage has its own animation,
 * patrol speed, sway amplitude and firing schedule. load must run first, because it builds the
 * animations, the sprite, six effect helpers that point back at this enemy, and the timers. Each
 * update moves the enemy through its attack cycle and fires patterns through fire(int), which
 * spawns shots into the helpers. It then runs a proximity check against particles and updates the
 * helpers, and draw renders them. All pacing uses wall-clock milliseconds from TimeUtils, so it
 * depends on real time rather than on frame count.
 */
package jp.talsalio.canonworks.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.Particle;
import jp.talsalio.canonworks.actor.CharacterActor;
import jp.talsalio.canonworks.boss.DropManager;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.stage.canon.battle.BulletSystem;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;

public final class CanonEnemy extends CharacterActor {
    /**
     * These stage animations are built in load, and currentAnim points at one of them, chosen
     * again by selectAnimation on every updateFrame.
     */
    public Animation<TextureRegion> stage1Anim;
    public Animation<TextureRegion> stage2Anim;
    public Animation<TextureRegion> stage3Anim;
    public Animation<TextureRegion> currentAnim;

    // effect helpers
    public BulletSystem aimShooter = null;
    /**
     * This field, aimShooter above and the four below stay null until load creates them; update,
     * draw and fire use them without null checks.
     */
    public DropManager spreadShooter = null;
    public ElectronEmitter ringShooter = null;
    public WaveEmitter beamEmitter = null;
    public HomingEmitter laserEmitter = null;
    public BombEffect bombEffect = null;

    // internal state
    private int shotCount = 0;
    /**
     * Sway phase in degrees, stepped by advanceAngle; BurstShot and SweepShot declare their own
     * angle fields, which hide this one inside those classes.
     */
    float angle = 0.0f;
    TextureAtlas atlas;
    /**
     * Set only when pattern 4 actually fires; starting at 0 lets the first proximity check run on
     * the first update.
     */
    private long lastPulseTime = 0;
    private float swayOffset = 0f;
    private int mode = 0;

    // timers / cycles
    private Timer stageOneTimer;
    /**
     * stageOneTimer paces stage 0, stageTwoTimer stage 1 and stageThreeTimer stage 2; the two
     * subclasses also hold the angle and speed that fire reads.
     */
    private BurstShot stageTwoTimer;
    private SweepShot stageThreeTimer;
    private AttackCycle attackCycle;

    /**
     * Example: life 700 gives 0, 500 gives 1, and 100 or any negative value gives 2; since the
     * save data is read on each call, a change in life switches stage at once.
     */
    private static int currentStage() {
        int HP = GameSession.getInstance().progress.saveData.iCanonEnemyLife;
        if (HP >= 660) return 0;
        if (HP < 660 && HP >= 330) return 1;
        return 2;
    }

    private void selectAnimation() {
        switch (currentStage()) {
            case 0:
                currentAnim = stage1Anim;
                break;
            case 1:
                currentAnim = stage2Anim;
                break;
            case 2:
                currentAnim = stage3Anim;
                break;
        }
    }

    // countdown timer helper
    private class Timer {
        long startTime = 0;
        long duration = 0;
        boolean running = false;

        /**
         * Duration is in milliseconds, measured against TimeUtils.millis().
         */
        public final void start(long duration) {
            this.duration = duration;
            startTime = TimeUtils.millis();
            running = true;
        }

        /**
         * A timer that was never started counts as expired; on expiry running drops to false, so
         * callers that test running first restart it on their next call.
         */
        public boolean isExpired() {
            if (!running)
                return true;
            if (Math.abs(startTime - TimeUtils.millis()) > duration) {
                running = false;
                return true;
            }
            running = true;
            return false;
        }
    }

    // stage 2 shooter timer
    private final class BurstShot extends Timer {
        /**
         * Spray state for stage 1: shotCount counts shots within a burst, burstPhase counts
         * finished bursts, and angle and speed change with each shot.
         */
        public int shotCount = 0;
        public int sprayIndex = 0;
        public int burstPhase = 0;
        public float angleStep = 15f;
        public float angle = 230f;
        public float speed = 1f;
        long lastShotTime = 0;

        /**
         * Example: from 230 at speed 1, one step gives 215 at 2.15; the ninth step pushes
         * sprayIndex to 9 and resets to 180 at speed 1, so only the first cycle starts at 230.
         */
        public final void advanceSpray() {
            angle = angle - angleStep;
            speed = (float) (speed + 1.15);
            sprayIndex++;
            if (sprayIndex > 8) {
                sprayIndex = 0;
                angle = 180f;
                speed = 1f;
            }
        }

        /**
         * Unlike Timer, expiry leaves running true, so after the 6000 ms wait it keeps reporting
         * expired on every update; update then spaces out a burst with lastShotTime and clears
         * running itself when the burst ends.
         */
        @Override
        public final boolean isExpired() {
            if (!running)
                return true;
            if (Math.abs(startTime - TimeUtils.millis()) > duration)
                return true;
            running = true;
            return false;
        }

        /**
         * lastShotTime starts at 0, so the first shot of the first burst is not held back by the
         * 250 ms spacing.
         */
        public final long elapsedSinceShot() {
            return Math.abs(TimeUtils.millis() - lastShotTime);
        }
    }

    // stage 3 shooter timer
    private final class SweepShot extends Timer {
        /**
         * Spray state for stage 2; fire(3) steps this angle by 19 degrees inline rather than
         * through a helper method.
         */
        public int shotCount = 0;
        public int sprayIndex = 0;
        public int burstPhase = 0;
        public float angleStep = 19f;
        public float angle = 180f;
        public float speed = 1f;
        long lastShotTime = 0;

        /**
         * Same held-expired behaviour as BurstShot.isExpired.
         */
        @Override
        public final boolean isExpired() {
            if (!running)
                return true;
            if (Math.abs(startTime - TimeUtils.millis()) > duration)
                return true;
            running = true;
            return false;
        }
    }

    // movement cycle controller
    private final class AttackCycle {
        /**
         * Read by update: 0 is the leftward leg and 1 the rightward leg.
         */
        public int state = 0;
        Timer timer = new Timer();

        /**
         * Trace: state 0 starts a 7000 ms timer; when it expires, Timer.isExpired clears running
         * and the state becomes 1; the next call starts a 5000 ms timer, whose expiry returns the
         * state to 0.
         */
        public final void updateCycle() {
            switch (state) {
                case 0:
                    if (timer.running) {
                        if (timer.isExpired()) state = 1;
                    } else {
                        timer.start(7000);
                    }
                    break;
                case 1:
                    if (timer.running) {
                        if (timer.isExpired()) state = 0;
                    } else {
                        timer.start(5000);
                    }
                    break;
            }
        }

        /**
         * Cuts the leftward leg short and starts the 5000 ms rightward leg at once; if the state
         * is already 1, the running timer is left alone.
         */
        public final void advanceCycle() {
            if (state == 0) {
                timer.start(5000);
            }
            state = 1;
        }
    }

    @Override
    public final void load(TextureAtlas toygun2ndEnemy) {
        atlas = toygun2ndEnemy;
        phase = 0;

        offsetX = -51f;
        offsetY = -101f;

        hitPoints = 300;
        hitRadius = 35;
        scale = 1.0f;

        // The spawn position is given in tiles and turned into world units through
        // TextureGridActor.tileSize.
        tileX = 15f;
        tileY = 26f;

        this.x = tileX * TextureGridActor.tileSize;
        this.y = tileY * TextureGridActor.tileSize;

        // Both values are always 0 here, because x and y were just set from the same tile
        // expression.
        subX = this.x - tileX * TextureGridActor.tileSize;
        subY = this.y - tileY * TextureGridActor.tileSize;

        // Stage 0 cycles three regions at 0.25 s each; stages 1 and 2 each cycle five regions at
        // 0.1 s.
        stage1Anim = new Animation<TextureRegion>(0.25f,
                toygun2ndEnemy.findRegion("m01000"),
                toygun2ndEnemy.findRegion("m01002"),
                toygun2ndEnemy.findRegion("m01004"));
        stage2Anim = new Animation<TextureRegion>(0.1f,
                toygun2ndEnemy.findRegion("m02000"),
                toygun2ndEnemy.findRegion("m02001"),
                toygun2ndEnemy.findRegion("m02002"),
                toygun2ndEnemy.findRegion("m02003"),
                toygun2ndEnemy.findRegion("m02004"));
        stage3Anim = new Animation<TextureRegion>(0.1f,
                toygun2ndEnemy.findRegion("m03000"),
                toygun2ndEnemy.findRegion("m03001"),
                toygun2ndEnemy.findRegion("m03002"),
                toygun2ndEnemy.findRegion("m03003"),
                toygun2ndEnemy.findRegion("m03004"));

        // loop ping/pong modes
        stage1Anim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        stage2Anim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        stage3Anim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        // Single-frame animation m01000 whatever the stage; the HUD draws it as the boss icon.
        idleAnim = new Animation<>(0.1f, toygun2ndEnemy.findRegion("m01000"));
        // Uses the saved life, so an enemy loaded mid-fight starts on the animation for its
        // current stage.
        selectAnimation();

        // The initial sprite region matches the first frame of the current stage; updateFrame
        // swaps regions later.
        switch (currentStage()) {
            case 0:
                sprite = new Sprite(toygun2ndEnemy.findRegion("m01000"));
                break;
            case 1:
                sprite = new Sprite(toygun2ndEnemy.findRegion("m02000"));
                break;
            case 2:
                sprite = new Sprite(toygun2ndEnemy.findRegion("m03000"));
                break;
        }

        // create effect helpers
        aimShooter = new BulletSystem();
        // Each helper loads from the same atlas and gets a back reference to this enemy, under a
        // field name that differs by helper type.
        aimShooter.load(toygun2ndEnemy);
        aimShooter.owner = this;

        spreadShooter = new DropManager();
        spreadShooter.load(toygun2ndEnemy);
        spreadShooter.boss = this;

        ringShooter = new ElectronEmitter();
        ringShooter.load(toygun2ndEnemy);
        ringShooter.stage = this;

        beamEmitter = new WaveEmitter();
        beamEmitter.load(toygun2ndEnemy);
        beamEmitter.stage = this;

        laserEmitter = new HomingEmitter();
        laserEmitter.load(toygun2ndEnemy);
        laserEmitter.stage = this;

        bombEffect = new BombEffect();
        bombEffect.load(toygun2ndEnemy);
        bombEffect.effectSpawner = this;

        // init timers / cycle
        stageOneTimer = new Timer();
        // The timers are used only from update and fire, so they can be created after the helpers.
        stageTwoTimer = new BurstShot();
        stageThreeTimer = new SweepShot();
        attackCycle = new AttackCycle();
    }

    @Override
    public final void update() {
        // Hit box spans 156 units across (x − 50 to x + 106) and 140 up from y.
        left = this.x - 50;
        bottom = this.y - 0;
        right = this.x + 106;
        top = this.y + 140;

        // Each stage keeps its own timer, so leaving a stage and coming back resumes that stage's
        // schedule where it stopped.
        int stage = currentStage();

        switch (stage) {
            case 0: {
                attackCycle.updateCycle();
                // cos of an angle that grows by one degree per update gives a 360-update period;
                // the amplitude rises from 2 to 2.5 to 3 across the stages.
                swayOffset = MathUtils.cos(advanceAngle() * MathUtils.degRad) * 2;
                // When the relative x position reaches 100 or less while moving left, advanceCycle
                // turns the enemy right early, so the left edge bounds the patrol.
                if (attackCycle.state == 0) {
                    velX = -3;
                    if (getRelativeX() <= 100) {
                        attackCycle.advanceCycle();
                    }
                } else if (attackCycle.state == 1) {
                    velX = 3;
                }

                // fire(0) runs about once every 8000 ms, because the expiry clears running and the
                // next update restarts the timer.
                if (stageOneTimer.running) {
                    if (stageOneTimer.isExpired()) {
                        fire(0);
                    }
                } else {
                    stageOneTimer.start(8000);
                }
                break;
            }

            case 1: {
                attackCycle.updateCycle();
                swayOffset = (float) (MathUtils.cos(advanceAngle() * MathUtils.degRad) * 2.5);
                if (attackCycle.state == 0) {
                    velX = -4;
                    if (getRelativeX() <= 100) {
                        attackCycle.advanceCycle();
                    }
                } else if (attackCycle.state == 1) {
                    velX = 4;
                }

                // Schedule: wait 6000 ms, then nine fire(1) shots 250 ms apart (shotCount 0 to 8),
                // then burstPhase rises and the wait repeats; after three such bursts, phase 3
                // gives nine fire(2) volleys and resets to phase 0.
                if (stageTwoTimer.running) {
                    if (stageTwoTimer.isExpired()) {
                        if (stageTwoTimer.burstPhase == 3) {
                            if (stageTwoTimer.shotCount <= 8) {
                                if (stageTwoTimer.elapsedSinceShot() >= 250) {
                                    fire(2);
                                    stageTwoTimer.lastShotTime = TimeUtils.millis();
                                    stageTwoTimer.shotCount++;
                                }
                            } else {
                                stageTwoTimer.shotCount = 0;
                                stageTwoTimer.burstPhase = 0;
                                stageTwoTimer.running = false;
                            }
                        } else {
                            if (stageTwoTimer.shotCount <= 8) {
                                if (stageTwoTimer.elapsedSinceShot() >= 250) {
                                    fire(1);
                                    stageTwoTimer.lastShotTime = TimeUtils.millis();
                                    stageTwoTimer.shotCount++;
                                }
                            } else {
                                stageTwoTimer.shotCount = 0;
                                stageTwoTimer.burstPhase++;
                                stageTwoTimer.running = false;
                            }
                        }
                    }
                } else {
                    stageTwoTimer.start(6000);
                }
                break;
            }

            case 2: {
                attackCycle.updateCycle();
                swayOffset = MathUtils.cos(advanceAngle() * MathUtils.degRad) * 3;
                if (attackCycle.state == 0) {
                    velX = -4;
                    if (getRelativeX() <= 100) {
                        attackCycle.advanceCycle();
                    }
                } else if (attackCycle.state == 1) {
                    velX = 4;
                }

                // Phases 0 to 3 each give nine fire(3) shots 250 ms apart after a 6000 ms wait;
                // phase 4 gives a single fire(5) ring after its wait and then returns to phase 0.
                if (stageThreeTimer.running) {
                    if (stageThreeTimer.isExpired()) {
                        if (stageThreeTimer.burstPhase == 4) {
                            fire(5);
                            stageThreeTimer.lastShotTime = TimeUtils.millis();
                            stageThreeTimer.shotCount = 0;
                            stageThreeTimer.burstPhase = 0;
                            stageThreeTimer.running = false;
                        } else {
                            if (stageThreeTimer.shotCount <= 8) {
                                if (Math.abs(TimeUtils.millis() - stageThreeTimer.lastShotTime) >= 250) {
                                    fire(3);
                                    stageThreeTimer.lastShotTime = TimeUtils.millis();
                                    stageThreeTimer.shotCount++;
                                }
                            } else {
                                stageThreeTimer.shotCount = 0;
                                stageThreeTimer.burstPhase++;
                                stageThreeTimer.running = false;
                            }
                        }
                    }
                } else {
                    stageThreeTimer.start(6000);
                }
                break;
            }
        }

        // at most every 5 seconds: fire at the nearest particle when it moves fast downward and is horizontally close
        if (Math.abs(lastPulseTime - TimeUtils.millis()) > 5000) {
            // A linear scan by Euclidean distance; with an empty drops list, nearest stays null
            // and nothing fires.
            Particle nearest = null;
            double nearestDist = Double.MAX_VALUE;
            for (int idx = 0; idx < StageControl.state.tamaSimulation.drops.size; idx++) {
                Particle p = StageControl.state.tamaSimulation.drops.get(idx);
                float dx = this.x - p.posX;
                float dy = this.y - p.posY;
                double dist = Math.sqrt((double) (dx * dx + dy * dy));
                if (dist < nearestDist) {
                    nearest = p;
                    nearestDist = dist;
                }
            }

            // lastPulseTime changes only when the laser fires, so once 5000 ms have passed the
            // scan repeats on every update until a particle qualifies.
            if (nearest != null && nearest.velY < -10.0f) {
                if (Math.abs(nearest.posX - this.x) <= 350.0f) {
                    fire(4);
                    lastPulseTime = TimeUtils.millis();
                }
            }
        }

        // update sub-effects
        aimShooter.update();
        spreadShooter.update();
        ringShooter.update();
        beamEmitter.update();
        laserEmitter.update();
        bombEffect.update();

        active = true;
        // Resets any mode set through setState on every update.
        mode = 0;
    }

    /**
     * Trace: 359 becomes 360, wraps to 0, and the second check turns that into 360; so the result
     * lies from 1 to 360 and is never 0.
     */
    private float advanceAngle() {
        angle += 1.0f;
        if (angle >= 360.0f) angle -= 360.0f;
        if (angle <= 0.0f) angle = 360.0f + angle;
        return angle;
    }

    /**
     * Places a bomb effect at (x, y) through bombEffect, so it works only after load.
     */
    public final void spawnBomb(float x, float y) {
        bombEffect.spawn(x, y, 0.0f);
    }

    @Override
    public final void setState(int currentMode) {
        mode = currentMode;
    }

    /**
     * The animation is chosen again on every frame, so the sprite follows a change of stage; the
     * region size is copied from the looping key frame before the region itself is set.
     */
    @Override
    public final void updateFrame() {
        selectAnimation();
        TextureRegion frame = currentAnim.getKeyFrame(stateTime, true);
        sprite.setRegionWidth(frame.getRegionWidth());
        sprite.setRegionHeight(frame.getRegionHeight());
        sprite.setRegion(currentAnim.getKeyFrame(stateTime, true));
    }

    /**
     * Draws only the six helpers, in a fixed order; with a Batch, later draws land on top, so bomb
     * effects cover the rest; the enemy's own sprite is not drawn here.
     */
    @Override
    public final void draw(Batch batch) {
        aimShooter.draw(batch);
        spreadShooter.draw(batch);
        ringShooter.draw(batch);
        beamEmitter.draw(batch);
        laserEmitter.draw(batch);
        bombEffect.draw(batch);
    }

    /**
     * The pattern checks are independent ifs, so any unmatched number does nothing; every pattern
     * spawns from (x + 32, y + 128).
     */
    @Override
    public final void fire(int pattern) {
        if (pattern == 0) {
            // Both random outcomes set 3 bullets, so step is 360 / 3 = 120, worked out in integer
            // division before widening; the directions are 120, 240 and 360 degrees, with one
            // sound per bullet.
            int bullets = 8;
            switch (MathUtils.random(0, 1)) {
                case 0:
                case 1:
                    bullets = 3;
                    break;
            }
            double step = 360 / bullets;
            for (int i = 1; i <= bullets; i++) {
                double radians = (step * i) * Math.PI / 180.0;
                float dirX = (float) Math.cos(radians);
                float dirY = (float) Math.sin(radians);
                float x = this.x + 32.0f;
                float y = this.y + 128.0f;
                ringShooter.spawn(x, y, dirX, dirY);
                SoundPlayer.getInstance().playSound(4);
            }
        }

        // Example: a spray speed of 3.3 becomes 3.63 when the relative x is 400 or more;
        // advanceSpray runs after the spawn, so the next shot uses the next angle.
        if (pattern == 1) {
            float x = this.x + 32.0f;
            float y = this.y + 128.0f;
            float speed = stageTwoTimer.speed;
            if (getRelativeX() >= 400) {
                speed = (float) (speed * 1.1);
            }
            aimShooter.spawn(x, y, stageTwoTimer.angle, 0.01f, speed);
            SoundPlayer.getInstance().playSound(7);
            stageTwoTimer.advanceSpray();
        }

        // Eight shots per call, each advancing the spray, so one volley covers eight of the
        // nine-step cycle and sprayIndex carries into the next volley.
        if (pattern == 2) {
            for (int i = 1; i <= 8; i++) {
                float x = this.x + 32.0f;
                float y = this.y + 128.0f;
                aimShooter.spawn(x, y, stageTwoTimer.angle, 0.01f, stageTwoTimer.speed);
                SoundPlayer.getInstance().playSound(7);
                stageTwoTimer.advanceSpray();
            }
        }

        // The helper is picked at random; the angle runs 180, 161, 142, 123, 104, 85, and after
        // the sixth shot sprayIndex exceeds 5 and the angle resets to 180.
        if (pattern == 3) {
            float x = this.x + 32.0f;
            float y = this.y + 128.0f;
            int choice = MathUtils.random(0, 1);
            float speed = stageTwoTimer.speed;
            if (getRelativeX() >= 400) {
                speed = (float) (speed * 1.1);
            }
            if (choice == 0) {
                spreadShooter.spawn(x, y, stageThreeTimer.angle, 0.01f, speed);
            } else {
                aimShooter.spawn(x, y, stageThreeTimer.angle, 0.01f, speed);
            }
            SoundPlayer.getInstance().playSound(7);

            stageThreeTimer.angle -= stageThreeTimer.angleStep;
            stageThreeTimer.speed = (float) (stageThreeTimer.speed + 1.15);
            stageThreeTimer.sprayIndex++;
            if (stageThreeTimer.sprayIndex > 5) {
                stageThreeTimer.sprayIndex = 0;
                stageThreeTimer.angle = 180f;
                stageThreeTimer.speed = 1f;
            }
        }

        // Fired only by the proximity check in update; it spawns one homing shot from the usual
        // origin.
        if (pattern == 4) {
            float x = this.x + 32.0f;
            float y = this.y + 128.0f;
            SoundPlayer.getInstance().playSound(10);
            laserEmitter.spawn(x, y);
        }

        // Eight directions at multiples of 45 degrees, from 45 to 360, with one sound per bullet.
        if (pattern == 5) {
            for (int i = 1; i <= 8; i++) {
                double radians = (45 * i) * Math.PI / 180.0;
                float dirX = (float) Math.cos(radians);
                float dirY = (float) Math.sin(radians);
                float x = this.x + 32.0f;
                float y = this.y + 128.0f;
                ringShooter.spawn(x, y, dirX, dirY);
                SoundPlayer.getInstance().playSound(4);
            }
        }
    }
}
