/*
 * Press handler for the Yes answer. It sets autoPlay on the ScriptCommand singleton, which
 * TalkNoListener clears, and the flag stays set for later advances. No sound plays, and returning
 * true without super means ClickListener tracks no press.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Turns auto play on, then advances.
 */
final class TalkYesListener extends ClickListener {
    final AppContext context;

    TalkYesListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The flag is set before advance(), so that step already sees it.
        ScriptCommand.getInstance().autoPlay = true;
        this.context.advance();
        return true;
    }
}
