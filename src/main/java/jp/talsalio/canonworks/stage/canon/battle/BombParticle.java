package jp.talsalio.canonworks.stage.canon.battle;

import jp.talsalio.canonworks.actor.Actor2;

/**
 * Bomb particle. expired is written by BombEffect.update and read in its removal pass.
 */
final class BombParticle extends Actor2 {
    public float screenY;
    public float age = 0;
    public boolean expired = false;
}
