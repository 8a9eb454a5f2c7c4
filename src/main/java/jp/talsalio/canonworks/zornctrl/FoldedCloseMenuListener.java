/*
 * Press handler that plays sound 0 and then calls the shared AppContext's closeMenu; it keeps no
 * state beyond that context.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class FoldedCloseMenuListener extends ClickListener
{
    /**
     * The only state; every press is routed through it.
     */
    final AppContext context;
    FoldedCloseMenuListener(AppContext appContext)
    {
        super();
        context = appContext;
    }
    /**
     * Acts on press rather than release; returning true keeps the rest of this touch here.
     */
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        SoundPlayer.getInstance().playSound(0);
        context.closeMenu();
        return true;
    }
}
