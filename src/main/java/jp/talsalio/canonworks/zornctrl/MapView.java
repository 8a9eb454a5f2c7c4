/*
 * Keeps the current floor's map and background models and their two renderers as shared static
 * state, and moves the camera over them. loadFloor builds a floor from file or by random
 * generation, while resumeFromSave rebuilds from the models already held; both store texture paths
 * for reloadTextures and centre the camera. scrollBy moves the map in pixels within its bounds and
 * the background at half speed. One-time cell changes are kept per scenario id in the common save
 * data and laid over file maps on load.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effect.map2.BgScroller;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.zornmodel.data.map.BgModel;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;
import jp.talsalio.canonworks.zornmodel.data.userdata.CommonJsonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.ReMap;
import jp.talsalio.canonworks.zornmodel.data.userdata.ReMapSet;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.loader.MapFileLoader;
import jp.talsalio.canonworks.zornmodel.randommap.MakeRandomMap;

public final class MapView {
  public static MapModel currentMap;
  public static BgModel currentBg;
  public static BgScroller bgViewport;
  public static TileMapRenderer mapViewport;
  public static Group scaleGroup;
  private static boolean pendingRefresh;
  private static float zoomStep;

  /**
   * The map comes from file, with recorded changes applied, when
   * ScenarioManager.isBossReached(floor) holds or random dungeons are off; otherwise MakeRandomMap
   * fills a fresh MapModel. Shop items are regenerated on both paths.
   */
  public static void loadFloor() {
    if (mapViewport == null) {
      mapViewport = new TileMapRenderer();
    }
    if (bgViewport == null) {
      bgViewport = new BgScroller();
    }
    final MapFileLoader loader = new MapFileLoader();
    setBgModel(currentBg = loader.setBGMapdata(), "");
    bgViewport.updateVisibleSize();
    bgViewport.name = "senariofile/" + GameSession.getInstance().progress.scenario.getBgImg();
    // The one-time map changes are recorded and read back under this id.
    GameSession.getInstance().progress.saveData.setSenarioID(GameSession.getInstance().progress.scenario.getId());
    currentMap = new MapModel();
    final int nextFloor = GameSession.getInstance().progress.commonSaveData.floor;
    if (ScenarioManager.isBossReached(nextFloor) || !GameSession.getInstance().progress.commonSaveData.isRandomD) {
      currentMap = loader.setMapdata();
      applyReMap(currentMap);
      GameSession.getInstance().progress.commonSaveData.makeBuyItems();
    } else {
      final MakeRandomMap randomMap = new MakeRandomMap(null);
      randomMap.createRandomD(currentMap);
      GameSession.getInstance().progress.commonSaveData.makeBuyItems();
    }
    setMapModel(currentMap, "");
    mapViewport.updateVisibleSize();
    mapViewport.name = "senariofile/" + GameSession.getInstance().progress.scenario.getMapImg();
    // Centres the start cell, reading visibleCols and visibleRows only after updateVisibleSize:
    // start column 10 with 9 visible columns gives startCol 6, while start column 3 gives -1,
    // which is held at 0.
    final int hx = mapViewport.visibleCols / 2;
    final int hy = mapViewport.visibleRows / 2;
    final int sx = (mapViewport.mapModel.iDefStartMapX - hx > 0 ? (mapViewport.mapModel.iDefStartMapX - hx) : 0);
    final int sy = (mapViewport.mapModel.iDefStartMapY - hy > 0 ? (mapViewport.mapModel.iDefStartMapY - hy) : 0);
    mapViewport.startCol = sx;
    mapViewport.startRow = sy;
    mapViewport.offsetX3 = 0;
    mapViewport.offsetY3 = 0;
    // Also fills the backup slot, so restoreCamera returns here.
    mapViewport.widthTiles = mapViewport.startCol;
    mapViewport.heightTiles = mapViewport.startRow;
    mapViewport.scrollX = mapViewport.offsetX3;
    mapViewport.scrollY = mapViewport.offsetY3;
  }

  /**
   * Reuses currentMap and currentBg as they stand, so they must be set first, for example by
   * loadModels; nothing is read from file, and the scenario id and shop items are left alone. The
   * camera centres on the saved cell s.mapx, s.mapy.
   */
  public static void resumeFromSave(final SaveData s) {
    if (mapViewport == null) {
      mapViewport = new TileMapRenderer();
    }
    if (bgViewport == null) {
      bgViewport = new BgScroller();
    }
    setBgModel(currentBg, "");
    bgViewport.updateVisibleSize();
    bgViewport.name = "senariofile/" + GameSession.getInstance().progress.scenario.getBgImg();
    final int floor = GameSession.getInstance().progress.commonSaveData.floor;
    if (ScenarioManager.isBossReached(floor) || !GameSession.getInstance().progress.commonSaveData.isRandomD) {
      applyReMap(currentMap);
    }
    setMapModel(currentMap, "");
    mapViewport.updateVisibleSize();
    mapViewport.name = "senariofile/" + GameSession.getInstance().progress.scenario.getMapImg();
    final int hx = mapViewport.visibleCols / 2;
    final int hy = mapViewport.visibleRows / 2;
    final int sx = (s.mapx - hx > 0 ? (s.mapx - hx) : 0);
    final int sy = (s.mapy - hy > 0 ? (s.mapy - hy) : 0);
    mapViewport.startCol = sx;
    mapViewport.startRow = sy;
    mapViewport.offsetX3 = 0;
    mapViewport.offsetY3 = 0;
    mapViewport.widthTiles = mapViewport.startCol;
    mapViewport.heightTiles = mapViewport.startRow;
    mapViewport.scrollX = mapViewport.offsetX3;
    mapViewport.scrollY = mapViewport.offsetY3;
  }

  /**
   * Same centring rule as loadFloor; pixel offsets reset to 0 and the backup slot is refreshed.
   */
  public static void centerCamera(final int cx, final int cy) {
    final int hx = mapViewport.visibleCols / 2;
    final int hy = mapViewport.visibleRows / 2;
    final int s1 = cx - hx;
    final int sx = (s1 > 0 ? s1 : 0);
    final int s2 = cy - hy;
    final int sy = (s2 > 0 ? s2 : 0);
    mapViewport.startCol = sx;
    mapViewport.startRow = sy;
    mapViewport.offsetX3 = 0;
    mapViewport.offsetY3 = 0;
    mapViewport.widthTiles = mapViewport.startCol;
    mapViewport.heightTiles = mapViewport.startRow;
    mapViewport.scrollX = mapViewport.offsetX3;
    mapViewport.scrollY = mapViewport.offsetY3;
  }

  /**
   * Opens fresh textures from the paths loadFloor or resumeFromSave stored in name, so one of them
   * must run first.
   */
  public static void reloadTextures() {
    final FileHandle tfh2 = Gdx.files.internal(bgViewport.name);
    final Texture t2 = new Texture(tfh2);
    bgViewport.setTexture(t2);
    final FileHandle tfh3 = Gdx.files.internal(mapViewport.name);
    final Texture t3 = new Texture(tfh3);
    mapViewport.setTexture(t3);
  }

  /**
   * mapFilename is overwritten with mapName, an empty string in every call here; the camera cell
   * taken from offsetX and offsetY is replaced by centring in both callers.
   */
  private static void setMapModel(final MapModel model, final String mapName) {
    final TileMapRenderer tileMapRenderer = mapViewport;
    tileMapRenderer.mapModel = model;
    tileMapRenderer.mapModel.mapFilename = mapName;
    tileMapRenderer.startCol = model.offsetX;
    tileMapRenderer.startRow = model.offsetY;
  }

  private static void setBgModel(final BgModel model, final String mapName) {
    final BgScroller bgScroller = bgViewport;
    bgScroller.bgModel = model;
    bgScroller.bgModel.mapFilename = mapName;
    bgScroller.tileX = model.offsetX;
    bgScroller.tileY = model.offsetY;
    bgScroller.offsetX2 = model.diffX;
    bgScroller.offsetY2 = model.diffY;
  }

  /**
   * offsetX3 and offsetY3 hold the pixel offset within a tile, kept from 0 to tileSize - 1, and
   * startCol and startRow hold the tile origin; overflow of the offset becomes a whole-tile shift.
   * Nothing moves for a zero step or while StageControl.playerDead is set.
   */
  public static void scrollBy(final int dx, final int dy) {
    if (dx == 0 && dy == 0) {
      return;
    }
    if (StageControl.playerDead) {
      return;
    }
    final TileMapRenderer m = mapViewport;
    m.offsetX3 += dx;
    m.offsetY3 += dy;
    // -1 means no new column or row came into view; otherwise these hold the index at the edge
    // moving into view.
    m.tileCountX = -1;
    m.tileCountY = -1;
    int shiftX = 0;
    int shiftY = 0;
    // With a tile size of 32, an offset of 70 gives shift 2 and leaves offset 6.
    if (m.offsetX3 >= TextureGridActor.tileSize) {
      shiftX = m.offsetX3 / TextureGridActor.tileSize;
      m.offsetX3 -= TextureGridActor.tileSize * shiftX;
      m.tileCountX = m.startCol + shiftX + m.visibleCols;
    }
    if (m.offsetX3 < 0) {
      // Floor division for negatives: -5 gives shift -1 and offset 27, -40 gives -2 and 24, and
      // -32 gives -1 and 0.
      shiftX = -1 - (-m.offsetX3 - 1) / TextureGridActor.tileSize;
      if (Math.abs(m.offsetX3) > TextureGridActor.tileSize) {
        m.offsetX3 -= TextureGridActor.tileSize * shiftX;
      } else {
        m.offsetX3 = TextureGridActor.tileSize - Math.abs(m.offsetX3);
      }
      m.tileCountX = m.startCol + shiftX;
    }
    if (m.offsetY3 >= TextureGridActor.tileSize) {
      shiftY = m.offsetY3 / TextureGridActor.tileSize;
      m.offsetY3 -= TextureGridActor.tileSize * shiftY;
      m.tileCountY = m.startRow + shiftY + m.visibleRows;
    }
    if (m.offsetY3 < 0) {
      shiftY = -1 - (-m.offsetY3 - 1) / TextureGridActor.tileSize;
      if (Math.abs(m.offsetY3) > TextureGridActor.tileSize) {
        m.offsetY3 -= TextureGridActor.tileSize * shiftY;
      } else {
        m.offsetY3 = TextureGridActor.tileSize - Math.abs(m.offsetY3);
      }
      m.tileCountY = m.startRow + shiftY;
    }
    // bit 1: horizontal edge reached, bit 2: vertical edge reached
    int targetFree = 0;
    // A shift past the left or top edge pins the origin at 0; one that would reach mapWidth or
    // mapHeight pins it at that size minus the visible count. Either way the offset is dropped and
    // the axis bit is set.
    if (m.startCol + shiftX < 0) {
      shiftX = 0;
      targetFree = 1;
      m.offsetX3 = 0;
      m.startCol = 0;
    }
    if (m.startRow + shiftY < 0) {
      shiftY = 0;
      targetFree |= 2;
      m.offsetY3 = 0;
      m.startRow = 0;
    }
    if (m.startCol + shiftX + m.visibleCols >= m.mapModel.mapWidth) {
      shiftX = 0;
      targetFree |= 1;
      m.startCol = m.mapModel.mapWidth - m.visibleCols;
      m.offsetX3 = 0;
    }
    if (m.startRow + shiftY + m.visibleRows >= m.mapModel.mapHeight) {
      shiftY = 0;
      targetFree |= 2;
      m.startRow = m.mapModel.mapHeight - m.visibleRows;
      m.offsetY3 = 0;
    }
    m.startCol += shiftX;
    m.startRow += shiftY;
    // The background moves half as far, truncating toward zero (3 gives 1, -3 gives -1), and not
    // at all on an axis where the map hit an edge; with both bits set it stays still.
    final int bgDx = dx / 2;
    final int bgDy = dy / 2;
    if (targetFree == 2) {
      bgViewport.scroll(bgDx, 0);
    } else if (targetFree == 1) {
      bgViewport.scroll(0, bgDy);
    } else if (targetFree == 0) {
      bgViewport.scroll(bgDx, bgDy);
    }
  }

  public static void disposeTextures() {
    bgViewport.texture.dispose();
    mapViewport.texture.dispose();
  }

  public static void setZoomStep(final float value) {
    zoomStep = value;
  }

  public static void resetZoom() {
    GameSession.getInstance().progress.commonSaveData.fZoom = 1.0f;
    applyZoom();
  }

  /**
   * Clamps the saved zoom to 1.0 to 1.8 without changing the saved value; needs scaleGroup from
   * SceneManager.buildOverlays.
   */
  public static void applyZoom() {
    final float z1 = GameSession.getInstance().progress.commonSaveData.fZoom;
    final float z2 = (z1 <= 1.0f) ? 1.0f : z1;
    final float z3 = (z2 >= 1.8f) ? 1.8f : z2;
    scaleGroup.setScale(z3);
  }

  /**
   * Steps from the current scale and saves the unclamped sum: at scale 1.8 with step 0.2, fZoom
   * becomes 2.0 while the scale stays 1.8. A negative zoomStep zooms out, held at 1.0.
   */
  public static void zoomIn() {
    final float z1 = scaleGroup.getScaleX() + zoomStep;
    GameSession.getInstance().progress.commonSaveData.fZoom = z1;
    final float z2 = (z1 <= 1.0f) ? 1.0f : z1;
    final float z3 = (z2 >= 1.8f) ? 1.8f : z2;
    scaleGroup.setScale(z3);
  }

  /**
   * widthTiles, heightTiles, scrollX and scrollY serve as one saved camera slot for restoreCamera.
   */
  public static void backupCamera() {
    final TileMapRenderer m = mapViewport;
    m.widthTiles = m.startCol;
    m.heightTiles = m.startRow;
    m.scrollX = m.offsetX3;
    m.scrollY = m.offsetY3;
  }

  public static void restoreCamera() {
    final TileMapRenderer m = mapViewport;
    m.startCol = m.widthTiles;
    m.startRow = m.heightTiles;
    m.offsetX3 = m.scrollX;
    m.offsetY3 = m.scrollY;
  }

  /**
   * Records cell (x, y) for the current scenario id with attribute 0 and data -1 for applyReMap.
   * The last set with that id is used, or a new one is added; an existing entry for the cell is
   * overwritten, not duplicated.
   */
  public static void recordReMap(final int x, final int y) {
    ReMap matched1 = null;
    ReMapSet matched2 = null;
    for (final ReMapSet item : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()) {
      if (item.getSenarioid() == GameSession.getInstance().progress.saveData.getSenarioID()) {
        matched2 = item;
      }
    }
    if (matched2 == null) {
      matched2 = new ReMapSet();
      matched2.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
      GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(matched2);
    }
    for (final ReMap item2 : matched2.getLstReMap()) {
      if (item2.getMapx() == x && item2.getMapy() == y) {
        matched1 = item2;
        break;
      }
    }
    if (matched1 == null) {
      final ReMap newItem = new ReMap();
      newItem.setMapx(x);
      newItem.setMapy(y);
      newItem.setiMapAttrData(0);
      newItem.setIMapData(-1);
      matched2.getLstReMap().add(newItem);
    } else {
      matched1.setMapx(x);
      matched1.setMapy(y);
      matched1.setiMapAttrData(0);
      matched1.setIMapData(-1);
    }
    // Updates the live map now, since recorded entries are only read when a map loads.
    currentMap.mapAttribute[x][y] = 1;
  }

  /**
   * Puts the cells recorded for the current scenario id (opened boxes, setnoevent, item-use
   * edits) back onto a map read from file, so one-time changes stay after it loads again.
   */
  private static void applyReMap(final MapModel map) {
    for (final ReMapSet item : GameSession.getInstance().progress.commonSaveData.getLstReMapSet()) {
      if (item.getSenarioid() == GameSession.getInstance().progress.saveData.getSenarioID()) {
        for (final ReMap item2 : item.getLstReMap()) {
          map.mapAttribute[item2.getMapx()][item2.getMapy()] = item2.getiMapAttrData();
          map.mapData[item2.getMapx()][item2.getMapy()] = item2.getIMapData();
        }
      }
    }
  }

  public static void saveModels(final CommonJsonData data) {
    data.mp = currentMap;
    data.bg = currentBg;
  }

  /**
   * Must run before resumeFromSave, which reads these two fields.
   */
  public static void loadModels(final CommonJsonData data) {
    currentMap = data.mp;
    currentBg = data.bg;
  }
}
