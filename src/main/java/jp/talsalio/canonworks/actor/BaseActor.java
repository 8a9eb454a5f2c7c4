package jp.talsalio.canonworks.actor;

import jp.talsalio.canonworks.zornctrl.StageControl;

/**
 * アクター（スプライトを画面に表示させるインスタンス）の基底クラス
 */
public class BaseActor
{
	/** ステータス */
	public int state = 0;

	/** 生存時間 */
	public int lifeTime = 25;

	/** 可視 */
	public boolean isVisible = true;

	/** 角度 */
	public float angle;

	/** 回転 */
	public float rotation = 0.0f;

	/** 移動方向 X */
	public float dirX;

	/** 移動方向 Y */
	public float dirY;

	/** ダメージ */
	public int damage = 0;

	/** コリジョンレイヤ */
	public int layer = 1;

	/** 移動時の横方向の強さ */
	public float velX;

	/** 移動時の縦方向の強さ */
	public float velY;

	/** スケール */
	public float scale = 1.0f;

	/** 透明度 */
	public float alpha = 1.0f;

	/** A地点 */
	public float left;

	/** A地点 */
	public float top;

	/** B地点 */
	public float right;

	/** B地点 */
	public float bottom;

	/** Screen space X */
	public float screenX;

	/** Screen space Y */
	public float screenY;

	/** World Space X */
	public float x;

	/** World Space Y */
	public float y;

	/** Draw offset X */
	public float offsetX;

	/** Draw offset Y */
	public float offsetY;

	/** Offset X in "tile grid" coordinates (relative to left corner of 1 tile) */
	public float subX;

	/** Offset Y in "tile grid" coordinates (relative to bottom corner of 1 tile) */
	public float subY;

	/** Tile index X */
	public float tileX;

	/** Tile index Y */
	public float tileY;

	/** 物体の幅 */
	public float width;

	/** 物体の高さ */
	public float height;

	/** フレーム数 */
	public int frameCount = 1;

	/** フレーム */
	public int frameIndex = 0;

	/** ヒット回数 */
	public int hitCount = 0;

	/** 終了判定 */
	public boolean isDone = false;

	/** X Scale */
	public float scaleX = 1.0f;

	/** Y Scale */
	public float scaleY = 1.0f;

	/** 落下加速度 */
	public int accel;

	/** 落下加速度の累計 */
	public int accelSum;

	/** 落下加速度の基準値 (0: 加速なし) */
	public int accelBase;

	/** 落下加速の段階 */
	public int phase;

	/** スタン残り時間 */
	public int stunTimer;

	/** スタン時間 */
	public int stunDuration;

	/** マップと衝突するか */
	public boolean collides;

	/** ステージ */
	public int stage;

	/** ステージ側オフセットを差し引いたX座標 */
	protected final int getRelativeX()
	{
		// Casts after subtracting, so the fraction is dropped: x = 130.7 with an offset of 64
		// gives 66.
		return (int) (this.x - StageControl.state.canonMover.pixelXs[1]);
	}

	/**
	 * Empty hook; the base class does nothing per frame.
	 */
	public void updateFrame()
	{

	}

	public void update()
	{

	}

	public void setStage(int stageNo)
	{
		stage = stageNo;
	}

	/**
	 * Ignores the value here; only a subclass that overrides it, as Bullet does, keeps the state.
	 * HitDetector still calls it on every target it hits.
	 */
	public void setState(int _state)
	{

	}
}
