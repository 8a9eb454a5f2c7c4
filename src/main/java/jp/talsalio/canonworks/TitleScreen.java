/*
 * Builds and runs the title screen: a full-screen splash, four menu buttons and a cloud button on
 * one Stage, plus an optional medal actor and a one-time notice dialog. The constructor loads
 * locale-specific art, styles and positions the buttons, and wires click listeners that reset
 * shared context, dispose the stage and switch to MainScreen or exit. The cloud button steps
 * through buttons.state 0, 1 and 2: it slides in, then signs in and loads cloud save data on the
 * render thread, then starts the game. render() advances the stage each frame, and hide() frees
 * the screen's textures and sound through dispose().
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

import java.io.IOException;
import java.util.Locale;

import jp.talsalio.canonworks.files.CacheCleaner;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.ui.UIMedal;
import jp.talsalio.canonworks.zornmodel.bns.CalcLoginBonus;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;

/**
 * Keeps an owned Stage plus the atlas, splash texture and sound it loaded, and releases those in
 * dispose().
 */
public final class TitleScreen extends BaseScreen {

    /**
     * The game whose viewport the stage uses and whose setScreen call leaves this screen.
     */
    CanonWorksGame game;
    /**
     * Gets the input processor in the constructor; button handlers dispose it just before changing
     * screens.
     */
    Stage stage;
    /**
     * Holds the five buttons and the cloud button's state: 0 at rest, 1 after its slide, 2 once
     * cloud data has loaded.
     */
    ButtonPanel buttons;
    TextureAtlas atlas;
    Texture splashTexture;
    /**
     * Loaded when the screen object is built and released in dispose(); every confirming click
     * plays it at volume 0.1.
     */
    Sound confirmSound = Gdx.audio.newSound(Gdx.files.internal("se/eq.mp3"));
    /**
     * Replaced on each notice callback; its hideKey names the preference flag that suppresses that
     * notice.
     */
    HideInfo notice;

    /**
     * Kept even when not added to the stage, so each screen-leaving handler can shut it down.
     */
    UIMedal medal;


