package jp.talsalio.canonworks.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * アクターに付与するアニメーションのセット（アニメーションを画面に表示させるためのインスタンス）
 */
public class AnimationSet
{
	/** Sprite */
	public Sprite sprite;

	/** アニメ生成 */
	public Animation primary;

	/** アニメ生成 */
	public Animation secondary;

	/** 再生時間 */
	public float stateTime = 0f;

	/** 再生スピード */
	public float playSpeed = 1f;

	/** データロード */
	public void load(TextureAtlas atlas){}

	/** アニメ更新 */
	public void update(){}

	/** アニメ更新 */
	public void updateAnimation()
	{
	}

	/** 位置設定 */
	public void setPosition(float px, float py, float... sprOffset){}

	/** 描画 */
	public void draw(Batch batch){}
}
