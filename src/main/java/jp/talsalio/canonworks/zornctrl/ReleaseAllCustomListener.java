/*
 * On press, plays sound 0 and opens AppContext's equipment confirmation, with its text looked up
 * in the context's bundle under lbl_AllEqCustomRelease_check. The dialog is shown before super
 * runs, so it appears even if ClickListener declines the touch.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Asks for confirmation before releasing all custom equipment. It passes true, unlike the plain
 * release handler.
 */
final class ReleaseAllCustomListener extends ClickListener {
    final AppContext context;

    ReleaseAllCustomListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.getInstance().playSound(0);
        this.context.showEquipConfirm(this.context.bundle.get("lbl_AllEqCustomRelease_check"), true);
        return super.touchDown(event, x, y, pointer, button);
    }
}
