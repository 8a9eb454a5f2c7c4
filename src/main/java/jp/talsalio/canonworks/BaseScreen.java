/*
 * Abstract libGDX screen base with no-op Screen callbacks; its constructor takes the game but
 * stores nothing.
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.ScreenAdapter;

/**
 * Base of the screens: empty Screen methods for the ones a screen does not override. Each screen
 * keeps the game it is given in its own field.
 */
public abstract class BaseScreen extends ScreenAdapter {

    protected BaseScreen(CanonWorksGame game) {
        super();
    }
}
