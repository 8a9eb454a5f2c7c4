/*
 * Settings option handler for pad mode 1. It writes mode 1 into the session's common save data and
 * relabels the two option buttons with colour markup, the first gray and the second red. Any pad
 * position moved earlier stays where it is.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import jp.talsalio.canonworks.GameSession;

/**
 * Touch handler that picks pad mode 1, the counterpart of mode 0. Red marks the chosen option and
 * gray the other.
 */
final class PadMode1Listener extends InputListener {
    final AppContext context;
    final TextButton firstButton;
    final TextButton secondButton;

    PadMode1Listener(AppContext appContext, TextButton firstButton, TextButton secondButton) {
        super();
        this.context       = appContext;
        this.firstButton   = firstButton;
        this.secondButton  = secondButton;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Unlike mode 0, this leaves the cross pad position unchanged.
        GameSession.getInstance().progress.commonSaveData.PadMode = 1;
        
        // The [] tag ends the colour; the tags show as colours only if the button font has markup
        // enabled.
        this.firstButton.setText(
                "[GRAY]" + context.bundle.get("setting_01_01") + "[]");
        this.secondButton.setText(
                "[RED]" + context.bundle.get("setting_01_02") + "[]");
        // InputListener's touchDown returns false, so the touch is not claimed and no touchUp
        // reaches this listener.
        return super.touchDown(event, x, y, pointer, button);
    }
}
