/*
 * Confirmation dialog made by DropItemListener for one owned item, holding its save-list index and
 * the page to refresh. On Yes it drops the item through UseItemController.doDropItem and, if that
 * succeeds, reloads the pager's item list and rebuilds the rows of the page's item table. On No it
 * only removes itself.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;

final class DropItemDialog extends Dialog
{
    final AppContext.ItemUsePage page;
    /**
     * The save-list index captured when the dialog opened, not the selection at the time of the
     * answer.
     */
    final int index;
    DropItemDialog(AppContext.ItemUsePage itemUsePage, String title, Skin skin, String windowStyleName, int index)
    {
        super(title, skin, windowStyleName);
        page = itemUsePage;
        this.index = index;
    }
    /**
     * The sound plays for both answers. The rows are rebuilt only when doDropItem reports success;
     * otherwise they stay as they were.
     */
    protected final void result(Object obj)
    {
        // The cast holds because DropItemListener only registers Boolean objects as button values.
        boolean confirmed = ((Boolean)obj).booleanValue();
        SoundPlayer.getInstance().playSound(0);
        if(!confirmed) {
            // Removes the dialog from the stage directly on No.
            remove();
            return;
        }
        SaveData saveData = GameSession.getInstance().progress.saveData;
        if(new UseItemController().doDropItem(index, false, saveData)) {
            // Reloads the owned-item list before clearing and rebuilding the rows, so the dropped
            // item is gone from the new rows.
            page.pager.setLstHasItems();
            page.clearItems();
            // getItemList returns the table to use, so the page's field is replaced with it.
            page.items = page.pager.getItemList(page.items);
        }
    }
}
