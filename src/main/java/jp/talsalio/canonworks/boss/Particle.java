/*
 * Explosion particle with lifetime, removal flag and trail y.
 */
package jp.talsalio.canonworks.boss;

import jp.talsalio.canonworks.actor.BaseActor;

final class Particle extends BaseActor {		
	public float trailY;
	public float elapsed = 0.0f;
	public boolean dead = false;	
}
