package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import jp.talsalio.canonworks.GameSession;

public final class MapImageListener extends InputListener{
    final AppContext context$;

    public MapImageListener(AppContext appContext) {
        this.context$ = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The executor must be non-null on entry. It is shut down and cleared before the menu is
        // released and the "Menu" actor removed.
        this.context$.executor.shutdown();
        this.context$.executor = null;
        this.context$.releaseMenu();
        SceneManager.removeActorNamed(this.context$.stage, "Menu");
        // Both flags are cleared, so nothing keeps running or skipping after the map is tapped.
        GameSession.getInstance().counters.running = false;
        ScriptCommand.getInstance().skipRequested = false;
        return super.touchDown(event, x, y, pointer, button);
    }
}
