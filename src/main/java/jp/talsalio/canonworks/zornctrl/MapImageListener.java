package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import jp.talsalio.canonworks.GameSession;

public final class MapImageListener extends InputListener{
    final AppContext context;

    public MapImageListener(AppContext appContext) {
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The map view must be non-null on entry. It is shut down and cleared before the menu is
        // released and the "Menu" actor removed.
        this.context.mapShow.shutdown();
        this.context.mapShow = null;
        this.context.releaseMenu();
        SceneManager.removeActorNamed(this.context.stage, "Menu");
        // Both flags MAPSHOW set are cleared, so the menu mode and the script's wait end after the
        // map is tapped.
        GameSession.getInstance().counters.isLoading = false;
        ScriptCommand.getInstance().skipRequested = false;
        return super.touchDown(event, x, y, pointer, button);
    }
}
