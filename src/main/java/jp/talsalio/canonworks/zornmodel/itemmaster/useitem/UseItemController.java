/*
 * Runs the scripts stored on held items and removes items from the held list. A script is split
 * into lines of the form COMMAND:param,param. IF lines choose which trigger the lines after them
 * belong to, and only lines under the block that matches the requested run type are executed.
 * Those lines change the session SaveData, StageControl state and the current map. The fields hi,
 * itm, hasIndex and eqType are shared between doUse, doRun and the interpreter, so eqType must be
 * set before a run to select the slot that slot-based commands touch. Dropping an item shifts
 * every later held index down by one, so equip slots and attachment sets are renumbered around the
 * removal.
 */
package jp.talsalio.canonworks.zornmodel.itemmaster.useitem;

import java.util.Iterator;
import java.util.LinkedHashSet;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.ReMap;
import jp.talsalio.canonworks.zornmodel.data.userdata.ReMapSet;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.Itemdata;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

/**
 * Keeps the item being run and the state of the IF block between calls, so one instance handles
 * one script run at a time.
 */
public class UseItemController
{
	/**
	 * The held entry and its master data that the commands act on; doUse and doRun set them, and
	 * IFATTACH or IFATTACHRELEASE can switch them to the parent item for the rest of the run.
	 */
	HasItem hi;
	Itemdata itm;
	/**
	 * Held-list index of the item passed to the last doUse or doRun; IFATTACH uses it to look up
	 * the parent item.
	 */
	int hasIndex = -1;
	/**
	 * Selects the slot in every switch below: 0 means the weapon slot and the Weapon1 fields, 1
	 * the option slot and the Weapon2 fields, 2 the defence slot and the Def fields; any other
	 * value makes those switches do nothing.
	 */
	public int eqType = 0;
	/**
	 * Set by every completed or attempted doDropItem and cleared at the start of doUse, so after a
	 * use it tells whether that use dropped something.
	 */
	private boolean bItemLoss = false;

	/**
	 * The result is whatever ItemdataMasterSet.isCanNotItemDrop returns for the master item index.
	 */
	public boolean isEquip(int ItemIndex)
	{
		return ItemdataMasterSet.isCanNotItemDrop(ItemIndex);
	}
	/**
	 * Same check, with the save data passed to ItemdataMasterSet instead of the default one.
	 */
	public boolean isEquip(int ItemIndex, SaveData sdata)
	{
		return ItemdataMasterSet.isCanNotItemDrop(ItemIndex, sdata);
	}

	/**
	 * Uses the held index stored in the quick item slot; the lock on this only serializes callers
	 * of this method, and the other entry points take no lock.
	 */
	public void doUseQuick()
	{
		synchronized (this)
		{
			SaveData sd = GameSession.getInstance().progress.saveData;
			doUse(sd.getiItemItem());
		}
	}

	/**
	 * ドロップ処理
	 * @param sd　Nullの場合はデフォルトなのでユーザデータが取れる
	 */
	public boolean doDropItem(int hasIndex, boolean attackConfirm, SaveData sd)
	{
		// A null sd selects the session save data, which is what the two-argument overload relies
		// on.
		if (sd == null)
		{
			sd = GameSession.getInstance().progress.saveData;
		}
		{
			sd.getLstHasItem().get(hasIndex);
			// The flag is set before any change is made, so it reads true even if a later step
			// throws.
			bItemLoss = true;

			//装備中だったら、装備を外す
			int eqWeapon = sd.getiItemWeapon();
			int eqDefence = sd.getiItemDefence();
			int eqOption = sd.getiItemOption();
			int eqItem = sd.getiItemItem();
			// Every slot at or above the dropped index is cleared before removal. A slot above it is
			// set one lower afterwards, so it still points at the same item once the list shifts;
			// a slot holding the dropped item stays empty. Example: dropping index 2 with the
			// weapon at 5 leaves the weapon at 4.
			if (eqWeapon >= hasIndex)
			{
				sd.doEqItemWeapon(-1);
			}
			if (eqDefence >= hasIndex)
			{
				sd.doEqItemDefence(-1);
			}
			if (eqOption >= hasIndex)
			{
				sd.doEqItemOption(-1);
			}
			if (eqItem >= hasIndex)
			{
				sd.setiItemItem(-1);
			}

			//装備品の固有スキルアイテムにぶら下がり装備品を装備させているなら・・
			for (HasItem sahi : sd.getLstHasItem())
			{
				try
				{
					doDropItemAttach(sahi, hasIndex, sd);
				}
				catch (Exception e)
				{
				}
			}

			// Every entry after hasIndex moves down one position here, which is why slots and
			// attachments were adjusted first.
			sd.getLstHasItem().removeIndex(hasIndex);

			//装備もリインデックス
			if (eqWeapon > hasIndex)
			{
				sd.doEqItemWeapon(eqWeapon - 1);
			}
			if (eqDefence > hasIndex)
			{
				sd.doEqItemDefence(eqDefence - 1);
			}
			if (eqOption > hasIndex)
			{
				sd.doEqItemOption(eqOption - 1);
			}
			if (eqItem > hasIndex)
			{
				sd.setiItemItem(eqItem - 1);
			}

		}
		// Returns true whenever the method completes; exceptions from get or removeIndex reach the
		// caller instead.
		return true;
	}

