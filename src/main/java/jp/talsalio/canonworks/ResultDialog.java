/*
 * Dialog whose result handler plays sound 0 through SoundPlayer and removes the dialog from its
 * stage, whatever result object is passed.
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import jp.talsalio.canonworks.zornctrl.SoundPlayer;

final class ResultDialog extends Dialog{
    final HideInfo hideInfo;

    ResultDialog(HideInfo hideInfo, String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
        this.hideInfo = hideInfo;
    }

    @Override
    protected final void result(Object object){
        SoundPlayer.getInstance().playSound(0);
        this.remove();
    }
}
