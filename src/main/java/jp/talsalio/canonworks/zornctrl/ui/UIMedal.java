/*
 * Shows a medal image that swings between -10 and 20 degrees, two seconds each way, forever. Type
 * 0 reads the medal from DataLoader and places it at (1014,10); type 1 reads the common save data
 * and places it at (512,458). A medal value of 0 or less loads nothing, and draw then paints
 * nothing.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;

public class UIMedal extends Actor {
	Texture txt;
	Image imgMedal;
	Group group;
	public InputListener inp;
	private float px;
	private float py;

	public boolean IsShowMedal = false;

	/**
	 * コンストラクタ
	 * @param iType
	 */
	public UIMedal(int iType) {
		int iMedal;

		if (iType==0) {
			iMedal = new DataLoader().doLoadMedal();
		} else {
			// Player Att
			iMedal = GameSession.getInstance().progress.commonSaveData.GetMedal;
		}

		if (iMedal>0) {
			if (iType==0) {
				// タイトル画面右上
				px = 1014;
				py = 10;
			} else if (iType==1) {
				px = 512;
				py = 458;
			}

			// 画像ロード
			init(iMedal);
		}
	}

	/**
	 * メダル画像を読み込み、回転を開始する.
	 * @param iMedal
	 */
	private void init(int iMedal) {
		String strFile="";
		// 1 and 2 each pick their own image; any other positive value falls through to the third.
		if (iMedal==1) {
			strFile = "splash/kin.png";
		} else if (iMedal==2) {
			strFile = "splash/gin.png";
		} else {
			strFile = "splash/dou.png";
		}
		txt = new Texture(Gdx.files.internal(strFile));
		imgMedal = new Image(txt);
		imgMedal.setPosition(px, py);
		// The origin sits at the texture centre, so the rotation swings around the middle.
		imgMedal.setOrigin(txt.getWidth()/2, txt.getHeight()/2);

		// アクション設定
		SequenceAction ray = Actions.sequence();

		ray.addAction(Actions.rotateTo(-10f, 2f));
		ray.addAction(Actions.rotateTo(20f, 2f));

		RepeatAction rep = Actions.forever(ray);
		imgMedal.addAction(rep);

		IsShowMedal = true;
	}

	public void shutdown() {
		try {
			if (txt != null) {
				txt.dispose();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (txt != null) {
			imgMedal.draw(batch, parentAlpha);
			// The image is drawn by hand rather than added to a stage, so it is advanced here with
			// the frame time; the new angle shows on the next frame.
			imgMedal.act(Gdx.graphics.getDeltaTime());
		}
	}
}