	/**
	 * Renumbers one item's attachment indices: indices below the dropped one are kept, higher ones
	 * drop by one, and the dropped index is removed. Example: attachments {1, 3, 5} with index 3
	 * dropped become {1, 4}.
	 */
	private void doDropItemAttach(HasItem sahi, int hasIndex, SaveData sd)
	{
		//Ignore Empty
		if (sahi.getsAttachItems().size() <= 0)
		{
			return;
		}

		//Avoid ConcurrentModefied
		LinkedHashSet<Integer> attitm = new LinkedHashSet<Integer>();
		for (Iterator<Integer> it = sahi.getsAttachItems().iterator(); it
				.hasNext();)
		{
			Integer integer = it.next();
			if (integer > hasIndex)
			{
				attitm.add(integer - 1);
			}
			else if (integer < hasIndex)
			{
				attitm.add(integer);
			}
		}
		// The same set object owned by the HasItem is cleared and refilled, so anything already
		// holding that set sees the new indices.
		sahi.getsAttachItems().clear();
		for (int intval : attitm)
		{
			sahi.getsAttachItems().add(intval);
		}
	}

	/**
	 * Passing null selects the session save data.
	 */
	public boolean doDropItem(int hasIndex, boolean attackConfirm)
	{
		return doDropItem(hasIndex, attackConfirm, null);
	}

	/**
	 * アイテム有効化プロセス
	 */
	public void doUse(int hasIndex)
	{
		try
		{
			// Cleared first so isItemLoss reflects only a drop caused by this use.
			bItemLoss = false;
			SaveData sd = GameSession.getInstance().progress.saveData;
			this.hasIndex = hasIndex;
			hi = sd.getLstHasItem().get(hasIndex);
			itm = ItemdataMasterSet.getItemData(hi.getItemID());
			//LifeHeal
			sd.setiLife(sd.getiLife() + itm.getiLife());
			// Life is raised by the item's life value before its script runs and capped at 1000;
			// no lower bound is applied here.
			if (sd.getiLife() >= 1000)
			{
				sd.setiLife(1000);
			}

			// Run type 0 equals IFUSE, so only the IFUSE blocks of the script and its attachments
			// execute.
			doRun(hasIndex, 0);

			// Items whose category is the single-use label are dropped at hasIndex after their
			// script ran, which also sets bItemLoss; any exception in this method is swallowed.
			if (itm.getCategory().equals("使い捨て"))
			{
				doDropItem(hasIndex, false);
			}

		}
		catch (Exception e)
		{

		}
		finally
		{
			// The life gauge is refreshed on every path, including when the use failed part way.
			PadLayout.lifeGauge.findStatusRegion();
		}
	}

	public boolean isItemLoss()
	{
		return bItemLoss;
	}

	/**
	 * iCommandType records the last matched trigger, and iruntype is 0 while inside the block that
	 * matches the current run type or -1 otherwise; doRun resets both to -1 at the start of each
	 * run.
	 */
	private int iCommandType = -1;
	private int iruntype = -1;

	/**
	 * Appends each attachment's script, followed by a newline, to the item's own script.
	 * Attachments are read from the field hi, so doRun must set hi to the entry at the same index
	 * first; every attachment index must be a valid held-list index.
	 */
	private String getItemScriptWithAttachments(int hasIndex)
	{
		String strScript;
		HasItem itmHasItem = GameSession.getInstance().progress.saveData
				.getLstHasItem().get(hasIndex);
		Itemdata itm = ItemdataMasterSet.getItemData(itmHasItem.getItemID());
		strScript = itm.getStrScripts();
		for (int att : hi.getsAttachItems())
		{
			HasItem atitmHasItem = GameSession.getInstance().progress.saveData
					.getLstHasItem().get(att);
			Itemdata atitm = ItemdataMasterSet.getItemData(atitmHasItem
					.getItemID());
			strScript += atitm.getStrScripts() + "\n";
		}
		return strScript;
	}

	/**
	 * Guards that let the first IFADD and first IFRELEASE processing run only once per instance;
	 * nothing in this class sets them back to false.
	 */
	private boolean bIFADDFast = false;
	private boolean bIFRELEASEFast = false;

	/**
	 * The script last prepared by doRun and its split lines, which doAnamyzeCommand walks.
	 */
	private String strScript = "";
	private String[] scriptLine;

