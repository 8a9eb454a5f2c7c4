/*
 * On press, plays sound 2 and starts a save through AppContext. Returning true without calling
 * super claims the touch but leaves ClickListener's pressed state unset, so clicked never runs for
 * this button.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Starts saving on touch down, playing sound 2 rather than the usual 0.
 */
final class SaveButtonListener extends ClickListener {
    final AppContext context;

    SaveButtonListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(2);
        this.context.startSave();
        return true;
    }
}
