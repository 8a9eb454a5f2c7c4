/*
 * Turns an equipped item's script, plus the scripts of items attached to it, into lists of
 * commands grouped by trigger, then runs those lists when the game reports a timer tick, an
 * attack, a death, damage or an option use. setItemData parses the script through doRun,
 * doAnamyzeCommand and the string overload of runCommand, which passes each command to
 * setupCompiler. The event methods then run the stored CmdSet entries through the CmdSet overload
 * of runCommand, which changes the shared SaveData and the stage. setItemData must run before any
 * event method, because each of them reads objhi.
 */
package jp.talsalio.canonworks.zornmodel.itemmaster.useitem;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.Serializable;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.Itemdata;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

/**
 * Holds the compiled command lists and timers for one held item in one equipment slot.
 */
public class UseItemRuntime implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Slot the item sits in: 0 writes the weapon 1 fields of SaveData, 1 the weapon 2 fields and 2
	 * the defence fields; any other value updates no slot fields.
	 */
	public int eqType = 0;
	/**
	 * Section picked by the last IF line read; it carries over from one script line to the next,
	 * and -1 makes the parser skip commands until the next known IF line.
	 */
	private int iCommandType = 0;
	private HasItem objhi;
	private Itemdata hasItem;

	/**
	 * One list per trigger; setupCompiler appends to them and the matching event method walks them
	 * in script order.
	 */
	private Array<CmdSet> lstTime = new Array<CmdSet>();
	private Array<CmdSet> lstAtk = new Array<CmdSet>();
	private Array<CmdSet> lstDead = new Array<CmdSet>();
	private Array<CmdSet> lstDmg = new Array<CmdSet>();
	private Array<CmdSet> lstUseRun = new Array<CmdSet>();
	private Array<CmdSet> lstTimeout = new Array<CmdSet>();
	private Array<CmdSet> lstUseOut = new Array<CmdSet>();
	private Array<CmdSet> lstAttachTime = new Array<CmdSet>();
	private Array<CmdSet> lstEnemyDmg = new Array<CmdSet>();
	private Array<CmdSet> lstEnemyDead = new Array<CmdSet>();

	/**
	 * -1 means the timer has not started; the first TimeEvent call stores the current time here
	 * instead of running commands.
	 */
	private long lBeforeTime = -1;
	private long lBeforeAttachTime = -1;
	/**
	 * Set when a usecount command drops the use count to zero or below, and cleared when it stays
	 * above zero; the event loops stop after the current command while it is set.
	 */
	private boolean bUseOutBegin = false;

	public Itemdata getHasItem() {
		return hasItem;
	}
	/**
	 * Looks up the item's master data, resets the use timer and parses the script at once, so the
	 * lists are filled before any event runs.
	 */
	public void setItemData(HasItem objhi){
		this.objhi = objhi;
		this.hasItem = ItemdataMasterSet.getItemData(this.objhi.getItemID());
		this.lBeforeTime = -1;
		this.doRun();
	}
	/**
	 * Joins the item's own script with the script of each attached item, one after another with
	 * newlines between them.
	 */
	private String getItemScriptWithAttachments(HasItem item) {
		String strScripts = ItemdataMasterSet.getItemData(item.getItemID()).getStrScripts();

		for( int intValue : item.getsAttachItems() ) {
			// Attachment values are indexes into the held-item list in SaveData, not item IDs; the
			// item ID is read from that entry before its master data is looked up.
			strScripts += "\n" + ItemdataMasterSet.getItemData(GameSession.getInstance().progress.saveData.getLstHasItem().get(intValue).getItemID()).getStrScripts() + "\n";
		}
		return strScripts;
	}
	/**
	 * Any exception while building or reading the script is swallowed, so a bad script leaves only
	 * the commands parsed before the error.
	 */
	public void  doRun(){
		try{
			String strScripts = getItemScriptWithAttachments(objhi).trim();

			if (strScripts.length() > 0 ) {
				// Newlines become ';', so commands can be split by either one; blank pieces are
				// dropped later by the trim check.
				String[] oneline = strScripts.replace("\n", ";").split(";");
				doAnamyzeCommand(oneline);
			}
		}catch(Exception ex){

		}finally{
			// The status face is refreshed after every parse, including a failed one.
			PadLayout.lifeGauge.findStatusRegion();
		}
	}
	/**
	 * Each piece has the form name:arg1,arg2. For example, "enemydmg:5,30" gives cmd "enemydmg"
	 * and args ["5","30"]. An exception on any line, such as a bad number, stops the parse of all
	 * later lines.
	 */
	private void  doAnamyzeCommand(String[] lineArray) {

		try{

			for(String line : lineArray){
				line = line.trim();
				if( line.length() > 0 ){
					//コマンドと引数の分離
					String[] sp = line.split(":");
					// args stays null when there is no colon, so only commands that read no
					// argument, such as alive, work without one.
					String[] args = null;
					String cmd = sp[0];
					if( sp.length > 1 ){
						args = sp[1].split(",");
					}
					runCommand(cmd, args);
				}
			}
		}catch(Exception ex){
		}
	}
	/**
	 * IF lines only change the current section; every other line is compiled into that section's
	 * list.
	 */
	private void runCommand(String cmdName,String[] Arguments){
		// substring(0,2) throws on a name shorter than two characters, and doAnamyzeCommand
		// catches the exception, ending the parse.
		if(cmdName.substring(0,2).equalsIgnoreCase("IF")){
			if(cmdName.equalsIgnoreCase("IFDEAD")){
				iCommandType = 3;
			}else if(cmdName.equalsIgnoreCase("IFATK")){
				iCommandType = 4;
			}else if(cmdName.equalsIgnoreCase("IFTIME")){
				iCommandType = 5;
			}else if(cmdName.equalsIgnoreCase("IFMYDMG")){
				iCommandType = 6;
			}else if(cmdName.equalsIgnoreCase("IFUSERUNTIME")){
				iCommandType = 7;
			}else if(cmdName.equalsIgnoreCase("IFTIMEOUT")){
				iCommandType = 8;
			}else if(cmdName.equalsIgnoreCase("IFUSEOUT")){
				iCommandType = 9;
			}else if(cmdName.equalsIgnoreCase("IFTIMEATTACH")){
				iCommandType = 11;
			}else if(cmdName.equalsIgnoreCase("IFENEMYDMG")){
				iCommandType = 13;
			}else if(cmdName.equalsIgnoreCase("IFENEMYDEAD")){
				iCommandType = 14;
			}else{
				// Unknown IF names turn the section off, so the commands that follow are dropped
				// until a known IF line.
				iCommandType = -1;
			}
		}else{
			if(iCommandType >= 0){
				setupCompiler(cmdName,Arguments,iCommandType);
			}
		}
	}

	/**
	 * Maps the section number to its list, then the command name to a CmdIndex with its integer
	 * parameters. Names are matched without regard to case, and the CmdIndex values are the cases
	 * of runCommand(CmdSet).
	 */
	private void setupCompiler(String cmdName,String[] Arguments,int iTargetNo){
		Array<CmdSet> lstTarget = null;
		CmdSet cmd = new CmdSet();
		switch (iTargetNo) {
		case 3:
			lstTarget = lstDead;
			break;
		case 4:
			lstTarget = lstAtk;
			break;
		case 5:
			lstTarget = lstTime;
			break;
		case 6:
			lstTarget = lstDmg;
			break;
		case 7:
			lstTarget = lstUseRun;
			break;
		case 8:
			lstTarget = lstTimeout;
			break;
		case 9:
			lstTarget = lstUseOut;
			break;
		case 11:
			lstTarget = lstAttachTime;
			break;
		case 13:
			lstTarget = lstEnemyDmg;
			break;
		case 14:
			lstTarget = lstEnemyDead;
			break;
		default:
			break;
		}

		if (cmdName.equalsIgnoreCase("lifeadd")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 1;
			cmd.Params.add(iSlot);
		}if (cmdName.equalsIgnoreCase("lifeaddnoeffect")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 21;
			cmd.Params.add(iSlot);
		}else if (cmdName.equalsIgnoreCase("mentaladd")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 20;
			cmd.Params.add(iSlot);
		} else if (cmdName.equalsIgnoreCase("atkadd")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 2;
			cmd.Params.add(iSlot);
		} else if (cmdName.equalsIgnoreCase("dfadd")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 3;
			cmd.Params.add(iSlot);
		} else if (cmdName.equalsIgnoreCase("jpadd")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 4;
			cmd.Params.add(iSlot);
		} else if (cmdName.equalsIgnoreCase("spdadd")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 5;
			cmd.Params.add(iSlot);
		} else if (cmdName.equalsIgnoreCase("atkarea")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 6;
			cmd.Params.add(iSlot);
		} else if (cmdName.equalsIgnoreCase("nodmg")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 7;
			cmd.Params.add(iSlot);
		} else if (cmdName.equalsIgnoreCase("alive")) {
			cmd.CmdIndex = 8;
		} else if (cmdName.equalsIgnoreCase("freeze")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 9;
			cmd.Params.add(iSlot);
		} else if (cmdName.equalsIgnoreCase("enemydmg")) {
			int iRange = Integer.parseInt(Arguments[0]);
			int iPow = Integer.parseInt(Arguments[1]);
			cmd.CmdIndex = 10;
			cmd.Params.add(iRange);
			cmd.Params.add(iPow);
		} else if (cmdName.equalsIgnoreCase("shot")) {
			int iSlot = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 11;
			cmd.Params.add(iSlot);
			// The second shot value is optional when parsing, but runCommand reads Params[1]
			// whenever Params[0] is not -1.
			if (Arguments.length > 1) {
				cmd.Params.add(Integer.parseInt(Arguments[1]));
			}
		} else if (cmdName.equalsIgnoreCase("usecount")) {
			int iCount = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 12;
			cmd.Params.add(iCount);
		} else if (cmdName.equalsIgnoreCase("atkbasicadd")) {
			int iVal = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 13;
			cmd.Params.add(iVal);
		} else if (cmdName.equalsIgnoreCase("defbasicadd")) {
			int iVal = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 14;
			cmd.Params.add(iVal);
		} else if (cmdName.equalsIgnoreCase("effectshow")) {
			int iVal = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 15;
			cmd.Params.add(iVal);
		} else if (cmdName.equalsIgnoreCase("ATKSPEED")) {
			// The attack-speed commands get an index and a value only when the item's category is
			// one of the two listed ones.
			String cat = hasItem.getCategory();
			if( cat.equals("刀剣") || cat.equals("打撃") ){
				int iAmt = Integer.parseInt(Arguments[0]);
				cmd.CmdIndex = 16;
				cmd.Params.add(iAmt);
			}
		} else if (cmdName.equalsIgnoreCase("RESUMEATKSPEED")) {
			String cat = hasItem.getCategory();
			if( cat.equals("刀剣") || cat.equals("打撃") ){
				int iAmt = Integer.parseInt(Arguments[0]);
				cmd.CmdIndex = 17;
				cmd.Params.add(iAmt);
			}
		} else if (cmdName.equalsIgnoreCase("capaadd")) {
			int iPocketNo = Integer.parseInt(Arguments[0]);
			int iNum = Integer.parseInt(Arguments[1]);
			cmd.CmdIndex = 18;
			cmd.Params.add(iPocketNo);
			cmd.Params.add(iNum);
		} else if (cmdName.equalsIgnoreCase("delitem")) {
			int iNum = Integer.parseInt(Arguments[0]);
			cmd.CmdIndex = 19;
			cmd.Params.add(iNum);
		}
		// The CmdSet is appended whatever the name matched; a section number with no list leaves
		// lstTarget null and the add throws.
		lstTarget.add(cmd);
	}
	/**
	 * Meant to be called often; the use timer and the attach timer each fire at most once per
	 * second of wall clock.
	 */
	public void TimeEvent() {
		int iUseTime = 0;
		// A negative use time means the item has no timer or its timer has already run out.
		if (objhi.getiUseTime() >= 0) {
			if (lBeforeTime == -1) {
				lBeforeTime = TimeUtils.millis();
			}
			// Math.abs lets a clock that moves backwards by more than a second also count as a
			// tick.
			if (Math.abs(lBeforeTime - TimeUtils.millis()) > 1000) {
				lBeforeTime = TimeUtils.millis();
				for (CmdSet cs : lstTime) {
					runCommand(cs);
				}
				iUseTime = objhi.getiUseTime();
				// A use time of 9999 is never reduced; any other value drops by one each tick. For
				// example, 3 reaches 0 on the third tick.
				if( iUseTime != 9999 ) iUseTime--;
				objhi.setiUseTime(iUseTime);
				// Copies the remaining time into the SaveData field of this slot.
				switch (eqType) {
				case 0:
					GameSession.getInstance().progress.saveData.iWeapon1Time = iUseTime;
					break;
				case 1:
					GameSession.getInstance().progress.saveData.iWeapon2Time = iUseTime;
					break;
				case 2:
					GameSession.getInstance().progress.saveData.iDefTime = iUseTime;
					break;

				default:
					break;
				}
				// On expiry the timeout list runs once, then the time is set to -2 so the check
				// above skips every later tick.
				if (iUseTime <= 0) {
					for (CmdSet cs : lstTimeout) {
						runCommand(cs);
					}
					objhi.setiUseTime(-2);
					switch (eqType) {
					case 0:
						GameSession.getInstance().progress.saveData.iWeapon1Time = 0;
						break;
					case 1:
						GameSession.getInstance().progress.saveData.iWeapon2Time = 0;
						break;
					case 2:
						GameSession.getInstance().progress.saveData.iDefTime = 0;
						break;

					default:
						break;
					}
				}
			}
		}
		// Attachment commands tick every second even when the item has no use time.
		if (lstAttachTime != null) {
			if (lBeforeAttachTime == -1) {
				lBeforeAttachTime = TimeUtils.millis();
			}
			if (Math.abs(lBeforeAttachTime - TimeUtils.millis()) > 1000) {
				lBeforeAttachTime = TimeUtils.millis();
				for (CmdSet cs : lstAttachTime) {
					runCommand(cs);
				}
			}
		}
	}
	public void AtkEvent() {
		if (lstAtk.size > 0) {
			for (CmdSet cs : lstAtk) {
				runCommand(cs);
				// bUseOutBegin is set when the use count reaches zero and cleared when it rises above
				// zero again; until then each event runs only its first command.
				if (bUseOutBegin) {
					break;
				}
			}
		}
	}
	/**
	 * Like AtkEvent, but runs the death list.
	 */
	public void DeadEvent() {
		if (lstDead.size > 0) {
			for (CmdSet cs : lstDead) {
				runCommand(cs);
				if (bUseOutBegin) {
					break;
				}
			}
		}
	}
	/**
	 * Like AtkEvent, but runs the list for damage to the player.
	 */
	public void DmgEvent() {
		if (lstDmg.size > 0) {
			for (CmdSet cs : lstDmg) {
				runCommand(cs);
				if (bUseOutBegin) {
					break;
				}
			}
		}
	}
	/**
	 * Like AtkEvent, but runs the list for damage to an enemy.
	 */
	public void EnemyDmgEvent() {
		if (lstEnemyDmg.size > 0) {
			for (CmdSet cs : lstEnemyDmg) {
				runCommand(cs);
				if (bUseOutBegin) {
					break;
				}
			}
		}
	}
	/**
	 * Like AtkEvent, but runs the list for an enemy's death.
	 */
	public void EnemyDeadEvent() {
		if (lstEnemyDead.size > 0) {
			for (CmdSet cs : lstEnemyDead) {
				runCommand(cs);
				if (bUseOutBegin) {
					break;
				}
			}
		}
	}
	/**
	 * Runs the list compiled under IFUSERUNTIME; a usecount command in it that empties the item
	 * ends the loop early.
	 */
	public void UseOptionEvent() {
		if (lstUseRun.size > 0) {
			for (CmdSet cs : lstUseRun) {
				runCommand(cs);
				if (bUseOutBegin) {
					break;
				}
			}
		}
	}
	/**
	 * Runs one compiled command against the SaveData of the current session and the stage state;
	 * indexes 5, 6, 8 and 20 do nothing here.
	 */
	private void runCommand(CmdSet set) {
		int iVal = 0;
		int j = 0;
		int k = 0;
		int l = 0;
		SaveData saveData = GameSession.getInstance().progress.saveData;

		switch (set.CmdIndex) {
		case 1:{
			// A negative value is damage dealt through damagePlayer. For example, life 30
			// with -10 deals 10.
			if (set.Params.get(0) < 0) {
				int iPow = set.Params.get(0);
				// Damage is capped so life stays at 1 or more. For example, life 30 with -50 makes
				// iPow -29, dealing 29; life 1 or 0 ends with iPow 0, so no damage is dealt.
				if (saveData.iLife - iPow * -1 <= 0) {
					iPow = (saveData.iLife - 1) * -1;
					if (saveData.iLife - iPow <= 0) {
						iPow = 0;
					}
				}
				if (iPow != 0) {
					StageControl.damagePlayer(iPow*-1, true);
				}
			} else {
				iVal = saveData.getiLife();
				iVal = iVal + set.Params.get(0);
				saveData.setiLife(iVal);
				// Healing is capped at 1000 life.
				if (saveData.getiLife() >= 1000) {
					saveData.setiLife(1000);
				}
			}
		}
			break;
		case 2:
			saveData.setiSubPower(set.Params.get(0));
			break;
		case 3:
			saveData.setiSubDiffence(set.Params.get(0));
			break;
		case 4:
			saveData.setmSubJumpPower(set.Params.get(0));
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			// A value of 0 turns on no-damage; any other value turns it off.
			if (set.Params.get(0) == 0) {
				saveData.m_bNoDmg = true;
			} else {
				saveData.m_bNoDmg = false;
			}
			break;
		case 8:
			break;
		case 9:
			// Freezing is skipped while the game is paused, and only enemies with
			// EnemyEnabledStandby set are frozen.
			if (!GameSession.getInstance().counters.isPaused) {
				j = StageControl.state.enemies.length;
				for (int s = 0; s < j; s++) {
					int t = StageControl.state.enemies[s].enemies.length;
					for (int v = 0; v < t; v++) {
						if (StageControl.state.enemies[s].enemies[v].EnemyEnabledStandby) {
							StageControl.state.enemies[s].enemies[v].setFreeze(set.Params.get(0));
						}
					}
				}
			}
			break;
		case 10:
			iVal = set.Params.get(0);
			// The range is squared so the test needs no square root. For example, range 5 gives
			// 25; an enemy 3 right and 4 down is at 9 + 16 = 25, not under 25, so it is missed.
			iVal = iVal * iVal;
			j = StageControl.state.enemies.length;
			k = StageControl.state.player.screenX;
			l = StageControl.state.player.screenY;
			for (int s = 0; s < j; s++) {
				int t = StageControl.state.enemies[s].enemies.length;
				for (int v = 0; v < t; v++) {
					int a = StageControl.state.enemies[s].enemies[v].mX;
					int b = StageControl.state.enemies[s].enemies[v].mY;
					a = (a - k);
					b = (b - l);
					if (a * a + b * b < iVal) {
						if (StageControl.state.enemies[s].enemies[v].EnemyEnabledStandby) {
							StageControl.damageEnemy(
									s,
									v,
									StageControl.state.enemies[s].enemies[v],
									set.Params.get(1));
						}
					}
				}
			}
			break;
		case 11:
			// -1 clears the shot type and power; any other type also takes the power from
			// Params[1].
			if (set.Params.get(0) == -1) {
				saveData.m_iShotType = -1;
				saveData.m_ShowPow = 0;
			} else {
				saveData.m_iShotType = set.Params.get(0);
				saveData.m_ShowPow = set.Params.get(1);
			}
			break;
		case 12:
			// The new count is the held count plus the change, capped first by this slot's maximum
			// in SaveData and then by the item's own maximum.
			int iCount = objhi.getiUseCount();
			iCount += set.Params.get(0);
			switch (eqType) {
			case 0:
				if (saveData.iWeapon1MaxCount <= iCount) {
					iCount = saveData.iWeapon1MaxCount;
				}
				break;
			case 1:
				if (saveData.iWeapon2MaxCount <= iCount) {
					iCount = saveData.iWeapon2MaxCount;
				}
				break;
			case 2:
				if (saveData.iDefMaxCount <= iCount) {
					iCount = saveData.iDefMaxCount;
				}
				break;
			default:
				break;
			}
			if( iCount >= objhi.getiUseMaxCount() ){
				objhi.setiUseCount(objhi.getiUseMaxCount());
			}else{
				objhi.setiUseCount(iCount);
			}
			// Reaching zero or below sets the flag, zeroes the counts and runs the use-out list
			// once.
			if (iCount <= 0) {
				bUseOutBegin = true;
				objhi.setiUseCount(0);
				switch (eqType) {
				case 0:
					saveData.iWeapon1Count = 0;
					break;
				case 1:
					saveData.iWeapon2Count = 0;
					break;
				case 2:
					saveData.iDefCount = 0;
					break;
				default:
					break;
				}
				if (lstUseOut.size > 0) {
					for (CmdSet cs : lstUseOut) {
						runCommand(cs);
					}
				}
			} else {
				// A positive count clears the flag, so later events run their whole list again.
				bUseOutBegin = false;
				switch (eqType) {
				case 0:
					saveData.iWeapon1Count = iCount;
					break;
				case 1:
					saveData.iWeapon2Count = iCount;
					break;
				case 2:
					saveData.iDefCount = iCount;
					break;
				default:
					break;
				}
			}
			break;
		case 13:
			// Stores the base attack on the held item itself, then calls setEq on the save data.
			objhi.iAtk = set.Params.get(0);
			saveData.setEq();
			break;
		case 14:
			objhi.iDef = set.Params.get(0);
			saveData.setEq();
			break;
		case 15:
			StageControl.showPlayerEffect(set.Params.get(0));
			break;
		case 16:
			if( StageControl.state.player != null ){
				// Params[0] is a percentage of the player's animation speed. For example, 200 with
				// animSpeed 10 gives 10 / 2.0 = 5.
				float fAmt = set.Params.get(0) / 100f;
				saveData.iATKSPEED = (int) (StageControl.state.player.animSpeed / fAmt);
			}
			break;
		case 17:
			if( StageControl.state.player != null ){
				// Restores attack speed to the player's current animation speed.
				saveData.iATKSPEED = StageControl.state.player.animSpeed;
			}
			break;
		case 18:
			// Params[0] picks the slot (0 weapon, 1 option, 2 defence) and Params[1] is the amount
			// added. Nothing changes when the slot has no item (-1) or its maximum is -1.
			switch (set.Params.get(0)) {
			case 0:{
				int iIndex = saveData.getiItemWeapon();
				if( iIndex == -1 || saveData.iWeapon1MaxCount == -1){
					return;
				}
				saveData.iWeapon1Count += set.Params.get(1);
				if( saveData.iWeapon1Count >= saveData.iWeapon1MaxCount ){
					saveData.iWeapon1Count = saveData.iWeapon1MaxCount;
				}
				saveData.getLstHasItem().get(iIndex).setiUseCount(saveData.iWeapon1Count);
			}break;
			case 1:{
				int iIndex = saveData.getiItemOption();
				if( iIndex == -1 || saveData.iWeapon2MaxCount == -1){
					return;
				}
				saveData.iWeapon2Count += set.Params.get(1);
				if( saveData.iWeapon2Count >= saveData.iWeapon2MaxCount ){
					saveData.iWeapon2Count = saveData.iWeapon2MaxCount;
				}
				saveData.getLstHasItem().get(iIndex).setiUseCount(saveData.iWeapon2Count);
			}break;
			case 2:{
				int iIndex = saveData.getiItemDefence();
				if( iIndex == -1 || saveData.iDefMaxCount == -1){
					return;
				}
				saveData.iDefCount += set.Params.get(1);
				if( saveData.iDefCount >= saveData.iDefMaxCount ){
					saveData.iDefCount = saveData.iDefMaxCount;
				}
				saveData.getLstHasItem().get(iIndex).setiUseCount(saveData.iDefCount);
			}break;
			default:
				break;
			}
			break;
		case 19:
			// Only the option slot (eqType 1) drops its item: the item is dropped, the slot is
			// unequipped and HUD bar 1 is turned off. The main weapon is kept.
			UseItemController uic = new UseItemController();
			switch( eqType ){
			case 0:
				//メインは消さない
				break;
			case 1:
				uic.doDropItem(saveData.getiItemOption(), false);
				saveData.doEqItemOption(-1);
				PadLayout.hudActor.barActive[1] = false;
				break;
			}
		case 20:
			break;

			// Same as case 1, but passes false to damagePlayer.
			case 21:{
				if (set.Params.get(0) < 0) {
					int iPow = set.Params.get(0);
					if (saveData.iLife - iPow * -1 <= 0) {
						iPow = (saveData.iLife - 1) * -1;
						if (saveData.iLife - iPow <= 0) {
							iPow = 0;
						}
					}
					if (iPow != 0) {
						StageControl.damagePlayer(iPow*-1, false);
					}
				} else {
					iVal = saveData.getiLife();
					iVal = iVal + set.Params.get(0);
					saveData.setiLife(iVal);
					if (saveData.getiLife() >= 1000) {
						saveData.setiLife(1000);
					}
				}
			}
			break;
		}
	}
}
