/*
 * Adds a flipped Y, an age and an expiry flag to a particle's actor state.
 */
package jp.talsalio.canonworks.stage.canon.battle;

import jp.talsalio.canonworks.actor.BaseActor;

final class BombParticle extends BaseActor {
    public float trailY;
    public float age = 0;
    public boolean expired = false;
}
