/*
 * Settings-panel button that builds the key list of the first description set and hands it to
 * AppContext.showList. Each key serves both as the bundle key of a page's text and, with ".png"
 * appended, as its picture name.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Opens the first description list at entry 0, with click sound 0.
 */
final class DescriptionList1Listener extends ClickListener {
    final AppContext context;

    DescriptionList1Listener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        SoundPlayer.getInstance().playSound(0);
        // A new array on each click; the page listeners keep this one to move between pages.
        Array<String> array = new Array<>();
        // Six keys. Their order here is the order showList indexes into.
        array.add("desc01_01_01");
        array.add("desc01_01_02");
        array.add("desc01_01_03");
        array.add("desc01_01_04");
        array.add("desc01_01_05");
        array.add("desc01_01_06");
        // Opens page 0; the next and previous buttons then step through 0 to 5, the last index for
        // six keys.
        this.context.showList(array, 0);
    }
}
