/*
 * On a completed click, asks AppContext's adRequester for an ad, passing true, type 3 and the
 * context itself as the callback target. It fires on release over the button, not on press, so
 * dragging away cancels the request.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Asks for ad 3 (show a rewarded ad) with this context as the listener. No click sound plays here.
 */
final class RewardAdButtonListener extends ClickListener {
    final AppContext context;

    RewardAdButtonListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        this.context.adRequester.requestAd(true, 3, this.context);
    }
}
