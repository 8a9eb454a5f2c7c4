/*
 * Save button handler: on press it plays sound 0 and asks AppContext for a confirmation with the
 * localized lbl_dosave_check text. The 0 it passes is the mode that ModeConfirmDialog treats as
 * save.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Asks for confirmation, passing mode 0 together with the save prompt text.
 */
final class LocalSaveButtonListener extends ClickListener {
    final AppContext context;

    LocalSaveButtonListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(0);
        this.context.showConfirmDialog(this.context.bundle.get("lbl_dosave_check"), 0);
        // Handing on to ClickListener lets it track the press as usual.
        return super.touchDown(event, x, y, pointer, button);
    }
}
