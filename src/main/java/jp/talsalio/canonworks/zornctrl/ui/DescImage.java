/*
 * Shows one page of a paged picture description inside a table the caller supplies: a picture
 * fetched over HTTP, a message label and previous/exit/next buttons. ShowLayout01 stores the
 * table, message, file name, page numbers and listeners, adds a loading label, then starts the
 * request. The response is passed to the render thread and decoded into a texture. The table is
 * then rebuilt with the picture (CBShowLayout01), or with a could-not-load label (CBShowLayout02)
 * when the request fails or no texture results. The caller's listeners handle the buttons, and
 * dispose frees the texture.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

import jp.talsalio.canonworks.zornctrl.AppContext;

public class DescImage {

	/**
	 * Zero-based page index; maxpage is the index of the last page, so there are maxpage+1 pages.
	 */
	int page;
	int maxpage;

	Table tblRight;
	String txtMsg;

	EventListener listener;
	EventListener listenerPrev;
	EventListener listenerNext;

	Skin skin=AppContext.getInstance().skin;
	I18NBundle myBundle=AppContext.getInstance().bundle;

	Label.LabelStyle lStyleTalk03;

	/**
	 * File name of the current page's picture, appended to DESCURL to form the request URL.
	 */
	String CallPng="";
	private Texture texture;
	private byte[] textureBytes;

	/** The host of the description pictures; the page's file name follows. */
	public static String DESCURL = "https://assets.example/desc/";

	public void GetImageTest(){

		Net.HttpRequest httpget = new Net.HttpRequest("GET");
		httpget.setUrl(DESCURL + CallPng);
		Gdx.net.sendHttpRequest(httpget, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// Only 2xx statuses count as success; any other status, and a network failure,
				// show the fallback layout.
				HttpStatus status = httpResponse.getStatus();
				//リクエスト成功
				if(status.getStatusCode() >= 200 && status.getStatusCode() < 300){
					try{
						// Read on the network thread; the local copy lets the posted runnable
						// capture the bytes, since textures must be created on the render thread.
						byte[] rawImg = textureBytes = httpResponse.getResult();
						//テクスチャ作成
						Gdx.app.postRunnable(new Runnable(){@Override public void run(){
							textureBytes=rawImg;
							processTextureBytes();
							//表示更新
							if(texture!=null){
								// A texture exists, so show the picture layout; otherwise show the
								// fallback.
								CBShowLayout01();
							}else{
								CBShowLayout02();
							}
						}});
					}catch(Exception ex){}
				}else{
					//リクエスト失敗
					Gdx.app.postRunnable(new Runnable(){@Override public void run(){
						CBShowLayout02();
					}});
				}
			}
			@Override
			public void failed(Throwable t) {
				//リクエストエラー
				Gdx.app.postRunnable(new Runnable(){@Override public void run(){
					CBShowLayout02();
				}});
			}
			// A cancelled request changes nothing, so the loading label stays in place.
			@Override
			public void cancelled() {
			}
		});
	}

	//ビットマップ→テクスチャ
	private void processTextureBytes() {

		// Declared outside the try so finally can dispose it whether or not decoding succeeded.
		Pixmap textureMap = null;
		try {
			//バイト列からビットマップ生成
			textureMap = new Pixmap(textureBytes, 0, textureBytes.length);
			//ビットマップからテクスチャ生成
			texture = new Texture(textureMap);
		}catch(Exception ex){
			//エラー
		} finally {
			// The raw bytes are dropped on both paths, so each decode needs a fresh download.
			textureBytes = null;
			if (textureMap != null) {
				textureMap.dispose();
			}
		}

	}

	//テクスチャ破棄
	public void dispose() {
		// Frees the texture's GPU memory if one was created; nothing happens when loading never
		// produced one.
		try{
		    if (texture != null){
		        texture.dispose();
		        textureBytes = null;
		    }
		}catch(Exception ex){
			//破棄失敗
		}
	}

	/**
	 * Needs a non-null table, because PreLoad adds to it right away and both result layouts reset
	 * it.
	 */
	public void ShowLayout01(Table tblRight, String txtMsg,String png, int page, int maxpage,
			EventListener listener,
			EventListener listenerPrev,
			EventListener listenerNext){

		//オブジェクトのバックアップを取る
		this.tblRight=tblRight;
		this.txtMsg=txtMsg;

		//デザイン情報
		lStyleTalk03=new Label.LabelStyle(AppContext.getInstance().font, Color.WHITE);
		// Message label style: the shared font in white over the nine-patch built from the atlas
		// region.
		lStyleTalk03.background=new NinePatchDrawable(AppContext.getInstance().atlas.createPatch("talk02"));

		//イベントリスナー設定
		this.listener=listener;
		this.listenerPrev=listenerPrev;
		this.listenerNext=listenerNext;

		//画像読み込み
		CallPng=png;
		this.page=page;
		this.maxpage=maxpage;
		// PreLoad runs before the request so the loading label shows until a result arrives.
		PreLoad();
		GetImageTest();

	}

	public void PreLoad(){
		Label txtMain=new Label("Image loading...",AppContext.getInstance().skin);
		txtMain.setHeight(600);
		// A placeholder in a 600-wide, 479-high cell; the reset at the start of either result
		// layout removes it.
		tblRight.add(txtMain)
			.center()
			.width(600)
			.height(479);
	}

	/**
	 * Needs texture to be non-null; GetImageTest calls it only after checking that.
	 */
	public void CBShowLayout01(){

		//テーブルをリセット
		tblRight.reset();

		//画像表示
		Image txtMain=new Image();
        txtMain.setDrawable(new TextureRegionDrawable((new TextureRegion(texture))));
        // Scales the picture to a 600-pixel-wide cell and keeps its aspect ratio: a 300×200
        // texture gives size 2 and a height of 400.
        float size=600f/(float)texture.getWidth();
        float sizey=size*(float)texture.getHeight();
        tblRight.add(txtMain)
        	.center()
        	.width(600)
        	.height(sizey);
        tblRight.row();

		//メッセージ表示
        String msg=txtMsg;
        Label txtSub=new Label(msg,AppContext.getInstance().skin);
        txtSub.setAlignment(Align.center);

        txtSub.setStyle(lStyleTalk03);
        // The message fills and expands, so it takes the space left under the picture.
        tblRight
	        .add(txtSub)
	        .right()
	        .fill()
	        .expand();
		tblRight.row();

		//ボタン
	    boolean isPrevBtnDisable=false;
	    // Pages are zero-based, so page 0 has no previous page and page==maxpage has no next one.
	    if(page==0){
	    	isPrevBtnDisable=true;
	    }
		// Each label shows the one-based number of its target page: with page 1 and maxpage 2,
		// previous reads "1/3" and next reads "3/3".
		String strPrevBtn=myBundle.get("desc_prev")+" "+String.valueOf(page)+"/"+String.valueOf(maxpage+1);

	    boolean isNextBtnDisable=false;
	    if(page==maxpage){
	    	isNextBtnDisable=true;
	    }
		String strNextBtn=String.valueOf(page+2)+"/"+String.valueOf(maxpage+1)+" "+myBundle.get("desc_next");

		TextButton prevBtn=new TextButton(strPrevBtn, AppContext.getInstance().skin);
		prevBtn.pad(4);
		// A disabled end button also ignores touch and shows "..." instead of its number.
		if(isPrevBtnDisable){
			prevBtn.setTouchable(Touchable.disabled);
			prevBtn.setText("...");
			prevBtn.setDisabled(true);
		}

		TextButton nextBtn=new TextButton(strNextBtn, AppContext.getInstance().skin);
		nextBtn.pad(4);
		if(isNextBtnDisable){
			nextBtn.setTouchable(Touchable.disabled);
			nextBtn.setText("...");
			nextBtn.setDisabled(true);
		}

        TextButton exitBtn=new TextButton(myBundle.get("desc_exit"), AppContext.getInstance().skin);
        exitBtn.pad(4);

        Table tblButton=new Table();
        tblButton
        	.add(prevBtn)
        	.center()
        	.fill()
        	.expand();
        tblButton
        	.add(exitBtn)
        	.center()
        	.fill()
        	.expand();
        tblButton
        	.add(nextBtn)
        	.center()
        	.fill()
        	.expand();
        //イベントリスナーをセット
        exitBtn.addListener(listener);
        // Exit, previous and next call the caller's listeners; this class does not change page
        // itself.
        prevBtn.addListener(listenerPrev);
        nextBtn.addListener(listenerNext);
        tblRight.add(tblButton)
        	.center()
        	.fill()
        	.expand();
	}

	/**
	 * Same layout as CBShowLayout01, except that a could-not-load label in the fixed 600×479 cell
	 * takes the picture's place.
	 */
	public void CBShowLayout02(){

		//テーブルをリセット
		tblRight.reset();

		//画像表示
		Label txtMain=new Label("Image could not be loaded.",AppContext.getInstance().skin);
		txtMain.setHeight(600);
		tblRight.add(txtMain)
			.center()
			.width(600)
			.height(479);
		tblRight.row();

		//メッセージ表示
        String msg=txtMsg;
        Label txtSub=new Label(msg,AppContext.getInstance().skin);
        txtSub.setAlignment(Align.center);

        txtSub.setStyle(lStyleTalk03);
        tblRight
	        .add(txtSub)
	        .right()
	        .fill()
	        .expand();
		tblRight.row();

		//ボタン
	    boolean isPrevBtnDisable=false;
	    if(page==0){
	    	isPrevBtnDisable=true;
	    }
		String strPrevBtn=myBundle.get("desc_prev")+" "+String.valueOf(page)+"/"+String.valueOf(maxpage+1);

	    boolean isNextBtnDisable=false;
	    if(page==maxpage){
	    	isNextBtnDisable=true;
	    }
		String strNextBtn=String.valueOf(page+2)+"/"+String.valueOf(maxpage+1)+" "+myBundle.get("desc_next");

		TextButton prevBtn=new TextButton(strPrevBtn, AppContext.getInstance().skin);
		prevBtn.pad(4);
		if(isPrevBtnDisable){
			prevBtn.setTouchable(Touchable.disabled);
			prevBtn.setText("...");
			prevBtn.setDisabled(true);
		}

		TextButton nextBtn=new TextButton(strNextBtn, AppContext.getInstance().skin);
		nextBtn.pad(4);
		if(isNextBtnDisable){
			nextBtn.setTouchable(Touchable.disabled);
			nextBtn.setText("...");
			nextBtn.setDisabled(true);
		}

        TextButton exitBtn=new TextButton(myBundle.get("desc_exit"), AppContext.getInstance().skin);
        exitBtn.pad(4);

        Table tblButton=new Table();
        tblButton
        	.add(prevBtn)
        	.center()
        	.fill()
        	.expand();
        tblButton
        	.add(exitBtn)
        	.center()
        	.fill()
        	.expand();
        tblButton
        	.add(nextBtn)
        	.center()
        	.fill()
        	.expand();
        //イベントリスナーをセット
        exitBtn.addListener(listener);
        prevBtn.addListener(listenerPrev);
        nextBtn.addListener(listenerNext);
        tblRight.add(tblButton)
        	.center()
        	.fill()
        	.expand();
	}

}
