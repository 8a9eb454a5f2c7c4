/*
 * Sequences the game's scene changes over shared state in GameSession, MapView, StageControl,
 * PadLayout and MusicPlayer. Each floor change clears the running flags, raises the floor counter,
 * releases textures, shots, enemies and coins, and picks a scenario. It then rebuilds the map,
 * textures, enemies and player position and restarts the music before running resumes. Stage
 * layout is kept as named groups ("FieldManager", "VPadManager", "Menu") that are replaced by name
 * on each rebuild.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornmodel.data.senario.Senario;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.randommap.MakeRandomMap;

public final class SceneManager {
  AssetManager assets;

  public SceneManager(final AssetManager assetManager) {
    assets = assetManager;
  }

  public final void bindStage(final Stage stg) {
    // ComputeMedal runs before the stage and scene manager are registered.
    GameSession.ComputeMedal();
    AppContext.getInstance().stage = stg;
    AppContext.getInstance().sceneManager = this;
  }

  /**
   * With fromSave the floor is rebuilt from the saved map and player cell and needs MapView's
   * models already loaded; otherwise loadFloor builds the floor before the player is created.
   * Either way reloadTextures follows the map step, which sets the texture paths.
   */
  public static void startSession(final boolean fromSave) {
    if (fromSave) {
      final SaveData s = GameSession.getInstance().progress.saveData;
      StageControl.initPlayer(s);
      StageControl.initEffects();
      PadLayout.loadResources();
      MapView.resumeFromSave(s);
      MapView.reloadTextures();
      StageControl.loadEnemies();
      StageControl.resetPlayerPosition(s);
      MusicPlayer.getInstance().stopMusic();
      MusicPlayer.getInstance().playMusic("bgm/" + GameSession.getInstance().progress.scenario.getStrBGM(), true);
    } else {
      MapView.loadFloor();
      StageControl.initPlayer();
      StageControl.initEffects();
      PadLayout.loadResources();
      MapView.reloadTextures();
      StageControl.loadEnemies();
      MusicPlayer.getInstance().stopMusic();
      MusicPlayer.getInstance().playMusic("bgm/" + GameSession.getInstance().progress.scenario.getStrBGM(), true);
    }
  }

  /**
   * loadRandomMap changes the scenario before loadFloor builds from it; running stays off for the
   * whole rebuild and is turned back on last.
   */
  public static void nextFloor() {
    GameSession.getInstance().counters.isRunning = false;
    GameSession.getInstance().counters.isEventRunning = false;
    final SaveCommonData sc = GameSession.getInstance().progress.commonSaveData;
    GameSession.getInstance().counters.isBossActive = false;
    sc.floor += 1;
    MapView.disposeTextures();
    StageControl.dropAllShots();
    StageControl.disposeEnemies();
    StageControl.clearCoins();
    GameSession.getInstance().progress.loadRandomMap();
    MapView.loadFloor();
    MapView.reloadTextures();
    StageControl.loadEnemies();
    StageControl.resetPlayerPosition(null);
    MusicPlayer.getInstance().stopMusic();
    MusicPlayer.getInstance().playMusic("bgm/" + GameSession.getInstance().progress.scenario.getStrBGM(), true);
    GameSession.getInstance().counters.isRunning = true;
  }

  /**
   * Like nextFloor, but loads one of three last-floor scenarios by dtype and plays the final
   * theme; for a dtype other than 0 to 2 no scenario is loaded and loadFloor reuses the current
   * one.
   */
  public static void enterLastFloor() {
    GameSession.getInstance().counters.isRunning = false;
    GameSession.getInstance().counters.isEventRunning = false;
    final SaveCommonData sc = GameSession.getInstance().progress.commonSaveData;
    GameSession.getInstance().counters.isBossActive = false;
    sc.floor += 1;
    MapView.disposeTextures();
    StageControl.dropAllShots();
    StageControl.disposeEnemies();
    StageControl.clearCoins();
    final int dtype = GameSession.getInstance().progress.commonSaveData.dtype;
    switch (dtype) {
      case 0:
        GameSession.getInstance().progress.loadScenario("lastfloor01.xml");
        break;
      case 1:
        GameSession.getInstance().progress.loadScenario("lastfloor02.xml");
        break;
      case 2:
        GameSession.getInstance().progress.loadScenario("lastfloor03.xml");
        break;
    }
    MapView.loadFloor();
    MapView.reloadTextures();
    StageControl.loadEnemies();
    StageControl.resetPlayerPosition(null);
    MusicPlayer.getInstance().stopMusic();
    MusicPlayer.getInstance().playMusic("bgm/bgm_final.mp3", true);
    GameSession.getInstance().counters.isRunning = true;
  }

  /**
   * Switches to boss mode; clearing isRandomD makes loadFloor read the map from file instead of
   * generating it. The scenario comes from MakeRandomMap.setDefSenario for the current dtype, and
   * loadBoss takes the place of loadEnemies.
   */
  public static void startRandomFloor() {
    GameSession.getInstance().counters.isRunning = false;
    GameSession.getInstance().counters.isEventRunning = false;
    final SaveCommonData sc = GameSession.getInstance().progress.commonSaveData;
    GameSession.getInstance().counters.isBossActive = true;
    sc.floor += 1;
    MapView.disposeTextures();
    StageControl.dropAllShots();
    StageControl.disposeEnemies();
    StageControl.clearCoins();
    final ScenarioManager sm = GameSession.getInstance().progress;
    if (sm.scenario == null) {
      sm.scenario = new Senario();
    }
    sm.commonSaveData.isRandomD = false;
    final MakeRandomMap randomMap = new MakeRandomMap(null);
    sm.scenario = randomMap.setDefSenario(GameSession.getInstance().progress.commonSaveData.dtype);
    MapView.loadFloor();
    MapView.reloadTextures();
    StageControl.loadBoss();
    StageControl.resetPlayerPosition(null);
    MusicPlayer.getInstance().stopMusic();
    MusicPlayer.getInstance().playMusic("bgm/" + GameSession.getInstance().progress.scenario.getStrBGM(), true);
    GameSession.getInstance().counters.isRunning = true;
  }

  /**
   * Returns to the town at floor 0 with 1000 life, also releasing the cannon battle and the weapon
   * atlas. dtype is set to -1 only after the town floor is built.
   */
  public static void resetGame() {
    GameSession.getInstance().counters.isRunning = false;
    GameSession.getInstance().counters.isEventRunning = false;
    final SaveCommonData sc = GameSession.getInstance().progress.commonSaveData;
    GameSession.getInstance().counters.isBossActive = false;
    GameSession.getInstance().counters.isTimerRunning = false;
    sc.floor = 0;
    GameSession.getInstance().progress.saveData.iLife = 1000;
    StageControl.disposeCanonBattle();
    PadLayout.weaponButtons.disposeAtlas();
    MapView.disposeTextures();
    StageControl.dropAllShots();
    StageControl.disposeEnemies();
    StageControl.clearCoins();
    final ScenarioManager sm = GameSession.getInstance().progress;
    sm.loadScenario(ScenarioManager.getDefaultTownFile());
    MapView.loadFloor();
    MapView.reloadTextures();
    PadLayout.pullAll();
    StageControl.resetPlayerPosition(null);
    MusicPlayer.getInstance().stopMusic();
    MusicPlayer.getInstance().playMusic("bgm/" + GameSession.getInstance().progress.scenario.getStrBGM(), true);
    GameSession.getInstance().progress.commonSaveData.dtype = -1;
    GameSession.getInstance().counters.isRunning = true;
    PadLayout.lifeGauge.findStatusRegion();
  }

  /**
   * Loads shot assets through the AssetManager given to the constructor.
   */
  public final void initAssets() {
    StageControl.loadShots(assets);
    PadLayout.itemButtons.refreshOptionIcon();
  }

  /**
   * Rebuilds the field and pad groups, removing any earlier group of the same name first so
   * repeated calls leave one of each. The pad group is added after the field group, so it draws on
   * top.
   */
  public static void buildOverlays(final Stage stg) {
    final int existing1 = indexOfActor(stg, "FieldManager");
    if (existing1 != -1) {
      stg.getActors().removeIndex(existing1);
    }
    final Group g1 = new Group();
    g1.setName("FieldManager");
    g1.addActor(MapView.bgViewport);
    g1.addActor(MapView.mapViewport);
    g1.addActor(StageControl.state);
    // An origin at the stage centre makes zoom scale around the middle of the screen; this group
    // becomes MapView.scaleGroup, which applyZoom at the end needs.
    g1.setOrigin(stg.getWidth() / 2.0f, stg.getHeight() / 2.0f);
    g1.addAction(Actions.alpha(1.0f));
    stg.addActor(g1);
    MapView.scaleGroup = g1;
    final int existing2 = indexOfActor(stg, "VPadManager");
    if (existing2 != -1) {
      stg.getActors().removeIndex(existing2);
    }
    final Group g2 = new Group();
    g2.setName("VPadManager");
    g2.addActor(PadLayout.padGraphic);
    g2.addActor(PadLayout.itemButtons);
    g2.addActor(PadLayout.hudActor);
    g2.addActor(PadLayout.lifeGauge);
    g2.addActor(PadLayout.weaponButtons);
    g2.addAction(Actions.alpha(1.0f));
    stg.addActor(g2);
    MapView.applyZoom();
  }

  /**
   * Linear search for the first top-level actor with this name, returning -1 if none; name must
   * not be null, while actors with no name simply do not match.
   */
  public static int indexOfActor(final Stage stg, final String name) {
    int idx = 0;
    for (final Actor actor : stg.getActors()) {
      if (name.equals(actor.getName())) {
        return idx;
      }
      ++idx;
    }
    return -1;
  }

  /**
   * Removes only the first match.
   */
  public static void removeActorNamed(final Stage stg, final String name) {
    final int idx = indexOfActor(stg, name);
    if (idx != -1) {
      stg.getActors().removeIndex(idx);
    }
  }

  /**
   * Same replace-by-name pattern for the menu, sized to the whole stage.
   */
  public static void buildMenu(final Stage stg) {
    final int existing = indexOfActor(stg, "Menu");
    if (existing != -1) {
      stg.getActors().removeIndex(existing);
    }
    final Group g = new Group();
    g.setName("Menu");
    g.addActor(AppContext.getInstance().menu);
    g.addAction(Actions.alpha(1.0f));
    g.setOrigin(0.0f, 0.0f);
    g.setSize(stg.getWidth(), stg.getHeight());
    stg.addActor(g);
  }
}
