/*
 * Close button of the unfolded menu column: on press it plays sound 0 and calls closeMenu, which
 * releases the facility and description page, removes the menu and resumes the game loop.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class CloseMenuListener extends ClickListener
{
    final AppContext context;
    CloseMenuListener(AppContext appContext)
    {
        super();
        context = appContext;
    }
    /**
     * Closes the menu on press; returning true keeps the rest of this touch on this listener.
     */
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        // The sound plays before the close, so it still sounds while the menu tears down.
        SoundPlayer.getInstance().playSound(0);
        context.closeMenu();
        return true;
    }
}
