/*
 * Scene2d Action holding a ButtonPanel. act returns false on every frame, so the action never
 * reports itself finished.
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.scenes.scene2d.Action;

final class ButtonPanelAction extends Action {
    final ButtonPanel panel;

    ButtonPanelAction(ButtonPanel panel){
        this.panel = panel;
    }

    @Override
    public final boolean act(float n) {

        return false;
    }
}
