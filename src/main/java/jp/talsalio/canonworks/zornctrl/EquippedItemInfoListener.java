/*
 * On press, plays sound 2 and builds a dialog showing the master-data info text for the item id
 * given at construction, with a localized close button. The dialog's result only plays sound 0, so
 * Dialog then hides itself. The id is kept as a string and parsed again on every press.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

/**
 * Shows the info text for itemId in a dialog with a close button.
 */
final class EquippedItemInfoListener extends ClickListener {
    final AppContext context;
    /**
     * Decimal item id text, parsed on each touch.
     */
    final String itemId;

    EquippedItemInfoListener(AppContext appContext, String itemId) {
        super();
        this.context = appContext;
        this.itemId  = itemId;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(2);
        // An anonymous subclass lets any button press play sound 0; without a cancel() call,
        // Dialog hides itself after result returns.
        Dialog dialog = new Dialog("", this.context.skin, "dialog"){

            @Override
            protected final void result(Object object) {
                SoundPlayer.getInstance().playSound(0);
            }
        };
        // itemId must be a decimal integer string, or parseInt throws.
        String info = ItemdataMasterSet.getItemData(Integer.parseInt(this.itemId)).getInfo();
        Label label = new Label(info, this.context.skin);
        label.setWrap(true);
        // The 1050 label and cell width fit inside the 1100 minimum background width, leaving 50
        // for padding.
        label.setWidth(1050.0f);
        dialog.getContentTable().add(label).prefWidth(1050.0f);
        dialog.getBackground().setMinWidth(1100.0f);
        dialog.getBackground().setMinHeight(250.0f);
        // The true result object is handed to result(), which ignores it.
        dialog.button(this.context.bundle.get("btn_close"), true);
        dialog.show(this.context.stage);
        // Returning true without calling super skips ClickListener's press tracking for this
        // touch.
        return true;
    }
}
