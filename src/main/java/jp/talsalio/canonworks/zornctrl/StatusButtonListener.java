/*
 * Press handler for the status button: it plays sound 0, then calls AppContext.openStatus. Since
 * super.touchDown is skipped, ClickListener keeps no pressed state and its clicked callback never
 * fires for this button.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class StatusButtonListener extends ClickListener
{
    final AppContext context;
    StatusButtonListener(AppContext appContext)
    {
        super();
        context = appContext;
    }
    /**
     * Opens the status screen on press; returning true keeps the rest of this touch here.
     */
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        context.openStatus();
        return true;
    }
}
