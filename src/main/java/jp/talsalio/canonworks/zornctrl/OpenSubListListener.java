/*
 * On click, plays sound 0, takes the element at the fixed index of the outer list as an inner
 * Array and asks AppContext.showSubList to show it. The index must lie within list, because libGDX
 * Array.get throws past size.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Opens the sub-list stored at index in list, starting at its first entry.
 */
final class OpenSubListListener extends ClickListener {
    final AppContext context;
    final Array list;
    /**
     * Fixed at construction, so one listener always opens the same sub-list.
     */
    final int index;

    OpenSubListListener(AppContext appContext, Array list, int index) {
        super();
        this.context = appContext;
        this.list    = list;
        this.index   = index;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        SoundPlayer.getInstance().playSound(0);
        // Each element of list must itself be an Array, or this cast fails.
        Array array = (Array)this.list.get(this.index);
        this.context.showSubList(array, 0);
    }
}
