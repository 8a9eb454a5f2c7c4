/*
 * Tracks which of eight tama slots, 0 to 7, is selected, caching each slot's item name and reading
 * counts from the shared common save data. getAvailableTama confirms the chosen slot still has a
 * positive count, and isIntervalElapsed throttles repeated input to one pass per 200 ms.
 */
package jp.talsalio.canonworks.hud;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

public final class TamaSelector {
  public int selectedIndex;
  public int maxIndex;
  /**
   * Starts at -1 so the first isIntervalElapsed call passes.
   */
  private long lastCheckMillis;
  private final long throttleMillis;
  Array<String> names;

  public TamaSelector() {
    this.selectedIndex = 0;
    this.maxIndex = 7;
    this.lastCheckMillis = -1L;
    this.throttleMillis = 200L;
    this.names = new Array<String>();
    // Item ids 1000 to 1000 + maxIndex inclusive give one name per slot, eight with maxIndex 7.
    for (int i = 1000; i <= this.maxIndex + 1000; ++i) {
      this.names.add(ItemdataMasterSet.getItemData(i).getName());
    }
    this.selectedIndex = -1;
    final SaveCommonData sd = GameSession.getInstance().progress.commonSaveData;
    boolean firstExist = false;
    // Picks the first slot whose saved count is zero or more; if none qualifies, selectedIndex
    // stays -1.
    for (int j = 0; j <= this.maxIndex; ++j) {
      final int count = sd.getTamaCount(j);
      if (count >= 0) {
        this.selectedIndex = j;
        firstExist = true;
        break;
      }
    }
    if (!firstExist) {
      this.selectedIndex = -1;
    }
  }

  public final boolean isIntervalElapsed() {
    // Math.abs also lets a clock that jumped backwards by more than 200 ms count as elapsed.
    if (Math.abs(this.lastCheckMillis - TimeUtils.millis()) > this.throttleMillis) {
      this.lastCheckMillis = TimeUtils.millis();
      return true;
    }
    return false;
  }

  public final int getAvailableTama() {
    final SaveCommonData sd = GameSession.getInstance().progress.commonSaveData;
    // Slot n is checked against field iTama0(n+1), e.g. index 2 against iTama03; -1 or any index
    // past 7 returns -1.
    switch (this.selectedIndex) {
      case 0:
        if (sd.iTama01 > 0) {
          return this.selectedIndex;
        }
        break;
      case 1:
        if (sd.iTama02 > 0) {
          return this.selectedIndex;
        }
        break;
      case 2:
        if (sd.iTama03 > 0) {
          return this.selectedIndex;
        }
        break;
      case 3:
        if (sd.iTama04 > 0) {
          return this.selectedIndex;
        }
        break;
      case 4:
        if (sd.iTama05 > 0) {
          return this.selectedIndex;
        }
        break;
      case 5:
        if (sd.iTama06 > 0) {
          return this.selectedIndex;
        }
        break;
      case 6:
        if (sd.iTama07 > 0) {
          return this.selectedIndex;
        }
        break;
      case 7:
        if (sd.iTama08 > 0) {
          return this.selectedIndex;
        }
        break;
    }
    return -1;
  }
}
