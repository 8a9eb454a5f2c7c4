/*
 * Eager singleton holding the game's fourteen sound effects, loaded once into an array whose
 * positions are the ids playSound takes, 0 to 13 as marked beside each load.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public final class SoundPlayer {
  private static SoundPlayer instance;
  private Array<Sound> sounds;
  public boolean loaded;

  public static SoundPlayer getInstance() {
    return SoundPlayer.instance;
  }

  private SoundPlayer() {
    this.loaded = false;
  }

  /**
   * The loaded flag makes repeat calls do nothing until releaseSounds clears it.
   */
  public final void loadSounds() {
    if (this.loaded) {
      return;
    }

    this.sounds = new Array<Sound>();
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/common-btn.mp3")));   // 0
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/eq.mp3")));   // 1
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/cursor1.mp3")));   // 2
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/useitem.mp3")));   // 3
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/enemy-born.mp3")));   // 4
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/dmg_se01.mp3")));   // 5
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/dmg_se02.mp3")));   // 6
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/action-gun1.mp3")));   // 7
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/grap1.mp3")));   // 8
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/bomb1.mp3")));   // 9
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/action-gun2.mp3")));   // 10
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/oyakata.mp3")));   // 11
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/bossdown.mp3")));   // 12
    this.sounds.add(Gdx.audio.newSound(Gdx.files.internal("se/cannon1.mp3")));   // 13

    this.loaded = true;
  }

  /**
   * Plays at a fixed volume of 0.1 and is silently skipped before loading or after release; index
   * must be 0 to 13.
   */
  public final void playSound(final int index) {
    if (this.loaded) {
      this.sounds.get(index).play(0.1f);
    }
  }

  /**
   * The flag is cleared first, so playSound stops using the sounds being disposed; any exception
   * during disposal, including a null list when nothing was loaded, is swallowed.
   */
  public final void releaseSounds() {
    this.loaded = false;
    try {
      for (final Sound s : this.sounds) {
        s.dispose();
      }
    } catch (final Exception ex) {
    }
  }

  static {
    SoundPlayer.instance = new SoundPlayer();
  }
}
