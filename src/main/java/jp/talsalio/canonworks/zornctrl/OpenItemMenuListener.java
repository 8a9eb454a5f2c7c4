/*
 * Press handler that plays sound 0 and calls AppContext.openItemMenu, the same two calls
 * ItemsButtonListener makes.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the item menu with sound 0. Returning true claims the touch.
 */
final class OpenItemMenuListener extends ClickListener {
    final AppContext context;

    OpenItemMenuListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(0);
        this.context.openItemMenu();
        // Skipping super.touchDown means ClickListener's pressed state and clicked() are never
        // driven.
        return true;
    }
}
