/*
 * Click handler bound to one position in a list: it computes the next index, wrapping at the end,
 * and asks AppContext.showList to show the same list at that index. currentIndex is fixed at
 * construction, so every click steps from that same index.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * "Next" step for showList.
 */
final class ListNextListener extends ClickListener {
    final AppContext context;
    final int currentIndex;
    /**
     * Raw libGDX Array; only its size is read here, and the same instance is passed back to
     * showList.
     */
    final Array list;

    ListNextListener(AppContext appContext, int currentIndex, Array list) {
        super();
        this.context      = appContext;
        this.currentIndex = currentIndex;
        this.list         = list;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        SoundPlayer.getInstance().playSound(0);
        // Wraps around: from the last entry it goes to 0. With size 8, index 7 becomes 0.
        int index = this.currentIndex == this.list.size - 1 ? 0 : this.currentIndex + 1;
        this.context.showList(this.list, index);
    }
}
