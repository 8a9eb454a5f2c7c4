/*
 * Click listener that removes its dialog as soon as a touch goes down. It calls
 * ClickListener.clicked first, then returns ClickListener's own touchDown result so press tracking
 * still runs.
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class DismissListener extends ClickListener {
    final HideInfo hideInfo;
    final Dialog dialog;

    DismissListener(HideInfo hideInfo, Dialog dialog) {
        super();
        this.hideInfo = hideInfo;
        this.dialog = dialog;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        super.clicked(event, x, y);
        dialog.remove();
        return super.touchDown(event, x, y, pointer, button);
    }
}
