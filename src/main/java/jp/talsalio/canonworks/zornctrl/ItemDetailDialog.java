/*
 * Hosts an ItemDetailWindow's custom UI for one owned item. When any button fires, it plays sound
 * 0, rebuilds the category page's rows through its pager, tells the detail window to close and
 * removes itself from the stage.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class ItemDetailDialog extends Dialog
{
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage page;
    /**
     * The window whose UI this dialog shows; result() calls setCloseUIRun on it.
     */
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemDetailWindow itemDetailWindow;

    ItemDetailDialog(jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage itemCategoryPage, String title, Skin skin, String windowStyleName, jp.talsalio.canonworks.zornctrl.AppContext.ItemDetailWindow itemDetailWindow)
    {
        super(title, skin, windowStyleName);
        page = itemCategoryPage;
        this.itemDetailWindow = itemDetailWindow;
    }
    /**
     * Any button reloads the rows, closes the detail window and removes the dialog at once instead
     * of leaving it to Dialog's own hide.
     */
    protected final void result(Object obj)
    {
        SoundPlayer.getInstance().playSound(0);
        page.clearItems();
        // Same rebuild the paging arrows do: getItemList takes the cleared items and returns the
        // new list.
        page.items = page.pager.getItemList(page.items);
        itemDetailWindow.setCloseUIRun();
        remove();
    }
}
