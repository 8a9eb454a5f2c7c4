/*
 * Confirmation dialog for one owned item. UseItemListener builds it with the item's use type and
 * save-list index and registers a Boolean on each button, and libGDX passes the pressed button's
 * value to result. Yes either consumes the item through UseItemController, toggles one of three
 * equipment slots in the session save data, or only plays a sound; afterwards the item page's rows
 * are rebuilt from the save data. No closes the dialog without touching anything.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.itemmaster.RString;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;

final class UseItemDialog extends Dialog
{
    final AppContext.ItemUsePage page;
    /**
     * Use type text from the selected item's category, compared against the two literals in
     * result.
     */
    final String category;
    /**
     * Save-list index captured at build time. It is used to look up the item's big category and is
     * the value written into an equipment slot.
     */
    final int index;
    UseItemDialog(AppContext.ItemUsePage itemUsePage, String title, Skin skin, String windowStyleName, String category, int index)
    {
        super(title, skin, windowStyleName);
        page = itemUsePage;
        this.category = category;
        this.index = index;
    }
    /**
     * Applies the confirmed action. Declining plays the sound and removes the dialog at once,
     * leaving the rows untouched.
     */
    protected final void result(Object obj)
    {
        // Only the Booleans registered by UseItemListener arrive here, so the cast holds for those
        // buttons.
        if(!((Boolean)obj).booleanValue()) {
            SoundPlayer.getInstance().playSound(0);
            remove();
            return;
        }
        UseItemController useItemController = new UseItemController();
        // Items are consumed through UseItemController, at the captured save-list index.
        if (category.equals("アイテム")) {
            SoundPlayer.getInstance().playSound(1);
            useItemController.doUse(index);
        } else if (category.equals("装備")) {
            SaveData saveData = GameSession.getInstance().progress.saveData;
            // The slot is chosen by big category, ITEM_EQ_CATEGORY 0, 1 or 2. Each slot toggles:
            // choosing the index already equipped clears it with -1, and any other index equips
            // it.
            String bigCategory = ItemdataMasterSet.getItemEqBigCategory(GameSession.getInstance().progress.saveData.getLstHasItem().get(index).getStrCategory());
            // Example: with weapon slot 4 equipped, choosing item 4 writes -1 and plays sound 0,
            // and choosing item 2 writes 2, plays sound 1 and reloads scene assets. A big category
            // matching none of the three leaves every slot as it is.
            if (bigCategory.equals(RString.ITEM_EQ_CATEGORY[0])) {
                if (saveData.getiItemWeapon() == index) {
                    SoundPlayer.getInstance().playSound(0);
                    saveData.doEqItemWeapon(-1);
                } else {
                    SoundPlayer.getInstance().playSound(1);
                    saveData.doEqItemWeapon(index);
                    // The shots and option icon are reloaded after equipping a weapon or option
                    // here; defence changes and unequips leave them as they are.
                    page.appContext.sceneManager.initAssets();
                }

            } else if (bigCategory.equals(RString.ITEM_EQ_CATEGORY[1])) {
                if (saveData.getiItemDefence() == index) {
                    SoundPlayer.getInstance().playSound(0);
                    saveData.doEqItemDefence(-1);
                } else {
                    SoundPlayer.getInstance().playSound(1);
                    saveData.doEqItemDefence(index);
                }
            } else if (bigCategory.equals(RString.ITEM_EQ_CATEGORY[2])) {
                if (saveData.getiItemOption() == index) {
                    SoundPlayer.getInstance().playSound(0);
                    saveData.doEqItemOption(-1);
                } else {
                    SoundPlayer.getInstance().playSound(1);
                    saveData.doEqItemOption(index);
                    page.appContext.sceneManager.initAssets();
                }
            }
        } else {
            // Any other use type, which UseItemListener offers only with a Yes button, changes
            // nothing but still falls through to the refresh.
            SoundPlayer.getInstance().playSound(0);
        }
        // Reload the owned-item list before rebuilding the rows so they show the save data after
        // the action; the dialog then hides itself because cancel() is not called.
        page.pager.setLstHasItems();
        page.clearItems();
        // The pager's return value replaces page.items, so the page keeps the rows built after the
        // action.
        page.items = page.pager.getItemList(page.items);
    }
}
