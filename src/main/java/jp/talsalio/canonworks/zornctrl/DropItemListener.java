/*
 * Drop button of the item-use page. On press it plays sound 0 and reads the selected item's
 * save-list index from the pager; with nothing selected it does nothing more. It checks through
 * UseItemController whether the item is equipped and picks the message to match. A DropItemDialog
 * then opens with the captured index, sized like AppContext's other confirmations, and shows Yes
 * and No for a droppable item or only No otherwise. The actual drop and the refresh of the list
 * happen in DropItemDialog.result.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;

final class DropItemListener extends ClickListener
{
    final AppContext.ItemUsePage page;
    DropItemListener(AppContext.ItemUsePage itemUsePage)
    {
        super();
        page = itemUsePage;
    }
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        SaveData saveData = GameSession.getInstance().progress.saveData;
        // This is an index into getLstHasItem, or -1 when no row is selected.
        int selectedIndex = page.pager.getSelectedItemHasIndex();
        if(selectedIndex != -1)
        {
            (new StringBuilder()).append(page.appContext.bundle.get("lbl_drop")).append("?");
            String message;
            boolean canDrop;
            // An equipped item cannot be dropped: the dialog then shows only No, so result never
            // receives true.
            if(new UseItemController().isEquip(selectedIndex, saveData))
            {
                message = page.appContext.bundle.get("lbl_cannotdrop");
                canDrop = false;
            } else
            {
                message = page.appContext.bundle.get("lbl_drop_check");
                canDrop = true;
            }
            // result drops the item at the save-list index captured here.
            Dialog dialog = new DropItemDialog(page, "", page.appContext.skin, "dialog", selectedIndex);
            dialog.text(message);
            // The same 1100 by 350 minimum that AppContext.confirm uses, so all the confirmations
            // match.
            dialog.getBackground().setMinWidth(1100F);
            dialog.getBackground().setMinHeight(350F);
            if(canDrop)
            {
                dialog.button(page.appContext.bundle.get("btn_yes_wide"), Boolean.valueOf(true));
            }
            dialog.button(page.appContext.bundle.get("btn_no_wide"), Boolean.valueOf(false));
            dialog.show(page.appContext.stage);
        }
        // Returns true even with nothing selected, so this listener keeps the rest of the touch.
        return true;
    }
}
