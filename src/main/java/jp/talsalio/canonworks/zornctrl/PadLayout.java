/*
 * Builds the touch-pad and HUD pieces and keeps them in static fields, then gates and releases
 * player input. loadResources must run before any field is read: it loads the pad atlas that the
 * cross-key graphic, item buttons, life gauge and weapon buttons share, and a separate numbers
 * atlas for the HUD actor. isControlEnabled combines ScriptCommand's pause flag, the session's
 * saving flag, the player's life and StageControl's death flag into one input check. pullAll
 * releases held input. While the session timer runs it pulls every weapon pad button and button;
 * otherwise it releases the item buttons and the pad, and stops the player.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.hud.HudActor;
import jp.talsalio.canonworks.hud.ItemButtons;
import jp.talsalio.canonworks.hud.LifeGauge;
import jp.talsalio.canonworks.hud.PadGraphic;
import jp.talsalio.canonworks.hud.WeaponButtons;
import jp.talsalio.canonworks.zornmodel.virtualpad.BtnObject;
import jp.talsalio.canonworks.zornmodel.virtualpad.PadObject;

/**
 * All members are static, so each call to loadResources replaces the shared atlas and every HUD
 * object with new instances.
 */
public final class PadLayout {
    public static ItemButtons itemButtons;
    public static PadGraphic padGraphic;
    public static HudActor hudActor;
    public static LifeGauge lifeGauge;
    public static WeaponButtons weaponButtons;
    /**
     * Loaded from vpadmanage.atlas and handed to the pad graphic, item buttons, life gauge and
     * weapon buttons.
     */
    public static TextureAtlas atlas;

