/*
 * Press handler that plays sound 0 and calls AppContext.openMenu; it holds only the shared
 * context.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the menu on touch down.
 */
final class OpenMenuListener extends ClickListener {
    /**
     * Set once in the constructor; every press goes through it.
     */
    final AppContext context;

    OpenMenuListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(0);
        this.context.openMenu();
        // Returning true claims the touch instead of calling ClickListener's touchDown.
        return true;
    }
}
