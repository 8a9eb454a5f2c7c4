/*
 * Root libGDX Game that builds the shared camera, viewport, asset manager and scene loader in
 * create. It also stores the injected ad, platform and callback services in the AppContext
 * singleton and opens the splash screen. Screen changes are deferred: setScreen only records the
 * request, and render swaps the screen in after the current one has drawn its frame. A paused
 * flag, set by pause and cleared by resume and by every render, decides whether dispose releases
 * the AppContext, sound and music singletons.
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.MusicPlayer;
import jp.talsalio.canonworks.zornctrl.SceneManager;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;

public final class CanonWorksGame extends Game {
    AdRequester adRequester;
    public AssetManager assets;
    public OrthographicCamera camera;
    public SceneManager loader;
    /**
     * True between pause and the next resume or render; while it is set, dispose skips releasing
     * the singletons.
     */
    private boolean paused;
    PlatformService platformService;
    IntCallbackRegistrar callbackSetter;
    public Viewport viewport;
    private Screen nextScreen;
    AppState appState;

    public CanonWorksGame(final AdRequester adRequester, final PlatformService platformService, IntCallbackRegistrar c) {
        super();
        this.adRequester = adRequester;
        this.platformService = platformService;
        this.callbackSetter = c;
    }

    @Override
    public final void create() {
        this.appState = new AppState();
        Gdx.input.setCatchBackKey(true);
        this.assets = new AssetManager();
        this.loader = new SceneManager(this.assets);
        // The virtual world is 1280 by 720 units, and FitViewport letterboxes it to keep that
        // aspect ratio at any window size.
        this.camera = new OrthographicCamera(1280.0f, 720.0f);
        final OrthographicCamera camera = this.camera;
        camera.setToOrtho(false, 1280.0f, 720.0f);
        this.viewport = new FitViewport(1280.0f, 720.0f, this.camera);
        AppContext.getInstance().initialize();
        AppContext.getInstance().adRequester = this.adRequester;
        AppContext.getInstance().appState = this.appState;
        AppContext.getInstance().appState.service = this.platformService;
        AppContext.getInstance().callbackSetter = this.callbackSetter;
        // This goes through the overridden setScreen, so the splash screen only becomes active at
        // the end of the first render.
        this.setScreen(new SplashScreen(this));
    }

    @Override
    public final void render() {
        super.render();
        this.paused = false;
        if (this.nextScreen != null) {
            // super.setScreen hides the old screen and shows the new one outside the old screen's
            // render call.
            super.setScreen(this.nextScreen);
            this.nextScreen = null;
        }
    }

    @Override
    public final void setScreen(final Screen screen) {
        this.nextScreen = screen;
    }

    @Override
    public final void dispose() {
        super.dispose();
        // Skipped when dispose follows pause with no render or resume in between.
        if (!this.paused) {
            AppContext.getInstance().release();
            SoundPlayer.getInstance().releaseSounds();
            MusicPlayer.getInstance().releaseMusic();
        }
    }

    @Override
    public final void pause() {
        super.pause();
        this.paused = true;
    }

    @Override
    public final void resume() {
        super.resume();
        this.paused = false;
    }
}
