/*
 * On press, plays sound 0 and, if the pager has a selected row, creates an ItemDetailWindow for
 * that owned-item index. It wraps the window's custom UI in an ItemDetailDialog with a close
 * button and shows it on the stage. The window gets its sound, then the page's title, text and
 * button styles, and only then is its UI built and added to the dialog.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import jp.talsalio.canonworks.GameSession;

final class ItemDetailListener extends ClickListener
{
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage page;
    ItemDetailListener(jp.talsalio.canonworks.zornctrl.AppContext.ItemCategoryPage itemCategoryPage)
    {
        super();
        page = itemCategoryPage;
    }
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        int selectedIndex = page.pager.getSelectedItemHasIndex();
        // -1 means no row is selected; the tap then only plays the sound and no dialog opens.
        if(selectedIndex != -1)
        {
            GameSession.getInstance().progress.saveData.getLstHasItem().get(selectedIndex);
            // Built with page.appContext.new, so the window is an inner-class instance bound to
            // that context.
            jp.talsalio.canonworks.zornctrl.AppContext.ItemDetailWindow itemDetailWindow = page.appContext.new ItemDetailWindow(selectedIndex);
            // The custom sound is set before the UI is initialized.
            itemDetailWindow.setCustomSE(1);
            // The dialog keeps the detail window because its result reloads the rows and closes
            // that window.
            Dialog dialog = new ItemDetailDialog(page, "", page.appContext.skin, "dialog", itemDetailWindow);
            // The minimum background of 1200 by 700 is larger than the 1100 by 250 that the info
            // dialogs use.
            dialog.getBackground().setMinWidth(1200F);
            dialog.getBackground().setMinHeight(700F);
            itemDetailWindow.setStyle(page.titleStyle, page.textStyle, page.buttonStyle);
            // setStyle has already run, so initCustomUI builds with the page's styles; the actor
            // it produces is then added.
            itemDetailWindow.initCustomUI();
            dialog.addActor(itemDetailWindow.CustomUI());
            // Any result, this true one included, ends in ItemDetailDialog's reload and close.
            dialog.button(page.appContext.bundle.get("btn_close"), Boolean.valueOf(true));
            dialog.show(page.appContext.stage);
        }
        // Unlike the paging arrows, this defers to ClickListener so its pressed state still
        // follows the touch.
        return super.touchDown(event, x, y, pointer, button);
    }
}