    public static void loadResources() {
        final FileHandle vpadmanageHandle = Gdx.files.internal("vpadmanage.atlas");
        atlas = new TextureAtlas(vpadmanageHandle);

        padGraphic = new PadGraphic();
        padGraphic.atlas = atlas;
        padGraphic.padSprite = new Sprite();
        // Index 0 is the plain cross key and 1 to 4 are the up, down, left and right regions; the
        // sprite below starts on frame 0.
        padGraphic.frames = new AtlasRegion[5];
        padGraphic.frames[0] = padGraphic.atlas.findRegion("cross_key");
        padGraphic.frames[1] = padGraphic.atlas.findRegion("cross_key_up");
        padGraphic.frames[2] = padGraphic.atlas.findRegion("cross_key_down");
        padGraphic.frames[3] = padGraphic.atlas.findRegion("cross_key_left");
        padGraphic.frames[4] = padGraphic.atlas.findRegion("cross_key_right");
        padGraphic.padSprite = new Sprite(padGraphic.frames[0]);
        // Opacity is the session's alphaRatio as read at load time.
        padGraphic.padSprite.setAlpha(GameSession.getInstance().counters.alphaRatio);
        padGraphic.padSprite.setOrigin(0, 0);
        // With the origin at the corner, any scale or rotation keeps the 256 by 256 sprite
        // anchored at its position.
        padGraphic.padSprite.setSize(256, 256);
        padGraphic.padSprite.setPosition(padGraphic.posX, padGraphic.posY);
        padGraphic.setBounds(0, 0, 900, 550);
        padGraphic.setOrigin(0, 0);
        // initLocate receives the finished pad graphic, so it runs after the sprite, bounds and
        // origin above are set.
        PadObject.initPadObject();
        PadObject.initLocate(padGraphic);

        itemButtons = new ItemButtons();
        itemButtons.atlas = atlas;
        final AtlasRegion weaponButtonSprite = itemButtons.atlas.findRegion("atk_key_pull");
        itemButtons.weaponSprite = new Sprite(weaponButtonSprite);
        itemButtons.weaponSprite.setOrigin(0, 0);
        itemButtons.weaponSprite.setScale(2.0f);
        // The same coordinates go to this button's initLocate below, which keeps the drawn sprite
        // and its touch area together; for example 528 * 2 = 1056 and 40 * 2 = 80.
        itemButtons.weaponSprite.setPosition(528 * 2, 40 * 2);

        itemButtons.weaponButton = new BtnObject(0);
        itemButtons.weaponButton.initButtonObject();
        // Weapon, fire and option buttons pass 128 as the third argument, while reload and extra
        // pass 64.
        itemButtons.weaponButton.initLocate(528 * 2, 40 * 2, 128, true);
        final AtlasRegion fireButtonSprite = itemButtons.atlas.findRegion("jump_key_pull");
        itemButtons.fireSprite = new Sprite(fireButtonSprite);
        itemButtons.fireSprite.setOrigin(0, 0);
        itemButtons.fireSprite.setScale(2f);
        itemButtons.fireSprite.setPosition(464 * 2, 21 * 2);

        itemButtons.fireButton = new BtnObject(3);
        itemButtons.fireButton.initButtonObject();
        itemButtons.fireButton.initLocate(464 * 2, 21 * 2, 128, true);
        final AtlasRegion optionButtonSprite = itemButtons.atlas.findRegion("opt_pull");
        itemButtons.optionBaseSprite = new Sprite(optionButtonSprite);
        itemButtons.optionBaseSprite.setOrigin(0, 0);
        itemButtons.optionBaseSprite.setScale(2f);
        itemButtons.optionBaseSprite.setPosition(552 * 2, 112 * 2);

        itemButtons.optionButton = new BtnObject(2);
        itemButtons.optionButton.initButtonObject();
        itemButtons.optionButton.initLocate(552 * 2, 112 * 2, 128, true);
        // Runs only after optionButton and optionBaseSprite have been created.
        itemButtons.refreshOptionIcon();
        final AtlasRegion reloadButtonSprite = itemButtons.atlas.findRegion("zoom_pull");
        itemButtons.reloadSprite = new Sprite(reloadButtonSprite);
        itemButtons.reloadSprite.setOrigin(0, 0);
        itemButtons.reloadSprite.setScale(2f);
        itemButtons.reloadSprite.setPosition(584 * 2, 240 * 2);
        itemButtons.reloadButton = new BtnObject(8);
        itemButtons.reloadButton.initButtonObject();
        itemButtons.reloadButton.initLocate(584 * 2, 240 * 2, 64, true);
        // Only the two buttons located with 64 get this touchTune adjustment; extra gets the same
        // values below.
        itemButtons.reloadButton.touchTune(-60, 60, 0, 0);
        final AtlasRegion extraButtonSprite = itemButtons.atlas.findRegion("reduce_pull");
        itemButtons.extraSprite = new Sprite(extraButtonSprite);
        itemButtons.extraSprite.setOrigin(0, 0);
        itemButtons.extraSprite.setScale(2f);
        itemButtons.extraSprite.setPosition(584 * 2, 192 * 2);
        itemButtons.extraButton = new BtnObject(9);
        itemButtons.extraButton.initButtonObject();
        itemButtons.extraButton.initLocate(584 * 2, 192 * 2, 64, true);
        itemButtons.extraButton.touchTune(-60, 60, 0, 0);

        // Insertion order fixes the order of the five buttons in this list: weapon, fire, option,
        // reload, extra.
        itemButtons.buttons = new Array<>();
        itemButtons.buttons.add(itemButtons.weaponButton);
        itemButtons.buttons.add(itemButtons.fireButton);
        itemButtons.buttons.add(itemButtons.optionButton);
        itemButtons.buttons.add(itemButtons.reloadButton);
        itemButtons.buttons.add(itemButtons.extraButton);
        itemButtons.setScale(2.0f);
        itemButtons.padOffsetX = 320 * 2;
        itemButtons.padOffsetY = 0;
        itemButtons.extraIntA = 640 * 2;
        itemButtons.extraIntB = 360 * 2;
        // With these values the actor's bounds start at x 640, y 0 and span 1280 by 720.
        itemButtons.setBounds(itemButtons.padOffsetX, itemButtons.padOffsetY, itemButtons.extraIntA, itemButtons.extraIntB);
        itemButtons.setOrigin(0, 0);

        hudActor = new HudActor();
        final FileHandle numbersHandle = Gdx.files.internal("numbers.atlas");
        hudActor.atlas = new TextureAtlas(numbersHandle);
        hudActor.digitSprite = new Sprite();
        // Indices 0 to 9 hold num0 to num9, so a digit's value is its index; 10 and 11 hold the
        // frames and 12 and 13 the life regions.
        hudActor.digitRegions = new AtlasRegion[14];
        hudActor.digitRegions[0] = hudActor.atlas.findRegion("num0");
        hudActor.digitRegions[1] = hudActor.atlas.findRegion("num1");
        hudActor.digitRegions[2] = hudActor.atlas.findRegion("num2");
        hudActor.digitRegions[3] = hudActor.atlas.findRegion("num3");
        hudActor.digitRegions[4] = hudActor.atlas.findRegion("num4");
        hudActor.digitRegions[5] = hudActor.atlas.findRegion("num5");
        hudActor.digitRegions[6] = hudActor.atlas.findRegion("num6");
        hudActor.digitRegions[7] = hudActor.atlas.findRegion("num7");
        hudActor.digitRegions[8] = hudActor.atlas.findRegion("num8");
        hudActor.digitRegions[9] = hudActor.atlas.findRegion("num9");
        hudActor.digitRegions[10] = hudActor.atlas.findRegion("frame01");
        hudActor.digitRegions[11] = hudActor.atlas.findRegion("frame02");
        hudActor.digitRegions[12] = hudActor.atlas.findRegion("life1");
        hudActor.digitRegions[13] = hudActor.atlas.findRegion("life2");
        hudActor.digitSprite = new Sprite(hudActor.digitRegions[0]);
        hudActor.digitSprite.setSize(24, 32);
        hudActor.playerBar = new Sprite(hudActor.digitRegions[10]);
        // The y value subtracts the sprite's own height from 356 * 2 = 712, so the sprite's top
        // edge sits at 712 whatever its height.
        hudActor.playerBar.setPosition(65 * 2, 356 * 2 - hudActor.playerBar.getHeight());
        hudActor.overlaySprite = new Sprite(hudActor.digitRegions[11]);
        hudActor.overlaySprite.setPosition(813, 356 * 2 - hudActor.overlaySprite.getHeight());
        hudActor.canonBar = new Sprite(hudActor.digitRegions[12]);
        hudActor.canonBar.setPosition(71 * 2, 332 * 2 - hudActor.canonBar.getHeight());
        hudActor.enemyBar = new Sprite(hudActor.digitRegions[13]);
        hudActor.enemyBar.setPosition(825, 332 * 2 - hudActor.canonBar.getHeight());

        // The speech_frame patch is wrapped as a drawable so the panel can be stretched to any
        // size.
        hudActor.panel = new NinePatchDrawable(new NinePatch(hudActor.atlas.createPatch("speech_frame")));

        lifeGauge = new LifeGauge();
        lifeGauge.atlas = atlas;
        // The gauge looks up its regions in the shared atlas, so the atlas must be assigned first.
        lifeGauge.findStatusRegion();

        lifeGauge.setScale(2f);
        lifeGauge.x = 0;
        // 296 * 2 = 592; width and height are both 64, and setBounds below reads these four
        // fields.
        lifeGauge.y = 296 * 2;
        lifeGauge.width = 32 * 2;
        lifeGauge.height = 32 * 2;
        lifeGauge.setBounds(lifeGauge.x, lifeGauge.y, lifeGauge.width, lifeGauge.height);
        lifeGauge.setOrigin(0, 0);

        // The weapon buttons receive the shared pad atlas through the constructor instead of a
        // field.
        weaponButtons = new WeaponButtons(atlas);
    }
    
    /**
     * ScriptCommand.setScene and setScript both set isSaving to true, which makes this check
     * return false.
     */
    public static boolean isControlEnabled() {
        // 일시 정지·저장 중이 아니고 플레이어가 살아 있을 때만 조작 가능
        return !ScriptCommand.getInstance().paused
                && !GameSession.getInstance().counters.isSaving
                && GameSession.getInstance().progress.saveData.iLife > 0
                && !StageControl.playerDead;
    }

    /**
     * ScriptCommand.setScene and setScript call this before an event is queued, so no button stays
     * held into the event.
     */
    public static void pullAll() {
        // The timer flag selects the release path; the two branches touch different button sets.
        if (GameSession.getInstance().counters.isTimerRunning) {
            WeaponButtons wb = PadLayout.weaponButtons;
            for (int i = 0; i < wb.padButtons.size; ++i) {
                wb.padButtons.get(i).onPull();
            }
            for (int i = 0; i < wb.buttons.size; ++i) {
                wb.buttons.get(i).onPull();
            }
        } else {
            // 모든 버튼을 해제한다.
            PadLayout.itemButtons.releaseAllButtons();
            PadObject.onPull();
            // Only this branch stops the player's movement directly.
            StageControl.state.player.stopMoving();
        }
    }
}
