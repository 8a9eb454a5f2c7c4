/*
 * Adds to BaseActor a trail y, a timer that starts at zero and a visibility flag that starts
 * false.
 */
package jp.talsalio.canonworks.effects;

import jp.talsalio.canonworks.actor.BaseActor;

final class ShotState extends BaseActor {
	public float trailY;
	public float timer = 0.0F;
	public boolean visible = false;
}
