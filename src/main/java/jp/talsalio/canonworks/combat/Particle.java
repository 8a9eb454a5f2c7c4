/*
 * Holds the state of one shot or burst fragment: world position, its tile and in-tile split,
 * screen-relative position, direction, velocity, age and grow/fade rates. The kind value picks the
 * per-kind tuning, and getSpeed also rewrites size and sizeFactor.
 */
package jp.talsalio.canonworks.combat;

public final class Particle {
	public int kind = 0;
	public float posX, posY;
	public float tileX, tileY;
	public float localX, localY;
	public float size = 128;
	public float alpha = 1;
	public float scale = 1;
	public float angle;
	public float spin=0;
	public float dirX, dirY;
	public float age= 0.0F;
	public float prevX, prevY;
	int originX, originY;
	public float relX, relY;
	public float sizeFactor= 1f;
	public int variant = 0;

	float scaleRate = 0;
	float alphaRate = 0;

	public float depth;
	public float velX, velY;
	public boolean hitWall = false;
	public boolean forceHit = false;
	public boolean finished = false;

	/**
	 * Each call with kind 0 to 7 overwrites size and sizeFactor as a side effect; for example,
	 * kind 1 returns 8 and sets size 450 and sizeFactor 0.6. Any other kind returns 10 and leaves
	 * both fields unchanged.
	 */
	public final float getSpeed(){
		float speed = 10.0f;
		switch (kind) {
			case 0:
				speed = 10.0f;
				size = 128;
				sizeFactor = .9f;
				break;
			case 1:
				speed = 8.0f;
				size = 450;
				sizeFactor = .6f;
				break;
			case 2:
				speed = 8.0f;
				size = 48;
				sizeFactor = .35f;
				break;
			case 3:
				speed = 11.0f;
				size = 48;
				sizeFactor = .7f;
				break;
			case 4:
				speed = 10.0f;
				size = 450;
				sizeFactor = 0.01F;
				break;
			case 5:
				speed = 8.0f;
				size = 128;
				sizeFactor = .6f;
				break;
			case 6:
				speed = 8.0f;
				size = 48;
				sizeFactor = .35f;
				break;
			case 7:
				speed = 11.0f;
				size = 650;
				sizeFactor = 2.f;
				break;
		}
		return speed;
	}

	/**
	 * Kinds outside 0 to 7 fall back to 0.098.
	 */
	public final float getGravity() {
		float gravity = 0.098f ;
		switch (kind) {
			case 0:
			case 2:
			case 6:
				gravity = 0.018f;
				break;
			case 1:
			case 4:
			case 5:
				gravity = 0.038f;
				break;
			case 3:
			case 7:
				gravity = 0.010f;
				break;
		}
		return 	gravity;
	}

	/**
	 * The angle is in degrees, so 90 gives dirX near 0 and dirY 1; moveParticle later negates the
	 * Y part.
	 */
	public final void updateVelocity(){
		dirX = (float) Math.cos(Math.toRadians((double) angle));
		dirY = (float) Math.sin(Math.toRadians((double) angle));
		velX = dirX;
		velY = dirY;
	}

	/**
	 * Each call adds about 1/60.
	 */
	public final void advanceAge() {
		age = (float) ((double) age + .01666666);
	}

}
