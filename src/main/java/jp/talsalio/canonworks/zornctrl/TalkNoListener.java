/*
 * The flag lives on the ScriptCommand singleton, so it stays off for every later advance until
 * TalkYesListener sets it. No sound plays, and returning true without super leaves ClickListener's
 * click tracking unused.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Turns auto play off before advancing, the counterpart of the handler that turns it on.
 */
final class TalkNoListener extends ClickListener {
    final AppContext context;

    TalkNoListener(AppContext appContext) {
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
