/*
 * Shows a yes/no dialog for saving to the cloud and, on yes, runs the save on the render thread.
 * SignIn saves at once when the platform service is already signed in; otherwise it signs in first
 * and saves only if sign-in succeeded. A save or sign-in failure opens a one-button error dialog,
 * while a successful save shows nothing.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import jp.talsalio.canonworks.PlatformCallback;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;

public class ClowdSaveLoad {

	Dialog dialog;
	Skin skin=AppContext.getInstance().skin;
	I18NBundle myBundle=AppContext.getInstance().bundle;

	Stage stage=AppContext.getInstance().stage;

	public void showCSaveDlg(String str){

		dialog=new Dialog("", skin, "dialog"){
		    protected void result(Object object){
		    	// The object is the value given to button(): true for yes, false for no; yes plays
		    	// sound 3 and starts the save.
		    	if((Boolean)object){
					Gdx.app.postRunnable(new Runnable(){@Override public void run(){
		    			SoundPlayer.getInstance().playSound(3);
				    	SignIn();
					}});
		    	}else{
		    		// No closes the dialog without saving.
		    		remove();
		    	}
		    }
		};

		dialog.text(str);
		dialog.getBackground().setMinWidth(1100);
		dialog.getBackground().setMinHeight(350);
		dialog.button(myBundle.get("btn_yes_wide"), true);
		dialog.button(myBundle.get("btn_no_wide"), false);

		dialog.show(stage);

	}

	public void showNGSaveDlg(String str){

		// A local dialog, so an error dialog opened later does not replace the field that holds
		// the confirmation dialog.
		Dialog dialog=new Dialog("", skin, "dialog"){
			protected void result(Object object){
				remove();
			}
		};

		dialog.text(str);
		dialog.getBackground().setMinWidth(1100);
		dialog.getBackground().setMinHeight(350);
		// The only button; any result just closes the dialog.
		dialog.button(myBundle.get("btn_yes_wide"), true);

		dialog.show(stage);

	}

	//保存処理実行
	private void SignIn(){

		// Already signed in: save at once and skip the sign-in step.
		if(AppContext.getInstance().appState.service.isSignedIn()){
			new DataLoader().doClowdSave(
					new IClowdSaveLoadListener(){
						public void Success(){
						}

						public void Error(){
							showNGSaveDlg("ClowdSAVE ERR...\n Can't Save.");
						}
					});
			return;
		}

		// Clowdにサインイン
		AppContext.getInstance().appState.service.signIn(new PlatformCallback() {
			// Sign-in answers through this callback, so the save waits for it and runs only when
			// success is true.
			@Override
			public void onSignin(boolean success) {
				// 直ちにセーブする
				if(success){
					new DataLoader().doClowdSave(
							new IClowdSaveLoadListener(){
								public void Success(){
								}

								public void Error(){
									showNGSaveDlg("ClowdSAVE ERR...\n Can't Save.");
								}
							});
				} else {
					showNGSaveDlg("ClowdSAVE ERR...\n Can't SignIn ClowdServer.");
				}
			}
			public void onSignout() {
			}
			@Override
			public void onStrageReadResponse(byte[] result) {
			}
			@Override
			public void onStrageWriteResponse(String result) {
			}
		});
	}

}
