/*
 * Lays out a dialog with three parts: a left list of items that can be attached, a right list of
 * attached items, and '<' and '>' buttons between them. An item-info label sits underneath. Calls
 * must come in order: constructor, setLeftRightTitle and setStyle, then initCustomUI; only after
 * that does CustomUI return the built table instead of null. Rows come from getCanAttachItemList
 * and getCanAttachedItemList, which return null here, so a subclass supplies them. It also
 * supplies lstLeftItemIdx and lstRightItemIdx, which map a list row back to a held-item index. The
 * buttons only play a sound and rebuild both lists; moving the data is left to overrides of
 * clickLeft and clickRight.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;

/**
 * アイテム増殖の、アイテムを移動するダイアログ
 */
public class UIItemMoveDialog {

	// 真ん中の位置
	private Table table;

	// タイトル
	protected String strLeftTitle;	// 左の変更可能なアイテムリスト
	protected String strRightTitle;	// 右の現在、アタッチしてあるリスト

	// アイテム増殖で使う、アイテム所持番号
	protected int customItemIdx = -1;
	// リスト
	protected List lList;
	protected List rList;

	/**
	 * Row i of lList shows the held item at lstLeftItemIdx[i], and likewise for the right list;
	 * the touch listeners rely on this match.
	 */
	protected Array<Integer> lstLeftItemIdx;
	protected Array<Integer> lstRightItemIdx;

	protected LabelStyle lstyle1;
	protected LabelStyle lstyle2;
	protected LabelStyle lstyle3;

	protected TextButton btnSet;
	protected TextButton btnUnSet;

	protected Label lblRightTop;

	// ステータス、装備品、カスタム品
	protected Label lblItemInfo;

	// 連動した際の音
	private int customSE = -1;

	/**
	 * @param customItemIdx
	 */
	public UIItemMoveDialog(int customItemIdx) {
		this.customItemIdx = customItemIdx;
	}

	/**
	 * 左右のタイトルを設置する（初期表示時に必要なので必ずセット呼ぶこと）
	 * @param strLeft
	 * @param strRight
	 */
	public void setLeftRightTitle(String strLeft, String strRight) {
		strLeftTitle = strLeft;
		strRightTitle = strRight;
	}

	/**
	 * スタイルセット
	 * @param lstyle1
	 * @param lstyle2
	 * @param lstyle3
	 */
	public void setStyle(LabelStyle lstyle1, LabelStyle lstyle2, LabelStyle lstyle3) {
		this.lstyle1 = lstyle1;
		this.lstyle2 = lstyle2;
		this.lstyle3 = lstyle3;
	}

	/**
	 * 真ん中部分にダイアログを開く
	 * @return
	 */
	public Table CustomUI() {
		return table;
	}

	/**
	 * 独自uiの場合は、動作音を自在に変更する事も出来る
	 * @param iseNo
	 */
	public void setCustomSE(int iseNo) {
		this.customSE = iseNo;
	}

