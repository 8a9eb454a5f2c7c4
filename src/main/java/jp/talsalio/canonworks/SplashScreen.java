/*
 * Shows a centered logo that fades in, holds and fades out, then moves to TitleScreen after 1.8
 * seconds or on the first touch of the logo, whichever comes first. Both exits test and set the
 * switched flag, so the stage is disposed and the title screen requested only once. The stage
 * becomes the input processor at construction, and on hide the screen disposes itself, which frees
 * the logo texture.
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.TimeUtils;

public final class SplashScreen extends BaseScreen {
    private volatile boolean switched;
    CanonWorksGame game;
    Stage stage;
    Texture logo;
    private long startMillis;
    SequenceAction sequence;

    public SplashScreen(final CanonWorksGame game) {
        super(game);
        this.switched = false;
        this.game = game;
        // The stage shares the game's viewport, so the viewport.update call in resize also
        // rescales this stage.
        this.stage = new Stage(this.game.viewport);
        Gdx.input.setInputProcessor(this.stage);
        this.logo = new Texture(Gdx.files.internal("splash/talsalio.png"));
        this.startMillis = TimeUtils.millis();
        final Image image = new Image(this.logo);
        // Centers the logo in the 1280x720 world using integer division; a logo 400 pixels wide
        // sits at x 440.
        image.setPosition((1280 - this.logo.getWidth()) / 2, (720 - this.logo.getHeight()) / 2);
        image.addListener(new InputListener() {
            @Override
            public final boolean touchDown(final InputEvent inputEvent, final float n, final float n2, final int n3, final int n4) {
                if (!SplashScreen.this.switched) {
                    SplashScreen.this.switched = true;
                    SplashScreen.this.stage.dispose();
                    // The switch takes effect after this frame, because CanonWorksGame defers
                    // setScreen to the end of render.
                    SplashScreen.this.game.setScreen(new TitleScreen(SplashScreen.this.game));
                }
                return true;
            }
        });
        // Timeline: alpha goes to 0 at once, fades in over 0.25 s, holds for 1.2 s and fades out
        // over 0.25 s, 1.7 s in all, just before the 1.8 s cutoff in render.
        final AlphaAction alpha = Actions.alpha(0.0f);
        final AlphaAction fadeIn = Actions.fadeIn(0.25f);
        final DelayAction delay = Actions.delay(1.2f);
        final AlphaAction fadeOut = Actions.fadeOut(0.25f);
        this.sequence = Actions.sequence();
        this.sequence.addAction(alpha);
        this.sequence.addAction(fadeIn);
        this.sequence.addAction(delay);
        this.sequence.addAction(fadeOut);
        image.addAction(this.sequence);
        this.stage.addActor(image);
    }

    @Override
    public final void show() {
    }

    @Override
    public final void render(final float n) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        this.stage.act(Gdx.graphics.getDeltaTime());
        this.stage.draw();
        // Switching is timed, not tied to the actions: it happens once more than 1800 ms have
        // passed since construction, at any frame rate.
        if (TimeUtils.millis() > this.startMillis + 1800L && !this.switched) {
            this.switched = true;
            this.stage.dispose();
            this.game.setScreen(new TitleScreen(this.game));
        }
    }

    @Override
    public final void resize(final int n, final int n2) {
        super.resize(n, n2);
        this.game.viewport.update(n, n2);
    }

    @Override
    public final void hide() {
        // Disposing on hide frees the logo once the game swaps in the next screen.
        this.dispose();
    }

    @Override
    public final void pause() {
        super.pause();
    }

    @Override
    public final void resume() {
        super.resume();
    }

    @Override
    public final void dispose() {
        super.dispose();
        this.logo.dispose();
    }
}
