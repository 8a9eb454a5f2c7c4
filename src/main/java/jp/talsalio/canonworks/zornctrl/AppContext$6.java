package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class AppContext$6 extends ClickListener
{
    final AppContext appContext;
    AppContext$6(AppContext appcontext)
    {
        super();
        appContext = appcontext;
    }
    /**
     * Opens the main menu on press; returning true keeps the rest of this touch here.
     */
    public final boolean touchDown(InputEvent inputevent, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        appContext.openMainMenu();
        return true;
    }
}
