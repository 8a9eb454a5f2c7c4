/*
 * Returns from a sub list to the main panel through AppContext once a click completes. Releasing
 * the touch away from the button cancels it, because clicked only fires on release over the actor.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Click handler that plays sound 0 and returns to the main panel.
 */
final class SubListExitListener extends ClickListener {
    final AppContext context;

    SubListExitListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        SoundPlayer.getInstance().playSound(0);
        this.context.showMainPanel();
    }
}
