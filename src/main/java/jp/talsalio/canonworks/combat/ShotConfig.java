/*
 * Holds one shot's origin, target, acceleration, deceleration, angle (90 by default), delay and
 * active flag.
 */
package jp.talsalio.canonworks.combat;

final class ShotConfig {
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public float accel;
    public float decel;
    public int angle = 90;
    public int delay = 0;
    public boolean active = false;
}
