/*
 * Close-only dialog that ItemCategoryPageInfoListener uses to show an owned item's info text. It
 * keeps the page it was opened from, but its result ignores both the page and the result object.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class ItemCategoryPageInfoDialog extends Dialog
{
    /**
     * Kept for the life of the dialog; result() never reads it.
     */
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage page;
    ItemCategoryPageInfoDialog(jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage itemCategoryPage, String title, Skin skin, String windowStyleName)
    {
        super(title, skin, windowStyleName);
        page = itemCategoryPage;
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
