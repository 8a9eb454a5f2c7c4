/*
 * Holds a player's lasting and in-battle state: base stats, an owned-item list, indices of
 * equipped items, shot and weapon settings, map position, scenario progress and battle-only
 * values. Effective attack and defence are a base plus a sub value. setEq re-derives the base from
 * the items at the equipped indices, and each sub setter calls setEq. The doEq methods move a slot
 * to a new index, calling UseItemController on the old and new items and building a UseItemRuntime
 * for the slot. LoadCopy pulls state from a CommonJsonData, while DeepCopy writes it out with
 * fresh item copies and the live stage position.
 */
package jp.talsalio.canonworks.zornmodel.data.userdata;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemRuntime;

/**
 * データのモデル
 * <p>
 * データのモデル
 * </p>
 */
public class SaveData implements Serializable {

	/**
	 * Fixed so Java serialization does not derive an id from the class shape; a stream whose id
	 * differs from this one fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	//////////////////////////////////////////////////
	//道具袋
    public static final int MAXHASITEM = 20;
	
	//////////////////////////////////////////////////
    //Common
	public String strXML;
	public String strEffectXML; //エフェクト用
    //体力セット
	public int iLife = 1000;
	//攻撃力セット
	private int iPower = 0;
	//攻撃力セット
	public int iSubPower = 0;
	//防御力セット
	public int iDiffence = 0;
    //防御力セット
    public int iSubDiffence = 0;
    //ジャンプ力
    public int mJumpMaxPower = 42;
    //ジャンプ力
    public int mSubJumpPower = 0;
    //アイテム
    public Array<HasItem> lstHasItem = new Array<HasItem>();
    //装備したアイテム
    private int iItemWeapon = -1;
    /**
     * Each equip slot holds an index into lstHasItem, with -1 meaning empty; setEq, the resolver
     * methods ending in 2 and the doEq methods read these indices, so they refer to different
     * items if lstHasItem is reordered or replaced.
     */
    private int iItemDefence = -1;
    private int iItemOption = -1;
    private int iItemItem = -1;
	
	///////////////////////////////////////////
	//フラグ
	public boolean m_bNoDmg = false; //無敵フラグ
	public boolean m_bAllive = false; //生きてるフラグ
	public boolean m_SubWeaponEq = false; //サブウェポンを持ってるかどうか
    //エフェクト用
    public int m_iShotType = 1;
    public int m_ShowPow = 0;
    
    //装備型
    public int EqItems = -1;
	
	/////////////////////////////////////////////
    //設定保存用
	public short shortClass = 1; //クラスチェンジ用(有効化用)
	public String strName = ""; //キャラ名
	public String strFaceFileName = ""; //顔ファイル名
	/**
	 * These weapon and defence count and time values start at -1 and are carried unchanged through
	 * LoadCopy and DeepCopy.
	 */
	public int iWeapon1Count = -1;
	public int iWeapon1MaxCount = -1;
	public int iWeapon1Time = -1;
	public int iWeapon1MaxTime = -1;
	public int iWeapon2Count = -1;
    public int iWeapon2MaxCount = -1;
    public int iWeapon2Time = -1;
    public int iWeapon2MaxTime = -1;
    public int iDefCount = -1;
    public int iDefMaxCount = -1;
    public int iDefTime = -1;
    public int iDefMaxTime = -1;
	
	public float fActionLength = 1.0f;
	public float fActionLengthV = 1.0f;
	
	//////////////////////////////////////////////////
	//
	public String strWeapon1Shoot = ""; //ショットする名前
    public String strWeapon2Shoot = ""; //ショットする名前
    /** 攻撃速度 */
    public int iATKSPEED = 60;
    /** サブ武器ごとのMAX */
    public int SHOT_MAX1 = 40;
    public int SHOT_MAX2 = 40;
    /** サブ武器速度 */
    public int SHOT_SPEED1 = 100;
    public int SHOT_SPEED2 = 100;
    /** アタッチメント発砲フラグ */
    public boolean bWeapon1AttachmentFire = false;
    /** アタッチメント発砲フラグ */
    public boolean bWeapon2AttachmentFire = false;
    
    //////////////////////////////////////////////////
    //Defence
    public int iDefItemID = -1;
    
