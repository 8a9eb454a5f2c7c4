package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class ItemUsePage$7 extends Dialog
{
    final AppContext.ItemUsePage page;
    ItemUsePage$7(AppContext.ItemUsePage itemusepage, String title, Skin skin, String windowStyleName)
    {
        super(title, skin, windowStyleName);
        page = itemusepage;
    }
    /**
     * Only plays the sound; Dialog hides itself afterwards because cancel() is not called.
     */
    protected final void result(Object obj)
    {
        SoundPlayer.getInstance().playSound(0);
    }
}
