/*
 * Groups five image buttons with an int state. applyStyle gives the cloud button the atlas's
 * btnnocloud image for its up, down and over looks, stops it taking touches, and sets state to 1.
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class ButtonPanel {
    public ImageButton firstButton;
    public ImageButton secondButton;
    public ImageButton thirdButton;
    public ImageButton fourthButton;
    public ImageButton cloudButton;
    public int state;

    /**
     * Precondition: cloudButton must already be assigned, or setStyle throws a
     * NullPointerException. A new Skin is built over the given atlas on every call.
     */
    public final void applyStyle(TextureAtlas nocloudtextureAtlas) {
        ImageButton.ImageButtonStyle cloudStyle;
        final Skin skin = new Skin(nocloudtextureAtlas);
        cloudStyle = new ImageButton.ImageButtonStyle();
        cloudStyle.up = skin.getDrawable("btnnocloud");
        cloudStyle.down = skin.getDrawable("btnnocloud");
        cloudStyle.over = skin.getDrawable("btnnocloud");
        // While the button is held, the image shifts one unit right and one unit down, although
        // touch is disabled just below.
        cloudStyle.pressedOffsetX = 1.0f;
        cloudStyle.pressedOffsetY = -1.0f;
        this.cloudButton.setStyle(cloudStyle);
        this.cloudButton.setTouchable(Touchable.disabled);
        this.state = 1;
    }
}
