/*
 * Settings-panel button for the second description set, built like DescriptionList1Listener. Its
 * eight keys each name a page's bundle text and, with ".png" appended, its picture, and showList
 * opens them starting from the first.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Opens the second description list at entry 0, with click sound 0.
 */
final class DescriptionList2Listener extends ClickListener {
    final AppContext context;

    DescriptionList2Listener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        SoundPlayer.getInstance().playSound(0);
        // A new array on each click; the page listeners keep this one to move between pages.
        Array<String> array = new Array<>();
        // Eight keys. Their order here is the order showList indexes into.
        array.add("desc01_02_01");
        array.add("desc01_02_02");
        array.add("desc01_02_03");
        array.add("desc01_02_04");
        array.add("desc01_02_05");
        array.add("desc01_02_06");
        array.add("desc01_02_07");
        array.add("desc01_02_08");
        // Opens page 0; the next and previous buttons then step through 0 to 7, the last index for
        // eight keys.
        this.context.showList(array, 0);
    }
}
