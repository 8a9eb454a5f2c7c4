/*
 * Press handler for the item page's use button. It reads the selected row's save-list index from
 * the pager, picks a prompt from the item's use type (use, equip or unequip, or one of two
 * cannot-use texts) and shows a UseItemDialog that carries that use type and index. The choice
 * itself is applied later in UseItemDialog.result.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;

final class UseItemListener extends ClickListener
{
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemUsePage page;
    UseItemListener(jp.talsalio.canonworks.zornctrl.AppContext.ItemUsePage itemUsePage)
    {
        super();
        page = itemUsePage;
    }
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        // The same save-list index that getLstHasItem and isEquip take.
        int selectedIndex = page.pager.getSelectedItemHasIndex();
        new UseItemController();
        SaveData saveData = GameSession.getInstance().progress.saveData;
        // -1 means no row is selected; the tap then only plays the sound.
        if(selectedIndex != -1)
        {
            (new StringBuilder()).append(page.appContext.bundle.get("lbl_use")).append("?");
            // The use type comes from the selected item's category and decides both the prompt
            // text and which buttons appear.
            String useType = ItemdataMasterSet.getItemEqOrUse(GameSession.getInstance().progress.saveData.getLstHasItem().get(selectedIndex).getStrCategory());
            String message;
            boolean showNoButton;
            // First use type: the lbl_use_check question, answered with Yes or No.
            if(useType.equals("\u30A2\u30A4\u30C6\u30E0"))
            {
                message = page.appContext.bundle.get("lbl_use_check");
                showNoButton = true;
            } else
            if(useType.equals("\u88C5\u5099"))
            {
                String checkLabel = page.appContext.bundle.get("lbl_eq_check");
                // Equipment asks to unequip when the item is already equipped, and to equip
                // otherwise.
                if(ItemdataMasterSet.isEquip(selectedIndex, saveData))
                {
                    checkLabel = page.appContext.bundle.get("lbl_uneq_check");
                } else
                {
                    checkLabel = page.appContext.bundle.get("lbl_eq_check");
                }
                message = checkLabel;
                showNoButton = true;
            } else
            if(useType.equals("\u30A2\u30BF\u30C3\u30C1\u30E1\u30F3\u30C8"))
            {
                // This type and any unknown type get only the Yes button, so result can only
                // receive true.
                message = page.appContext.bundle.get("lbl_cannotuse02");
                showNoButton = false;
            } else
            {
                // The third literal gets lbl_cannotuse02 and every other type gets
                // lbl_cannotuse01; both offer only Yes.
                message = page.appContext.bundle.get("lbl_cannotuse01");
                showNoButton = false;
            }
            // result branches on useType again and acts on the save-list index captured here.
            Dialog dialog = new UseItemDialog(page, "", page.appContext.skin, "dialog", useType, selectedIndex);
            dialog.text(message);
            // Minimum background of 1100 by 350 keeps the dialog from shrinking around short
            // texts.
            dialog.getBackground().setMinWidth(1100F);
            dialog.getBackground().setMinHeight(350F);
            // Yes is added first, so it sits before No in the button row.
            dialog.button(page.appContext.bundle.get("btn_yes_wide"), Boolean.valueOf(true));
            if(showNoButton)
            {
                dialog.button(page.appContext.bundle.get("btn_no_wide"), Boolean.valueOf(false));
            }
            dialog.show(page.appContext.stage);
        }
        // Always true, even with no selection, so the press is always claimed, and with super
        // skipped ClickListener never tracks it.
        return true;
    }
}