	//////////////////////////////////////////////////
	//Map
	/**キャラ位置Y(外)*/
	public int mapPy;
	/**キャラ位置X(外)*/
	public int mapPx;
	/**マップ差分Y*/
	public int mapdiffy;
	/**マップ差分X*/
	public int mapdiffx;
	/**マップ位置Y*/
	public int mapy;
	/**マップ位置X*/
	public int mapx;
	
	//装備品使用
	public HasItem nowWeapon;
	/**
	 * Resolved HasItem references for the slots, set by the resolver methods ending in 2; after an
	 * index changes, they keep pointing at the old item until the resolver runs again.
	 */
	public HasItem nowDefence;
	public HasItem nowOption;
	public HasItem nowItem;
	
	//装備品使用
	public UseItemRuntime itemWeaponRuntime;
	/**
	 * Per-slot runtime built by the matching doEq method for a non-negative index and set to null
	 * when the slot is cleared; the used-item slot has no runtime field.
	 */
	public UseItemRuntime itemDefenceRuntime;
	public UseItemRuntime itemOptionRuntime;
	
	/**
	 * Sum of base and sub jump power widened to float, e.g. the defaults 42 + 0 give 42.0f;
	 * getmJumpMaxPower, by contrast, returns only the base.
	 */
	public float getJumpMaxPowerCulced(){
	    return mJumpMaxPower + mSubJumpPower;
	}
	
	/**
	 * ジャンプ力
	 * @return
	 */
	public int getmJumpMaxPower() {
		return mJumpMaxPower;
	}
	/**
	 * ジャンプ力
	 * @param mJumpMaxPower
	 */
	public void setmJumpMaxPower(int mJumpMaxPower) {
		this.mJumpMaxPower = mJumpMaxPower;
	}
	
	/**
	 * 攻撃力サブ
	 * @return
	 */
	public int getiSubPower() {
		return iSubPower;
	}
	/**
	 * 攻撃力サブ
	 * @param iSubPower
	 */
	public void setiSubPower(int iSubPower) {
		this.iSubPower = iSubPower;
		// Re-derives the base power and defence from the equipped items; the sub value itself is
		// only added later in getiPower, so this keeps both halves of that sum current.
		this.setEq();
	}

	/**
	 * 防御力サブ
	 * @return
	 */
	public int getiSubDiffence() {
		return iSubDiffence;
	}
	/**
	 * 防御力サブ
	 * @param iSubDiffence
	 */
	public void setiSubDiffence(int iSubDiffence) {
		this.iSubDiffence = iSubDiffence;
        this.setEq();
	}

	/**
	 * ジャンプ力サブ
	 * @return
	 */
	public int getmSubJumpPower() {
		return mSubJumpPower;
	}
	/**
	 * ジャンプ力サブ
	 * @param mSubJumpPower
	 */
	public void setmSubJumpPower(int mSubJumpPower) {
		this.mSubJumpPower = mSubJumpPower;
        // setEq touches only power and defence, so for jump the sub value is simply read later by
        // getJumpMaxPowerCulced.
        this.setEq();
	}

	/**
	 * 体力
	 * @return
	 */
	public int getiLife() {
		return iLife;
	}
	/**
	 * 体力
	 * @param iLife
	 */
	public void setiLife(int iLife) {
		this.iLife = iLife;
	}
	
	/**
	 * 攻撃力
	 * @return
	 */
	public int getiPower() {
		// Effective attack: the base set by setEq from the weapon's getiAtk plus iSubPower, e.g. a
		// weapon with attack 50 and a sub of 10 returns 60.
		return iPower + iSubPower;
	}
	/**
	 * 攻撃力
	 * @param iPower
	 */
	public void setiPower(int iPower) {
		// The next setEq overwrites this, replacing the base with the equipped weapon's attack or
		// 0.
		this.iPower = iPower;
	}
	/**
	 * 防御力
	 * @return
	 */
	public int getiDiffence() {
		// Same sum for defence, with the base taken from the defence item's getiDef.
		return iDiffence + iSubDiffence;
	}
	/**
	 * 防御力
	 * @param iDiffence
	 */
	public void setiDiffence(int iDiffence) {
		// Like setiPower, any later setEq replaces this value.
		this.iDiffence = iDiffence;
	}
	
