/*
 * Acts on a completed click rather than on the press. ClickListener calls clicked only when the
 * touch is released over the button, so dragging off the button cancels the reset.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Click handler that plays sound 0 and resets the panel.
 */
final class ResetPanelListener extends ClickListener {
    final AppContext context;

    ResetPanelListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        SoundPlayer.getInstance().playSound(0);
        this.context.resetPanel();
    }
}