	/**
	 * runType is one of the IF constants and chooses which blocks execute. Example: the script
	 * "IFUSE\nLIFEADD:10;NONE" becomes the lines "IFUSE", "LIFEADD:10" and "NONE", and only with
	 * runType IFUSE does LIFEADD run. Any exception ends the run silently.
	 */
	public void doRun(final int hasIndex, final int runType)
	{
		try
		{
			iCommandType = -1;
			iruntype = -1;
			SaveData sd = GameSession.getInstance().progress.saveData;
			this.hasIndex = hasIndex;
			hi = sd.getLstHasItem().get(hasIndex);
			itm = ItemdataMasterSet.getItemData(hi.getItemID());
			strScript = getItemScriptWithAttachments(hasIndex);
			strScript = strScript.trim();
			// Newlines are turned into ';' so that both separators split lines the same way.
			strScript = strScript.replace("\n", ";");
			this.scriptLine = strScript.split(";");
			doAnamyzeCommand(runType);

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Each trimmed, non-empty line is split at ':' into the command and comma-separated params,
	 * and params stays null when there is no ':'. Example: "SHOT:2,5" gives command "SHOT" and
	 * params ["2","5"]. The try is outside the loop, so one failing line skips all the lines after
	 * it.
	 */
	private void doAnamyzeCommand(final int runType){
		try{
			for (String strline : scriptLine)
			{
				strline = strline.trim();
				if (strline.length() > 0)
				{
					String[] strcmds = strline.split(":");
					String strcmd = strcmds[0];
					String[] strparams = null;
					if (strcmds.length > 1)
					{
						strparams = strcmds[1].split(",");
					}
					runCommand(strcmd, strparams, runType);
				}
			}
		}catch(Exception e){
		}
	}

	/**
	 * On the first IFADD, copies the held item's count and time values and the item's motion image
	 * into the fields of the slot chosen by eqType.
	 */
	private void setIFADD_FirstProcess(){
		if (this.bIFADDFast == true)
		{
			//最初の一回限り
			return;
		}
		switch (eqType)
		{
		case 0:
			//撃つやつ　使回とか
			GameSession.getInstance().progress.saveData.iWeapon1Count = hi
					.getiUseCount();
			GameSession.getInstance().progress.saveData.iWeapon1MaxCount = hi
					.getiUseMaxCount();
			GameSession.getInstance().progress.saveData.iWeapon1Time = hi
					.getiUseTime();
			GameSession.getInstance().progress.saveData.iWeapon1MaxTime = hi
					.getiUseMaxTime();
			GameSession.getInstance().progress.saveData.strWeapon1Shoot = itm
					.getStrMotionImageFile();

			// The shot limits come from element 0 of the stage array, so that element must exist
			// whenever the array is non-null; a null array stores -1.
			if (StageControl.state.items != null)
			{
				GameSession.getInstance().progress.saveData.SHOT_MAX1 = StageControl.state.items[0].spawnCount;
				GameSession.getInstance().progress.saveData.SHOT_SPEED1 = StageControl.state.items[0].spawnInterval;
			}
			else
			{
				GameSession.getInstance().progress.saveData.SHOT_MAX1 = -1;
				GameSession.getInstance().progress.saveData.SHOT_SPEED1 = -1;
			}
			GameSession.getInstance().progress.saveData.bWeapon1AttachmentFire = false;

			break;
		case 1:
			GameSession.getInstance().progress.saveData.iWeapon2Count = hi
					.getiUseCount();
			GameSession.getInstance().progress.saveData.iWeapon2MaxCount = hi
					.getiUseMaxCount();
			GameSession.getInstance().progress.saveData.iWeapon2Time = hi
					.getiUseTime();
			GameSession.getInstance().progress.saveData.iWeapon2MaxTime = hi
					.getiUseMaxTime();
			GameSession.getInstance().progress.saveData.strWeapon2Shoot = itm
					.getStrMotionImageFile();
			if (StageControl.state.bullets != null)
			{
				GameSession.getInstance().progress.saveData.SHOT_MAX2 = StageControl.state.bullets[0].spawnCount;
				GameSession.getInstance().progress.saveData.SHOT_SPEED2 = StageControl.state.bullets[0].spawnInterval;
			}
			else
			{
				GameSession.getInstance().progress.saveData.SHOT_MAX2 = -1;
				GameSession.getInstance().progress.saveData.SHOT_SPEED2 = -1;
			}
			GameSession.getInstance().progress.saveData.bWeapon2AttachmentFire = false;

			break;
		case 2:
			GameSession.getInstance().progress.saveData.iDefCount = hi
					.getiUseCount();
			GameSession.getInstance().progress.saveData.iDefMaxCount = hi
					.getiUseMaxCount();
			GameSession.getInstance().progress.saveData.iDefTime = hi
					.getiUseTime();
			GameSession.getInstance().progress.saveData.iDefMaxTime = hi
					.getiUseMaxTime();
			GameSession.getInstance().progress.saveData.iDefItemID = hi
					.getItemID();
			break;
		}
		bIFADDFast = true;
	}

	/**
	 * On the first IFRELEASE, sets the slot's count and time fields to -1 and clears the shoot
	 * image. For weapon slots it reloads the shot limits from the stage the same way IFADD does.
	 */
	private void setIFRELEASE_FirstProcess(){
		if (this.bIFRELEASEFast == true)
		{
			//最初の一回限り
			return;
		}
		switch (eqType)
		{
		case 0:
			//撃つやつ　使回とか
			GameSession.getInstance().progress.saveData.iWeapon1Count = -1;
			GameSession.getInstance().progress.saveData.iWeapon1MaxCount = -1;
			GameSession.getInstance().progress.saveData.iWeapon1Time = -1;
			GameSession.getInstance().progress.saveData.iWeapon1MaxTime = -1;
			GameSession.getInstance().progress.saveData.strWeapon1Shoot = "";

			if (StageControl.state.items != null)
			{
				GameSession.getInstance().progress.saveData.SHOT_MAX1 = StageControl.state.items[0].spawnCount;
				GameSession.getInstance().progress.saveData.SHOT_SPEED1 = StageControl.state.items[0].spawnInterval;
			}
			else
			{
				GameSession.getInstance().progress.saveData.SHOT_MAX1 = -1;
				GameSession.getInstance().progress.saveData.SHOT_SPEED1 = -1;
			}

			GameSession.getInstance().progress.saveData.bWeapon1AttachmentFire = false;
			break;
		case 1:
			GameSession.getInstance().progress.saveData.iWeapon2Count = -1;
			GameSession.getInstance().progress.saveData.iWeapon2MaxCount = -1;
			GameSession.getInstance().progress.saveData.iWeapon2Time = -1;
			GameSession.getInstance().progress.saveData.iWeapon2MaxTime = -1;
			GameSession.getInstance().progress.saveData.strWeapon2Shoot = "";
			if (StageControl.state.bullets != null)
			{
				GameSession.getInstance().progress.saveData.SHOT_MAX2 = StageControl.state.bullets[0].spawnCount;
				GameSession.getInstance().progress.saveData.SHOT_SPEED2 = StageControl.state.bullets[0].spawnInterval;
			}
			else
			{
				GameSession.getInstance().progress.saveData.SHOT_MAX2 = -1;
				GameSession.getInstance().progress.saveData.SHOT_SPEED2 = -1;
			}
			GameSession.getInstance().progress.saveData.bWeapon2AttachmentFire = false;
			break;
		case 2:
			GameSession.getInstance().progress.saveData.iDefCount = -1;
			GameSession.getInstance().progress.saveData.iDefMaxCount = -1;
			GameSession.getInstance().progress.saveData.iDefTime = -1;
			GameSession.getInstance().progress.saveData.iDefMaxTime = -1;
			break;
		}
		bIFRELEASEFast = true;
	}

	/**
	 * Acts as the block switch. A command starting with IF opens a block when its trigger equals
	 * runType and otherwise closes any open block. Any other IF name, such as IFDEAD, closes the
	 * block. Other commands execute only while a block is open. Example: with runType IFADD, the
	 * lines "IFUSE; LIFEADD:5; IFADD; ATKADD:3" skip LIFEADD and run ATKADD. The IF test is
	 * case-insensitive, and a command shorter than two characters throws in substring, which ends
	 * the run.
	 */
	private void runCommand(final String command, final String[] params, final int runType)
	{
		//iruntype 0: 現在の条件ブロックを実行中
		if(command.substring(0, 2).equalsIgnoreCase("IF")){
			if(command.equalsIgnoreCase("IFUSE")){
				if(runType == IFUSE){
					iCommandType = IFUSE;
					iruntype = 0;
				}else{
					if(iruntype == 0){
						iruntype = -1;
					}
				}
				return;
			}
			if(command.equalsIgnoreCase("IFADD")){
				if(runType == IFADD){
					iCommandType = IFADD;
					iruntype = 0;
					setIFADD_FirstProcess();
				}else{
					if(iruntype == 0){
						iruntype = -1;
					}
				}
				return;
			}
			if(command.equalsIgnoreCase("IFRELEASE")){
				if(runType == IFRELEASE){
					iCommandType = IFRELEASE;
					iruntype = 0;
					setIFRELEASE_FirstProcess();
				}else{
					if(iruntype == 0){
						iruntype = -1;
					}
				}
				return;
			}

			// These two branches do not return, so control reaches the check at the end. With the
			// block open, the IF line itself is passed to runInterpreter, where no command matches
			// it. A parent index of -1 keeps the item itself as the target.
			if(command.equalsIgnoreCase("IFATTACH")){
				if(runType == IFATTACH){
					iCommandType = IFATTACH;
					//コマンドの実行対象を親アイテムに切り替える
					int parentIndex = ItemdataMasterSet.getParentAttachItem(GameSession.getInstance().progress.saveData, hasIndex);
					if(parentIndex!=-1){
						hi = GameSession.getInstance().progress.saveData.getLstHasItem().get(parentIndex);
						itm = ItemdataMasterSet.getItemData(hi.getItemID());
					}
					iruntype = 0;
				}else{
					if(iruntype == 0){
						iruntype = -1;
					}
				}
			}else if(command.equalsIgnoreCase("IFATTACHRELEASE")){
				if(runType == IFATTACHRELEASE){
					iCommandType = IFATTACHRELEASE;
					//コマンドの実行対象を親アイテムに切り替える
					int parentIndex = ItemdataMasterSet.getParentAttachItem(GameSession.getInstance().progress.saveData, hasIndex);
					if(parentIndex!=-1){
						hi = GameSession.getInstance().progress.saveData.getLstHasItem().get(parentIndex);
						itm = ItemdataMasterSet.getItemData(hi.getItemID());
					}
					iruntype = 0;
				}else{
					if(iruntype == 0){
						iruntype = -1;
					}
				}
			}
			else {
				iruntype = -1;
				return;
			}
		}
		if(iruntype == 0){
			runInterpreter(command, params);
		}
	}

	/**
	 * Matches the command case-insensitively against the names below, and an unknown command does
	 * nothing. A command that needs params but has no ':' throws on params[0], which ends the run.
	 */
	private void runInterpreter(final String command, final String[] params){
		//INTERPRETER
		SaveData sd = GameSession.getInstance().progress.saveData;
		// Adds the signed value to life and caps the result at 1000, with no lower bound.
		if(command.equalsIgnoreCase("lifeadd")){
			//LIFEADD:10 LIFEADD:-10
			int A = Integer.parseInt(params[0]);
			sd.setiLife(sd.getiLife() + A);
			if(sd.getiLife() >= 1000){
				sd.setiLife(1000);
			}
			return;
		}
		if(command.equalsIgnoreCase("lifehalf")){
			Integer.parseInt(params[0]);
			// Integer halving with a floor of 1: life 7 becomes 3, and life 1 becomes 0, which is
			// then raised to 1.
			int hlf = sd.getiLife() / 2;
			if(hlf<=0){
				sd.setiLife(1);
			}else{
				sd.setiLife(hlf);
			}
			if(sd.getiLife() >= 1000){
				sd.setiLife(1000);
			}
			return;
		}
		if(command.equalsIgnoreCase("atkadd")){
			//ATKADD:10 ATKADD:-10
			int A = Integer.parseInt(params[0]);
			// A total at or below zero is stored as 0. Example: sub power 5 with ATKADD:-8 gives
			// 0.
			if(sd.getiSubPower() + A <= 0){
				//マイナス攻撃力問題
				sd.setiSubPower(0);
			}else{
				sd.setiSubPower(sd.getiSubPower() + A);
			}
			return;
		}
		if(command.equalsIgnoreCase("dfadd")){
			//DFADD:10 DFADD:-10
			int A = Integer.parseInt(params[0]);
			// Same clamp at zero as atkadd, applied to the sub defence.
			if(sd.getiSubDiffence() + A <= 0){
				//マイナス防御力問題
				sd.setiSubDiffence(0);
			}else{
				sd.setiSubDiffence(sd.getiSubDiffence() + A);
			}
			return;
		}
		if(command.equalsIgnoreCase("jpadd")){
			//JPADD:10 JPADD:-10
			int A = Integer.parseInt(params[0]);
			// The parsed value is written as the sub jump power directly.
			sd.setmSubJumpPower(A);
			return;
		}
		if(command.equalsIgnoreCase("spdadd")){
			//SPDADD:10 SPDADD:-10
			Integer.parseInt(params[0]);
			return;
		}
		if(command.equalsIgnoreCase("atkarea")){
			//atkarea:10 atkarea:-10
			Integer.parseInt(params[0]);
			return;
		}
		if(command.equalsIgnoreCase("shot")){
			//SHOT:-1 無効化
			int a = -1;
			// The defaults stay in place for any param that is missing or fails to parse. "SHOT:3"
			// gives type 3 and power 0. "SHOT" gives type -1 and power 0, because the first parse
			// fails with params null.
			int b = 0;
			try{
				a = Integer.parseInt(params[0]);
				b = Integer.parseInt(params[1]);
			}catch(Exception e){
				//NOP
			}
			if(a == -1){
				sd.m_iShotType = -1;
				sd.m_ShowPow = 0;
			}else{
				sd.m_iShotType = a;
				sd.m_ShowPow = b;
			}
			return;
		}
		if(command.equalsIgnoreCase("nodmg")){
			//NODMG:0 NODMG:1 処理系
			if(Integer.parseInt(params[0]) == 0){
				sd.m_bNoDmg = true;
			} else {
				sd.m_bNoDmg = false;
			}
			return;
		}
		if(command.equalsIgnoreCase("alive")){
			Integer.parseInt(params[0]);
			return;
		}


		if(command.equalsIgnoreCase("swordzoom")){
			//SWORDZOOM:100 //通常
			Itemdata paritm = getItemdata();
			if(paritm.getCategory().equals("刀剣")){
				// The parameter is a percentage. Example: SWORDZOOM:150 for a "刀剣" item gives a
				// length of 1.5 and a vertical length of 1.5 × 0.8444. For "打撃" both lengths are
				// 1.5.
				sd.fActionLength = Integer.parseInt(params[0]) / 100.0f;
				sd.fActionLengthV = sd.fActionLength * 0.8444f;
			}
			if(paritm.getCategory().equals("打撃")){
				sd.fActionLengthV = sd.fActionLength = Integer.parseInt(params[0]) / 100.0f;
			}
			return;
		}

		if(command.equalsIgnoreCase("attachshoot")){
			Itemdata paritm = getItemdata();
			// Only for the "刀剣" and "打撃" categories. The slot's shoot image becomes params[0] and
			// the attachment-fire flag is set. eqType 2 has no case here.
			if(paritm.getCategory().equals("刀剣") || paritm.getCategory().equals("打撃")){
				switch (eqType)
				{
				case 0:
					//撃つやつ　使回とか
					GameSession.getInstance().progress.saveData.strWeapon1Shoot = params[0];
					GameSession.getInstance().progress.saveData.bWeapon1AttachmentFire = true;
					GameSession.getInstance().progress.saveData.iWeapon1Count = -9999;
					break;
				case 1:
					//撃つやつ　使回とか
					GameSession.getInstance().progress.saveData.strWeapon2Shoot = params[0];
					GameSession.getInstance().progress.saveData.bWeapon2AttachmentFire = true;
					GameSession.getInstance().progress.saveData.iWeapon2Count = -9999;
					break;
				}
			}
			return;
		}
		if(command.equalsIgnoreCase("RELEASESHOOT")){
			//装備品から外して武器を元に戻す
			Itemdata paritm = getItemdata();
			if(paritm.getCategory().equals("刀剣") || paritm.getCategory().equals("打撃")){

				switch (eqType)
				{
				case 0:
					//撃つやつ　使回とか
					int eqparent = sd.getiItemWeapon();
					HasItem eqhi = sd.getLstHasItem().get(eqparent);
					Itemdata eqitm = ItemdataMasterSet.getItemData(eqhi.getItemID());
					GameSession.getInstance().progress.saveData.strWeapon1Shoot = eqitm.getStrMotionImageFile();
					if(StageControl.state.items != null){
						StageControl.state.items[0].itemId = -1;
					}
					GameSession.getInstance().progress.saveData.bWeapon1AttachmentFire = false;
					break;
				case 1:
					int eqparentopt = sd.getiItemOption();
					HasItem eqhiopt = sd.getLstHasItem().get(eqparentopt);
					Itemdata eqitmopt = ItemdataMasterSet.getItemData(eqhiopt.getItemID());
					GameSession.getInstance().progress.saveData.strWeapon2Shoot = eqitmopt.getStrMotionImageFile();
					if(StageControl.state.bullets != null){
						StageControl.state.bullets[0].itemId = -1;
					}
					GameSession.getInstance().progress.saveData.bWeapon2AttachmentFire = false;
					break;
				}
			}
			return;
		}
		if(command.equalsIgnoreCase("RESIZECAPA")){
			//RESIZECAPA:500 //所持回数の容量を設定
			int useVal = Integer.parseInt(params[0]);
			// A held maximum of -1 leaves everything unchanged. Otherwise the held and slot
			// maximum become the value and the current counts are clamped. Example: maximum 300,
			// count 250, RESIZECAPA:200 gives 200 and 200.
			if(hi.getiUseMaxCount() != -1){
				hi.setiUseMaxCount(useVal);
				if(hi.getiUseCount() >= hi.getiUseMaxCount()){
					hi.setiUseCount(hi.getiUseMaxCount());
				}
				switch (eqType)
				{
				case 0:
					//撃つやつ　使回とか
					if(GameSession.getInstance().progress.saveData.iWeapon1Count >= useVal){
						GameSession.getInstance().progress.saveData.iWeapon1Count = useVal;
					}
					GameSession.getInstance().progress.saveData.iWeapon1MaxCount = useVal;
					break;
				case 1:
					//撃つやつ　使回とか
					if(GameSession.getInstance().progress.saveData.iWeapon2Count >= useVal){
						GameSession.getInstance().progress.saveData.iWeapon2Count = useVal;
					}
					GameSession.getInstance().progress.saveData.iWeapon2MaxCount = useVal;
					break;
				case 2:
					//Def
					if(GameSession.getInstance().progress.saveData.iDefCount >= useVal){
						GameSession.getInstance().progress.saveData.iDefCount = useVal;
					}
					GameSession.getInstance().progress.saveData.iDefMaxCount = useVal;
					break;
				}
			}
			return;
		}

		//RESUMECAPA
		if(command.equalsIgnoreCase("RESUMECAPA")){
			// The held maximum comes back from itm, which may be the parent after IFATTACH. The
			// slot values come from the master data of the item equipped in that slot. Unlike
			// RESIZECAPA, the slot fields are updated even when the maximum is -1.
			hi.setiUseMaxCount(itm.getiUseCount());
			if(hi.getiUseMaxCount() != -1){
				if(hi.getiUseCount() >= hi.getiUseMaxCount()){
					hi.setiUseCount(hi.getiUseMaxCount());
				}
			}
			switch (eqType)
			{
			case 0:
				//撃つやつ　使回とか
				int eqparent = sd.getiItemWeapon();
				HasItem eqhi = sd.getLstHasItem().get(eqparent);
				Itemdata eqitm = ItemdataMasterSet.getItemData(eqhi.getItemID());
				int useVal = eqitm.getiUseCount();

				if(GameSession.getInstance().progress.saveData.iWeapon1Count >= useVal){
					GameSession.getInstance().progress.saveData.iWeapon1Count = useVal;
				}
				GameSession.getInstance().progress.saveData.iWeapon1MaxCount = useVal;
				break;
			case 1:
				//撃つやつ　使回とか
				int eqparentopt = sd.getiItemOption();
				HasItem eqhiopt = sd.getLstHasItem().get(eqparentopt);
				Itemdata eqitmopt = ItemdataMasterSet.getItemData(eqhiopt.getItemID());
				int useValOpt = eqitmopt.getiUseCount();
				if(GameSession.getInstance().progress.saveData.iWeapon2Count >= useValOpt){
					GameSession.getInstance().progress.saveData.iWeapon2Count = useValOpt;
				}
				GameSession.getInstance().progress.saveData.iWeapon2MaxCount = useValOpt;
				break;
			case 2:
				//Def
				int eqparentdef = sd.getiItemDefence();
				HasItem eqhidef = sd.getLstHasItem().get(eqparentdef);
				Itemdata eqitmdef = ItemdataMasterSet.getItemData(eqhidef.getItemID());
				int useValdef = eqitmdef.getiUseCount();

				if(GameSession.getInstance().progress.saveData.iDefCount >= useValdef){
					GameSession.getInstance().progress.saveData.iDefCount = useValdef;
				}
				GameSession.getInstance().progress.saveData.iDefMaxCount = useValdef;
				break;
			}
			return;
		}

		//RESIZETIME
		if(command.equalsIgnoreCase("RESIZETIME")){
			//RESIZETIME:500 //使用時間の容量を設定
			int useVal = Integer.parseInt(params[0]);
			// Same rules as RESIZECAPA, applied to use time instead of use count.
			if(hi.getiUseMaxTime() != -1){
				hi.setiUseMaxTime(useVal);
				if(hi.getiUseTime() >= hi.getiUseMaxTime()){
					hi.setiUseTime(hi.getiUseMaxTime());
				}
				switch (eqType)
				{
				case 0:
					//撃つやつ　使回とか
					if(GameSession.getInstance().progress.saveData.iWeapon1Time >= useVal){
						GameSession.getInstance().progress.saveData.iWeapon1Time = useVal;
					}
					GameSession.getInstance().progress.saveData.iWeapon1MaxTime = useVal;
					break;
				case 1:
					//撃つやつ　使回とか
					if(GameSession.getInstance().progress.saveData.iWeapon2Time >= useVal){
						GameSession.getInstance().progress.saveData.iWeapon2Time = useVal;
					}
					GameSession.getInstance().progress.saveData.iWeapon2MaxTime = useVal;
					break;
				case 2:
					//Def
					if(GameSession.getInstance().progress.saveData.iDefTime >= useVal){
						GameSession.getInstance().progress.saveData.iDefTime = useVal;
					}
					GameSession.getInstance().progress.saveData.iDefMaxTime = useVal;
					break;
				}
			}
			return;
		}

		//RESUMETIME
		if(command.equalsIgnoreCase("RESUMETIME")){
			// Same rules as RESUMECAPA, applied to use time: the held maximum comes from itm, and
			// the slot maximum comes from the equipped item's master data.
			hi.setiUseMaxTime(itm.getiUseTime());
			if(hi.getiUseMaxTime() != -1){
				if(hi.getiUseTime() >= hi.getiUseMaxTime()){
					hi.setiUseTime(hi.getiUseMaxTime());
				}
			}
			switch (eqType)
			{
			case 0:
				//撃つやつ　使回とか
				int eqparent = sd.getiItemWeapon();
				HasItem eqhi = sd.getLstHasItem().get(eqparent);
				Itemdata eqitm = ItemdataMasterSet.getItemData(eqhi.getItemID());
				int useVal = eqitm.getiUseTime();
				if(GameSession.getInstance().progress.saveData.iWeapon1Time >= useVal){
					GameSession.getInstance().progress.saveData.iWeapon1Time = useVal;
				}
				GameSession.getInstance().progress.saveData.iWeapon1MaxTime = useVal;
				break;
			case 1:
				//撃つやつ　使回とか
				int eqparentopt = sd.getiItemOption();
				HasItem eqhiopt = sd.getLstHasItem().get(eqparentopt);
				Itemdata eqitmopt = ItemdataMasterSet.getItemData(eqhiopt.getItemID());
				int useValOpt = eqitmopt.getiUseTime();

				if(GameSession.getInstance().progress.saveData.iWeapon2Time >= useValOpt){
					GameSession.getInstance().progress.saveData.iWeapon2Time = useValOpt;
				}
				GameSession.getInstance().progress.saveData.iWeapon2MaxTime = useValOpt;
				break;
			case 2:
				//Def
				int eqparentdef = sd.getiItemDefence();
				HasItem eqhidef = sd.getLstHasItem().get(eqparentdef);
				Itemdata eqitmdef = ItemdataMasterSet.getItemData(eqhidef.getItemID());
				int useValdef = eqitmdef.getiUseTime();
				if(GameSession.getInstance().progress.saveData.iDefTime >= useValdef){
					GameSession.getInstance().progress.saveData.iDefTime = useValdef;
				}
				GameSession.getInstance().progress.saveData.iDefMaxTime = useValdef;
				break;
			}
			return;
		}

		//弾発射カウント
		if(command.equalsIgnoreCase("SHOOTCOUNT")){
			Itemdata paritm = getItemdata();
			// Only for the three firearm categories listed. The value becomes the shot maximum of
			// the weapon or option slot, and eqType 2 changes nothing.
			if(paritm.getCategory().equals("軽火器") ||paritm.getCategory().equals("重火器") || paritm.getCategory().equals("サブウェポン")){
				int val = Integer.parseInt(params[0]);
				switch (eqType)
				{
				case 0:
					//撃つやつ　使回とか
					sd.SHOT_MAX1 = val;
					break;
				case 1:
					sd.SHOT_MAX2 = val;
					break;
				}
			}
			return;
		}

		//弾発射カウントリセット
		if(command.equalsIgnoreCase("RESUMESHOOTCOUNT")){
			Itemdata paritm = getItemdata();
			// Sets the shot maximum back to -1 for the same categories; stage arrays that are null
			// leave it as it was.
			if(paritm.getCategory().equals("軽火器") ||paritm.getCategory().equals("重火器") || paritm.getCategory().equals("サブウェポン")){
				switch (eqType)
				{
				case 0:
					//撃つやつ　使回とか
					if(StageControl.state.items != null){
						sd.SHOT_MAX1 = -1;
						break;
					}
					//弾が無い場合はcase 1の処理へ続く
				case 1:
					if(StageControl.state.bullets != null){
						sd.SHOT_MAX2 = -1;
					}
					break;
				}
			}
			return;
		}




		//弾発射間隔
		if(command.equalsIgnoreCase("SHOOTTIME")){
			Itemdata paritm = getItemdata();
			// Sets the shot interval of the weapon or option slot for the firearm categories, and
			// eqType 2 changes nothing.
			if(paritm.getCategory().equals("軽火器") ||paritm.getCategory().equals("重火器") || paritm.getCategory().equals("サブウェポン")){
				int val = Integer.parseInt(params[0]);
				switch (eqType)
				{
				case 0:
					//撃つやつ　使回とか

					sd.SHOT_SPEED1 = val;
					break;
				case 1:

					sd.SHOT_SPEED2 = val;
					break;
				}
			}
			return;
		}

		//弾発射間隔リセット RESUMESHOOTTIME
		if(command.equalsIgnoreCase("RESUMESHOOTTIME")){
			Itemdata paritm = getItemdata();
			if(paritm.getCategory().equals("軽火器") ||paritm.getCategory().equals("重火器") || paritm.getCategory().equals("サブウェポン")){
				// Case 0 breaks on both paths, so unlike RESUMESHOOTCOUNT it never continues into
				// case 1.
				switch (eqType)
				{
				case 0:
					//撃つやつ　使回とか
					if(StageControl.state.items != null){
						sd.SHOT_SPEED1 = -1;
					}
					break;
				case 1:
					if(StageControl.state.bullets != null){
						sd.SHOT_SPEED2 = -1;
					}
					break;
				}
			}
			return;
		}

		//攻撃速度設定
		if(command.equalsIgnoreCase("ATKSPEED")){
			Itemdata paritm = getItemdata();
			if(paritm.getCategory().equals("刀剣") || paritm.getCategory().equals("打撃")){
				if(StageControl.state.player != null){
					// The parameter is a percentage that divides the player's animation speed.
					// Example: animSpeed 10 and ATKSPEED:200 give 5. ATKSPEED:0 divides by 0.0f,
					// and the cast of the infinite result gives Integer.MAX_VALUE.
					float scale = Integer.parseInt(params[0]) / 100.0f;
					sd.iATKSPEED = (int)(StageControl.state.player.animSpeed / scale);
				}
			}
			return;
		}
		//攻撃速度リセット
		if(command.equalsIgnoreCase("RESUMEATKSPEED")){
			Itemdata paritm = getItemdata();
			if(paritm.getCategory().equals("刀剣") || paritm.getCategory().equals("打撃")){
				if(StageControl.state.player != null){
					// Restores the attack speed to the player's animation speed, for the same
					// categories, when a player exists.
					sd.iATKSPEED = StageControl.state.player.animSpeed;
				}
			}
			return;
		}

		//USECOUNTRECV 使用回数全回復
		if(command.equalsIgnoreCase("USECOUNTRECV")){
			// Every held item is refilled to its own maximum, whatever that maximum is, and then
			// the three slot counts are refilled to their slot maximums.
			for (HasItem sahi : GameSession.getInstance().progress.saveData.getLstHasItem())
			{
				sahi.setiUseCount(sahi.getiUseMaxCount());
			}
			GameSession.getInstance().progress.saveData.iWeapon1Count = GameSession.getInstance().progress.saveData.iWeapon1MaxCount;
			GameSession.getInstance().progress.saveData.iWeapon2Count = GameSession.getInstance().progress.saveData.iWeapon2MaxCount;
			GameSession.getInstance().progress.saveData.iDefCount = GameSession.getInstance().progress.saveData.iDefMaxCount;
			return;
		}
		//USETIMERECV 使用時間全回復
		if(command.equalsIgnoreCase("USETIMERECV")){
			// Same refill as USECOUNTRECV, applied to use time for every held item and the three
			// slots.
			for (HasItem sahi : GameSession.getInstance().progress.saveData.getLstHasItem())
			{
				sahi.setiUseTime(sahi.getiUseMaxTime());
			}
			GameSession.getInstance().progress.saveData.iWeapon1Time = GameSession.getInstance().progress.saveData.iWeapon1MaxTime;
			GameSession.getInstance().progress.saveData.iWeapon2Time = GameSession.getInstance().progress.saveData.iWeapon2MaxTime;
			GameSession.getInstance().progress.saveData.iDefTime = GameSession.getInstance().progress.saveData.iDefMaxTime;

			return;
		}
		//DELTRAP ワナ無効化
		if(command.equalsIgnoreCase("DELTRAP")){
			// Scans every cell. Arrays are indexed [x][y]. Cells whose attribute is one of the
			// eight listed codes get attribute 0 and map data 17, both in the live map and in the
			// stored ReMap entries for the current scenario.
			for(int y = 0; y < MapView.currentMap.mapHeight; y ++){
				for(int x = 0; x < MapView.currentMap.mapWidth; x ++){
					int atr = MapView.currentMap.mapAttribute[x][y];
					boolean bVal = false;
					bVal = bVal|(atr == 90);
					bVal = bVal|(atr == 91);
					bVal = bVal|(atr == 92);
					bVal = bVal|(atr == 93);
					bVal = bVal|(atr == 94);
					bVal = bVal|(atr == 95);
					bVal = bVal|(atr == 96);
					bVal = bVal|(atr == 97);
					if(bVal){
						//修正するマップデータを探す
						ReMap map = null;
						ReMapSet mapset = null;
						// The scan has no break, so the last set with a matching scenario id is
						// used; a new set is created and stored when none matches.
						for(ReMapSet mapsetentry: GameSession.getInstance().progress.commonSaveData.getLstReMapSet()){
							if(mapsetentry.getSenarioid() == GameSession.getInstance().progress.saveData.getSenarioID()){
								mapset = mapsetentry;
							}
						}
						if(mapset == null){
							mapset = new ReMapSet();
							mapset.setSenarioid(GameSession.getInstance().progress.saveData.getSenarioID());
							GameSession.getInstance().progress.commonSaveData.getLstReMapSet().add(mapset);
						}
						for(ReMap entry: mapset.getLstReMap()){
							if(entry.getMapx() == x && entry.getMapy() == y){
								map = entry;
								break;
							}
						}
						// A cell without a stored entry gets one; an existing entry for the same
						// coordinates is overwritten with the same values.
						if(map == null){
							map = new ReMap();
							map.setMapx(x);
							map.setMapy(y);
							map.setiMapAttrData(0);
							map.setIMapData(17);
							mapset.getLstReMap().add(map);
						}
						else
						{
							map.setMapx(x);
							map.setMapy(y);
							map.setiMapAttrData(0);
							map.setIMapData(17);
						}
						MapView.currentMap.mapAttribute[x][y] = 0;
						MapView.currentMap.mapData[x][y] = 17;
					}
				}

			}
			return;
		}
		//NOWANA
		if(command.equalsIgnoreCase("NOWANA")){
			//NOWANA:0 Dead NOWANA:1 Alive
			int a = Integer.parseInt(params[0]);
			// 0 clears the flag, 1 sets it, and any other value leaves it unchanged.
			if (a == 0) {
				sd.m_bAllive = false;
			}
			else if(a == 1)
			{
				sd.m_bAllive = true;
			}
			return;
		}













		// An explicit no-op command.
		if(command.equalsIgnoreCase("NONE")){
			return;
		}

	}



	/**
	 * 装備中の本体・オプション・防具のアイテムデータ
	 */
	private Itemdata getItemdata()
	{
		// Returns the master data of the item equipped in the slot chosen by eqType. For any other
		// eqType, parhi stays null and the getItemID call throws.
		SaveData sd = GameSession.getInstance().progress.saveData;
		HasItem parhi = null;
		switch (eqType)
		{
		case 0:
			parhi = sd.getLstHasItem().get(sd.getiItemWeapon());
			break;
		case 1:
			parhi = sd.getLstHasItem().get(sd.getiItemOption());
			break;
		case 2:
			parhi = sd.getLstHasItem().get(sd.getiItemDefence());
			break;
		}
		Itemdata paritm = ItemdataMasterSet.getItemData(parhi.getItemID());
		return paritm;
	}
	/**
	 * Run-type values passed to doRun. runCommand opens blocks only for IFUSE, IFADD, IFRELEASE,
	 * IFATTACH and IFATTACHRELEASE, and the other IF names only close an open block.
	 */
	public static final int IFUSE = 0;
	public static final int IFADD = 1;
	public static final int IFRELEASE = 2;
	public static final int IFDEAD = 3;
	public static final int IFATK = 4;
	public static final int IFTIME = 5;
	public static final int IFMYDMG = 6;
	public static final int IFUSERUNTIME = 7;
	public static final int IFTIMEOUT = 8;
	public static final int IFUSEOUT = 9;
	public static final int IFATTACH = 10;
	public static final int IFTIMEATTACH = 11;
	public static final int IFATTACHRELEASE = 12;
	public static final int IFENEMYDMG = 13;
	public static final int IFENEMYDEAD = 14;

}
