/*
 * On press, plays sound 0 and shows the equipment confirmation with the bundle text under
 * lbl_AllEqRelease_check. Apart from that key and the flag, it mirrors ReleaseAllCustomListener.
 * The super call only feeds ClickListener's own tracking and does not gate the dialog.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Asks for confirmation before releasing all equipment. It passes false, unlike the custom-release
 * handler.
 */
final class ReleaseAllEquipListener extends ClickListener {
    final AppContext context;

    ReleaseAllEquipListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(0);
        this.context.showEquipConfirm(this.context.bundle.get("lbl_AllEqRelease_check"), false);
        return super.touchDown(event, x, y, pointer, button);
    }
}
