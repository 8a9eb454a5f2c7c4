/*
 * Previous-page arrow for the item use page. On press it moves the pager back and, only when the
 * cursor changed, plays sound 0 and rebuilds the rows.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class ItemUsePagePreviousListener extends InputListener
{
    final jp.talsalio.canonworks.zornctrl.AppContext.ItemUsePage page;
    ItemUsePagePreviousListener(jp.talsalio.canonworks.zornctrl.AppContext.ItemUsePage itemUsePage)
    {
        super();
        page = itemUsePage;
    }
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        // The cursor is read before previous() runs, so the rows are rebuilt only when the value
        // changes.
        if(page.pager.pageCursor != page.pager.previous())
        {
            SoundPlayer.getInstance().playSound(0);
            // clearItems runs first, then getItemList receives the current items and its return
            // value replaces page.items.
            page.clearItems();
            page.items = page.pager.getItemList(page.items);
        }
        // Claims the touch whether or not the page changed.
        return true;
    }
}
