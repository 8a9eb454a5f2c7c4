/*
 * Cloud-save button that AppContext.startSave puts in the panel, beside the local save button. Its
 * return value comes from ClickListener.touchDown, so the base class keeps tracking the press as
 * usual, unlike the close listener, which simply returns true.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import jp.talsalio.canonworks.zornctrl.ui.ClowdSaveLoad;

/**
 * Opens a new ClowdSaveLoad dialog with the cloud save prompt text and sound 0.
 */
final class CloudSaveButtonListener extends ClickListener {
    final AppContext context;

    CloudSaveButtonListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(0);
        // A fresh ClowdSaveLoad is made on each press; nothing here keeps a reference to it.
        new ClowdSaveLoad().showCSaveDlg(this.context.bundle.get("lbl_doclowdsave_check"));
        return super.touchDown(event, x, y, pointer, button);
    }
}