	/**
	 * 装着情報の更新
	 */
	public void setEq(){
		//////////////////////////////////////////////////
		//ウェポン
		try{
			// Reset first so that an empty slot (-1) or an index past the list, where get throws,
			// leaves the base at 0 instead of the previous weapon's attack.
			this.iPower = 0;
			this.iPower = this.lstHasItem.get(this.iItemWeapon).getiAtk();
		}catch(Exception exec){
			// 未装備・範囲外は0のまま
		}
		//////////////////////////////////////////////////////
		//防具
		try{
			// Same reset-then-read for defence, e.g. an iItemDefence of -1 gives a base defence of
			// 0, so getiDiffence returns just iSubDiffence.
			this.iDiffence = 0;
			this.iDiffence = this.lstHasItem.get(this.iItemDefence).getiDef();
		}catch(Exception exec){
			// 未装備・範囲外は0のまま
		}
		
	}
	
	/**
	 * 装備ウエポン
	 * @return
	 */
	public int getiItemWeapon() {
		return iItemWeapon;
	}
	/**
	 * 装備ウエポン
	 * @param iItemWeapon
	 */
	public void setiItemWeapon(int iItemWeapon) {
		// Plain index store: unlike doEqItemWeapon it runs no controller, no setEq and no runtime
		// rebuild.
		this.iItemWeapon = iItemWeapon;
	}
	/**
	 * ウェポンへのポインター設定
	 */
	public void setiItemWeapon2(){
		try{
			// If get throws, nowWeapon keeps its earlier value rather than becoming null, so call
			// this after both lstHasItem and the index are final.
			nowWeapon = this.lstHasItem.get(this.iItemWeapon);
		}catch(Exception exec){
			// 取得できない場合はそのまま
		}
	}
    /**
     * 装備する武器
     * @param iItemWeapon
     */
    public void doEqItemWeapon(int iItemWeapon) {
        //すでに装備しているアイテムを外す
        int nowItemWeapon = this.iItemWeapon;
        // Only a previously filled slot is handed to the controller, with eqType 0 and 2, before
        // the slot changes.
        if (nowItemWeapon != -1) {
            UseItemController controller = new UseItemController(); 
            controller.eqType = 0;
            controller.doRun(nowItemWeapon, 2);
        }
        //装備
        this.iItemWeapon = iItemWeapon;
        // setEq runs after the index moves so that iPower reflects the new weapon, or 0 when the
        // slot is cleared.
        this.setEq();
        // The get below is unguarded, so a non-negative index must lie inside lstHasItem; any
        // negative value clears the runtime instead.
        if (iItemWeapon >= 0) {
            itemWeaponRuntime = new UseItemRuntime();
            itemWeaponRuntime.eqType = 0;
            itemWeaponRuntime.setItemData(this.lstHasItem.get(iItemWeapon));
            //装備したアイテムを有効にする
            UseItemController controller = new UseItemController(); 
            controller.eqType = 0;
            // This controller call runs after setEq and the runtime build; e.g. moving from index
            // 2 to 5 calls doRun(2, 2) and then doRun(5, 1), and re-equipping the same index runs
            // both calls on it.
            controller.doRun(iItemWeapon, 1);
        } else {
            itemWeaponRuntime = null;
        }
    }
	
	/**
	 * 装備防御
	 * @return
	 */
	public int getiItemDefence() {
		return iItemDefence;
	}
	/**
	 * 装備防御
	 * @param iItemDefence
	 */
	public void setiItemDefence(int iItemDefence) {
		this.iItemDefence = iItemDefence;
	}
	/**
	 * 防御へのポインター設定
	 */
	public void setiItemDefence2(){
		try{
			// Same resolve-or-keep behaviour as setiItemWeapon2.
			nowDefence = this.lstHasItem.get(this.iItemDefence);
		}catch(Exception exec){
			// 取得できない場合はそのまま
		}
	}
    /**
     * 装備する防御
     * @param iItemDefence
     */
    public void doEqItemDefence(int iItemDefence) {
        //すでに装備しているアイテムを外す
        int nowItemDefence = this.iItemDefence;
        if (nowItemDefence != -1) {
            UseItemController controller = new UseItemController(); 
            // Defence uses eqType 2 for both controller calls and its runtime, and like the weapon
            // path it calls setEq so that iDiffence follows the new item.
            controller.eqType = 2;
            controller.doRun(nowItemDefence, 2);
        }
        //装備
        this.iItemDefence = iItemDefence;
        this.setEq();
        if (iItemDefence >= 0) {
            itemDefenceRuntime = new UseItemRuntime();
            itemDefenceRuntime.eqType = 2;
            itemDefenceRuntime.setItemData(this.lstHasItem.get(iItemDefence));
            //装備したアイテムを有効にする
            UseItemController controller = new UseItemController(); 
            controller.eqType = 2;
            controller.doRun(iItemDefence, 1);
        } else {
            itemDefenceRuntime = null;
        }
    }
	
