package jp.talsalio.canonworks.boss;

import jp.talsalio.canonworks.actor.Actor2;

/**
 * Bomb particle; dead is recomputed each update from scale.
 */
final class Particle extends Actor2 {		
	public float screenY;
	public float elapsed = 0.0f;
	public boolean dead = false;	
}
