/*
 * Press handler for one menu button: on touch down it plays sound 0 and asks the shared AppContext
 * to open the equipment menu, acting at press rather than on a completed click.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the equipment menu on touch down. Returning true claims the touch.
 */
final class EquipButtonListener extends ClickListener {
    /**
     * Shared context that does the real work through openEquipMenu; it is set once in the
     * constructor.
     */
    final AppContext context;

    EquipButtonListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(0);
        this.context.openEquipMenu();
        // Not calling super.touchDown skips ClickListener's press tracking, so clicked() and the
        // pressed state are never driven by this touch.
        return true;
    }
}
