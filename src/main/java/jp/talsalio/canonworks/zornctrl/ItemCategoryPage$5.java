package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class ItemCategoryPage$5 extends Dialog
{
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage page;
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemDetailWindow itemdetailwindow;

    ItemCategoryPage$5(jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage itemcategorypage, String title, Skin skin, String windowStyleName, jp.talsalio.canonworks.zornctrl.AppContext.ItemDetailWindow itemdetailwindow)
    {
        super(title, skin, windowStyleName);
        page = itemcategorypage;
        this.itemdetailwindow = itemdetailwindow;
    }
    /**
     * Any button reloads the rows, closes the detail window and removes the dialog at once instead
     * of leaving it to Dialog's own hide.
     */
    protected final void result(Object obj)
    {
        SoundPlayer.getInstance().playSound(0);
        page.clearItems();
        page.items = page.pager.getItemList(page.items);
        itemdetailwindow.setCloseUIRun();
        remove();
    }
}