	/**
	 * 装備付加
	 * @return
	 */
	public int getiItemOption() {
		return iItemOption;
	}
	/**
	 * 装備付加
	 * @param iItemOption
	 */
	public void setiItemOption(int iItemOption) {
		this.iItemOption = iItemOption;
	}
	/**
	 * オプションへのポインター設定
	 */
	public void setiItemOption2(){
		try{
			nowOption = this.lstHasItem.get(this.iItemOption);
		}catch(Exception exec){
			// 取得できない場合はそのまま
		}
	}
    /**
     * 装備するオプション
     * @param iItemOption
     */
    public void doEqItemOption(int iItemOption) {
        //すでに装備しているアイテムを外す
        int nowItemOption = this.iItemOption;
        // Option uses eqType 1; setEq is not called here because it reads only the weapon and
        // defence indices.
        if (nowItemOption != -1) {
            UseItemController controller = new UseItemController(); 
            controller.eqType = 1;
            controller.doRun(nowItemOption, 2);
        }
        //装備
        this.iItemOption = iItemOption;
        if (iItemOption >= 0) {
            itemOptionRuntime = new UseItemRuntime();
            itemOptionRuntime.eqType = 1;
            itemOptionRuntime.setItemData(this.lstHasItem.get(this.iItemOption));
            //装備したアイテムを有効にする
            UseItemController controller = new UseItemController(); 
            controller.eqType = 1;
            controller.doRun(iItemOption, 1);
        } else {
            itemOptionRuntime = null;
        }
    }
	
	/**
	 * 使用アイテム
	 * @return
	 */
	public int getiItemItem() {
		return iItemItem;
	}
	/**
	 * 使用アイテム
	 * @param iItemItem
	 */
	public void setiItemItem(int iItemItem) {
		this.iItemItem = iItemItem;
	}
	/**
	 * 使用アイテムへのポインター設定
	 */
	public void setiItemItem2(){
    	try{
    		// The used-item slot has only this resolver and plain accessors; no doEq method or
    		// runtime exists for it.
    		nowItem = this.lstHasItem.get(this.iItemItem);
    	}catch(Exception exec){
    		// 取得できない場合はそのまま
    	}
	}

	//////////////////////////////////////////////////
	//Senario
	private String SenarioSetFile;
	/**
	 * These private scenario fields are still copied field by field by LoadCopy and DeepCopy
	 * through CommonJsonData.
	 */
	private int SenarioID;
	private int TownID;
	
	/**
	 * シナリオ設定ファイル
	 * @return
	 */
	public String getSenarioSetFile() {
		return SenarioSetFile;
	}
	/**
	 * シナリオ設定ファイル
	 * @param senarioSetFile
	 */
	public void setSenarioSetFile(String senarioSetFile) {
		SenarioSetFile = senarioSetFile;
	}
	/**
	 * シナリオID
	 * @return
	 */
	public int getSenarioID() {
		return SenarioID;
	}
	/**
	 * シナリオID
	 * @param senarioID
	 */
	public void setSenarioID(int senarioID) {
		SenarioID = senarioID;
	}
	/**
	 * タウンID
	 * @return
	 */
	public int getTownID() {
		return TownID;
	}
	/**
	 * タウンID
	 * @param townID
	 */
	public void setTownID(int townID) {
		TownID = townID;
	}
    //////////////////////////////////////////////////
    //アイテム
    /**
     * 所持品ラインナップ
     * @return
     */
    public Array<HasItem> getLstHasItem() {
        return lstHasItem;
    }
    /**
     * 所持品ラインナップ
     * @param lstHasItem
     */
    public void setLstHasItem(Array<HasItem> lstHasItem) {
        // Replaces the list reference without touching the equip indices, which then point into
        // the new list.
        this.lstHasItem = lstHasItem;
    }
	//////////////////////////////////////////////////
	//システム
	//ステージID
	public int iStage = 1;
	
	/////////////////////////////////////////////////
	//追加データ(Battle内のみ)
	public int iCanonEnemyLife = 1000;
	public int iCanonLife = 1000;
	public int iSetTama = -1;
	
