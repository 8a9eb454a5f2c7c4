/*
 * Times a short-lived combo effect sprite and works out its draw size, offsets and fading alpha.
 * init arms a run, then animCount is called once per frame: it adds the milliseconds since the
 * previous call to a running total, recomputes size and offsets through calcSizeChange from the
 * lengths given to setActionLength and the facing in MI_LASTVECTOR, and fades alpha linearly until
 * the total reaches notchTime, when drop turns the effect off. setAnimPattern reads frame indices
 * from the ComboEffects object passed to setGLEffectSprite, so that object must be set first.
 */
package jp.talsalio.canonworks.zornmodel.spritelocate;

import jp.talsalio.canonworks.combat.ComboEffects;

public class ComboLocate {
    public int mapPx, mapPy, offsetX, offsetY;
    public int ox1, oy1, mX, mY;
    private long animtime, sumtime, stopBeforeTime;
    public int iAnimIndex = 0;
    public int anim1, anim2;
    public float fAlpha =1.0f;
    public int iAnimPattern = 0;
    public boolean effectEnabled = false;
    public boolean effectEnabledStandby = false;
    public long beforeAnim = 0;
    public int MI_LASTVECTOR = 0;
    public int iAttachAnimSubPosX = 0;
    private long beginMillTime;
    private float actionLength =1.0f;
    private float actionLengthV =1.0f;
    private int iSizeChangeParam,iSizeChangeSum;

    private float nowactionLen =1.0f;
    private float nowactionLenH =1.0f;
    /**
     * Lifetime of one run in milliseconds; init puts it back to 200.
     */
    private long notchTime = 200;
    private boolean bFastAnimCount = true;
    public float fMaxSize, fAddSize;
    private ComboEffects objEn;

    public void setGLEffectSprite(final ComboEffects objEn) {
        this.objEn = objEn;
    }

    /**
     * Resets the timers so that the next animCount takes its first-frame path, which measures no
     * elapsed time.
     */
    public void init() {
        beforeAnim = 0;
        effectEnabledStandby = true;
        beginMillTime = 0;
        notchTime = 200;
        sumtime = 0;
        fAlpha = 1.0f;
        bFastAnimCount = true;
        iSizeChangeParam = 2;
        iSizeChangeSum = 0;

        stopBeforeTime = System.currentTimeMillis();
    }
    public void setMI_LASTVECTOR(int MI_LASTVECTOR) {
        this.MI_LASTVECTOR = MI_LASTVECTOR;
    }

    public int mShowWidth, mShowHeight;

    /**
     * Sets anim1 and anim2 from the current animation pattern.
     */
    public void setAnimPattern() {
        // Throws NullPointerException if setGLEffectSprite has not been called; iAnimPattern must
        // be a valid index into both pattern lists.
        this.anim1 = objEn.patternsA.get(iAnimPattern);
        this.anim2 = objEn.patternsB.get(iAnimPattern);
    }

    /**
     * Use actionLength to cal ShowWidth
     *
     * @param len
     */
    public void setActionLength(float len, float lenH) {
        this.actionLength = len;
        this.actionLengthV = lenH;
    }

    // Size and draw offsets from the action length; direction 0 keeps the left edge.
    private void calcSizeChange() {
        nowactionLen = actionLength;
        nowactionLenH = actionLengthV;
        // The base sprite is 64 px square, so a length of 1.5 gives a 96 px width.
        mShowWidth = (int) ((float) 64 * nowactionLen);
        mShowHeight = (int) ((float) 64 * nowactionLenH);

        if (MI_LASTVECTOR == 0) {
            iAttachAnimSubPosX = mShowWidth;
			ox1 = 0;
        } else {
            // For any other facing the right edge is kept: with width 96, ox1 = -32 and
            // iAttachAnimSubPosX = -(32 + 96) = -128.
            ox1 = (mShowWidth - 64);
            ox1 *= -1;
            iAttachAnimSubPosX = (int) (64 * nowactionLen) - 64;
            iAttachAnimSubPosX += mShowWidth;
            iAttachAnimSubPosX *= -1;
        }
        // Centres the sprite vertically: a height of 96 gives oy1 = -16.
        oy1 = (mShowHeight - 64);
        oy1 /= 2;
        oy1 *= -1;
    }

    public void drop() {
        effectEnabled = false;
        effectEnabledStandby = false;
        beforeAnim = 0;
    }

    /**
     * Returns 0 while the effect is running and -1 once its time is used up, and drop runs on that
     * same call.
     */
    public int animCount() {
        int iRt = 0;
        if (sumtime >= notchTime) {
            drop();
            iRt = -1;
        } else {

            // The first call after init measures no time, so the run starts at full alpha.
            if (bFastAnimCount) {
                calcSizeChange();
                animtime = 0;
                fAlpha = 1.0f;
                nowactionLen = 1.0f;
                bFastAnimCount = false;
            } else {
                // Math.abs keeps the step positive even if the clock reads lower than it did on
                // the previous call.
                animtime = Math.abs(beginMillTime - System.currentTimeMillis());
                calcSizeChange();
            }
            beginMillTime = System.currentTimeMillis();
            sumtime += animtime;
            // Linear fade: after 150 ms of a 200 ms run, alpha = 1 - 150/200 = 0.25. It can drop
            // below 0 on the last step before expiry.
            fAlpha = 1.0f - ((float)sumtime / (float)notchTime);
        }
        return iRt;
    }
    /**
     * Clamps the negative alpha that animCount can leave on its last step.
     */
    public void doChangeAlpha() { if (fAlpha <= 0.0f) { fAlpha = 0.0f; } }
}
