/*
 * Runs a battle stage through static methods that all work on one shared StageActor in state, plus
 * session data from GameSession. initPlayer must come first, since it replaces state; the canon
 * battle, enemies, effects and the two shot sets are then loaded into it, and disposeAll releases
 * their textures. During play, callers fire and move shots, test shot hit boxes against enemy
 * locates, apply contact damage and spawn enemies on open tiles near the player. Stage clear and
 * game over block their calling thread in 100 ms sleep loops while posting steps to the libGDX
 * render thread, signalling through ScriptCommand enabled and counters.isRunning.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Random;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.enemy.bulletpattern.ConditionTable;
import jp.talsalio.canonworks.combat.CanonMover;
import jp.talsalio.canonworks.combat.CoinDropManager;
import jp.talsalio.canonworks.combat.EffectManager;
import jp.talsalio.canonworks.combat.EnemyManager;
import jp.talsalio.canonworks.combat.Player;
import jp.talsalio.canonworks.combat.ShotEffect;
import jp.talsalio.canonworks.combat.StageActor;
import jp.talsalio.canonworks.combat.Particle;
import jp.talsalio.canonworks.combat.TamaSimulation;
import jp.talsalio.canonworks.actor.HitDetector;
import jp.talsalio.canonworks.stage.canon.battle.Canon;
import jp.talsalio.canonworks.boss.Boss;
import jp.talsalio.canonworks.effects.CanonEnemy;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornmodel.data.userdata.Album;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;
import jp.talsalio.canonworks.zornmodel.loader.SpriteLoader;
import jp.talsalio.canonworks.zornmodel.spritelocate.EnemySpriteLocate;

public final class StageControl {
    // Life cycle
    public static void loadCanonBattle() {
        // Builds the canon mover, the tama simulation and the boss hit detector inside the
        // existing state, so initPlayer must have created state first. The start tile comes from
        // MapView.mapViewport.mapModel, not from MapView.currentMap as in initPlayer.
        state.canonMover = new CanonMover();
        int iDefStartMapX = MapView.mapViewport.mapModel.iDefStartMapX;
        int iDefStartMapY = MapView.mapViewport.mapModel.iDefStartMapY;
        CanonMover canon = state.canonMover;
        canon.stepCounter = 0;
        canon.timeStamp = 0;
        // Index 0 and 1 of the tile and pixel arrays hold two positions: 0 is the start tile, and
        // 1 sits four tiles to its right on the same row.
        canon.tileXs = new int[2];
        canon.tileYs = new int[2];
        canon.pixelXs = new int[2];
        canon.pixelYs = new int[2];
        canon.moveDirection = 0;
        canon.moveSpeed = 0;
        canon.offsetX = 0;
        canon.offsetY = 0;
        // atlasName is read from the CanonMover just constructed. This one atlas backs every
        // sprite and animation below, and disposeCanonBattle disposes it.
        canon.atlas = new TextureAtlas(Gdx.files.internal(canon.atlasName));
        TextureAtlas.AtlasRegion bodyRegion = canon.atlas.findRegion("cbody01");
        canon.bodySprite = new Sprite(bodyRegion);
        // Every canon animation advances one frame per 0.1 seconds; walkAnim alternates two body
        // frames while idleAnim holds a single one.
        canon.walkAnim = new Animation<>(0.1F, canon.atlas.findRegion("cbody01"), canon.atlas.findRegion("cbody02"));
        canon.idleAnim = new Animation<>(0.1F, canon.atlas.findRegion("cbody01"));
        canon.attackAnim = new Animation<>(0.1F, canon.atlas.findRegion("p01"));
        canon.hurtAnim = new Animation<>(0.1F, canon.atlas.findRegion("p01_01shoot"), canon.atlas.findRegion("p01_02shoot"));
        canon.deadAnim = new Animation<>(0.1F, canon.atlas.findRegion("p01_01vector"), canon.atlas.findRegion("p01_02vector"),
                canon.atlas.findRegion("p01_03vector"));
        canon.spawnAnim = new Animation<>(0.1F, canon.atlas.findRegion("p01_01dmg"), canon.atlas.findRegion("p01_02dmg"));
        canon.atlasRegion = canon.atlas.findRegion("canon01");
        canon.frontSprite = new Sprite(canon.atlasRegion);
        TextureAtlas.AtlasRegion pilotRegion = canon.atlas.findRegion("p01");
        canon.midSprite = new Sprite(pilotRegion);
        TextureAtlas.AtlasRegion optionRegion = canon.atlas.findRegion("o01");
        canon.rearSprite = new Sprite(optionRegion);
        canon.headSprite = new Sprite(canon.atlas.findRegion("fire01"));
        canon.jumpAnim = new Animation<>(0.1F, canon.atlas.findRegion("fire01"), canon.atlas.findRegion("fire02"));
        // Centring the origin makes any rotation or scaling of the body sprite turn about its
        // middle rather than its lower-left corner.
        canon.bodySprite.setOrigin(canon.bodySprite.getWidth() / 2.0F, canon.bodySprite.getHeight() / 2.0F);
        // Example: a body 64 px high gives scrollMaxY 380; a body 64 px wide gives scrollMaxX
        // 682.
        canon.scrollMaxY = 444 - (int) canon.bodySprite.getHeight();
        // Only the upper limits shrink with the body size, so the whole sprite stays below the
        // fixed limits of 444 and 746; the lower limits are fixed.
        canon.scrollMinY = 300;
        canon.scrollMaxX = 746 - (int) canon.bodySprite.getWidth();
        canon.scrollMinX = 533;
        canon.angle = 0.0F;
        canon.tileXs[0] = iDefStartMapX;
        canon.tileYs[0] = iDefStartMapY;
        // Pixel positions are tile indices times TextureGridActor.tileSize. With a tileSize of 32
        // and a start tile of (5, 7), index 0 lands at (160, 224), and index 1 at tile (9, 7),
        // pixel (288, 224).
        canon.pixelXs[0] = canon.tileXs[0] * TextureGridActor.tileSize;
        canon.pixelYs[0] = canon.tileYs[0] * TextureGridActor.tileSize;
        canon.tileXs[1] = canon.tileXs[0] + 4;
        canon.tileYs[1] = canon.tileYs[0];
        canon.pixelXs[1] = canon.tileXs[1] * TextureGridActor.tileSize;
        canon.pixelYs[1] = canon.tileYs[1] * TextureGridActor.tileSize;
        state.tamaSimulation = new TamaSimulation();
        TamaSimulation tamaSimulation = state.tamaSimulation;
        tamaSimulation.drops = new Array<>();
        tamaSimulation.particles = new Array<>();
        // atlasPath is read from the freshly built simulation. The bounds below are fixed numbers
        // and do not follow the canon body size computed above.
        tamaSimulation.atlas = new TextureAtlas(Gdx.files.internal(tamaSimulation.atlasPath));
        tamaSimulation.maxY = 380;
        tamaSimulation.minY = 300;
        tamaSimulation.maxX = 682;
        tamaSimulation.minX = 533;
        // Frame durations of 0.01 and 0.02 seconds make these two-frame loops run ten and five
        // times faster than the canon animations.
        tamaSimulation.idleAnimation = new Animation<>(0.01F, tamaSimulation.atlas.findRegion("bomb01"), tamaSimulation.atlas.findRegion("bomb02"));
        tamaSimulation.walkAnimation = new Animation<>(0.02F, tamaSimulation.atlas.findRegion("wave01"), tamaSimulation.atlas.findRegion("wave02"));
        state.hitDetector = new HitDetector();
        HitDetector bossManager = state.hitDetector;
        // The boss layout follows the saved stage number: stage 1 loads a Canon, stage 2 a Boss
        // and stage 3 a CanonEnemy, each from its own atlas.
        bossManager.mode = GameSession.getInstance().progress.saveData.iStage;
        bossManager.mode = GameSession.getInstance().progress.saveData.iStage;
        String atlasFile = "";
        switch (bossManager.mode) {
            case 1:
                atlasFile = "boss01.atlas";
                break;
            case 2:
                atlasFile = "boss02.atlas";
                break;
            case 3:
                atlasFile = "boss03.atlas";
                break;
            default:
                break;
        }
        // The boss atlas is built before the second switch because each boss's load call receives
        // it.
        bossManager.atlas = new TextureAtlas(Gdx.files.internal(atlasFile));
        switch (bossManager.mode) {
            case 1: {
                // Each branch wraps the single boss in a new Array and assigns it to targets; the
                // empty Array assigned first is replaced straight away.
                bossManager.targets = new Array<>();
                Array bosses = new Array<>();
                bosses.add(new Canon());
                ((Canon) bosses.get(0)).load(bossManager.atlas);
                bossManager.targets = bosses;
                return;
            }
            case 2: {
                bossManager.targets = new Array<>();
                Array bosses = new Array<>();
                bosses.add(new Boss());
                ((Boss) bosses.get(0)).load(bossManager.atlas);
                bossManager.targets = bosses;
                return;
            }
            case 3: {
                bossManager.targets = new Array<>();
                Array bosses = new Array<>();
                bosses.add(new CanonEnemy());
                ((CanonEnemy) bosses.get(0)).load(bossManager.atlas);
                bossManager.targets = bosses;
                break;
            }
            default:
                break;
        }
    }
    /**
     * Starts a new stage state. Replacing state discards whatever the previous StageActor held, so
     * the other load methods have to run after this one. The player is placed on the current map's
     * default start tile with no sub-tile offset.
     */
    public static void initPlayer() {
        int startX = MapView.currentMap.iDefStartMapX;
        int startY = MapView.currentMap.iDefStartMapY;
        SpriteLoader spriteloader = new SpriteLoader(null);
        state = new StageActor();
        state.player = new Player();
        Player player = state.player;
        // The player is started and reset before sprite data is loaded; createSprites and
        // initSprites then build the player and combo-effect sprites from that data.
        player.onStart();
        player.resetState();
        spriteloader.setSpriteData("player.xml", player);
        // The effect XML comes from the session save data in both overloads, never from a passed
        // SaveData.
        spriteloader.setComboSpriteData(GameSession.getInstance().progress.saveData.strEffectXML, player.effects);
        player.createSprites();
        player.effects.initSprites();
        player.mapX = startX;
        player.mapY = startY;
        player.mapDiffX = 0;
        player.mapDiffY = 0;
        // The pixel position is derived from the tile using TileMapRenderer.tileSize, not the
        // TextureGridActor size used by the canon battle.
        player.pixelX = player.mapX * TileMapRenderer.tileSize;
        player.pixelY = player.mapY * TileMapRenderer.tileSize;
        // Each new state gets its own coin manager with its atlas loaded; disposeAll disposes that
        // atlas.
        state.markers = new CoinDropManager();
        state.markers.loadCoinAtlas();
    }
    /**
     * Same setup as initPlayer(), but the position, including tile offsets and pixel coordinates,
     * is restored from savedata and also copied into the saved* fields, so a later restore returns
     * to this point.
     */
    public static void initPlayer(SaveData savedata) {
        SpriteLoader spriteloader = new SpriteLoader(null);
        state = new StageActor();
        state.player = new Player();
        Player player = state.player;
        player.onStart();
        player.resetState();
        spriteloader.setSpriteData("player.xml", player);
        spriteloader.setComboSpriteData(GameSession.getInstance().progress.saveData.strEffectXML, player.effects);
        player.createSprites();
        player.effects.initSprites();
        player.mapX = savedata.mapx;
        player.mapY = savedata.mapy;
        player.mapDiffX = savedata.mapdiffx;
        player.mapDiffY = savedata.mapdiffy;
        player.pixelX = savedata.mapPx;
        player.pixelY = savedata.mapPy;
        player.savedMapX = player.mapX;
        player.savedMapY = player.mapY;
        player.savedPixelX = player.pixelX;
        player.savedPixelY = player.pixelY;
        player.savedMapDiffX = player.mapDiffX;
        player.savedMapDiffY = player.mapDiffY;
        state.markers = new CoinDropManager();
        state.markers.loadCoinAtlas();
    }
    /**
     * Clears motion, jump and ladder state and puts the player back either at the map's default
     * start when savedata is null, or at the position stored in savedata. Screen coordinates are
     * not touched here.
     */
    public static void resetPlayerPosition(SaveData savedata) {
        if (savedata == null) {
            new StringBuilder().append(MapView.currentMap.mapData[MapView.currentMap.iDefStartMapX][MapView.currentMap.iDefStartMapY]);
            Player player1 = state.player;
            player1.momentumX = 0.0D;
            player1.jumping = false;
            player1.droppingFromLadder = false;
            player1.speedX = 0;
            player1.speedY = 0;
            player1.mapX = MapView.currentMap.iDefStartMapX;
            player1.mapY = MapView.currentMap.iDefStartMapY;
            player1.mapDiffX = 0;
            player1.mapDiffY = 0;
            player1.pixelX = player1.mapX * TileMapRenderer.tileSize;
            player1.pixelY = player1.mapY * TileMapRenderer.tileSize;
        } else {
            Player player2 = state.player;
            player2.momentumX = 0.0D;
            player2.jumping = false;
            player2.droppingFromLadder = false;
            player2.speedX = 0;
            player2.speedY = 0;
            player2.mapX = savedata.mapx;
            player2.mapY = savedata.mapy;
            player2.mapDiffX = savedata.mapdiffx;
            player2.mapDiffY = savedata.mapdiffy;
            player2.pixelX = savedata.mapPx;
            player2.pixelY = savedata.mapPy;
        }
        // Runs after both branches, so the saved* snapshot always matches the position just set.
        Player player3 = state.player;
        player3.savedMapX = player3.mapX;
        player3.savedMapY = player3.mapY;
        player3.savedPixelX = player3.pixelX;
        player3.savedPixelY = player3.pixelY;
        player3.savedMapDiffX = player3.mapDiffX;
        player3.savedMapDiffY = player3.mapDiffY;
    }
    /**
     * Loads the enemy groups named by the scenario; a null or empty file name returns at once and
     * leaves state.enemies as it is.
     */
    public static void loadEnemies() {
        if (GameSession.getInstance().progress.scenario.getEnemyFile() == null) {
            return;
        }
        if (GameSession.getInstance().progress.scenario.getEnemyFile().length() <= 0) {
            return;
        }
        SpriteLoader spriteloader = new SpriteLoader(null);
        // The loader is given the current array and hands back the one to keep. state.enemies
        // becomes whatever getEp returns, which may be null.
        spriteloader.setEp(state.enemies);
        spriteloader.setEnemySpriteData(GameSession.getInstance().progress.scenario.getEnemyFile());
        state.enemies = spriteloader.getEp();
        if (state.enemies != null) {
            // Each group builds its sprites only after the whole array has been loaded.
            for (int k = 0; k < state.enemies.length; k++) {
                state.enemies[k].createSprites();
            }
        }
    }
    /**
     * Resets every enemy group to 30 fresh locates, each told its index and its owning manager,
     * snapshots them with cloneEnemies and disposes the group's texture. state.enemies is then set
     * to null, so later code sees no enemies until a loader sets it again.
     */
    public static void disposeEnemies() {
        if (state.enemies != null) {
            for (int k = 0; k < state.enemies.length; k++) {
                EnemyManager enemymanager = state.enemies[k];
                // A fresh ConditionTable replaces the group's store before the new locates are
                // built.
                enemymanager.store = new ConditionTable();
                enemymanager.enemies = new EnemySpriteLocate[30];
                for (int l = 0; l <= enemymanager.enemies.length - 1; l++) {
                    enemymanager.enemies[l] = new EnemySpriteLocate();
                    enemymanager.enemies[l].iEnemyIndex = l;
                    enemymanager.enemies[l].setGLSpriteEnemy(enemymanager);
                }

                enemymanager.cloneEnemies();
                state.enemies[k].texture.dispose();
            }

        }
        state.enemies = null;
    }
    public static void clearCoins() {
        // Does nothing when no coin manager has been created.
        if (state.markers != null) {
            state.markers.clearCoins();
        }
    }

    // Boss spawning
    public static void loadBoss() {
        // Loads the scenario's boss file in place of the regular enemies. disposeEnemies runs
        // first, so the loader starts from a null array. The boss file has to yield at least one
        // group holding at least one locate, because the first locate of the first group is used
        // without a check.
        disposeEnemies();
        SpriteLoader spriteloader = new SpriteLoader(null);
        spriteloader.setEp(state.enemies);
        spriteloader.setEnemySpriteData(GameSession.getInstance().progress.scenario.getBossFile());
        state.enemies = spriteloader.getEp();
        // Every locate of every group is dropped first, so only the boss set up below starts
        // active.
        for (int k = 0; k < state.enemies.length; k++) {
            state.enemies[k].createSprites();
            for (int l = 0; l < state.enemies[k].enemies.length; l++) {
                state.enemies[k].enemies[l].drop();
            }
        }
        // The boss is enabled and put on standby, placed on the scenario's BOSSPOSX and BOSSPOSY
        // tile for both its locate and map position, then initialised, marked born and put in its
        // opening theatre state, in that order.
        EnemySpriteLocate boss = state.enemies[0].enemies[0];
        boss.EnemyEnabled = true;
        boss.EnemyEnabledStandby = true;
        boss.iLocateX = GameSession.getInstance().progress.scenario.BOSSPOSX;
        boss.iLocateY = GameSession.getInstance().progress.scenario.BOSSPOSY;
        boss.mapx = GameSession.getInstance().progress.scenario.BOSSPOSX;
        boss.mapy = GameSession.getInstance().progress.scenario.BOSSPOSY;
        boss.init();
        boss.setBornNow();
        boss.setBEGIN_THEATER();
    }

    // Misc factories
    public static void initEffects() {
        // Builds the particle and popup resources for state.particles. The effect file is loaded
        // with its images looked up in the senariofile directory, and pooled copies are handed out
        // by effectPool.
        state.particles = new EffectManager();
        EffectManager effectManager = state.particles;
        effectManager.particleEffect = new ParticleEffect();
        effectManager.particleEffect.load(Gdx.files.internal("party/p01.party"), Gdx.files.internal("senariofile"));
        // The pool starts with room for 20 effects and keeps at most 40 freed ones for reuse.
        effectManager.effectPool = new ParticleEffectPool(effectManager.particleEffect, 20, 40);
        FileHandle handle = Gdx.files.internal("shield.atlas");
        effectManager.atlas = new TextureAtlas(handle);
        // The shield atlas must contain at least three regions; frames takes the first three in
        // atlas order and popupSprite starts on the first.
        effectManager.frames = new TextureAtlas.AtlasRegion[3];
        effectManager.frames[0] = effectManager.atlas.getRegions().get(0);
        effectManager.frames[1] = effectManager.atlas.getRegions().get(1);
        effectManager.frames[2] = effectManager.atlas.getRegions().get(2);
        effectManager.popupSprite = new Sprite(effectManager.frames[0]);
    }
    /**
     * Loads or refreshes the two shot sets from the current equipment: slot 0 uses the weapon and
     * state.items, slot 1 the option and state.bullets. An unequipped slot (-1) or an empty shoot
     * file disposes that slot's textures and sets its count to 0. Otherwise the set is either
     * refreshed in place or disposed, reloaded and rebuilt.
     */
    public static void loadShots(AssetManager assetmanager) {
        for (int slot = 0; slot <= 1; slot++) {
            // A new loader, given the asset manager, is made for each slot.
            SpriteLoader spriteloader = new SpriteLoader(assetmanager);
            switch (slot) {
                case 0:
                    int weaponIndex = GameSession.getInstance().progress.saveData.getiItemWeapon();
                    if (weaponIndex == -1) {
                        disposeShots(slot);
                        break;
                    }
                    // The equipped index points into the list of owned items; its item id selects
                    // the master record whose motion image file is compared below.
                    int weaponItemId = GameSession.getInstance().progress.saveData.getLstHasItem().get(weaponIndex).getItemID();
                    String weaponMotionFile = ItemdataMasterSet.getItemData(weaponItemId).getStrMotionImageFile();
                    String weaponShootFile = GameSession.getInstance().progress.saveData.strWeapon1Shoot;
                    if (weaponShootFile.length() <= 0) {
                        disposeShots(slot);
                        break;
                    }
                    // Reuse happens only when the saved shoot file equals the item's motion image
                    // file and the first loaded set already carries this item id; then only
                    // shotCount and cooldown are refreshed, and a value of -1 in SHOT_MAX1 or
                    // SHOT_SPEED1 keeps the current value.
                    if (weaponShootFile.equals(weaponMotionFile) && state.items != null && state.items[0].itemId == weaponItemId) {
                        for (int i = 0; i < state.items.length; i++) {
                            if (GameSession.getInstance().progress.saveData.SHOT_MAX1 != -1) {
                                state.items[i].shotCount = GameSession.getInstance().progress.saveData.SHOT_MAX1;
                            }
                            if (GameSession.getInstance().progress.saveData.SHOT_SPEED1 != -1) {
                                state.items[i].cooldown = GameSession.getInstance().progress.saveData.SHOT_SPEED1;
                            }
                        }

                        break;
                    }
                    // Textures are disposed before the loader runs, so the arrays read afterwards
                    // are those left by setShootSpriteData.
                    disposeShots(slot);
                    spriteloader.setShootSpriteData(weaponShootFile, slot);
                    // The weapon is unequipped and then equipped again with the same index, so
                    // equip side effects run afresh after the reload; an index of -1 stays
                    // unequipped.
                    int equippedWeapon = GameSession.getInstance().progress.saveData.getiItemWeapon();
                    GameSession.getInstance().progress.saveData.doEqItemWeapon(-1);
                    if (equippedWeapon != -1) {
                        GameSession.getInstance().progress.saveData.doEqItemWeapon(equippedWeapon);
                    }
                    if (state.items != null) {
                        // shotCount1 becomes the number of loaded sets, which moveShots uses as
                        // its loop bound.
                        shotCount1 = state.items.length;
                        for (int i = 0; i < state.items.length; i++) {
                            // frame is 0 for weapon sets and 1 for option sets. initShots comes
                            // before the per-set overrides, and initSprite runs last.
                            state.items[i].frame = 0;
                            state.items[i].initShots();
                            state.items[i].itemId = weaponItemId;
                            if (GameSession.getInstance().progress.saveData.SHOT_MAX1 != -1) {
                                state.items[i].shotCount = GameSession.getInstance().progress.saveData.SHOT_MAX1;
                            }
                            if (GameSession.getInstance().progress.saveData.SHOT_SPEED1 != -1) {
                                state.items[i].cooldown = GameSession.getInstance().progress.saveData.SHOT_SPEED1;
                            }
                            state.items[i].initSprite();
                        }

                    }
                    break;
                case 1:
                    // The option slot mirrors the weapon slot, using strWeapon2Shoot, SHOT_MAX2,
                    // SHOT_SPEED2, state.bullets and shotCount2.
                    int optionIndex = GameSession.getInstance().progress.saveData.getiItemOption();
                    if (optionIndex == -1) {
                        disposeShots(slot);
                        break;
                    }
                    int optionItemId = GameSession.getInstance().progress.saveData.getLstHasItem().get(optionIndex).getItemID();
                    String optionMotionFile = ItemdataMasterSet.getItemData(optionItemId).getStrMotionImageFile();
                    String optionShootFile = GameSession.getInstance().progress.saveData.strWeapon2Shoot;
                    if (optionShootFile.length() <= 0) {
                        disposeShots(slot);
                        break;
                    }
                    if (optionShootFile.equals(optionMotionFile) && state.bullets != null && state.bullets[0].itemId == optionItemId) {
                        for (int i = 0; i < state.bullets.length; i++) {
                            if (GameSession.getInstance().progress.saveData.SHOT_MAX2 != -1) {
                                state.bullets[i].shotCount = GameSession.getInstance().progress.saveData.SHOT_MAX2;
                            }
                            if (GameSession.getInstance().progress.saveData.SHOT_SPEED2 != -1) {
                                state.bullets[i].cooldown = GameSession.getInstance().progress.saveData.SHOT_SPEED2;
                            }
                        }

                        break;
                    }
                    disposeShots(slot);
                    spriteloader.setShootSpriteData(optionShootFile, slot);
                    int equippedOption = GameSession.getInstance().progress.saveData.getiItemOption();
                    GameSession.getInstance().progress.saveData.doEqItemOption(-1);
                    if (equippedOption != -1) {
                        GameSession.getInstance().progress.saveData.doEqItemOption(equippedOption);
                    }
                    if (state.bullets != null) {
                        shotCount2 = state.bullets.length;
                        for (int i = 0; i < state.bullets.length; i++) {
                            state.bullets[i].frame = 1;
                            state.bullets[i].initShots();
                            state.bullets[i].itemId = optionItemId;
                            if (GameSession.getInstance().progress.saveData.SHOT_MAX2 != -1) {
                                state.bullets[i].shotCount = GameSession.getInstance().progress.saveData.SHOT_MAX2;
                            }
                            if (GameSession.getInstance().progress.saveData.SHOT_SPEED2 != -1) {
                                state.bullets[i].cooldown = GameSession.getInstance().progress.saveData.SHOT_SPEED2;
                            }
                            state.bullets[i].initSprite();
                        }

                    }
                    break;
            }
        }
    }
    /**
     * Disposes the textures of one slot's sets and zeroes its count. The arrays stay in state, but
     * with a count of 0 moveShots skips them. The count is zeroed only when every disposal
     * finished without an exception, and a slot other than 0 or 1 does nothing.
     */
    private static void disposeShots(int slot) {
        try {
            switch (slot) {
                case 0:
                    if (state.items != null) {
                        for (int l = 0; l < state.items.length; l++) {
                            state.items[l].disposeTexture();
                        }

                    }
                    shotCount1 = 0;
                    break;
                case 1:
                    if (state.bullets != null) {
                        for (int i1 = 0; i1 < state.bullets.length; i1++) {
                            state.bullets[i1].disposeTexture();
                        }

                    }
                    shotCount2 = 0;
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    // Cleanup
    public static void disposeCanonBattle() {
        // Disposes the three canon-battle atlases, each in its own try, so a failure on one still
        // lets the others be disposed. The objects and their atlas references are left in state.
        if (state.canonMover != null) {
            CanonMover canonmover = state.canonMover;
            try {
                if (canonmover.atlas != null) {
                    canonmover.atlas.dispose();
                }
            } catch (Exception ignored) {
            }
        }
        if (state.tamaSimulation != null) {
            TamaSimulation tamasimulation = state.tamaSimulation;
            try {
                if (tamasimulation.atlas != null) {
                    tamasimulation.atlas.dispose();
                }
            } catch (Exception ignored) {
            }
        }
        if (state.hitDetector != null) {
            HitDetector bossManager = state.hitDetector;
            try {
                if (bossManager.atlas != null) {
                    bossManager.atlas.dispose();
                }
            } catch (Exception ignored) {
            }
        }
    }
    public static void disposeAll() {
        // Releases the textures held by state: player, player effects, enemy groups, particles,
        // shot sets and coins, then the canon-battle atlases. state must not be null, and the
        // player, enemy and shot disposals have no try, so an exception there stops the remaining
        // cleanup.
        if (state.player != null) {
            state.player.texture.dispose();
        }
        if (state.player != null && state.player.effects != null) {
            state.player.effects.texture.dispose();
        }
        if (state.enemies != null) {
            for (int k = 0; k < state.enemies.length; k++) {
                state.enemies[k].texture.dispose();
            }

        }
        if (state.particles != null) {
            EffectManager effectManager = state.particles;
            try {
                // Entries are freed back to the pool from the last index down before both lists
                // are cleared.
                for (int k = effectManager.entries.size - 1; k >= 0; k--) {
                    effectManager.entries.get(k).effect.free();
                }
                effectManager.entries.clear();
                effectManager.popups.clear();
            } catch (Exception ignored) {
            }
            try {
                effectManager.atlas.dispose();
            } catch (Exception ignored) {
            }
            if (effectManager.particleEffect != null) {
                effectManager.particleEffect.dispose();
            }
            effectManager.disposeTexture();
        }
        if (state.items != null) {
            for (int l = 0; l < state.items.length; l++) {
                state.items[l].disposeTexture();
            }

        }
        if (state.bullets != null) {
            for (int i1 = 0; i1 < state.bullets.length; i1++) {
                state.bullets[i1].disposeTexture();
            }

        }
        if (state.markers != null) {
            CoinDropManager coinDropManager = state.markers;
            // Coins are cleared before their atlas is disposed.
            coinDropManager.clearCoins();
            coinDropManager.atlas.dispose();
        }
        disposeCanonBattle();
    }

    public static void fireCanon() {
        // Fires one tama from the canon muzzle while the session timer runs, and otherwise does
        // nothing. The muzzle is the canon's first position plus its sprite offset, moved along
        // the barrel angle by the front sprite width less 20, with small angle-based corrections.
        if (GameSession.getInstance().counters.isTimerRunning) {
            int type = GameSession.getInstance().progress.saveData.iSetTama;
            CanonMover canon = state.canonMover;
            // Example: a front sprite 84 wide gives a barrel length of 64. At angle 0, bulletX is
            // pixelXs[0] + sprite1OffsetX + 64 and bulletY is pixelYs[0] - sprite1OffsetY. At
            // angle 90, the cosine is near 0 and the sine is 1, so x gains 9 and y changes by -64
            // + 49.5, truncated toward zero.
            int bulletX = (int) (
                    canon.pixelXs[0]
                            + canon.sprite1OffsetX
                            + (float) (int) (canon.frontSprite.getWidth() - 20.0F) * (float) Math.cos(Math.toRadians(canon.angle))
                            + (float) (canon.angle * 0.1)
            );
            canon = state.canonMover;
            // The y term subtracts the sine, so a larger sine moves bulletY down by the barrel
            // length.
            int bulletY = (int) (
                    canon.pixelYs[0]
                            - canon.sprite1OffsetY
                            - (float) (int) (canon.frontSprite.getWidth() - 20.0F) * (float) Math.sin(Math.toRadians(canon.angle))
                            + (float) (canon.angle * 0.55)
            );
            float angle = state.canonMover.angle;
            SoundPlayer.getInstance().playSound(13);
            canon = state.canonMover;
            float tamaX = bulletX;
            float tamaY = bulletY;
            // The muzzle position is stored in worldX and worldY and used for headSprite, so the
            // fire sprite appears where the tama starts.
            canon.worldX = tamaX;
            canon.worldY = tamaY;
            canon.headSprite.setPosition(tamaX, tamaY);
            TamaSimulation tamaSimulation = state.tamaSimulation;
            // Each tama starts at age 0, unfinished, with the current canon angle and the saved
            // tama type in kind.
            Particle tama = new Particle();
            tama.posX = tamaX;
            tama.posY = tamaY;
            // Tile index and remainder. Example: bulletX 200 with a tileSize of 64 gives tileX 3
            // and localX 8.
            tama.tileX = bulletX / TextureGridActor.tileSize;
            tama.tileY = bulletY / TextureGridActor.tileSize;
            tama.localX = tama.posX - tama.tileX * TextureGridActor.tileSize;
            tama.localY = tama.posY - tama.tileY * TextureGridActor.tileSize;
            tama.angle = angle;
            tama.age = 0.0F;
            tama.kind = type;
            tama.finished = false;
            // Tama type selects the bullet and impact sprites
            switch (type) {
                // sprite and glowSprite are fields of the simulation, not of the Particle, so each
                // shot swaps the sprites used for all tamas. Type 7 replaces only shadowSprite and
                // glowSprite, and types outside 0 to 7 keep the previous sprites.
                case 0:
                    tamaSimulation.sprite = new Sprite(tamaSimulation.atlas.findRegion("tama01"));
                    tamaSimulation.glowSprite = new Sprite(tamaSimulation.atlas.findRegion("bomb01"));
                    break;
                case 1:
                    tamaSimulation.sprite = new Sprite(tamaSimulation.atlas.findRegion("tama02"));
                    tamaSimulation.glowSprite = new Sprite(tamaSimulation.atlas.findRegion("bomb01"));
                    break;
                case 2:
                    tamaSimulation.sprite = new Sprite(tamaSimulation.atlas.findRegion("tama03"));
                    tamaSimulation.glowSprite = new Sprite(tamaSimulation.atlas.findRegion("bomb01"));
                    break;
                case 3:
                    tamaSimulation.sprite = new Sprite(tamaSimulation.atlas.findRegion("tama04"));
                    tamaSimulation.glowSprite = new Sprite(tamaSimulation.atlas.findRegion("bomb01"));
                    break;
                case 4:
                    tamaSimulation.sprite = new Sprite(tamaSimulation.atlas.findRegion("tama01"));
                    tamaSimulation.glowSprite = new Sprite(tamaSimulation.atlas.findRegion("radiowave01"));
                    break;
                case 5:
                    tamaSimulation.sprite = new Sprite(tamaSimulation.atlas.findRegion("tama02"));
                    tamaSimulation.glowSprite = new Sprite(tamaSimulation.atlas.findRegion("bomb01"));
                    break;
                case 6:
                    tamaSimulation.sprite = new Sprite(tamaSimulation.atlas.findRegion("tama03"));
                    tamaSimulation.glowSprite = new Sprite(tamaSimulation.atlas.findRegion("bomb01"));
                    break;
                case 7:
                    tamaSimulation.shadowSprite = new Sprite(tamaSimulation.atlas.findRegion("wave01"));
                    tamaSimulation.glowSprite = new Sprite(tamaSimulation.atlas.findRegion("bomb01"));
                    break;
                default:
                    break;
            }
            // updateVelocity runs once position, angle and kind are set; the tama then joins drops
            // and the simulation is switched on.
            tama.updateVelocity();
            tamaSimulation.drops.add(tama);
            tamaSimulation.enabled = true;
        }
    }
    public static void dropAllShots() {
        // Drops every shot of both slots. Each slot is wrapped in its own try, so a failure in the
        // weapon sets still lets the option sets be dropped.
        for (int k = 0; k <= 1; k++) {
            try {
                switch (k) {
                    case 0:
                        if (state.items != null) {
                            for (int l = 0; l < state.items.length; l++) {
                                for (int i1 = 0; i1 < state.items[l].shots.length; i1++) {
                                    state.items[l].shots[i1].drop();
                                }

                            }

                        }
                        break;
                    case 1:
                        if (state.bullets != null) {
                            for (int j1 = 0; j1 < state.bullets.length; j1++) {
                                for (int k1 = 0; k1 < state.bullets[j1].shots.length; k1++) {
                                    state.bullets[j1].shots[k1].drop();
                                }

                            }

                        }
                        break;
                }
            } catch (Exception ignored) {
            }
        }

    }
    public static void fireShotAt(int slot, int index, int mapPx, int mapPy, int mapy, int mY) {
        // Fires the first idle shot, within shotCount, of the ShotEffect at index in the given
        // slot, at the passed map position; the player's mapDiffY and facing are still applied.
        // Nothing happens when the slot's array is null, the set has no image or every shot is
        // busy, and exceptions are swallowed.
        ShotEffect itemshot = null;
        switch (slot) {
            case 0:
                if (state.items == null) {
                    return;
                }
                itemshot = state.items[index];
                break;
            case 1:
                if (state.bullets == null) {
                    return;
                }
                itemshot = state.bullets[index];
                break;
        }
        if (!itemshot.hasImage) {
            return;
        }
        try {
            for (int i = 0; i < itemshot.shotCount; i++) {
                if (!itemshot.shots[i].bShotEnabled) {
                    itemshot.shots[i].mapPx = mapPx;
                    itemshot.shots[i].mapPy = mapPy;
                    itemshot.shots[i].mapy = mapy;
                    itemshot.shots[i].mY = mY;
                    itemshot.shots[i].mYDiff = state.player.mapDiffY;
                    itemshot.shots[i].setAnimPlay(state.player.facing);
                    itemshot.shots[i].init();
                    itemshot.shots[i].bShotEnabled = true;
                    break;
                }
            }

        } catch (Exception ignored) {
        }
    }
    /**
     * Fires the first free shot of ShotEffect 0 for slot 0 or 1, offset by its size in the
     * facing direction. Returns 0 when nothing is loaded or the set is inactive, 1 when a shot was
     * fired, and 2 when every shot within shotCount is busy or an error occurred.
     */
    public static int firePlayerShot(int slot) {
        ShotEffect itemshot = null;
        switch (slot) {
            case 0:
                if (state.items == null) {
                    return 0;
                }
                itemshot = state.items[0];
                break;
            case 1:
                if (state.bullets == null) {
                    return 0;
                }
                itemshot = state.bullets[0];
                break;
        }
        if (!itemshot.hasImage) {
            return 0;
        }
        try {
            for (int l = 0; l < itemshot.shotCount; l++) {
                if (!itemshot.shots[l].bShotEnabled) {
                    // Facing 0 places the shot size pixels to the positive x side of the player;
                    // any other facing places it size pixels to the negative side. Example: pixelX
                    // 200 and size 24 give mapPx 224 or 176.
                    if (state.player.facing == 0) {
                        itemshot.shots[l].mapPx = state.player.pixelX + itemshot.size;
                        itemshot.shots[l].mapPy = state.player.pixelY;
                        itemshot.shots[l].mapy = state.player.mapY;
                        itemshot.shots[l].mY = state.player.screenY;
                        itemshot.shots[l].mYDiff = state.player.mapDiffY;
                    } else {
                        itemshot.shots[l].mapPx = state.player.pixelX - itemshot.size;
                        itemshot.shots[l].mapPy = state.player.pixelY;
                        itemshot.shots[l].mapy = state.player.mapY;
                        itemshot.shots[l].mY = state.player.screenY;
                        itemshot.shots[l].mYDiff = state.player.mapDiffY;
                    }
                    itemshot.shots[l].setAnimPlay(state.player.facing);
                    itemshot.shots[l].init();
                    itemshot.shots[l].bShotEnabled = true;
                    return 1;
                }
            }

        } catch (Exception ignored) {
        }
        return 2;
    }
    public static void moveShots() {
        // Advances every enabled shot: doMotion moves it, then updateShot lets its set refresh it.
        // The outer bounds are shotCount1 and shotCount2, not the array lengths, so sets of a
        // disposed slot, whose count is 0, are skipped.
        if (state.items != null) {
            for (int j = 0; j < shotCount1; j++) {
                if (state.items[j].hasImage) {
                    for (int k = 0; k < state.items[j].shotCount; k++) {
                        if (state.items[j].shots[k].bShotEnabled) {
                            state.items[j].shots[k].doMotion();
                            state.items[j].updateShot(k);
                        }
                    }

                }
            }

        }
        if (state.bullets != null) {
            for (int l = 0; l < shotCount2; l++) {
                if (state.bullets[l].hasImage) {
                    for (int i1 = 0; i1 < state.bullets[l].shotCount; i1++) {
                        if (state.bullets[l].shots[i1].bShotEnabled) {
                            state.bullets[l].shots[i1].doMotion();
                            state.bullets[l].updateShot(i1);
                        }
                    }

                }
            }

        }
    }
    public static void checkShotHits() {
        // Tests every enabled shot of both slots against every live enemy locate and applies
        // damage, effects, kill handling and knockback on each overlap. A shot is only flagged
        // bHitEnemy, not disabled, so it can hit several enemies in one pass. Exceptions inside
        // one hit are swallowed so the scan continues.
        for (int slot = 0; slot <= 1; slot++) {
            ShotEffect[] shotEffects = null;
            switch (slot) {
                case 0:
                    shotEffects = state.items;
                    break;
                case 1:
                    shotEffects = state.bullets;
                    break;
            }
            if (shotEffects == null) {
                continue;
            }
            int effectCount = shotEffects.length;
nextEffect:
            for (int effectIndex = 0; effectIndex < effectCount; effectIndex++) {
                ShotEffect itemshot = shotEffects[effectIndex];
                int shotIndex = 0;
                do {
                    if (shotIndex >= itemshot.shotCount) {
                        continue nextEffect;
                    }
                    if (itemshot.shots[shotIndex].bShotEnabled) {
                        // The shot's hit box starts at its map pixel position plus its draw offset
                        // and attack origin, and spans the attack width and height.
                        int shotLeft = itemshot.shots[shotIndex].mapPx + itemshot.shots[shotIndex].mDrawOffsetX + itemshot.shots[shotIndex].attackX1();
                        int shotRight = shotLeft + itemshot.shots[shotIndex].attackWidth();
                        // Only the vertical extent adds the player's shotDrawOffsetY (SHOOTDRAWOFFSET); the horizontal
                        // extent does not.
                        int shotTop = (itemshot.shots[shotIndex].mapPy + itemshot.shots[shotIndex].mDrawOffsetY + state.player.shotDrawOffsetY) + itemshot.shots[shotIndex].attackY1();
                        int shotBottom = shotTop + itemshot.shots[shotIndex].attackHeight();
                        if (state.enemies != null) {
                            int groupCount = state.enemies.length;
                            for (int group = 0; group < groupCount; group++) {
                                int locateCount = state.enemies[group].enemies.length;
                                for (int index = 0; index < locateCount; index++) {
                                    // Only locates that are both born and on standby can be hit. A
                                    // group with attribute 3 takes no shot damage, and the scan of
                                    // that group stops at its first live locate.
                                    if (state.enemies[group].enemies[index].isBorned && state.enemies[group].enemies[index].EnemyEnabledStandby) {
                                        if (state.enemies[group].attribute == 3) {
                                            break;
                                        }
                                        // The enemy box is built from the group's draw offset and
                                        // hit edges around each locate's map pixel position.
                                        int enemyLeft = (state.enemies[group].enemies[index].mapPx + state.enemies[group].drawOffsetX) + state.enemies[group].hitLeft;
                                        int enemyRight = (state.enemies[group].enemies[index].mapPx + state.enemies[group].drawOffsetX) + state.enemies[group].hitRight;
                                        int enemyTop = (state.enemies[group].enemies[index].mapPy + state.enemies[group].drawOffsetY) + state.enemies[group].hitTop;
                                        int enemyBottom = (state.enemies[group].enemies[index].mapPy + state.enemies[group].drawOffsetY) + state.enemies[group].hitBottom;
                                        // Strict comparisons mean boxes that only touch at an edge
                                        // do not count as a hit.
                                        if (enemyTop < shotBottom && shotTop < enemyBottom && enemyLeft < shotRight && shotLeft < enemyRight) {
                                            int power;
                                            if (slot == 2) {
                                                power = GameSession.getInstance().progress.saveData.getiPower();
                                            } else {
                                                power = itemshot.power;
                                            }
                                            // The effect point is offset by half the group's drawn
                                            // size from the locate's screen position; the vertical
                                            // offsets are subtracted while the horizontal ones are
                                            // added.
                                            int halfWidth = state.enemies[group].drawWidth / 2;
                                            int halfHeight = state.enemies[group].drawHeight / 2;
                                            EnemySpriteLocate enemyspritelocate = state.enemies[group].enemies[index];
                                            int effectX = (state.enemies[group].enemies[index].mX + state.enemies[group].drawOffsetX) + halfWidth;
                                            int effectY = (state.enemies[group].enemies[index].mY - state.enemies[group].drawOffsetY) - halfHeight;
                                            try {
                                                int damage;
                                                // Damage is half the power minus part of the
                                                // locate's defence: a quarter while the player
                                                // crouches, a third otherwise, with a random spread
                                                // only in the second case. Example: power 40 and
                                                // defence 30 give 20 - 7 = 13 when crouching;
                                                // standing gives 20 - 10 = 10, a spread of
                                                // (int)(1.625 * random), so 0 or 1, and a final 10
                                                // or 11. Any result of 5 or less is replaced by a
                                                // random 0 to 4.
                                                if (state.player.crouching) {
                                                    damage = power / 2 - state.enemies[group].enemies[index].iDiffence / 4;
                                                } else {
                                                    damage = power / 2 - state.enemies[group].enemies[index].iDiffence / 3;
                                                    int spread = (int) ((damage / 16.0 + 1.0) * Math.random());
                                                    damage = damage + (spread - (int) (Math.random() * (spread * 2)));
                                                }
                                                if (damage <= 5) {
                                                    damage = (int) (Math.random() * 5.0);
                                                }
                                                SoundPlayer.getInstance().playSound(5);
                                                // MI_LASTVECTOR 0 spawns the hit effect unflipped;
                                                // any other value spawns it flipped.
                                                if (enemyspritelocate.MI_LASTVECTOR == 0) {
                                                    state.particles.spawnFlippedEffect(0, effectX, effectY, 0);
                                                } else {
                                                    state.particles.spawnFlippedEffect(0, effectX, effectY, 1);
                                                }
                                                // Life is lowered before the equipped runtimes
                                                // receive their damage events.
                                                state.enemies[group].enemies[index].iLife = state.enemies[group].enemies[index].iLife - damage;
                                                if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
                                                    GameSession.getInstance().progress.saveData.itemDefenceRuntime.EnemyDmgEvent();
                                                }
                                                if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
                                                    GameSession.getInstance().progress.saveData.itemWeaponRuntime.EnemyDmgEvent();
                                                }
                                                if (GameSession.getInstance().progress.saveData.itemOptionRuntime != null) {
                                                    GameSession.getInstance().progress.saveData.itemOptionRuntime.EnemyDmgEvent();
                                                }
                                                // Outside a boss fight, a kill spawns the hit
                                                // effect, drops a coin for attribute-0 groups,
                                                // records the group in the album, removes the locate
                                                // and sends death events to every equipped runtime.
                                                if (state.enemies[group].enemies[index].iLife <= 0) {
                                                    if (!GameSession.getInstance().counters.isBossActive) {
                                                        state.particles.spawnHitEffect(effectX, effectY);
                                                        if (state.enemies[group].attribute == 0) {
                                                            state.markers.spawnCoin(state.enemies[group].enemies[index]);
                                                        }
                                                        Album.AddAlbum(state.enemies[group]);
                                                        state.enemies[group].enemies[index].drop();
                                                        if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
                                                            GameSession.getInstance().progress.saveData.itemDefenceRuntime.EnemyDeadEvent();
                                                        }
                                                        if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
                                                            GameSession.getInstance().progress.saveData.itemWeaponRuntime.EnemyDeadEvent();
                                                        }
                                                        if (GameSession.getInstance().progress.saveData.itemOptionRuntime != null) {
                                                            GameSession.getInstance().progress.saveData.itemOptionRuntime.EnemyDeadEvent();
                                                        }
                                                    } else if (group == 0) {
                                                        // The boss is defeated: clear the field and play the finishing effect
                                                        lastDeathTime = TimeUtils.millis();
                                                        // Every locate of every group is dropped, each in
                                                        // its own try, so one failure does not stop the
                                                        // rest.
                                                        try {
                                                            if (state.enemies != null) {
                                                                EnemyManager[] managers = state.enemies;
                                                                int managerCount = managers.length;
                                                                for (int m = 0; m < managerCount; m++) {
                                                                    for (EnemySpriteLocate other : managers[m].enemies) {
                                                                        try {
                                                                            other.drop();
                                                                        } catch (Exception ignored) {
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        } catch (Exception ignored) {
                                                        }
                                                        PadLayout.pullAll();
                                                        // playerDead is set true here when the boss falls;
                                                        // startBossScene clears it again.
                                                        playerDead = true;
                                                        Album.AddAlbum(state.enemies[group]);
                                                        state.enemies[group].enemies[index].drop();
                                                        EffectManager effectManager = state.particles;
                                                        ParticleEffectPool.PooledEffect pooledEffect = effectManager.effectPool.obtain();
                                                        // effectY is mirrored about 720 before the pooled
                                                        // effect is placed, and only emitter 3 of that
                                                        // effect is started. The entry joins entries, from
                                                        // which disposeAll frees it.
                                                        pooledEffect.setPosition(effectX, 720 - effectY);
                                                        EffectManager.EffectEntry entry = effectManager.new EffectEntry();
                                                        entry.effect = pooledEffect;
                                                        entry.emitterIndex = 3;
                                                        entry.finished = false;
                                                        effectManager.entries.add(entry);
                                                        pooledEffect.getEmitters().get(entry.emitterIndex).start();
                                                        SoundPlayer.getInstance().playSound(12);
                                                    } else {
                                                        // During a boss fight, kills in groups other than 0
                                                        // are only dropped and recorded, with no coin,
                                                        // effect or death events.
                                                        state.enemies[group].enemies[index].drop();
                                                        Album.AddAlbum(state.enemies[group]);
                                                    }
                                                } else if (!GameSession.getInstance().counters.isBossActive && state.enemies[group].knockback) {
                                                    // Knockback pushes the locate 16 pixels horizontally
                                                    // away from the player, or not at all when both
                                                    // share an x position; it never applies during a
                                                    // boss fight.
                                                    int distance = state.enemies[group].enemies[index].mapPx - state.player.pixelX;
                                                    int push = 0;
                                                    if (distance > 0) {
                                                        push = 16;
                                                    } else if (distance < 0) {
                                                        push = -16;
                                                    } else {
                                                        push = 0;
                                                    }
                                                    state.enemies[group].enemies[index].setDmgMove(push, 0);
                                                }
                                                // The HUD selects the struck enemy on every hit,
                                                // lethal or not.
                                                PadLayout.hudActor.selectEnemy(index, group);
                                            } catch (Exception ignored) {
                                            }
                                            itemshot.shots[shotIndex].bHitEnemy = true;
                                        }
                                    }
                                }

                            }

                        }
                    }
                    shotIndex++;
                } while (true);
            }

        }

    }
    /**
     * Damages one locate using the unpowered rule from checkShotHits. The player's powered flag (crouching) is
     * not consulted here, so defence is always divided by 3 and the spread always applies. The
     * effects are placed at the locate's mX and mY with no group offset. A boss kill uses
     * spawnFlippedEffect(3, ...) rather than a pooled entry.
     */
    public static void damageEnemy(int group, int index, EnemySpriteLocate enemyspritelocate, int power) {
        try {
            // Example: power 40 and defence 30 give 20 - 10 = 10, a spread of 0 or 1 and a final
            // 10 or 11; any result of 5 or less becomes a random 0 to 4.
            int damage = power / 2 - state.enemies[group].enemies[index].iDiffence / 3;
            int spread = (int) (Math.random() * (damage / 16.0 + 1.0));
            damage = damage + (spread - (int) (Math.random() * (spread * 2)));
            if (damage <= 5) {
                damage = (int) (Math.random() * 5.0);
            }
            int mX = enemyspritelocate.mX;
            int mY = enemyspritelocate.mY;
            SoundPlayer.getInstance().playSound(5);
            if (enemyspritelocate.MI_LASTVECTOR == 0) {
                state.particles.spawnFlippedEffect(0, mX, mY, 0);
            } else {
                state.particles.spawnFlippedEffect(0, mX, mY, 1);
            }
            state.enemies[group].enemies[index].iLife = state.enemies[group].enemies[index].iLife - damage;
            if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
                GameSession.getInstance().progress.saveData.itemDefenceRuntime.EnemyDmgEvent();
            }
            if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
                GameSession.getInstance().progress.saveData.itemWeaponRuntime.EnemyDmgEvent();
            }
            if (GameSession.getInstance().progress.saveData.itemOptionRuntime != null) {
                GameSession.getInstance().progress.saveData.itemOptionRuntime.EnemyDmgEvent();
            }
            // Kill handling follows checkShotHits. In the boss case the struck locate is recorded
            // and dropped before every group is cleared.
            if (state.enemies[group].enemies[index].iLife <= 0) {
                if (!GameSession.getInstance().counters.isBossActive) {
                    state.particles.spawnHitEffect(mX, mY);
                    if (state.enemies[group].attribute == 0) {
                        state.markers.spawnCoin(state.enemies[group].enemies[index]);
                    }
                    Album.AddAlbum(state.enemies[group]);
                    state.enemies[group].enemies[index].drop();
                    if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
                        GameSession.getInstance().progress.saveData.itemDefenceRuntime.EnemyDeadEvent();
                    }
                    if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
                        GameSession.getInstance().progress.saveData.itemWeaponRuntime.EnemyDeadEvent();
                    }
                    if (GameSession.getInstance().progress.saveData.itemOptionRuntime != null) {
                        GameSession.getInstance().progress.saveData.itemOptionRuntime.EnemyDeadEvent();
                    }
                } else if (group == 0) {
                    lastDeathTime = TimeUtils.millis();
                    Album.AddAlbum(state.enemies[group]);
                    try {
                        state.enemies[group].enemies[index].drop();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (state.enemies != null) {
                            EnemyManager[] managers = state.enemies;
                            int managerCount = managers.length;
                            for (int m = 0; m < managerCount; m++) {
                                for (EnemySpriteLocate other : managers[m].enemies) {
                                    try {
                                        other.drop();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                        }
                    } catch (Exception ignored) {
                    }
                    PadLayout.pullAll();
                    playerDead = true;
                    state.particles.spawnFlippedEffect(3, mX, mY, 1);
                    SoundPlayer.getInstance().playSound(12);
                } else {
                    state.enemies[group].enemies[index].drop();
                    Album.AddAlbum(state.enemies[group]);
                }
            } else if (!GameSession.getInstance().counters.isBossActive && state.enemies[group].knockback) {
                // Knockback uses the same 16-pixel push away from the player and is skipped during
                // boss fights.
                int distance = state.enemies[group].enemies[index].mapPx - state.player.pixelX;
                int push = 0;
                if (distance > 0) {
                    push = 16;
                } else if (distance < 0) {
                    push = -16;
                } else {
                    push = 0;
                }
                state.enemies[group].enemies[index].setDmgMove(push, 0);
            }
            PadLayout.hudActor.selectEnemy(index, group);
        } catch (Exception ignored) {
        }
    }

    private static void spawnEnemy(int groupIdx, int x, int y) {
        // Activates one free locate of a group on tile (x, y), plays the spawn sound and adds a
        // popup effect for it. It returns without spawning when enemies are not loaded, groupIdx
        // is out of range, a locate of the group already has that tile recorded, or every locate
        // is enabled.
        if (state.enemies == null) return;

        int len1;

        try {
            // An invalid group index throws here and is treated as nothing to spawn.
            len1 = state.enemies[groupIdx].enemies.length;
        } catch (Exception ignored) {
            return;
        }

        try {
            // Skip tiles that already hold an enemy of this group
            for (int index = 0; index < len1; index++) {
                if (state.enemies[groupIdx].enemies[index].iLocateX == x
                        && state.enemies[groupIdx].enemies[index].iLocateY == y) {
                    return;
                }
            }

            // The first disabled locate is reused; its tile is written to both the locate and the
            // map fields before init.
            for (int i = 0; i < len1; i++) {
                if (state.enemies[groupIdx].enemies[i].EnemyEnabled) {
                    continue;
                }
                state.enemies[groupIdx].enemies[i].EnemyEnabled = true;
                state.enemies[groupIdx].enemies[i].iLocateX = x;
                state.enemies[groupIdx].enemies[i].iLocateY = y;
                state.enemies[groupIdx].enemies[i].mapx = x;
                state.enemies[groupIdx].enemies[i].mapy = y;
                state.enemies[groupIdx].enemies[i].init();

                SoundPlayer.getInstance().playSound(4);
                EffectManager effectManager = state.particles;
                EnemySpriteLocate locate = state.enemies[groupIdx].enemies[i];
                // The popup is an inner-class object of this EffectManager, created for the new
                // locate.
                EffectManager.PopupEffect spawnEffect = effectManager.new PopupEffect(locate);
                effectManager.popups.add(spawnEffect);
                return;
            }
        } catch (Exception ignored) {
        }
    }
    public static void spawnEnemyAt(int groupIdx, int x, int y, int xp, int yp, int difX, int diffY) {
        // Activates the first disabled locate of a group at an exact position, with tile, sub-tile
        // offset and pixel coordinates all given. Unlike spawnEnemy it has no occupied-tile check,
        // sound or popup, and it marks the locate born at once. Nothing happens when enemies are
        // not loaded, every locate is enabled or the index is invalid.
        if (state.enemies == null) {
            return;
        }
        try {
            int len1 = state.enemies[groupIdx].enemies.length;

            for (int index = 0; index < len1; index++) {
                if (state.enemies[groupIdx].enemies[index].EnemyEnabled) {
                    continue;
                }
                EnemySpriteLocate locate = state.enemies[groupIdx].enemies[index];
                locate.EnemyEnabled = true;
                locate.iLocateX = x;
                locate.iLocateY = y;
                locate.mapdiffx = difX;
                locate.mapdiffy = diffY;
                locate.mapPx = xp;
                locate.mapPy = yp;
                locate.mapx = x;
                locate.mapy = y;
                locate.setBornNow();
                // init receives the pixel position and true, after setBornNow has run.
                locate.init(xp, yp, true);
                return;
            }

        } catch (Exception ignored) {
        }
    }
    public static void spawnTrackingEnemy(int group, int iTrackingSprIndex, int iTrackingOlId) {
        // Activates the first disabled locate of group on the tile of another locate, found by
        // group iTrackingSprIndex and slot iTrackingOlId, and marks it as tracking that locate.
        // setVectorX(1) and the tracking fields are set after init; invalid indices are swallowed.
        if (state.enemies == null) {
            return;
        }
        try {
            int length = state.enemies[group].enemies.length;
            for (int i1 = 0; i1 < length; i1++) {
                if (state.enemies[group].enemies[i1].EnemyEnabled) {
                    continue;
                }
                EnemySpriteLocate locate = state.enemies[group].enemies[i1];
                locate.EnemyEnabled = true;
                locate.iLocateX = state.enemies[iTrackingSprIndex].enemies[iTrackingOlId].mapx;
                locate.iLocateY = state.enemies[iTrackingSprIndex].enemies[iTrackingOlId].mapy;
                locate.setBornNow();
                locate.init();
                locate.setVectorX(1);
                locate.bTracking = true;
                locate.iTrackingSprIndex = iTrackingSprIndex;
                locate.iTrackingOlId = iTrackingOlId;
                return;
            }

        } catch (Exception ignored) {
        }
    }
    public static float calcShotPower(boolean flag, float f, float f1) {
        float multiplier;
        float xz;
        // Returns a power scaled from f1 * 100. With flag set it is random from 40% up to just
        // under 100% of that base: f1 2 gives 80 to just under 200. Otherwise xz = 180 + f, kept
        // within 0 to 90, gives a factor of 1 + xz * 0.015 - 0.65: f -120 gives xz 60 and 1.25
        // times the base, f -90 or higher reaches the cap of 1.7, and f -180 or lower gives 0.35.
        if (flag) {
            xz = f1 * 100.0F;
            multiplier = (float) (Math.random() * 0.6) * xz + xz * 0.4F;
        } else {
            xz = 180.0F + f;
            if (xz <= 0.0F) {
                xz = 0.0F;
            }
            float base = f1 * 100.0F;
            multiplier = (float) ((xz >= 90.0F ? 90.0F : xz) * 1.5F / 100.0F - 0.65) * base + base;
        }
        return multiplier;
    }
    public static void startGameOver() {
        // Records the game-over time, releases the pad, clears effect entries and stops the music;
        // unlike applyEnemyContact it does not drop shots.
        lastGameOverTime = TimeUtils.millis();
        PadLayout.pullAll();
        state.particles.clearEntries();
        MusicPlayer.getInstance().stopMusic();
    }
    public static void defeatBoss(int x, int y) {
        // Boss-defeat effects without damage logic: timestamp, flipped type-3 effect at (x, y),
        // sound 12, playerDead set true and pad release. Unlike the kill branches it drops no
        // locates and adds no album entry.
        lastDeathTime = TimeUtils.millis();
        state.particles.spawnFlippedEffect(3, x, y, 1);
        SoundPlayer.getInstance().playSound(12);
        playerDead = true;
        PadLayout.pullAll();
    }
    public static float calcTamaPower(boolean flag, float f, float f1, int i) {
        float multiplier;
        // With flag set, returns f1 * 100 times a random fraction below 1. Otherwise f becomes its
        // absolute value when negative and 1 when positive, and the result is base + base * (f *
        // 0.015 - 0.65), with that term halved for type 7, then cut to 70% on stage 3. Example: f
        // -60 and f1 2 give base 200 and a term of 0.25, so 250, or 225 for type 7, and 175 or
        // 157.5 on stage 3. Any positive f gives -0.635, so 36.5% of base.
        if (flag) {
            multiplier = f1 * 100.0F * (float) (Math.random() * (0.8 + Math.random() * 0.2));
        } else {
            if (f < 0.0F) {
                f *= -1F;
            } else if (f > 0.0F) {
                f = 1.0F;
            }
            float xz = (float) (f * 1.5F / 100.0F - 0.65);
            float base = f1 * 100.0F;
            multiplier = base + (i == 7 ? xz / 2.0F : xz) * base;
            if (GameSession.getInstance().progress.saveData.iStage == 3) {
                multiplier = (float) (multiplier * 0.7);
            }
        }
        return multiplier;
    }

    /**
     * Apply damage when player touches an active enemy.
     */
    public static void applyEnemyContact(int eminx, int eminy,
                                          int emaxx, int emaxy,
                                          EnemySpriteLocate contact) {
        // A hit within 300 ms of the last applied hit is ignored; lastHitTime only updates once
        // the boxes overlap.
        long now = TimeUtils.millis();
        long elapsed = Math.abs(now - lastHitTime);

        if (elapsed <= 300L) {
            return;
        }

        // The player box is the player's pixel position plus hit edges. The test rejects only
        // strict separation, so touching edges count as contact, unlike the shot test.
        int left = state.player.pixelX + state.player.hitLeft;
        int right = state.player.pixelX + state.player.hitRight;
        int top = state.player.pixelY + state.player.hitTop;
        int bot = state.player.pixelY + state.player.hitBottom;
        if (top > emaxy || eminy > bot || left > emaxx || eminx > right) {
            return;
        }

        SoundPlayer.getInstance().playSound(6);

        try {
            SaveData save = GameSession.getInstance().progress.saveData;
            if (save.itemDefenceRuntime != null) save.itemDefenceRuntime.DmgEvent();
            if (save.itemWeaponRuntime != null) save.itemWeaponRuntime.DmgEvent();
            if (save.itemOptionRuntime != null) save.itemOptionRuntime.DmgEvent();

            // Damage is the enemy power minus the saved defence, and 0 or less becomes 1.
            // Otherwise a roll below 0.3 removes up to a third, 0.4 to 0.6 up to half, 0.7 to 0.8
            // up to all but 1, and other rolls keep it. Example: power 50 and defence 20 give 30,
            // and a roll of 0.2 gives 30 minus 0 to 9, so 21 to 30.
            int dmg = contact.iPower - save.getiDiffence();
            if (dmg <= 0) {
                dmg = 1;
            } else {
                double roll = Math.random();
                if (roll < 0.3D) {
                    dmg = dmg - (int) (Math.random() * (dmg / 3));
                } else if (0.4D < roll && roll < 0.6D) {
                    dmg = dmg - (int) (Math.random() * (dmg / 2));
                } else if (0.7D < roll && roll < 0.8D) {
                    dmg = dmg - (int) (Math.random() * (dmg / 1));
                } else {
                    dmg = dmg - (int) (Math.random() * 0.0);
                }
            }

            // The no-damage flag zeroes the result after the roll, but the damage events above
            // have already fired.
            if (save.m_bNoDmg) {
                dmg = 0;
            }
            save.iLife -= dmg;

            PadLayout.lifeGauge.findStatusRegion();
            // Enemies with attribute 1 or 2 are removed on contact.
            if (contact.iAttribute == 1 || contact.iAttribute == 2) {
                contact.drop();
            }

            // Life is clamped to 0 and death events fire; life is then checked again, so the
            // game-over steps run only if it is still at or below 0 after those handlers.
            if (save.iLife <= 0) {
                save.iLife = 0;
                if (save.itemDefenceRuntime != null) save.itemDefenceRuntime.DeadEvent();
                if (save.itemWeaponRuntime != null) save.itemWeaponRuntime.DeadEvent();
                if (save.itemOptionRuntime != null) save.itemOptionRuntime.DeadEvent();

                if (save.iLife <= 0) {
                    lastGameOverTime = TimeUtils.millis();
                    PadLayout.pullAll();
                    dropAllShots();
                    state.particles.clearEntries();
                    MusicPlayer.getInstance().stopMusic();
                }
            } else {
                // A surviving player gets an 8-pixel knockback away from the enemy, queued as a
                // jump with action 0; equal x positions give 0.
                int knockback = state.player.pixelX - contact.mapPx;
                if (knockback > 0) {
                    knockback = 8;
                } else if (knockback < 0) {
                    knockback = -8;
                } else {
                    knockback = 0;
                }
                Player player = state.player;
                player.queuedJump = knockback;
                player.queuedAction = 0;
                player.queued = true;
                state.particles.spawnEffect(
                        1,
                        state.player.screenX,
                        state.player.screenY
                );
            }
        } catch (Exception ignored) {
        }

        // Set even when an exception was swallowed above, so a failing hit still starts the
        // cooldown.
        lastHitTime = TimeUtils.millis();
    }
    public static void damagePlayer(int damage, boolean showEffect) {
        // Applies a fixed damage with no defence, random spread or cooldown, with sound and effect
        // only when showEffect is true. Death handling mirrors applyEnemyContact, but its final
        // branch clamps life there and pauses the session instead of releasing the pad, dropping
        // shots and stopping music.
        if (showEffect) {
            SoundPlayer.getInstance().playSound(6);
        }
        if (showEffect) {
            state.particles.spawnEffect(
                    1,
                    state.player.screenX,
                    state.player.screenY
            );
        }
        try {
            if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
                GameSession.getInstance().progress.saveData.itemDefenceRuntime.DmgEvent();
            }
            if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
                GameSession.getInstance().progress.saveData.itemWeaponRuntime.DmgEvent();
            }
            if (GameSession.getInstance().progress.saveData.itemOptionRuntime != null) {
                GameSession.getInstance().progress.saveData.itemOptionRuntime.DmgEvent();
            }
            GameSession.getInstance().progress.saveData.iLife = GameSession.getInstance().progress.saveData.iLife - damage;
            PadLayout.lifeGauge.findStatusRegion();
            if (GameSession.getInstance().progress.saveData.iLife <= 0) {
                if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
                    GameSession.getInstance().progress.saveData.itemDefenceRuntime.DeadEvent();
                }
                if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
                    GameSession.getInstance().progress.saveData.itemWeaponRuntime.DeadEvent();
                }
                if (GameSession.getInstance().progress.saveData.itemOptionRuntime != null) {
                    GameSession.getInstance().progress.saveData.itemOptionRuntime.DeadEvent();
                }
                if (GameSession.getInstance().progress.saveData.iLife <= 0) {
                    GameSession.getInstance().progress.saveData.iLife = 0;
                    lastGameOverTime = TimeUtils.millis();
                    state.particles.clearEntries();
                    GameSession.getInstance().counters.isPaused = true;
                }
            }
        } catch (Exception ignored) {
        }
    }
    public static void startBossScene() {
        // Clears every enemy locate and hands control to the script: scene 45 at the player's tile
        // with dirty set, then releases the pad and marks the session as saving. playerDead is
        // cleared before the drops and again, through finally, after them.
        playerDead = false;
        try {
            if (state.enemies != null) {
                EnemyManager[] managers = state.enemies;
                for (EnemyManager enemymanager : managers) {
                    EnemySpriteLocate[] locates = enemymanager.enemies;
                    for (EnemySpriteLocate locate : locates) {
                        locate.drop();
                    }
                }

            }
        } catch (Exception ignored) {
        } finally {
            playerDead = false;
        }
        ScriptCommand scriptcommand = ScriptCommand.getInstance();
        Player player1 = state.player;
        scriptcommand.scriptText = "";
        scriptcommand.sceneId = 45;
        scriptcommand.sceneX = player1.mapX;
        scriptcommand.sceneY = player1.mapY;
        scriptcommand.dirty = true;
        PadLayout.pullAll();
        GameSession.getInstance().counters.isSaving = true;
    }
    public static void clearStage() {
        // Carries out a stage clear as a handshake with the render thread, so it must run on
        // another thread: each posted step is followed by a 100 ms sleep loop waiting for
        // ScriptCommand enabled or counters.isRunning to turn true. Stages 1 and 2 then advance
        // the saved stage, reset the game, remove the event slide and clear the paused and saving
        // flags; stage 3 or higher goes straight to nextScene.
        GameSession.getInstance().counters.isSaving = true;
        ScriptCommand.getInstance().enabled = false;
        // The first posted step switches to the view for the saved stage; stage 3 saves the medal
        // first.
        Gdx.app.postRunnable(new Runnable() {
            public final void run() {
                ScenarioManager.getBossName();
                switch (GameSession.getInstance().progress.saveData.iStage) {
                    case 1:
                        AppContext.getInstance().gotoStage(1);
                        return;

                    case 2:
                        AppContext.getInstance().gotoStage(2);
                        return;

                    case 3:
                        new DataLoader().doSaveMedal();
                        AppContext.getInstance().gotoStage(3);
                        break;

                    default:
                        break;
                }
            }
        });
        // Neither this method nor the posted step sets enabled before this wait, so it ends only
        // when other code sets it.
        do {
            if (ScriptCommand.getInstance().enabled)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        // isRunning is cleared and then waited on, so the wait ends only once other code sets it
        // true again.
        GameSession.getInstance().counters.isRunning = false;
        do {
            if (GameSession.getInstance().counters.isRunning)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        if (GameSession.getInstance().progress.saveData.iStage <= 2) {
            GameSession.getInstance().counters.isRunning = false;
            Gdx.app.postRunnable(new Runnable() {

                public final void run() {
                    // Advances the saved stage and sets the canon enemy life back to 1000 before
                    // the game and assets are rebuilt.
                    GameSession.getInstance().progress.saveData.iStage++;
                    GameSession.getInstance().progress.saveData.iCanonEnemyLife = 1000;
                    StageControl.state.particles.clearEntries();
                    SceneManager.resetGame();
                    PadLayout.lifeGauge.findStatusRegion();
                    AppContext.getInstance().sceneManager.initAssets();
                    StageControl.state.player.update();
                }

            });
            do {
                if (GameSession.getInstance().counters.isRunning)
                    break;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (true);
            do {
                if (ScriptCommand.getInstance().enabled)
                    break;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (true);
            // Clearing enabled before posting lets the wait below end once this runnable has
            // removed the event slide and set enabled itself.
            ScriptCommand.getInstance().enabled = false;
            Gdx.app.postRunnable(new Runnable() {

                public final void run() {
                    AppContext context = AppContext.getInstance();
                    context.eventSlide.shutdown();
                    SceneManager.removeActorNamed(context.stage, "EventSlide");
                    ScriptCommand.getInstance().enabled = true;
                }

            });
            do {
                if (ScriptCommand.getInstance().enabled)
                    break;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (true);
            ScriptCommand.getInstance().paused = false;
            state.player.inputEnabled = false;
            GameSession.getInstance().counters.isSaving = false;
        } else {
            // From stage 3 on no reset follows; nextScene is called directly on this thread.
            AppContext.getInstance().nextScene();
        }
    }

    public static void gameOver() {
        // Records a game over and restarts, again as a blocking handshake with the render thread:
        // count and save the game over, fade out, wait for isRunning, reset the game and assets,
        // wait again, then fade in and unpause, each waited on through enabled.
        GameSession.getInstance().progress.commonSaveData.GAMEOVERCOUNT++;
        new DataLoader().doSaveGameOver();
        GameSession.getInstance().counters.isSaving = true;
        // isFreshStart is set before any step runs; the reset step posted below checks it.
        GameSession.getInstance().progress.isFreshStart = true;
        Gdx.app.postRunnable(new Runnable() {
            public final void run() {
                AppContext.getInstance().setControlsVisible(true);
                String s = ScenarioManager.getBossName();
                MusicPlayer.getInstance().playMusic("se/gameover.mp3", false);
                // The fade text is the boss name followed by the gameover01 bundle string.
                AppContext.getInstance().prepareFade("gameover.jpg", s + AppContext.getInstance().bundle.get("gameover01"));
                AppContext.getInstance().fader.doFadeOut();
            }
        });
        // Each isRunning wait begins by clearing the flag, so it waits for a new signal rather
        // than a stale one.
        GameSession.getInstance().counters.isRunning = false;
        do {
            if (GameSession.getInstance().counters.isRunning)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        GameSession.getInstance().counters.isRunning = false;
        // On the render thread the reset clears effect entries, resets the game, refreshes the
        // life gauge and rebuilds assets; with isFreshStart still set it also unequips all three
        // slots, empties the owned items and zeroes the money.
        Gdx.app.postRunnable(new Runnable() {

            public final void run() {
                StageControl.state.particles.clearEntries();
                SceneManager.resetGame();
                PadLayout.lifeGauge.findStatusRegion();
                if (GameSession.getInstance().progress.isFreshStart) {
                    SaveData savedata = GameSession.getInstance().progress.saveData;
                    savedata.doEqItemWeapon(-1);
                    savedata.doEqItemDefence(-1);
                    savedata.doEqItemOption(-1);
                    savedata.lstHasItem = new Array<>();
                    GameSession.getInstance().progress.commonSaveData.setiMoney(0);
                }
                AppContext.getInstance().sceneManager.initAssets();
                StageControl.state.player.update();
            }

        });
        do {
            if (GameSession.getInstance().counters.isRunning)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        // Fade-in and then unpause, each behind its own enabled handshake. These runnables do
        // not set enabled themselves, so each wait ends only when other code sets it.
        ScriptCommand.getInstance().enabled = false;
        Gdx.app.postRunnable(new Runnable() {

            public final void run() {
                AppContext.getInstance().fader.doFadeIn();

            }

        });
        do {
            if (ScriptCommand.getInstance().enabled)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        ScriptCommand.getInstance().enabled = false;
        Gdx.app.postRunnable(new Runnable() {

            public final void run() {
                AppContext.getInstance().unpause();

            }

        });
        do {
            if (ScriptCommand.getInstance().enabled)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        ScriptCommand.getInstance().paused = false;
        state.player.inputEnabled = false;
        GameSession.getInstance().counters.isSaving = false;
    }
    public static void dungeonGameOver() {
        // Same blocking sequence as gameOver, but the fade text is the dungeon name for dtype 0, 1
        // or 2 followed by the floor number and the gameover02 string; other dtypes give an empty
        // name.
        GameSession.getInstance().progress.commonSaveData.GAMEOVERCOUNT++;
        new DataLoader().doSaveGameOver();
        GameSession.getInstance().counters.isSaving = true;
        GameSession.getInstance().progress.isFreshStart = true;
        Gdx.app.postRunnable(new Runnable() {

            public final void run() {
                I18NBundle bundle = AppContext.getInstance().bundle;
                AppContext.getInstance().setControlsVisible(true);
                int floor = GameSession.getInstance().progress.commonSaveData.floor;
                int dtype = GameSession.getInstance().progress.commonSaveData.dtype;
                String dungeonName = "";
                if (dtype == 0) {
                    dungeonName = bundle.get("dan_01");
                } else if (dtype == 1) {
                    dungeonName = bundle.get("dan_02");
                } else if (dtype == 2) {
                    dungeonName = bundle.get("dan_02");
                }
                MusicPlayer.getInstance().playMusic("se/gameover.mp3", false);
                AppContext.getInstance().prepareFade("gameover.jpg", dungeonName + floor + bundle.get("gameover02"));
                AppContext.getInstance().fader.doFadeOut();
            }

        });
        GameSession.getInstance().counters.isRunning = false;
        do {
            if (GameSession.getInstance().counters.isRunning)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        GameSession.getInstance().counters.isRunning = false;
        Gdx.app.postRunnable(new Runnable() {

            public final void run() {
                StageControl.state.particles.clearEntries();
                SceneManager.resetGame();
                PadLayout.lifeGauge.findStatusRegion();
                if (GameSession.getInstance().progress.isFreshStart) {
                    SaveData savedata = GameSession.getInstance().progress.saveData;
                    savedata.doEqItemWeapon(-1);
                    savedata.doEqItemDefence(-1);
                    savedata.doEqItemOption(-1);
                    savedata.lstHasItem = new Array<>();
                    GameSession.getInstance().progress.commonSaveData.setiMoney(0);
                }
                AppContext.getInstance().sceneManager.initAssets();
                StageControl.state.player.update();
            }

        });
        do {
            if (GameSession.getInstance().counters.isRunning)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        // player.update runs here on the calling thread as well as inside the posted reset.
        state.player.update();
        ScriptCommand.getInstance().enabled = false;
        Gdx.app.postRunnable(new Runnable() {

            public final void run() {
                AppContext.getInstance().fader.doFadeIn();

            }

        });
        do {
            if (ScriptCommand.getInstance().enabled)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        ScriptCommand.getInstance().enabled = false;
        Gdx.app.postRunnable(new Runnable() {

            public final void run() {
                AppContext.getInstance().unpause();

            }

        });
        do {
            if (ScriptCommand.getInstance().enabled)
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        ScriptCommand.getInstance().paused = false;
        state.player.inputEnabled = false;
        GameSession.getInstance().counters.isSaving = false;
    }
    public static void showPlayerEffect(int type) {
        // Spawns effect type at the player's screen position offset by the hit box. Hit width plus
        // hitLeft equals hitRight, so the point is (screenX + hitRight, screenY + hitBottom);
        // hitLeft 4 and hitRight 28 give 24 + 4 = 28.
        int startX = state.player.pixelX + state.player.hitLeft;
        int endX = state.player.pixelX + state.player.hitRight;
        int startY = state.player.pixelY + state.player.hitTop;
        int endY = state.player.pixelY + state.player.hitBottom;
        int effectX = state.player.screenX + (endX - startX) + state.player.hitLeft;
        int effectY = state.player.screenY + (endY - startY) + state.player.hitTop;
        state.particles.spawnEffect(type, effectX, effectY);
    }
    public static void enterEvent() {
        // Prepares the stage for an event: releases the item buttons, waits for the player's
        // action, drops all shots, snapshots the position including screen coordinates, and
        // outside boss fights clones and then drops every enemy locate; action -1 is set last. It
        // blocks in 100 ms sleeps, at least once, so it must not run on the thread that changes
        // the player's action.
        PadLayout.itemButtons.releaseAllButtons();

        // Wait until the player leaves actions 3 and 11
        for (boolean done = false; !done; ) {
            done = state.player.action != 3 && state.player.action != 11;
            try {
                Thread.sleep(100L);
            } catch (Exception ignored) {
            }
        }

        dropAllShots();
        Player player1 = state.player;
        player1.savedMapX = player1.mapX;
        player1.savedMapY = player1.mapY;
        player1.savedMapDiffX = player1.mapDiffX;
        player1.savedMapDiffY = player1.mapDiffY;
        player1.savedPixelX = player1.pixelX;
        player1.savedPixelY = player1.pixelY;
        player1.savedScreenX = player1.screenX;
        player1.savedScreenY = player1.screenY;
        if (!GameSession.getInstance().counters.isBossActive && state.enemies != null) {
            for (int k = 0; k < state.enemies.length; k++) {
                // cloneEnemies runs before the drops, while the locates still hold their live
                // state.
                state.enemies[k].cloneEnemies();
                for (int l = 0; l < state.enemies[k].enemies.length; l++) {
                    state.enemies[k].enemies[l].drop();
                }

            }

        }
        state.player.setAction(-1);
    }
    public static void leaveEvent() {
        // Reverses enterEvent: player.copyState runs first, then outside boss fights every locate
        // gets setEND_THEATER and, when the group has clones, is overwritten from enemyClones by
        // index. enemyClones is set to null afterwards, so a second call restores nothing.
        state.player.copyState();
        if (!GameSession.getInstance().counters.isBossActive && state.enemies != null) {
            for (int k = 0; k < state.enemies.length; k++) {
                for (int l = 0; l < state.enemies[k].enemies.length; l++) {
                    state.enemies[k].enemies[l].setEND_THEATER();
                }

                if (state.enemies[k].enemyClones != null) {
                    for (int i1 = 0; i1 <= state.enemies[k].enemies.length - 1; i1++) {
                        state.enemies[k].enemies[i1].setCopy(state.enemies[k].enemyClones[i1], state.enemies[k]);
                    }

                }
                state.enemies[k].enemyClones = null;
            }

        }
    }
    public static void spawnNearbyEnemies() {
        // Scans a window around the player's tile and spawns enemies on open tiles. bossMode is
        // read as a startup flag and cleared, as is spawnPaused: when it was set the window
        // reaches 12 tiles across and 7 up or down with a 1-in-2 chance per tile, otherwise 5 and
        // 5 with 1 in 6. Nothing spawns when enemies are not loaded or more than 30 locates are
        // active.
        boolean startup = bossMode;
        spawnPaused = false;
        bossMode = false;
        int xRange = 5;
        int yRange;
        int roll;
        if (startup) {
            xRange = 12;
            yRange = 7;
            roll = 2;
        } else {
            roll = 6;
            yRange = 5;
        }

        if (state.enemies == null) {
            return;
        }

        int enemyGroups = state.enemies.length;
        int activeEnemies = 0;

        for (int g = 0; g < enemyGroups; g++) {
            int groupSize = state.enemies[g].enemies.length;
            for (int s = 0; s < groupSize; s++) {
                if (state.enemies[g].enemies[s].EnemyEnabledStandby
                        && state.enemies[g].enemies[s].EnemyEnabled) {
                    activeEnemies++;
                }
            }
        }

        if (activeEnemies <= 30) {
            // Bounds start at 1 and the exclusive loop ends stop at size - 1, so the neighbour
            // reads one tile away stay inside the map. Example: player mapX 3 with range 5 gives x
            // from 1 up to 7.
            int xStart = Math.max(1, state.player.mapX - xRange);
            int xEnd = Math.min(MapView.mapViewport.mapModel.mapWidth - 1, state.player.mapX + xRange);
            int yStart = Math.max(1, state.player.mapY - yRange);
            int yEnd = Math.min(MapView.mapViewport.mapModel.mapHeight - 1, state.player.mapY + yRange);

            Random rng = new Random();


            for (int fieldY = yStart; fieldY < yEnd; fieldY++) {
                for (int fieldX = xStart; fieldX < xEnd; fieldX++) {
                    int topTile = MapView.mapViewport.mapModel.mapAttribute[fieldX][fieldY - 1];
                    int leftTile = MapView.mapViewport.mapModel.mapAttribute[fieldX - 1][fieldY];
                    int centerTile = MapView.mapViewport.mapModel.mapAttribute[fieldX][fieldY];
                    int rightTile = MapView.mapViewport.mapModel.mapAttribute[fieldX + 1][fieldY];
                    int bottomTile = MapView.mapViewport.mapModel.mapAttribute[fieldX][fieldY + 1];

                    // A tile qualifies when it and its top, left and right neighbours have
                    // attribute 0 and the tile below has 0, 1 or 2. The random roll is drawn only
                    // once those tests pass.
                    if (topTile != 0
                            || leftTile != 0
                            || centerTile != 0
                            || rightTile != 0
                            || (bottomTile != 0
                            && bottomTile != 1
                            && bottomTile != 2)
                            || rng.nextInt(roll) != 0) {
                        continue;
                    }


                    int chosenGroup;
                    // The group draw repeats until it lands on a group whose attribute is 0.
                    do {
                        double roll2 = Math.random();
                        chosenGroup = (int)(enemyGroups * roll2);
                    } while (state.enemies[chosenGroup].attribute != 0);

                    // spawnEnemy skips tiles already recorded on a locate of that group, so
                    // repeated scans do not stack enemies on one tile.
                    spawnEnemy(chosenGroup, fieldX, fieldY);
                }
            }
        }
    }

    /**
     * Millisecond time of the last boss defeat, set by checkShotHits, damageEnemy and defeatBoss.
     */
    public static long lastDeathTime;
    /**
     * Millisecond time of the last game over, set by startGameOver, applyEnemyContact and
     * damagePlayer.
     */
    public static long lastGameOverTime;
    /**
     * Set true when the boss falls and cleared by startBossScene.
     */
    public static boolean playerDead;
    /**
     * The single StageActor every method here works on; initPlayer replaces it.
     */
    public static StageActor state;
    /**
     * Cleared by spawnNearbyEnemies; nothing here sets it true.
     */
    public static boolean spawnPaused = false;
    /**
     * When true, the next spawnNearbyEnemies call uses its wider startup window, and that call
     * clears it.
     */
    public static boolean bossMode = false;
    /**
     * Time of the last contact hit that passed the overlap test, for the 300 ms cooldown.
     */
    private static long lastHitTime = 0;
    /**
     * Loaded set counts for the weapon and option slots; moveShots loops up to these, loadShots
     * sets them to the array lengths and disposeShots zeroes them.
     */
    private static int shotCount1 = 0;
    private static int shotCount2 = 0;
    private static int shotCount3 = 0;
    private static int shotCount4 = 0;
    /**
     * Time of the last spawnRandomEnemies attempt that passed the 350 ms throttle.
     */
    private static long lastSpawnTime = 0;



    public static void spawnRandomEnemies() {
        // Tries to spawn at most one enemy, at most once per 350 ms. It picks a random attribute-0
        // group and a random rectangle of the map, walks it row by row, and spawns on the first
        // open tile that passes a percentage roll and lies within 9 tiles across and 5 up or down
        // from the player.
        if (StageControl.state.enemies == null) {
            return;
        }

        long elapsedTime = Math.abs(
                StageControl.lastSpawnTime - System.currentTimeMillis()
        );
        int difficultyChance;
        // The dungeon type sets the per-tile chance in percent: 7 for dtype 1, 9 for dtype 2 and 5
        // otherwise.
        switch (GameSession.getInstance().progress.commonSaveData.dtype) {
            case 1:
                difficultyChance = 7;
                break;

            case 2:
                difficultyChance = 9;
                break;

            default:
                difficultyChance = 5;
                break;
        }
        if (elapsedTime <= 350L) {
            return;
        }

        // The timestamp is updated before the population check, so a full field also waits another
        // 350 ms before the next attempt.
        StageControl.lastSpawnTime = System.currentTimeMillis();
        EnemyManager[] managers = StageControl.state.enemies;
        int managerCount = managers.length;
        int groupIdx = 0;
        boolean spawned = false;

        int enemyCount = 0;
        for (int i = 0; i < managerCount; i++) {
            int locateCount = state.enemies[i].enemies.length;
            for (int j = 0; j < locateCount; j++) {
                if (state.enemies[i].enemies[j].EnemyEnabledStandby
                        && state.enemies[i].enemies[j].EnemyEnabled) {
                    enemyCount++;
                }
            }
        }

        // More than 30 locates that are both on standby and enabled stops the attempt.
        if (enemyCount > 30) {
            return;
        }

        do {
            groupIdx = (int)(Math.random() * managerCount);
        } while (state.enemies[groupIdx].attribute != 0);

        int mapWidth = MapView.mapViewport.mapModel.mapWidth;
        int mapHeight = MapView.mapViewport.mapModel.mapHeight;

        // The rectangle start is 1 to mapWidth, and for a start below mapWidth the exclusive end
        // lies between the start and mapWidth - 1, so neighbour reads stay inside the map.
        // Example: mapWidth 40 and a start of 10 give an end from 10 to 39; a start of 40 gives an
        // empty range.
        int spawnArrWidth = (int)(Math.random() * mapWidth) + 1;
        int spawnArrHeight = (int)(Math.random() * mapHeight) + 1;
        int xEnd = (int)(Math.random() * (mapWidth - spawnArrWidth))
                + spawnArrWidth;
        int yEnd = (int)(Math.random() * (mapHeight - spawnArrHeight))
                + spawnArrHeight;

        for (int y = spawnArrHeight; y < yEnd; y++) {
            for (int x = spawnArrWidth; x < xEnd; x++) {

                int topTile =
                        MapView.mapViewport.mapModel.mapAttribute[x][y - 1];
                int leftTile =
                        MapView.mapViewport.mapModel.mapAttribute[x - 1][y];
                int centerTile =
                        MapView.mapViewport.mapModel.mapAttribute[x][y];
                int rightTile =
                        MapView.mapViewport.mapModel.mapAttribute[x + 1][y];
                int bottomTile =
                        MapView.mapViewport.mapModel.mapAttribute[x][y + 1];

                if (topTile != 0) continue;
                if (leftTile != 0) continue;
                if (centerTile != 0) continue;
                if (rightTile != 0) continue;

                if (bottomTile != 0
                        && bottomTile != 1
                        && bottomTile != 2) continue;

                // The roll is in percent: with a chance of 5, a draw from 0 to 100 passes when it
                // is at most 5.
                double chance = Math.random() * 100D;
                if (!(chance <= difficultyChance)) continue;

                int playerTileX = StageControl.state.player.mapX;
                int playerTileY = StageControl.state.player.mapY;

                int xRadius = 9;
                int yRadius = 5;

                // Tiles more than 9 columns or 5 rows from the player are skipped, even after
                // passing the roll.
                if (x < playerTileX - xRadius) continue;
                if (x > playerTileX + xRadius) continue;
                if (y < playerTileY - yRadius) continue;
                if (y > playerTileY + yRadius) continue;

                // The first successful tile ends the column loop, and spawned makes the row loop
                // stop as well.
                spawnEnemy(groupIdx, x, y);
                spawned = true;
                break;
            }
            if (spawned) {
                break;
            }
        }
    }
}
