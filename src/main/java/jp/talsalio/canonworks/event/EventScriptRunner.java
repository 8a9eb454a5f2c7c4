/*
 * Loads an event script by number from the scenario's event-script map and flattens it into
 * semicolon-separated commands of the form id:arg,arg. startEvent evaluates only the first command
 * to decide whether the event starts, while runEvent executes every command in order until one
 * returns "exit". Commands read and write the shared event-flag map in common save data, check
 * owned items, call ScriptRunner or a nested EventScriptRunner, and store per-scenario map
 * attribute overrides. The entry methods must set mapX and mapY first, because jumps and
 * SETNOEVENT read them. Any exception ends processing silently.
 */
package jp.talsalio.canonworks.event;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.ReMap;
import jp.talsalio.canonworks.zornmodel.data.userdata.ReMapSet;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

public final class EventScriptRunner {

	/**
	 * Starts as an empty string; after a load it holds the last event's normalized text, with tabs
	 * removed and line breaks turned into semicolons.
	 */
	public String
    script = "";

	/**
	 * Map cell that triggered the event; copied into every ScriptRunner a jump starts, and used as
	 * the cell index by SETNOEVENT.
	 */
	private int
    mapX,
    mapY;

	/**
	 * Commands split on ';'; entries may be empty or blank, and both loops skip those.
	 */
	private String[]
    lines;

