/*
 * Moves a sub list one entry back. The listener keeps the list and the index shown when it was
 * built, and on click redraws through AppContext.showSubList at the previous index.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * "Previous" step for showSubList.
 */
final class SubListPreviousListener extends ClickListener {
    final AppContext context;
    /**
     * Set once in the constructor, so a listener built for one entry always steps from that entry.
     */
    final int currentIndex;
    final Array list;

    SubListPreviousListener(AppContext appContext, int currentIndex, Array list) {
        super();
        this.context      = appContext;
        this.currentIndex = currentIndex;
        this.list         = list;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        SoundPlayer.getInstance().playSound(0);
        // Wraps around: from 0 it goes to the last entry. With size 4, index 0 becomes 3.
        int index = this.currentIndex == 0 ? this.list.size - 1 : this.currentIndex - 1;
        // With a single entry, size - 1 is 0, so the same entry is shown again.
        this.context.showSubList(this.list, index);
    }
}
