/*
 * Close-only dialog for the item use page's info text, matching the category page's dialog. It
 * stores the use page, but result ignores both the page and the result object.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class ItemUsePageInfoDialog extends Dialog
{
    /**
     * Never read by result().
     */
    final AppContext.ItemUsePage page;
    ItemUsePageInfoDialog(AppContext.ItemUsePage itemUsePage, String title, Skin skin, String windowStyleName)
    {
        super(title, skin, windowStyleName);
        page = itemUsePage;
    }
    /**
     * Only plays the sound; Dialog hides itself afterwards because cancel() is not called.
     */
    protected final void result(Object obj)
    {
        SoundPlayer.getInstance().playSound(0);
    }
}
