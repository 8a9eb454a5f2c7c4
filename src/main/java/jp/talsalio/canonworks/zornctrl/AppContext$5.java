package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class AppContext$5 extends ClickListener
{
    final AppContext appContext;
    AppContext$5(AppContext appcontext)
    {
        super();
        appContext = appcontext;
    }
    /**
     * Opens settings on press; returning true keeps the rest of this touch on this listener.
     */
    public final boolean touchDown(InputEvent inputevent, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        appContext.openSettings();
        return true;
    }
}
