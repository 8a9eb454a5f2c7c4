/*
 * On press, plays sound 0 and looks up the owned item selected in the use page's pager. For a
 * selected row it builds a coloured heading, the info text and the basic information, then shows
 * them in an ItemUsePageInfoDialog on the app stage. The selection index is used directly as an
 * index into the save data's owned-item list. Unlike the category page's version, the owned item
 * itself is passed to the basic-information lookup, and the touch is claimed outright.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

final class ItemUsePageInfoListener extends ClickListener
{
    /**
     * Source of the pager and, through appContext, of the skin, bundle and stage used below.
     */
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemUsePage page;
    ItemUsePageInfoListener(jp.talsalio.canonworks.zornctrl.AppContext.ItemUsePage itemUsePage)
    {
        super();
        page = itemUsePage;
    }
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        int selectedIndex = page.pager.getSelectedItemHasIndex();
        // -1 means no row is selected; the tap then only plays the sound.
        if(selectedIndex != -1)
        {
            page.appContext.bundle.get("menu_btn6");
            // get(selectedIndex) throws if the index is past the end of the owned-item list.
            HasItem hasItem = GameSession.getInstance().progress.saveData.getLstHasItem().get(selectedIndex);
            String name = hasItem.getStrName();
            String category = hasItem.getStrCategory();
            // Builds colour markup, e.g. "[#FFFFFF]Sword [#6bff60](Blade)\n[#FFFFFF]<info>\n<basic
            // info>"; tags render only if the font has markup enabled.
            String title = (new StringBuilder()).append("[#FFFFFF]").append(name).append(" ").append("[#6bff60]").toString();
            // The category goes through ItemdataMasterSet to a bundle key, so the bracketed label
            // is localized.
            String heading = (new StringBuilder()).append(title).append("(").append(page.appContext.bundle.get(ItemdataMasterSet.getInfoWindowCategory(category))).append(")").toString();
            String headingLine = (new StringBuilder()).append(heading).append("\n").toString();
            String infoPrefix = (new StringBuilder()).append(headingLine).append("[#FFFFFF]").toString();
            String infoText = (new StringBuilder()).append(infoPrefix).append(hasItem.getStrInfo()).toString();
            String infoLine = (new StringBuilder()).append(infoText).append("\n").toString();
            // Passes the owned item itself, where the category page passes null.
            String message = (new StringBuilder()).append(infoLine).append(ItemdataMasterSet.getItemBasicInformation(hasItem.getItemID(), hasItem)).toString();
            // The title stays empty because the heading is inside the label text.
            Dialog dialog = new ItemUsePageInfoDialog(page, "", page.appContext.skin, "dialog");
            Label label = new Label(message, page.appContext.skin);
            // Wrapping needs a set width; 1050 keeps the text inside the 1100 minimum background
            // width.
            label.setWrap(true);
            label.setWidth(1050F);
            dialog.getContentTable().add(label).prefWidth(1050F);
            dialog.getBackground().setMinWidth(1100F);
            dialog.getBackground().setMinHeight(250F);
            // The true result goes to ItemUsePageInfoDialog.result, which only plays sound 0.
            dialog.button(page.appContext.bundle.get("btn_close"), Boolean.valueOf(true));
            dialog.show(page.appContext.stage);
        }
        // Returns true without calling super, so ClickListener's pressed state is not set, unlike
        // the category page's info listener.
        return true;
    }
}
