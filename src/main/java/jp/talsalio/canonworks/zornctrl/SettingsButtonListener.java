/*
 * Press handler for the settings button: it plays sound 0, then calls AppContext.openSettings. It
 * skips super.touchDown, so ClickListener's press and click tracking never engage for this button.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class SettingsButtonListener extends ClickListener
{
    final AppContext context;
    SettingsButtonListener(AppContext appContext)
    {
        super();
        context = appContext;
    }
    /**
     * Opens settings on press; returning true keeps the rest of this touch on this listener.
     */
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        context.openSettings();
        return true;
    }
}