	/**
	 * 初期化しないとボタンの追加で止まる.
	 */
	public void initCustomUI() {
		// 初期化
		this.table = new Table();	// 最上位

		// 背景
		NinePatch patch = AppContext.getInstance().atlas.createPatch("frame9patch");
		NinePatchDrawable bg = new NinePatchDrawable(patch);

		// 左ボタン、Right画面をセット.
		btnSet = new TextButton(" > ", AppContext.getInstance().skin);
		btnUnSet = new TextButton(" < ", AppContext.getInstance().skin);

		// 左右両端はリスト、中はボタンを縦に並べる
		Table tblLeft = initLeftMenu(bg);
		Table tblRight = initRightMenu(bg);

		// The first table row holds three cells: the left list 500 wide, the middle buttons 200
		// high and the right list 500 wide.
		table.add(tblLeft).width(500).fillY().expand();

		Table tblMid = new Table();
		tblMid.add(btnUnSet).expand().fill().padRight(10);
		tblMid.add(btnSet).expand().fill();	// 上下中央
		table.add(tblMid).expandY().center().fillX().height(200);

		table.add(tblRight).width(500).fillY().expand();	// 横幅いっぱい

		// アイテムの情報
		table.row();
		lblItemInfo = new Label("", AppContext.getInstance().skin);
		lblItemInfo.setWrap(true);
		lblItemInfo.setStyle(lstyle1);
		// colspan 4 makes the info label span the whole three-cell row above it.
		table.add(lblItemInfo).height(120).fillX().bottom().colspan(4);

		// Fixed bounds of 1190x600 placed at (5,70).
		table.setWidth(1190);
		table.setHeight(600);
		table.setX(5);
		table.setY(70);

		// 左右移動ボタン
		btnSet.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (customSE != -1) {	// customSEが設定されているか否か
					SoundPlayer.getInstance().playSound(customSE);
				} else {
					SoundPlayer.getInstance().playSound(3);
				}
				// Runs on touch down, before ClickListener's own handling, so the lists refresh on
				// press rather than on release.
				clickRight();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		btnUnSet.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				SoundPlayer.getInstance().playSound(0);
				clickLeft();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * 左に移動
	 */
	public void clickLeft() {
		// Rebuilds both lists from the two getters, so the data must already reflect the move when
		// this runs.
		refreshLeftAttachList();
		refreshRightAttachList();
	}

	/**
	 * 右に移動
	 */
	public void clickRight() {
		refreshLeftAttachList();
		refreshRightAttachList();
	}

	protected void setItemInfo(int idx) {
		SaveData sd = GameSession.getInstance().progress.saveData;
		// idx indexes the save data's held-item list. The list listeners wrap this call and treat
		// any exception as an unhandled touch.
		HasItem item = sd.getLstHasItem().get(idx);
		lblItemInfo.setText(item.getStrInfo());
	}

	protected Table initLeftMenu(Drawable bg) {
		Table tblLeft = new Table();

		tblLeft.setBackground(bg);

		// タイトル
		Label lblTop = new Label(strLeftTitle, AppContext.getInstance().skin);
		lblTop.setStyle(lstyle1);
		lblTop.setAlignment(Align.center);	//Horizontal
		lblTop.setScale(0.8f);
		tblLeft.add(lblTop).top().center().expandX().fillX().padBottom(3);	// 一番上で横＆上下中央でセンタリング
		tblLeft.row();

		lList = new List(AppContext.getInstance().skin);

		// Needs lList, created just above, and a non-null array from getCanAttachItemList.
		refreshLeftAttachList();

		initLeftListener();

		ScrollPane scroll = new ScrollPane(lList);

		tblLeft.add(scroll).expand().fill();

		return tblLeft;
	}

	protected void initLeftListener() {
		// 左のリストで選択したアイテムの情報を表示
		lList.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				try {
					int listIdx = lList.getSelectedIndex();
					// getSelectedIndex gives -1 with no selection, and lstLeftItemIdx may be null.
					// Either makes this throw, and the catch then returns false so the touch stays
					// unhandled.
					int idx = lstLeftItemIdx.get(listIdx);
					setItemInfo(idx);
				} catch (Exception e) {
					return false;
				}

				return true;
			}
		});
	}

	protected void refreshLeftAttachList() {
		// Replacing the items also clears the list's selection; the info label keeps its old text.
		lList.clearItems();
		Array<String> lstStrItems = getCanAttachItemList();
		lList.setItems(lstStrItems);
	}

	protected Table initRightMenu(Drawable bg) {
		Table tblRight = new Table();

		tblRight.setBackground(bg);

		// タイトル
		lblRightTop = new Label(strRightTitle, AppContext.getInstance().skin);
		lblRightTop.setStyle(lstyle1);
		lblRightTop.setAlignment(Align.center);	//Horizontal
		lblRightTop.setScale(0.8f);
		tblRight.add(lblRightTop).top().center().expandX().fillX().padBottom(3);	// 一番上で横＆上下中央でセンタリング
		tblRight.row();

		rList = new List(AppContext.getInstance().skin);

		initRightListener();

		refreshRightAttachList();

		ScrollPane scroll = new ScrollPane(rList);

		tblRight.add(scroll).expand().fill();

		return tblRight;
	}

	protected void initRightListener() {
		// 右のリストで選択したアイテムの情報を表示
		rList.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				try {
					int listIdx = rList.getSelectedIndex();
					int idx = lstRightItemIdx.get(listIdx);
					setItemInfo(idx);
				} catch (Exception e) {
					return false;
				}

				return true;
			}
		});
	}

	public void refreshRightAttachList() {
		rList.clearItems();
		Array<String> lstStrItems = getCanAttachedItemList();
		rList.setItems(lstStrItems);
	}

	/**
	 * 対象リスト取得(need override)
	 * @return
	 */
	public Array<String> getCanAttachItemList() {
		// Returns null here; the rows come from a subclass override, as does
		// getCanAttachedItemList below.
		return null;
	}

	/**
	 * 付与可能リスト(need override)
	 * @return
	 */
	public Array<String> getCanAttachedItemList() {
		return null;
	}

	/**
	 * ALLクローズ Runアクション
	 */
	public void setCloseUIRun() {
	}
}