	//JSON Copy
	public void LoadCopy(CommonJsonData commonObj){
		// Assigns the caller's Array itself, so later edits to commonObj.lstHasItem also change
		// this object's list.
		this.lstHasItem = commonObj.lstHasItem;
		this.iDefItemID = commonObj.iDefItemID;
		this.bWeapon2AttachmentFire = commonObj.bWeapon2AttachmentFire;
		this.bWeapon1AttachmentFire = commonObj.bWeapon1AttachmentFire;
		this.SHOT_SPEED2 = commonObj.SHOT_SPEED2;
		this.SHOT_SPEED1 = commonObj.SHOT_SPEED1;
		this.SHOT_MAX2 = commonObj.SHOT_MAX2;
		this.SHOT_MAX1 = commonObj.SHOT_MAX1;
		this.iATKSPEED = commonObj.iATKSPEED;
		this.strWeapon2Shoot = commonObj.strWeapon2Shoot;
		this.strWeapon1Shoot = commonObj.strWeapon1Shoot;
		this.fActionLengthV = commonObj.fActionLengthV;
		this.fActionLength = commonObj.fActionLength;
		this.iDefMaxTime = commonObj.iDefMaxTime;
		this.iDefTime = commonObj.iDefTime;
		this.iDefMaxCount = commonObj.iDefMaxCount;
		this.iDefCount = commonObj.iDefCount;
		this.iWeapon2MaxTime = commonObj.iWeapon2MaxTime;
		this.iWeapon2Time = commonObj.iWeapon2Time;
		this.iWeapon2MaxCount = commonObj.iWeapon2MaxCount;
		this.iWeapon2Count = commonObj.iWeapon2Count;
		this.iWeapon1MaxTime = commonObj.iWeapon1MaxTime;
		this.iWeapon1Time = commonObj.iWeapon1Time;
		this.iWeapon1MaxCount = commonObj.iWeapon1MaxCount;
		this.iWeapon1Count = commonObj.iWeapon1Count;
		this.strFaceFileName = commonObj.strFaceFileName;
		this.strName = commonObj.strName;
		this.strEffectXML = commonObj.strEffectXML;
		this.strXML = commonObj.strXML;
		this.shortClass = commonObj.shortClass;
		this.mapPy = commonObj.mapPy;
		this.mapPx = commonObj.mapPx;
		this.mapdiffy = commonObj.mapdiffy;
		this.mapdiffx = commonObj.mapdiffx;
		this.mapy = commonObj.mapy;
		this.mapx = commonObj.mapx;
		this.EqItems = commonObj.EqItems;
		this.m_ShowPow = commonObj.m_ShowPow;
		this.m_iShotType = commonObj.m_iShotType;
		this.m_SubWeaponEq = commonObj.m_SubWeaponEq;
		this.m_bAllive = commonObj.m_bAllive;
		this.m_bNoDmg = commonObj.m_bNoDmg;
		this.TownID = commonObj.TownID;
		this.SenarioID = commonObj.SenarioID;
		this.SenarioSetFile = commonObj.SenarioSetFile;
		this.iLife = commonObj.iLife;
		this.mJumpMaxPower = commonObj.mJumpMaxPower;
		this.mSubJumpPower = commonObj.mSubJumpPower;
		// Indices are restored but setEq is not run here, so iPower and iDiffence keep this
		// object's earlier values until an equip method or sub setter runs.
		this.iItemWeapon = commonObj.iItemWeapon;
		this.iItemDefence = commonObj.iItemDefence;
		this.iItemOption = commonObj.iItemOption;
		this.iItemItem = commonObj.iItemItem;
		this.iStage = commonObj.iStage;
		this.iCanonEnemyLife = commonObj.iCanonEnemyLife;
		this.iCanonLife = commonObj.iCanonLife;
		this.iSetTama = commonObj.iSetTama;
		this.nowWeapon = commonObj.nowWeapon;
		this.nowDefence = commonObj.nowDefence;
		// nowItem and the three runtime fields are not assigned, so they still reflect this
		// object's state before the load.
		this.nowOption = commonObj.nowOption;
	}
	
