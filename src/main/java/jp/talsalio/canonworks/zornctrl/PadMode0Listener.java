/*
 * Settings option handler for pad mode 0. It writes mode 0 into the session's common save data and
 * relabels the two option buttons with colour markup, the first red and the second gray. It also
 * resets the static pad layout position to (30, 30). PadMode1Listener does the opposite colouring
 * for the same two bundle keys.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import jp.talsalio.canonworks.GameSession;

/**
 * Touch handler that picks pad mode 0. The chosen option is shown in red and the other in gray.
 */
final class PadMode0Listener extends InputListener {
    final AppContext context;
    final TextButton firstButton;
    final TextButton secondButton;

    PadMode0Listener(AppContext appContext, TextButton firstButton, TextButton secondButton) {
        super();
        this.context        = appContext;
        this.firstButton    = firstButton;
        this.secondButton   = secondButton;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The value is stored in commonSaveData under the session's progress; nothing here writes
        // it to storage.
        GameSession.getInstance().progress.commonSaveData.PadMode = 0;
        
        // The [] tag ends the colour so later text keeps its default colour; the tags show as
        // colours only if the button font has markup enabled.
        this.firstButton.setText(
                "[RED]" + context.bundle.get("setting_01_01") + "[]");
        this.secondButton.setText(
                "[GRAY]" + context.bundle.get("setting_01_02") + "[]");
        // Mode 0 also puts the cross pad back at (30, 30). The pad sprite is moved only if one exists.
        PadLayout.padGraphic.posX = 30;
        PadLayout.padGraphic.posY = 30;
        // Move the on-screen pad back to its default position
        try {
            if (PadLayout.padGraphic.padSprite != null) {
                // Uses the position fields just set, so the sprite and the stored position agree.
                PadLayout.padGraphic.padSprite.setPosition(PadLayout.padGraphic.posX, PadLayout.padGraphic.posY);
            }
        } catch (Exception e) {}
        // InputListener's touchDown returns false, so this listener does not claim the touch and
        // gets no touchUp for it.
        return super.touchDown(event, x, y, pointer, button);
    }
}
