/*
 * Keeps a fixed pool of 15 combo display slots, each a ComboLocate bound back to this sheet, and
 * fills the first free slot when an effect is spawned. The per-pattern offset lists give each
 * effect type its X/Y offset; onStart empties them, so they must be filled again before
 * spawnEffect is used. resetState supplies the size values copied into every new effect, which
 * stay 0 until it has been called.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.sheet.AnimationSheet;
import jp.talsalio.canonworks.zornmodel.spritelocate.ComboLocate;

@SuppressWarnings("unused")
// コンボ表示エフェクトを最大15個まで管理する
public final class ComboEffects extends AnimationSheet {

    /**
     * Pool size; spawnEffect drops the effect without notice when all slots are enabled.
     */
    private static final int COMBO_MAX = 15;

    public static int comboIndex;
    private int showWidth;
    private int showHeight;
    private float maxSize;
    private float addSize;

    public Sprite baseSprite = new Sprite();
    public Sprite overlaySprite = new Sprite();

    public com.badlogic.gdx.utils.Array<Integer> patternsA = new com.badlogic.gdx.utils.Array<>();
    public com.badlogic.gdx.utils.Array<Integer> patternsB = new com.badlogic.gdx.utils.Array<>();

    // パターンごとの表示オフセットX
    public com.badlogic.gdx.utils.Array<Integer> offsetXs = new com.badlogic.gdx.utils.Array<>();
    // パターンごとの表示オフセットY
    public com.badlogic.gdx.utils.Array<Integer> offsetYs = new com.badlogic.gdx.utils.Array<>();

    public ComboLocate[] locates;

    /**
     * Each slot gets its own index and a reference to this sheet once, so slots are reused rather
     * than reallocated.
     */
    public ComboEffects() {
        locates = new ComboLocate[COMBO_MAX];
        for (int i = 0; i < COMBO_MAX; i++) {
            locates[i] = new ComboLocate();
            locates[i].iAnimIndex = i;
            locates[i].setGLEffectSprite(this);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // New empty lists replace any earlier pattern and offset data after the base class start.
        patternsA = new com.badlogic.gdx.utils.Array<>();
        patternsB = new com.badlogic.gdx.utils.Array<>();
        offsetXs = new com.badlogic.gdx.utils.Array<>();
        offsetYs = new com.badlogic.gdx.utils.Array<>();
    }

    /**
     * Resets the inherited motion state and sets the defaults handed to each spawned effect: a
     * 64×64 display size, a size step of 32 and a maximum of 320.
     */
    public final void resetState(){
        speedX=0;
        speedY=0;
        gravity=1;
        gravityStep=0;
        fallAccel=0;
        fallFrames=1;
        jumpPower=0.0f;
        facing=0;
        looping = false;
        finisherPlaying=false;
        mapX=0;
        mapY=0;
        mapDiffX=0;
        mapDiffY=0;
        pixelX=0;
        pixelY=0;
        showWidth=64;
        showHeight=64;
        maxSize = 320.0f;
        addSize = 32.0f;
    }

    // 空いている最初の枠にエフェクトを登録する
    public final void spawnEffect(int type, int dir, int x, int y) {
        try {
            // Takes the first slot whose effectEnabled is false; the break keeps one call from
            // filling more than one slot.
            for(int i=0;i<COMBO_MAX;i++){
                if(!locates[i].effectEnabled){
                    locates[i].init();
                    locates[i].effectEnabled=true;
                    locates[i].iAnimPattern=type;
                    locates[i].mX=x;
                    locates[i].mY=y;
                    locates[i].mShowWidth=showWidth;
                    locates[i].mShowHeight=showHeight;
                    locates[i].fMaxSize=maxSize;
                    locates[i].fAddSize = addSize;
                    locates[i].setMI_LASTVECTOR(dir);
                    locates[i].setAnimPattern();
                    // type indexes offsetXs and offsetYs directly; a type with no entry makes get
                    // throw, which the catch below swallows, ending the call.
                    locates[i].offsetX = (int)offsetXs.get(type);
                    locates[i].offsetY = (int)offsetYs.get(type);
                    locates[i].setActionLength(GameSession.getInstance().progress.saveData.fActionLength,GameSession.getInstance().progress.saveData.fActionLengthV);
                    break;
                }
            }
        }catch(Exception e){
            // 失敗時は登録しない
        }
    }


    // 表示用スプライトを作り直す
    public final void initSprites() {
        // Both sprites start from region 0 with their origin at the bottom-left corner, so later
        // scaling or rotation pivots there.
        baseSprite = new Sprite(getRegion(0));
        baseSprite.setAlpha(1.0f);
        baseSprite.setOrigin(0, 0);

        overlaySprite = new Sprite(getRegion(0));
        overlaySprite.setAlpha(1.0f);
        overlaySprite.setOrigin(0, 0);
    }
}
