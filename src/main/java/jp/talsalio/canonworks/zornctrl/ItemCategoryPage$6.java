package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class ItemCategoryPage$6 extends Dialog
{
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage page;
    ItemCategoryPage$6(jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage itemcategorypage, String title, Skin skin, String windowStyleName)
    {
        super(title, skin, windowStyleName);
        page = itemcategorypage;
    }
    /**
     * Only plays the sound; Dialog hides itself after result returns because cancel() is not
     * called.
     */
    protected final void result(Object obj)
    {
        SoundPlayer.getInstance().playSound(0);
    }
}
