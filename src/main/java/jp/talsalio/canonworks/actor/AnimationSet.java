package jp.talsalio.canonworks.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * アクターに付与するアニメーションのセット（アニメーションを画面に表示させるためのインスタンス）
 */
public class AnimationSet
{
	/** Sprite */
	public Sprite sprite;

	/** アニメ生成 */
	public Animation<TextureRegion> primary;

	/** アニメ生成 */
	public Animation<TextureRegion> secondary;

	/** 再生時間 */
	public float stateTime = 0f;

	/** 再生スピード */
	public float playSpeed = 1f;

	/** データロード */
	public void load(TextureAtlas atlas){}

	/** アニメ更新 */
	public void update(){}

	/** アニメ更新 */
	public void updateFrame()
	{
	}

	/** 位置設定 */
	public void spawn(float px, float py, float... sprOffset){}

	/** 描画 */
	public void draw(Batch batch){}
}