    public TitleScreen(CanonWorksGame game) {
        super(game);
        this.game = game;
        stage = new Stage(game.viewport);
        // Routes touches to this stage; without it none of the button listeners would fire.
        Gdx.input.setInputProcessor(stage);

        // Only the language code counts: "ja" selects the Japanese atlas and splash, and every
        // other language gets the English pair.
        String sLocale =Locale.getDefault().getLanguage();
        if (sLocale.equals("ja")) {
            atlas = new TextureAtlas(Gdx.files.internal("title.atlas"));
            splashTexture = new Texture(Gdx.files.internal("splash/splash.jpg"));
        }else{
            atlas = new TextureAtlas(Gdx.files.internal("titleen.atlas"));
            splashTexture = new Texture(Gdx.files.internal("splash/splashen.jpg"));
        }

        Image splash = new Image(splashTexture);
        splash.setPosition(0, 0);
        // Stretches the splash over the whole stage, so the image is scaled to the viewport's
        // world size.
        splash.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(splash);

        buttons = new ButtonPanel();

        // All four menu styles come from this one skin over the locale atlas, using up/down/over
        // drawables named by a base name plus "On" for pressed.
        Skin skin = new Skin(atlas);
        ImageButton.ImageButtonStyle beginStyle = new ImageButton.ImageButtonStyle();
        beginStyle.up = skin.getDrawable("btnbegin");
        beginStyle.down = skin.getDrawable("btnbeginOn");
        beginStyle.over = skin.getDrawable("btnbegin");
        beginStyle.pressedOffsetX = 1f;
        beginStyle.pressedOffsetY = -1f;
        buttons.firstButton = new ImageButton(beginStyle);

        ImageButton.ImageButtonStyle loadStyle = new ImageButton.ImageButtonStyle();
        loadStyle.up = skin.getDrawable("btnload");
        loadStyle.down = skin.getDrawable("btnloadOn");
        loadStyle.over = skin.getDrawable("btnload");
        loadStyle.pressedOffsetX = 1f;
        loadStyle.pressedOffsetY = -1f;
        buttons.secondButton = new ImageButton(loadStyle);

        ImageButton.ImageButtonStyle creditStyle = new ImageButton.ImageButtonStyle();
        creditStyle.up = skin.getDrawable("btncredit");
        creditStyle.down = skin.getDrawable("btncreditOn");
        creditStyle.over = skin.getDrawable("btncredit");
        creditStyle.pressedOffsetX = 1f;
        creditStyle.pressedOffsetY = -1f;
        buttons.thirdButton = new ImageButton(creditStyle);

        ImageButton.ImageButtonStyle exitStyle = new ImageButton.ImageButtonStyle();
        exitStyle.up = skin.getDrawable("btnexit");
        exitStyle.down = skin.getDrawable("btnexitOn");
        exitStyle.over = skin.getDrawable("btnexit");
        exitStyle.pressedOffsetX = 1f;
        exitStyle.pressedOffsetY = -1f;
        buttons.fourthButton = new ImageButton(exitStyle);

        // The cloud button starts with the check-cloud art; the click handler later swaps in the
        // wait and begin-cloud styles.
        Skin cloudSkin = new Skin(atlas);
        ImageButton.ImageButtonStyle cloudStyle = new ImageButton.ImageButtonStyle();
        cloudStyle.up = cloudSkin.getDrawable("btnchkcloud");
        cloudStyle.down = cloudSkin.getDrawable("btnchkcloudOn");
        cloudStyle.over = cloudSkin.getDrawable("btnchkcloud");
        cloudStyle.pressedOffsetX = 1f;
        cloudStyle.pressedOffsetY = -1f;
        buttons.cloudButton = new ImageButton(cloudStyle);
        buttons.cloudButton.setStyle(cloudStyle);
        buttons.cloudButton.setTouchable(Touchable.enabled);
        // State 0 makes the first cloud-button click start the slide-in animation.
        buttons.state = 0;

        // Every button is sized from the begin button's natural size times 1.5, e.g. a 200x60
        // drawable gives 300x90 for all five.
        float bh = buttons.firstButton.getHeight();
        float bw = buttons.firstButton.getWidth();

        float buttonScale = 1.5f;
        float scaledButtonWidth = bw * buttonScale;
        float scaledButtonHeight = bh * buttonScale;

        buttons.firstButton.setSize(scaledButtonWidth, scaledButtonHeight);
        buttons.secondButton.setSize(scaledButtonWidth, scaledButtonHeight);
        buttons.thirdButton.setSize(scaledButtonWidth, scaledButtonHeight);
        buttons.fourthButton.setSize(scaledButtonWidth, scaledButtonHeight);
        buttons.cloudButton.setSize(scaledButtonWidth, scaledButtonHeight);

        // Each button gets 0.8 alpha through an instant action rather than directly.
        buttons.firstButton.setTransform(true);
        buttons.firstButton.addAction(Actions.alpha(0.8f));
        buttons.secondButton.setTransform(true);
        buttons.secondButton.addAction(Actions.alpha(0.8f));
        buttons.thirdButton.setTransform(true);
        buttons.thirdButton.addAction(Actions.alpha(0.8f));
        buttons.fourthButton.setTransform(true);
        buttons.fourthButton.addAction(Actions.alpha(0.8f));
        buttons.cloudButton.setTransform(true);
        buttons.cloudButton.addAction(Actions.alpha(0.8f));

        // Menu buttons sit in a column at x=30, 106 units apart (592, 486, 380, 274); the cloud
        // button starts at the right, at x=1150.
        buttons.firstButton.setPosition(30, 592);
        buttons.secondButton.setPosition(30, 486);
        buttons.thirdButton.setPosition(30, 380);
        buttons.fourthButton.setPosition(30, 274);
        buttons.cloudButton.setPosition(1150, 592);
        // This action returns false on every frame, so it never finishes and stays on the button
        // until clearActions runs at the end of the slide.
        buttons.cloudButton.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                return false;
            }
        });

        buttons.firstButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
            	// Starting a new game records the login date, clears the cache and resets the
            	// shared context before leaving.
            	new CalcLoginBonus().setLastLoginDate();
            	new CacheCleaner().clearCache();
            	AppContext.getInstance().reset();
                super.clicked(event, x, y);
                confirmSound.play(0.1f);

                // The stage is disposed before setScreen, so nothing on it is drawn or acted on
                // after this point.
                stage.dispose();

                // Any exception from the medal shutdown is swallowed, so the screen change still
                // happens.
                try {
                    if (medal != null)
                        medal.shutdown();
                } catch (Exception error) {
                }

                // This handler sets counters.isDebug to false; the load and cloud paths set it to
                // true.
                GameSession.getInstance().counters.isDebug = false;
                TitleScreen.this.game.setScreen(new MainScreen(TitleScreen.this.game));
            }
        });

        buttons.secondButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
            	// Unlike the begin button, this path does not update the login date.
            	new CacheCleaner().clearCache();
            	AppContext.getInstance().reset();
                super.clicked(event, x, y);
	            confirmSound.play(0.1f);
                stage.dispose();

                try {
                    if (medal != null)
                        medal.shutdown();
                } catch (Exception error) {
                }

                GameSession.getInstance().counters.isDebug =true;
                TitleScreen.this.game.setScreen(new MainScreen(TitleScreen.this.game));
            }
        });

        // Builds a credit dialog: a wrapped label 1050 wide inside a background at least 1100x700,
        // with one close button whose result plays sound 0.
        final ClickListener actionIB = new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                confirmSound.play(0.1f);
                Dialog d = new Dialog("",AppContext.getInstance().skin,"dialog"){
                    @Override
                    protected void result(Object object){
                    	SoundPlayer.getInstance().playSound(0);
                	}
                };
                Label l = new Label("くれじっと",AppContext.getInstance().skin);
                l.setWrap(true);
                l.setWidth(1050);
                d.getContentTable().add(l).prefWidth(1050f);
                d.getBackground().setMinWidth(1100);
                d.getBackground().setMinHeight(700f);
                d.button(AppContext.getInstance().bundle.get("btn_close"), true);
                d.show(stage);
            }
        };

        buttons.thirdButton.addListener(new ClickListener() {
	            public void clicked(InputEvent event, float x, float y) {
	            	// Opens a web page in the system browser, with the address chosen by the same
	            	// "ja" language test used for the art.
	            	if(Locale.getDefault().getLanguage().equals("ja")){
	            		Gdx.net.openURI("https://www.gamestudio.example/family/index.html");
	            	}else{
	            		Gdx.net.openURI("https://www.gamestudio.example/family/index-en.html");
	            	}
            	}
        });

        buttons.fourthButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                //ログアウト
                AppContext.getInstance().appState.service.signOut();
	            confirmSound.play(0.1f);

                stage.dispose();

                try {
                    if (medal != null)
                        medal.shutdown();
                } catch (Exception error) {
                }

				// Exits after the stage is disposed and the medal is shut down; the remaining
				// assets are not disposed here.
				Gdx.app.exit();
            }
        });


        buttons.cloudButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            	super.clicked(event, x, y);

            	// The state checks are separate ifs, not else-ifs. A click in state 0 only queues
            	// the slide, because state becomes 1 later, inside the run action.
            	if (buttons.state == 0) {
                	SequenceAction sa = Actions.sequence();
                    // Slides the button 300 units left over 0.6 s, from x=1150 to x=850, with fade
                    // easing.
                    MoveByAction m = Actions.moveBy(-300, 0, 0.6f, Interpolation.fade);

                    RunnableAction r = Actions.run(new Runnable(){
                		public void run() {
                			// Runs after the move ends. Setting state 1 arms the next click, and
                			// clearActions removes the never-ending action added in the
                			// constructor.
                			buttons.state = 1;
                			buttons.cloudButton.clearActions();
                		}
                     });


                    sa.addAction(m);
                	sa.addAction(r);
                	buttons.cloudButton.addAction(sa);

            	}
            	// A click in state 1 shows the wait art and disables touch, so repeated taps
            	// cannot start a second sign-in or load while one is pending.
            	if (buttons.state == 1){

                    Skin waitSkin = new Skin(atlas);
                    ImageButton.ImageButtonStyle waitStyle = new ImageButton.ImageButtonStyle();
                    waitStyle.up = waitSkin.getDrawable("btnWait");
                    waitStyle.down = waitSkin.getDrawable("btnWait");
                    waitStyle.over = waitSkin.getDrawable("btnWait");
                    waitStyle.pressedOffsetX = 1f;
                    waitStyle.pressedOffsetY = -1f;
                    buttons.cloudButton.setStyle(waitStyle);
                    buttons.cloudButton.setTouchable(Touchable.disabled);
                    buttons.state = 1;

                    // Defers sign-in and loading to the rendering thread at the next frame. Their
                    // callbacks then update the button and state.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // When already signed in, the save is loaded directly; otherwise
                            // signIn is called first and the load runs only if its callback gets
                            // true.
                            if (AppContext.getInstance().appState.service.isSignedIn()) {

                                if (AppContext.getInstance().appState.service.isSignedIn()) {
                                    AppContext.getInstance().appState.service.load("savedata.json", new PlatformCallback() {

                                        @Override
                                        public void onStrageReadResponse(byte[] res) {
                                            // A null response counts as a read failure: the token
                                            // is cleared and the button is handed back to
                                            // buttons.applyStyle.
                                            if(res != null) {

                                                DataLoader d = new DataLoader();
                                                try {
                                                    // The stored bytes are decompressed and decoded with
                                                    // the platform default charset into the shared
                                                    // token.
                                                    byte[] res2 =  d.DecompressData(res);
                                                    AppContext.getInstance().appState.token = new String(res2);
                                                    Skin beginCloudSkin = new Skin(atlas);
                                                    ImageButton.ImageButtonStyle beginCloudStyle = new ImageButton.ImageButtonStyle();
                                                    beginCloudStyle.up = beginCloudSkin.getDrawable("btnbegincloud");
                                                    beginCloudStyle.down = beginCloudSkin.getDrawable("btnbegincloudOn");
                                                    beginCloudStyle.over = beginCloudSkin.getDrawable("btnbegincloud");
                                                    beginCloudStyle.pressedOffsetX = 1f;
                                                    beginCloudStyle.pressedOffsetY = -1f;
                                                    // On success the button shows the begin-cloud art,
                                                    // is touchable again, and state 2 arms the next
                                                    // click to start the game.
                                                    buttons.cloudButton.setStyle(beginCloudStyle);
                                                    buttons.cloudButton.setTouchable(Touchable.enabled);
                                                    buttons.state = 2;
                                                } catch (IOException e) {
                                                    AppContext.getInstance().appState.token = "";
                                                    buttons.applyStyle(atlas);
                                                }
                                            }else{

                                                AppContext.getInstance().appState.token = "";
                                                buttons.applyStyle(atlas);
                                            }
                                        }

                                        @Override
                                        public void onStrageWriteResponse(String res) {

                                        }

                                        @Override
                                        public void onSignin(boolean a) {

                                        }
                                    });
                                }

                            } else {
                                AppContext.getInstance().appState.service.signIn(new PlatformCallback() {

                                    public void onSignin(boolean a) {
                                        // A failed or cancelled sign-in skips loading and only
                                        // calls applyStyle, leaving the token unchanged.
                                        if (a){
                                            if (AppContext.getInstance().appState.service.isSignedIn()) {
                                                AppContext.getInstance().appState.service.load("savedata.json",  new PlatformCallback() {

                                                    @Override
                                                    public void onStrageReadResponse(byte[] res) {

                                                        // Same handling as the already-signed-in path:
                                                        // decompress into the token on success, or clear it
                                                        // and reset the style on null or an IOException.
                                                        if(res != null) {
                                                            DataLoader d = new DataLoader();
                                                            try {
                                                                byte[] res2 =  d.DecompressData(res);
                                                                AppContext.getInstance().appState.token = new String(res2);
                                                                Skin beginCloudSkin = new Skin(atlas);
                                                                ImageButton.ImageButtonStyle beginCloudStyle = new ImageButton.ImageButtonStyle();
                                                                beginCloudStyle.up = beginCloudSkin.getDrawable("btnbegincloud");
                                                                beginCloudStyle.down = beginCloudSkin.getDrawable("btnbegincloudOn");
                                                                beginCloudStyle.over = beginCloudSkin.getDrawable("btnbegincloud");
                                                                beginCloudStyle.pressedOffsetX = 1f;
                                                                beginCloudStyle.pressedOffsetY = -1f;
                                                                buttons.cloudButton.setStyle(beginCloudStyle);
                                                                buttons.cloudButton.setTouchable(Touchable.enabled);
                                                                buttons.state = 2;
                                                            } catch (IOException e) {
                                                                AppContext.getInstance().appState.token = "";
                                                                buttons.applyStyle(atlas);
                                                            }
                                                        }else{
                                                            //read error
                                                            AppContext.getInstance().appState.token = "";
                                                            buttons.applyStyle(atlas);
                                                        }
                                                    }
                                                    @Override
                                                    public void onSignin(boolean a) {
                                                    }

                                                    @Override
                                                    public void onStrageWriteResponse(String res) {

                                                    }
                                                    });
                                            }

                                        }else{
                                            buttons.applyStyle(atlas);

                                        }
                                        }


                                    @Override
                                    public void onStrageReadResponse(byte[] res) {

                                    }

                                    @Override
                                    public void onStrageWriteResponse(String res) {

                                    }


                                    });
                                }
                        }
                    });

            	}
                // State 2 can only hold on a later click, since it is set inside the asynchronous
                // load callback; that click resets the context and enters MainScreen with the
                // loaded token.
                if (buttons.state == 2) {
                	AppContext.getInstance().reset();
                    super.clicked(event, x, y);
    	            confirmSound.play(0.1f);
                    // Disposes the stage and shuts down the medal before switching, the same order
                    // as the other start paths.
                    stage.dispose();

                    try {
                        if (medal != null)
                            medal.shutdown();
                    } catch (Exception error) {
                    }

                    GameSession.getInstance().counters.isDebug =true;
                    TitleScreen.this.game.setScreen(new MainScreen(TitleScreen.this.game));

                }
            }
        });

        stage.addActor(buttons.firstButton);
        stage.addActor(buttons.secondButton);
        stage.addActor(buttons.thirdButton);
        stage.addActor(buttons.fourthButton);
        stage.addActor(buttons.cloudButton);

        // The medal is built with argument 0 and only added to the stage when its IsShowMedal flag
        // is set.
        medal = new UIMedal(0);
        if(medal.IsShowMedal){
        	stage.addActor(medal);
        }

        	// Registers a callback with the shared context. Each value it receives names a notice,
        	// and a dialog shows unless that notice's preference flag is already true.
        	AppContext.getInstance().callbackSetter.setCallback(new IntCallback(){
        		@Override
                public void accept(int v){
        			// The notice and its hideKey come from the int passed to the callback, and the
        			// flag is read with a default of false.
        			notice = new HideInfo(v);
        			// The notice dialog is shown only once per key
        			if (!Gdx.app.getPreferences("jp.talsalio.cw").getBoolean(notice.hideKey, false)) {
        				I18NBundle bundle = AppContext.getInstance().bundle;
        				TextureAtlas uiAtlas = AppContext.getInstance().atlas;
        				// Final so the close button's listener can hide this dialog.
        				final Dialog dialog = new Dialog("", AppContext.getInstance().skin, "dialog");
        				dialog.row();

        				Label title = new Label(bundle.get("notice"), AppContext.getInstance().skin);
        				Label.LabelStyle titleStyle = new Label.LabelStyle(AppContext.getInstance().font, Color.WHITE);
        				// The title row uses the frame nine-patch as its background and is fixed
        				// at 900x70, with centered text.
        				titleStyle.background = new NinePatchDrawable(uiAtlas.createPatch("frame9patch"));
        				title.setStyle(titleStyle);
        				title.setAlignment(Align.center);
        				dialog.add(title).center().top().fill().expand().height(70f).width(900f);
        				dialog.row();

        				// The body text wraps inside a fixed 900x240 row with the info nine-patch
        				// behind it.
        				Label info = new Label(bundle.get("newinfo"), AppContext.getInstance().skin);
        				Label.LabelStyle infoStyle = new Label.LabelStyle(AppContext.getInstance().font, Color.WHITE);
        				infoStyle.background = new NinePatchDrawable(uiAtlas.createPatch("infobg01"));
        				info.setStyle(infoStyle);
        				info.setAlignment(Align.center);
        				info.setWidth(900f);
        				info.setHeight(240f);
        				info.setWrap(true);
        				dialog.add(info).center().fill().expand().height(240f).width(900f);
        				dialog.row();

        				TextButton closeButton = new TextButton(bundle.get("btn_close"), AppContext.getInstance().skin);
        				closeButton.addListener(new ClickListener() {
        					public void clicked(InputEvent event, float x, float y) {
        						dialog.hide();
        					}
        				});
        				dialog.add(closeButton).center().bottom();
        				// The background minimums keep the dialog at least 1000x300, wider than
        				// the 900-wide rows it holds.
        				dialog.getBackground().setMinWidth(1000f);
        				dialog.getBackground().setMinHeight(300f);
        				dialog.show(stage);

        				// The flag is saved as soon as the dialog is shown, not when it is closed.
        				// If saving throws, the error is ignored and the notice will show again
        				// next time.
        				try {
        					Preferences preferences = Gdx.app.getPreferences("jp.talsalio.cw");
        					preferences.putBoolean(notice.hideKey, true);
        					preferences.flush();
        				} catch (Exception e) {
        				}
        			}
        		}
        		});

        DataLoader loader = new DataLoader();
        // The token is cleared whether or not a local save exists; only the load button's look and
        // visibility differ.
        if(loader.isFindSaveData()){
            AppContext.getInstance().appState.token = "";
            updateLoadButton(true);

        }else{
        	AppContext.getInstance().appState.token = "";
        	updateLoadButton(false);
        }

        AppContext.getInstance().release();

    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black every frame before drawing, so nothing from the previous frame
        // shows through.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Acting the stage advances all actions, including the cloud button's slide and its
        // end-of-move runnable.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The stage shares this viewport, so updating it keeps the fixed layout coordinates mapped
        // onto the new window size.
        game.viewport.update(width, height);
    }

    @Override
    public void hide() {
        // Leaving the screen disposes its resources, so this screen instance cannot be shown again
        // afterwards.
        dispose();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Each resource is freed in its own try block, so one failing dispose does not stop the
        // others; the stage is not disposed here.
        try {
            atlas.dispose();
        } catch (Exception e) {
        }
        try {
            splashTexture.dispose();
        } catch (Exception e) {
        }
        try {
        	confirmSound.dispose();
        } catch (Exception e) {
        }
    }
    /**
     * true restyles the load button from the atlas and makes it touchable; false hides it, so it
     * is neither drawn nor clicked.
     */
    private void updateLoadButton(boolean flg){
        if(flg){

            Skin skin = new Skin(atlas);
            ImageButton.ImageButtonStyle loadStyle = new ImageButton.ImageButtonStyle();
            loadStyle.up = skin.getDrawable("btnload");
            loadStyle.down = skin.getDrawable("btnloadOn");
            loadStyle.over = skin.getDrawable("btnload");
            loadStyle.pressedOffsetX = 1f;
            loadStyle.pressedOffsetY = -1f;
            buttons.secondButton.setStyle(loadStyle);
        	buttons.secondButton.setTouchable(Touchable.enabled);
        	buttons.secondButton.setTouchable(Touchable.enabled);
        }else{
        	// The button is hidden rather than removed, so it keeps its place on the stage.
        	buttons.secondButton.setVisible(false);
        }
    }
}
