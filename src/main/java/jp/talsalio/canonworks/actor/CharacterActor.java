package jp.talsalio.canonworks.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * キャラクタに付与するアニメーションのセット
 */
public class CharacterActor extends BaseActor
{
	/** Actor's Sprite */
	public Sprite sprite;

	/** Animation Set */
	public Animation<TextureRegion> idleAnim, walkAnim, attackAnim, retreatAnim, fireAnim;

	/** Animation time */
	public float stateTime = 0f;

	/** 体力 */
	public int hitPoints;

	/** 当たり半径 */
	public int hitRadius;

	/** 更新済み */
	public boolean active;

	/** データロード */
	public void load(TextureAtlas atlas)
	{

	}

	/**
	 * Does nothing at this level, and n is unused here.
	 */
	public void fire(int n)
	{

	}

	/** 描画 */
	public void draw(Batch batch)
	{

	}

	/**
	 * Impact at (x, y): the projectile systems call it on their owner. Does nothing at this level.
	 */
	public void spawnBomb(float x, float y)
	{

	}

	/**
	 * Player X minus impact X, reported by the projectile systems. Does nothing at this level.
	 */
	public void adjustAim(float distance)
	{

	}
}
