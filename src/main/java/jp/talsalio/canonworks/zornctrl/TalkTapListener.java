/*
 * Handles taps on the dialogue text in two stages: mid-reveal, a tap completes the text, and once
 * the text is finished, a tap moves the talker on. Both stages read the typewriter and talker from
 * AppContext at tap time.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import jp.talsalio.canonworks.typewriter.TypewriterLabel;

/**
 * Tap handler for the typewriter dialogue text.
 */
final class TalkTapListener extends InputListener {
    final AppContext context;

    TalkTapListener(AppContext appContext) {
        super();
        this.context = appContext;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Once the text is fully shown, a tap advances only if the talk is over. nextTalk is
        // called either way.
        if (this.context.typewriter.state.finished) {
            if (this.context.talker.isFinishTalk()) {
                this.context.advance();
            }
            this.context.talker.nextTalk();
        } else {
            // Reveal the rest of the current text at once
            TypewriterLabel typewriterLabel = this.context.typewriter;
            // Example: tapping a 40-character text at index 12 sets the index to 40.
            if (typewriterLabel.state != null) {
                // Setting index to the text length reveals all the text at once.
                typewriterLabel.state.index = typewriterLabel.state.text.length();
            }
        }
        // InputListener's default touchDown returns false, so this touch is not claimed and the
        // listener gets no touchUp or drag events for it.
        return super.touchDown(event, x, y, pointer, button);
    }
}
