/*
 * Press handler that plays sound 0 and calls the shared AppContext's openMainMenu; it keeps no
 * state beyond that context.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class OpenMainMenuListener extends ClickListener
{
    /**
     * Set once in the constructor; every press goes through it.
     */
    final AppContext context;
    OpenMainMenuListener(AppContext appContext)
    {
        super();
        context = appContext;
    }
    /**
     * Opens the main menu on press; returning true keeps the rest of this touch here.
     */
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        context.openMainMenu();
        return true;
    }
}
