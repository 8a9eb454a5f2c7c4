/*
 * Yes/no dialog shared by several confirmations. The mode given at construction decides whether a
 * true result saves, loads, returns to title, or saves and then exits. Sound 3 plays on every true
 * result, and a fresh DataLoader is made for each answer. A false result removes the dialog.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import jp.talsalio.canonworks.zornmodel.loader.DataLoader;

/**
 * Confirmation dialog in which mode picks the action on a true result.
 */
final class ModeConfirmDialog extends Dialog {
    final AppContext context;
    /**
     * Only 0 to 3 have an action; see the switch in result.
     */
    final int mode;

    ModeConfirmDialog(AppContext appContext, String title, Skin skin, String styleName, int mode) {
        super(title, skin, styleName);
        this.context = appContext;
        this.mode = mode;
    }

    @Override
    protected final void result(Object object) {
        // object must be a Boolean, or the cast and unboxing throw.
        if ((boolean) object) {
            SoundPlayer.getInstance().playSound(3);
            DataLoader loader = new DataLoader();
            // Mode 0 saves, 1 loads, 2 returns to title, and 3 saves then exits. Any other mode
            // does nothing.
            switch (this.mode) {
                case 0: {
                    loader.doSave();
                    break;
                }
                case 1: {
                    loader.doLoad();
                    break;
                }
                case 3: {
                    loader.doSave();
                    try {
                        // Waits 500 ms after doSave before exiting. If interrupted, the trace is
                        // printed and exit still happens.
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs after the save and the pause, so the exit request always follows
                    // doSave.
                    Gdx.app.exit();
                    break;
                }
                case 2:
                    // Mode 2 calls context.returnToTitle and leaves the loader untouched.
                    context.returnToTitle();
                    break;
            }

        } else {
            // Only a false result removes the dialog explicitly.
            this.remove();
        }
    }
}
