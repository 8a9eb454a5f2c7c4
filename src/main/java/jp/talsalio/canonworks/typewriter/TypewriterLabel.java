/*
 * A label that reveals the text in its TypewriterState one character per act call at most, and
 * only once 50 ms have passed since the last character. It shows the full text once the index
 * reaches the end. state must be set before the first act, and the optional indicator shows dots
 * while revealing and a down arrow when done.
 */
package jp.talsalio.canonworks.typewriter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.TimeUtils;

public final class TypewriterLabel extends Label {
	public volatile TextButton indicator;
	public TypewriterState state;
	public TypewriterLabel(CharSequence text, Skin skin){
		super(text, skin);
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		CharSequence cs;

		// reveal one more character of the text every 50 ms
		if (state.index >= state.text.length()) {
			state.finished = true;
			cs = state.text;
		} else {
			CharSequence nx = state.text.charAt(state.index) + "";
			// lastCharTime starts at 0, so the first character appears on the first act; since
			// each act adds at most one character, a low frame rate slows the reveal.
			if (Math.abs(state.lastCharTime - TimeUtils.millis()) >= 50) {
				state.index += 1;
				state.shown += nx;
				state.lastCharTime = TimeUtils.millis();
			}
			state.finished = false;
			cs = state.shown;
		}
		if (indicator != null) {
			if (state.finished) {
				indicator.setText("  ▼  ");
			} else {
				indicator.setText("  ...  ");
			}
		}
		setText(cs);
	}
	/**
	 * This is an inner, non-static class, so it must be created through a label instance, as
	 * label.new TypewriterState(text).
	 */
	public final class TypewriterState {
		public volatile boolean finished = false;
		public String text = "";
		public int index = 0;
		String shown = "";
		long lastCharTime = 0;
		public TypewriterState(String stxt){
			this.text = stxt;
    	index = 0;
    	finished = false;
    	shown = "";
		}
	}
}