	//Deep Copy
	public void DeepCopy(CommonJsonData commonObj){
		//ItemList
		commonObj.lstHasItem = new Array<HasItem>();
		// Each item gets a fresh HasItem filled by the source item's DeepCopy, so later edits to
		// the copied list do not reach this one; an empty list yields an empty Array.
		for(HasItem item : this.lstHasItem){
			HasItem hasItem = new HasItem();
			item.DeepCopy(hasItem);
			commonObj.lstHasItem.add(hasItem);
		}
		commonObj.iDefItemID = this.iDefItemID;
		commonObj.bWeapon2AttachmentFire = this.bWeapon2AttachmentFire;
		commonObj.bWeapon1AttachmentFire = this.bWeapon1AttachmentFire;
		commonObj.SHOT_SPEED2 = this.SHOT_SPEED2;
		commonObj.SHOT_SPEED1 = this.SHOT_SPEED1;
		commonObj.SHOT_MAX2 = this.SHOT_MAX2;
		commonObj.SHOT_MAX1 = this.SHOT_MAX1;
		commonObj.iATKSPEED = this.iATKSPEED;
		commonObj.strWeapon2Shoot = this.strWeapon2Shoot;
		commonObj.strWeapon1Shoot = this.strWeapon1Shoot;
		commonObj.fActionLengthV = this.fActionLengthV;
		commonObj.fActionLength = this.fActionLength;
		commonObj.iDefMaxTime = this.iDefMaxTime;
		commonObj.iDefTime = this.iDefTime;
		commonObj.iDefMaxCount = this.iDefMaxCount;
		commonObj.iDefCount = this.iDefCount;
		commonObj.iWeapon2MaxTime = this.iWeapon2MaxTime;
		commonObj.iWeapon2Time = this.iWeapon2Time;
		commonObj.iWeapon2MaxCount = this.iWeapon2MaxCount;
		commonObj.iWeapon2Count = this.iWeapon2Count;
		commonObj.iWeapon1MaxTime = this.iWeapon1MaxTime;
		commonObj.iWeapon1Time = this.iWeapon1Time;
		commonObj.iWeapon1MaxCount = this.iWeapon1MaxCount;
		commonObj.iWeapon1Count = this.iWeapon1Count;
		commonObj.strFaceFileName = this.strFaceFileName;
		commonObj.strName = this.strName;
		commonObj.strEffectXML = this.strEffectXML;
		commonObj.strXML = this.strXML;
		commonObj.shortClass = this.shortClass;
		// 位置は現在のステージから取得する
		commonObj.mapPx = StageControl.state.player.pixelX;
		commonObj.mapPy = StageControl.state.player.pixelY;
		commonObj.mapdiffx = StageControl.state.player.mapDiffX;
		commonObj.mapdiffy = StageControl.state.player.mapDiffY;
		commonObj.mapx = StageControl.state.player.mapX;
		commonObj.mapy = StageControl.state.player.mapY;
		commonObj.EqItems = this.EqItems;
		commonObj.m_ShowPow = this.m_ShowPow;
		commonObj.m_iShotType = this.m_iShotType;
		commonObj.m_SubWeaponEq = this.m_SubWeaponEq;
		commonObj.m_bAllive = this.m_bAllive;
		commonObj.m_bNoDmg = this.m_bNoDmg;
		commonObj.TownID = this.TownID;
		commonObj.SenarioID = this.SenarioID;
		commonObj.SenarioSetFile = this.SenarioSetFile;
		commonObj.iLife = this.iLife;
		commonObj.mJumpMaxPower = this.mJumpMaxPower;
		commonObj.mSubJumpPower = this.mSubJumpPower;
		// The power and defence values are not written to commonObj.
		commonObj.iItemWeapon = this.iItemWeapon;
		commonObj.iItemDefence = this.iItemDefence;
		commonObj.iItemOption = this.iItemOption;
		commonObj.iItemItem = this.iItemItem;
		commonObj.iStage = this.iStage;
		commonObj.iCanonEnemyLife = this.iCanonEnemyLife;
		commonObj.iCanonLife = this.iCanonLife;
		commonObj.iSetTama = this.iSetTama;
		// These are plain references to HasItem objects in this.lstHasItem, not to the fresh
		// copies built above.
		commonObj.nowWeapon = this.nowWeapon;
		commonObj.nowDefence = this.nowDefence;
		commonObj.nowOption = this.nowOption;
	}

	/**
	 * 道具袋の最大数
	 * @return
	 */
	public static int getMAXHASITEM() {
		// Returns the bag capacity constant, 20.
		return MAXHASITEM;
	}
}
