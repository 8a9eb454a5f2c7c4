package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Turns auto play off before advancing, the counterpart of the handler that turns it on.
 */
final class AppContext$34 extends ClickListener {
    final AppContext context;

    AppContext$34(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        ScriptCommand.getInstance().autoPlay = false;
        this.context.advance();
        return true;
    }
}
