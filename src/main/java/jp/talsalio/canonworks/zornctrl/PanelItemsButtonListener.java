/*
 * On press, plays sound 2 and opens the item menu through the shared AppContext, then hands the
 * touch to ClickListener so its press and click tracking stay current. The menu opens on every
 * press, whatever super returns.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the item menu with sound 2. Calling super keeps ClickListener's click tracking.
 */
final class PanelItemsButtonListener extends ClickListener {
    final AppContext context;

    PanelItemsButtonListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(2);
        this.context.openItemMenu();
        return super.touchDown(event, x, y, pointer, button);
    }
}
