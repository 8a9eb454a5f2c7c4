/*
 * Eager singleton that plays one streamed music track at a time at volume 0.1, releasing the
 * previous track before opening the next.
 */
package jp.talsalio.canonworks.zornctrl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

public final class MusicPlayer {
  private static MusicPlayer instance;
  Music music;

  public static MusicPlayer getInstance() {
    return MusicPlayer.instance;
  }

  private MusicPlayer() {
  }

  public final void playMusic(final String filename, final boolean loop) {
    if (this.music != null) {
      this.stopMusic();
    }
    this.music = Gdx.audio.newMusic(Gdx.files.internal(filename));
    this.music.setVolume(0.1f);
    this.music.setLooping(loop);
    this.music.play();
  }

  public final void playMusic(final String filename) {
    this.playMusic(filename, true);
  }

  /**
   * Stops and disposes but keeps the reference, so the next playMusic replaces it.
   */
  public final void stopMusic() {
    if (this.music != null) {
      this.music.stop();
      this.music.dispose();
    }
  }

  /**
   * Disposes and clears the reference, swallowing any exception.
   */
  public final void releaseMusic() {
    try {
      if (this.music != null) {
        this.music.dispose();
        this.music = null;
      }
    } catch (final Exception ex) {
    }
  }

  static {
    MusicPlayer.instance = new MusicPlayer();
  }
}
