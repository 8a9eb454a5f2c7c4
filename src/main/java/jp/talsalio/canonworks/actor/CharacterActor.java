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
}