	/**
	 * Runs the commands in order and stops at the first one for which executeCommand returns
	 * "exit"; jump commands give that result after calling another script.
	 */
	public final void runEvent(int number, int x, int y) {

		mapX = x;
		mapY = y;

		try {
			// イベントデータの読込
			script = GameSession.getInstance().progress.scenario.getLstEventScript().get(Integer.toString(number));

			// 空白文字を排除し、改行を区切り文字に置き換える
			script = script.trim();
			script = script.replace("\t", "");
			// CRLF is replaced before lone CR and LF so that "a\r\nb" becomes "a;b" rather than
			// "a;;b"; empty pieces are skipped anyway.
			script = script.replace("\r\n", ";");
			script = script.replace("\r", ";");
			script = script.replace("\n", ";");
			lines = script.split(";");

			// イベントスクリプト処理
			try {
        // Each nonblank line is split on ':', so "if:10,1,5" gives id "if" and args
        // ["10","1","5"]. A line with nothing after ':' leaves tmp with one element, tmp[1]
        // throws, and the inner catch drops the rest of the script.
        for (String line : lines) {
          line = line.trim();
          if (line.length() > 0) {
            // イベントデータの⇒切り分け
            String[] tmp = line.split(":");
            // イベント処理
            String id$execute = tmp[0];
            String[] args$execute = tmp[1].split(",");
            String rev$execute = executeCommand(id$execute, args$execute);
            // 飛びが発生
            if (rev$execute.equals("exit")) return;
          }
        }
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the first command's verdict from evaluateCondition. Only when that verdict is true
	 * does it release every item button and mark an event as running; it does not execute any
	 * command itself.
	 */
	public final boolean startEvent(int number, int x, int y) {

		mapX = x;
		mapY = y;

		boolean stop = true;

		try {
			// イベントデータの読込
			script =
        GameSession.getInstance().progress.scenario.getLstEventScript().get(Integer.toString(number));
			// 空白文字を排除し、改行を区切り文字に置き換える
			script = script.trim();
			script = script.replace("\t", "");
			script = script.replace("\r\n", ";");
			script = script.replace("\r", ";");
			script = script.replace("\n", ";");
			lines = script.split(";");

			// 先ず始めに、最初にある条件分岐を実行します。
			stop = evaluateFirstCondition();
			if (stop) {
        try {
          PadLayout.itemButtons.releaseAllButtons();

          GameSession.getInstance().counters.isEventRunning = true;
        } catch (Exception e) {
        }
      }
    } catch (Exception e) {
    }

    return stop;

	}

	/**
	 * Only the first nonblank line is evaluated. Returns false for a script with no nonblank line,
	 * or when that line has no argument part or its arguments fail to parse.
	 */
	private boolean evaluateFirstCondition() {

		boolean stop = false;

		try {
      for (String line : lines) {
        line = line.trim();
        if (line.length() > 0) {
          // イベントデータの⇒切り分け
          String[] tmp = line.split(":");
          // イベント処理
          String id$evaluate = tmp[0];
          String[] args$evaluate = tmp[1].split(",");
          stop = evaluateCondition(id$evaluate, args$evaluate);
          return stop;
        }
      }
    } catch(Exception e){
		}
		return stop;
	}

	/**
	 * Returns "" to let runEvent go on or "exit" to stop it; an unrecognized id falls through
	 * every branch and returns "".
	 */
	private String executeCommand(String id, String args[]) {
		String revision = "";

		if (id.equalsIgnoreCase("if4")) {
			String condition = "-1";
			if (args[0] != null) {
				condition = args[0];
			}
      // Drops the first and last characters of args[0], then splits on spaces into flag/value
      // pairs. For "(5 1 7 0)" the pairs are 5=1 and 7=0, and all of them must match the flag map.
      // With an odd count the trailing id is ignored, and with no pairs the check passes.
      String[] eventArg
        = condition.substring(1, condition.length() - 1 ).split(" ");
			boolean isEvent = true;
      for (int i=0, length = eventArg.length - 1; i < length; i += 2) {
        // イベント変数がすべて一致するかを確認する
        String eventID = eventArg[i];
        String eventValue = eventArg[i + 1];
        String eventValue2;
        eventValue2
          = GameSession.getInstance().progress.commonSaveData.getMpEvent().get(eventID);
        if ((eventValue2 == null) || !(eventValue2.equals(eventValue))) {
          isEvent = false;
          break;
        }
      }

			if (isEvent) {
				try {
					// A match with "-1" continues the script. Any other id runs that script and
					// stops this one. A missing args[1] is caught with revision still "", so the
					// script continues.
					if (args[1].equals("-1")) {
						return("");
					} else {
						// ジャンプ
						ScriptRunner engine = new ScriptRunner();
						engine.mapX = mapX;
						engine.mapY = mapY;
						engine.runScript(Integer.parseInt(args[1]));
						revision = "exit";
					}
				} catch (Exception e) {
				}
			}else{
				revision = "";
			}

		} else if (id.equalsIgnoreCase("if3")) {
			// An unset flag reads as "-1", so "if3:10,-1,20" matches when flag 10 has never been
			// set. A match jumps to args[2] and stops; a mismatch continues.
			String value$$ID
        = GameSession.getInstance().progress.commonSaveData.getMpEvent().get(args[0]);
			if (value$$ID == null)  value$$ID = "-1";

			// 値が一致
			if (value$$ID.equals(args[1])) {
				// ジャンプ
				try {
					if (args[2].equals("-1")) {
						revision = "";
					} else {
						ScriptRunner engine = new ScriptRunner();
						engine.mapX = mapX;
						engine.mapY = mapY;
						engine.runScript(Integer.parseInt(args[2]));
						revision = "exit";
					}
				} catch (Exception e) {
				}
			}else{
				revision = "";
			}

    } else if (id.equalsIgnoreCase("if")) {
      // Acts as a guard. The script continues only when the flag matches and args[2] is present
      // and not "-1"; every other case stops it. With flag 10 = "1", "if:10,1,5" continues and
      // "if:10,2,5" exits.
      String value$ID
        = GameSession.getInstance().progress.commonSaveData
        .getMpEvent().get(args[0]);
			if (value$ID == null) value$ID = "-1";

			// 値が一致
			if (value$ID.equals(args[1])) {
				try {
					if (args[2].equals("-1")) {
						revision = "exit";
					} else {
						revision = "";
					}
				} catch (Exception e) {
					revision = "exit";
				}
      } else {
				revision = "exit";
			}

    } else if (id.equalsIgnoreCase("if2")) {
      // Unlike if3, a script that actually runs lets this event continue afterwards. A match runs
      // args[2], a mismatch runs args[3], and revision turns "" only after runScript returns. A
      // "-1" or missing id, or a throwing call, leaves "exit".
      String value$ID
        = GameSession.getInstance().progress.commonSaveData
        .getMpEvent().get(args[0]);
			if (value$ID == null) value$ID = "-1";

			// 値が一致
			if (value$ID.equals(args[1])) {
				// ジャンプ
				revision = "exit";
				try {
					if (args[2].equals("-1")) {

					} else {
						ScriptRunner engine = new ScriptRunner();
						engine.mapX = mapX;
						engine.mapY = mapY;
						engine.runScript(Integer.parseInt(args[2]));
						revision = "";
					}
				} catch (Exception e) {
				}
      } else {
				revision = "exit";
				try {
					if (args[3].equals("-1")) {

					} else {
						ScriptRunner engine = new ScriptRunner();
						engine.mapX = mapX;
						engine.mapY = mapY;
						engine.runScript(Integer.parseInt(args[3]));
						revision = "";
					}
				} catch (Exception e) {
				}
			}

    } else if (id.equalsIgnoreCase("ifhasitem")) {
			// イベントの引数設定（IdおよびTrue、False、とする）
			int iItemId = Integer.parseInt(args[0]);
			int iStringIdTrue = Integer.parseInt(args[1]);
			int iStringIdFalse = Integer.parseInt(args[2]);
			// スロットの整合判断
			HasItem hasItemAll = ItemdataMasterSet.setHasItem(iItemId);
			boolean isItem = false;
      // Compares the item ID from ItemdataMasterSet.setHasItem with each owned HasItem. The branch
      // id for the result, true or false, is then used: -1 stops the script, and any other id runs
      // that script and continues, because revision stays "".
      for (int i=0, length=GameSession.getInstance().progress.saveData.getLstHasItem().size; i < length; i++) {
        HasItem clsHasItem = GameSession.getInstance().progress
          .saveData.getLstHasItem().get(i);
        if (clsHasItem.getItemID() == hasItemAll.getItemID()) {
          isItem = true;
          break;
        }
      }
			// TrueかFalseかを判定する
			if (isItem == false) {
          if (iStringIdFalse == -1) revision = "exit";
          else {
            // ジャンプ
            ScriptRunner engine = new ScriptRunner();
            engine.mapX = mapX;
            engine.mapY = mapY;
          engine.runScript(iStringIdFalse);
          }
      } else {
          if (iStringIdTrue == -1) revision = "exit";
          else {
            // ジャンプ
            ScriptRunner engine = new ScriptRunner();
            engine.mapX = mapX;
            engine.mapY = mapY;
          engine.runScript(iStringIdTrue);
          }
      }

    } else if (id.equalsIgnoreCase("SETEVENT")) {
      // Overwrites any earlier value for the flag; if3, if4, if and if2 read these values back.
      GameSession.getInstance()
        .progress.commonSaveData.getMpEvent().put(args[0], args[1]);
			revision = "";

    } else if (id.equalsIgnoreCase("GOEVENT")) {
			// イベントの呼び出し
      int iMapId = Integer.parseInt(args[0]);
			// The nested runner gets the same map cell. Its own "exit" ends only the nested event,
			// so this script continues after it.
			EventScriptRunner etr = new EventScriptRunner();
			etr.runEvent(iMapId, mapX, mapY);
			revision = "";

    } else if (id.equalsIgnoreCase("THEATER")) {
			// シナリオの呼び出し
      int iMapId = Integer.parseInt(args[0]);
			ScriptRunner engine = new ScriptRunner();
			engine.mapX = mapX;
			engine.mapY = mapY;
			engine.runScript(iMapId);
			revision = "";

    } else if (id.equalsIgnoreCase("SETNOEVENT")) {

			int iMapAttrData = Integer.parseInt(args[0]);

			// データとしてRemapを設置
      ReMap clsReMapThis = null;
			ReMapSet clsReMapSet = null;
      // The loop has no break, so if several sets share the current scenario ID, the last one
      // wins. If none matches, a new set is created and added.
      for (ReMapSet clsReMapSetSpecific : GameSession.getInstance().progress
          .commonSaveData.getLstReMapSet() ) {
        if (clsReMapSetSpecific.getSenarioid()
            == GameSession.getInstance().progress.saveData.getSenarioID() ) {
          clsReMapSet = clsReMapSetSpecific;
			}
		}
		if (clsReMapSet == null) {
			clsReMapSet = new ReMapSet();
			clsReMapSet.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
			GameSession.getInstance().progress.commonSaveData
        .getLstReMapSet().add(clsReMapSet);
		}
		// Looks for an existing override at (mapX, mapY). If found, it updates that entry rather
		// than adding a duplicate, and it stores the tile from mapData of the loaded map alongside
		// the attribute.
		for (ReMap clsReMap : clsReMapSet.getLstReMap()) {
			if (clsReMap.getMapx() == mapX) {
				if (clsReMap.getMapy() == mapY) {
					clsReMapThis = clsReMap;
					break;
				}
      }
    }
		if (clsReMapThis == null) {
			clsReMapThis = new ReMap();
			clsReMapThis.setMapx(mapX);
			clsReMapThis.setMapy(mapY);
			clsReMapThis.setiMapAttrData(iMapAttrData);
      clsReMapThis.setIMapData(
        MapView.currentMap.mapData[mapX][mapY]);
			clsReMapSet.getLstReMap().add(clsReMapThis);
		}else{
			// 更新
			clsReMapThis.setMapx(mapX);
			clsReMapThis.setMapy(mapY);
			clsReMapThis.setiMapAttrData(iMapAttrData);
      clsReMapThis.setIMapData(
        MapView.currentMap.mapData[mapX][mapY]);
		}

		// Also applies the attribute to the loaded map at once. A cell index outside the arrays
		// throws, and runEvent's inner catch ends the script.
		MapView.currentMap.mapAttribute[mapX][mapY] = iMapAttrData;
		revision = "";
	}
		return revision;
	}

	/**
	 * Used only by startEvent to decide whether the event starts. For if and if2 it returns true
	 * exactly when runEvent would continue or jump. For ifhasitem it is true when the chosen
	 * branch id is not -1. Every other id, including if3, if4 and SETEVENT, returns true, so an
	 * event that starts with a plain command always starts. A parse failure propagates to
	 * evaluateFirstCondition, which returns false.
	 */
	private static boolean evaluateCondition(String id, String args[]) {
		boolean revision = false;
		if (id.equalsIgnoreCase("if")) {
			// イベントデータの内容を合否判定
      String value$ID
          = GameSession.getInstance().progress.commonSaveData.getMpEvent().get(args[0]);
			if (value$ID == null) value$ID = "-1";
			if (value$ID.equals(args[1])) {
				try {
					if (args[2].equals("-1")) {
						revision = false;
        } else {
						revision = true;
          }
        } catch (Exception e) {
          revision = false;
        }
      } else {
        revision = false;
      }

    } else if (id.equalsIgnoreCase("if2")) {
      String value$ID =
          GameSession.getInstance().progress.commonSaveData.getMpEvent().get(args[0]);
			if (value$ID == null) value$ID = "-1";
			boolean bj$escape = value$ID.equals(args[1]);
			boolean go = false;
			try {
				if (bj$escape) {
					if (args[2].equals("-1")) {
						revision = false;
					} else {
						go = true;
          }
        } else {
					// A mismatch with a missing args[3] throws here and returns false, the same as
					// a "-1" id.
					if (args[3].equals("-1")) {
                        go = false;
					} else {
                        go = true;
          }
        }
      } catch (Exception e) {
        revision = false;
        return revision;
			}
			if (go) {
        revision = true;
			} else {
				revision = false;
      }

    } else if (id.equalsIgnoreCase("ifhasitem")) {
			// イベントの引数設定（IdおよびTrue、False、とする）
			int iItemId = Integer.parseInt(args[0]);
			int iStringIdTrue = Integer.parseInt(args[1]);
			int iStringIdFalse = Integer.parseInt(args[2]);
			// スロットの整合判断
			HasItem hasItemAll = ItemdataMasterSet.setHasItem(iItemId);
			boolean isItem = false;
			forLoopZ:
      for (int i=0, length=GameSession.getInstance().progress
          .saveData.getLstHasItem().size; i < length; i++) {

        HasItem clsHasItem
            = GameSession.getInstance().progress.saveData.getLstHasItem().get(i);

        if (clsHasItem.getItemID() == hasItemAll.getItemID()) {
          isItem = true;
          break forLoopZ;
				}
			}
			// TrueかFalseかを判定する
			if (isItem == false) {
          if (iStringIdFalse == -1) {
            revision = false;
          } else {
            revision = true;
          }
      } else {
          if (iStringIdTrue == -1) {
            revision = false;
          } else {
            revision = true;
          }
      }

    } else if (id.equalsIgnoreCase("ifwithuser")) {
			// 常にfalse
			revision = false;

    } else if (id.equalsIgnoreCase("ifwithoutuser")) {
			// 常にfalse
			revision = false;
    } else {
			// その他のコマンドはtrueを返す
			revision = true;
		}

    return revision;

	}
}
