/*
 * Answers an unequip prompt through Dialog's result callback. A true result plays sound 3, clears
 * the equipped weapon, defence and option slots in the session save data, and can then also run
 * the master set's full release. A false result only removes the dialog. The allRelease flag is
 * fixed at construction, so each dialog instance serves one of the two prompts.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

/**
 * Confirmation dialog for unequipping.
 */
final class EquipConfirmDialog extends Dialog {
    final AppContext context;
    final boolean allRelease;

    EquipConfirmDialog(AppContext appContext, String title, Skin skin, boolean allRelease) {
        super(title, skin);
        this.context = appContext;
        this.allRelease = allRelease;
    }

    @Override
    protected final void result(Object object) {
        // object must be a Boolean. True clears the weapon, defence and option slots by passing
        // -1.
        if ((boolean) object) {
            SoundPlayer.getInstance().playSound(3);

            // The save data is reached through the GameSession singleton at the time of the
            // answer, not captured when the dialog was built.
            SaveData saveData = GameSession.getInstance().progress.saveData;
            saveData.doEqItemWeapon(-1);
            saveData.doEqItemDefence(-1);
            saveData.doEqItemOption(-1);

            // With allRelease, the master set's release runs only after the three slots are
            // cleared.
            if (this.allRelease) {
                ItemdataMasterSet.setAllEqRelease(saveData);
            }
        } else {
            // Only a false result removes the dialog explicitly.
            this.remove();
        }
    }
}
