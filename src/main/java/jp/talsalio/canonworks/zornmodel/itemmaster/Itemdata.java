package jp.talsalio.canonworks.zornmodel.itemmaster;

import java.io.Serializable;

/**
 * アイテム
 * 
 */
public class Itemdata implements Serializable {
	// シリアライズ化
	private static final long serialVersionUID = 1L;
	
	/**
	 * IDマスター.
	 */
	private int id;	
	/**
	 * カテゴリ.
	 */
	private String category;
	/**
	 * 名前.
	 */
	private String name;
	/**
	 * 情報.
	 */
	private String info;
	/**
	 * 購入コスト.
	 */
	private int iBuyCost;
	/**
	 * 売却コスト.
	 */
	private int iSaleCost;
	/**
	 * アイテムスクリプト.
	 */
	private String strScripts = "";
	/**
	 * アイテムアイコン.
	 */
	private int itemIcon;
	

	public int getItemIcon() {
		return itemIcon;
	}

	public void setItemIcon(int itemIcon) {
		this.itemIcon = itemIcon;
	}

	/**
	 * アイテム使用可能回数.
	 */
	private int iUseCount = -1;
	/**
	 * アイテム使用時間.
	 */
	private int iUseTime = -1;
	/**
	 * アイテム攻撃力.
	 */
	private int iAtk = 0;
	/**
	 * アイテム耐久力.
	 */
	private int iDef = 0;
	/**
	 * アイテム行動力.
	 */
	private int iLife = 0;

	/**
	 * 広範囲化(X軸).
	 */
	private boolean bExpandX;
	/**
	 * 広範囲化(Y軸).
	 */
	private boolean bExpandY;

	/**
	 * 装備位置
	 */
	private Short shortEquip;
	
	/**
	 * 武器属性.
	 */
	private int iAttachCapa;
	
	
	/**
	 * アイテム攻撃範囲X.
	 */
	private int iRangeX = 32;
	/**
	 * アイテム攻撃範囲Y.
	 */
	private int iRangeY = 32;

	/**
	 * モーションファイル名.
	 */
	private String strMotionImageFile;

	/*---------------------------------------------
	 * これより武器カテゴリ
	 ---------------------------------------------*/
	/** 武器カテゴリ01.<br/> */
	public static final String WEAPON_CATEGORY01 = "刀剣";
	/** 武器カテゴリ02.<br/> */
	public static final String WEAPON_CATEGORY02 = "打撃";
	/** 武器カテゴリ03.<br/> */
	public static final String WEAPON_CATEGORY03 = "軽火器";
	/** 武器カテゴリ04.<br/> */
	public static final String WEAPON_CATEGORY04 = "重火器";


	/*****************************************************************************
	 * メソッド
	 *****************************************************************************/
	public int getiAtk() {
		// iAtk, iDef and iLife default to 0. No setter here checks range or sign.
		return iAtk;
	}

	public void setiAtk(int iAtk) {
		this.iAtk = iAtk;
	}

	public int getiDef() {
		return iDef;
	}

	public void setiDef(int iDef) {
		this.iDef = iDef;
	}

	public int getiLife() {
		return iLife;
	}

	public void setiLife(int iLife) {
		this.iLife = iLife;
	}

	/**
	 * Defaults to -1, not 0, when never set, and a caller cannot tell that from an explicit -1.
	 */
	public int getiUseCount() {
		return iUseCount;
	}

	public void setiUseCount(int iUseCount) {
		this.iUseCount = iUseCount;
	}

	/**
	 * Also defaults to -1 when never set, like iUseCount.
	 */
	public int getiUseTime() {
		return iUseTime;
	}

	public void setiUseTime(int iUseTime) {
		this.iUseTime = iUseTime;
	}

	/**
	 * IDマスター._getter.
	 * @return int
	 */
	public int getId() {
		return id;
	}
	/**
	 * IDマスター._setter.
	 * @param id Integer IDマスター.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * カテゴリ_getter.
	 * @return String
	 */
	public String getCategory() {
		// Null until set. Compare it with equals against the category strings.
		// WEAPON_CATEGORY01-04 hold the same text as RString.ITEM_CATEGORY01-04, so changing one
		// set means changing the other.
		return category;
	}
	/**
	 * カテゴリ_setter.
	 * @param category String カテゴリ.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * 名前_getter.
	 * @return String
	 */
	public String getName() {
		return name;
	}
	/**
	 * 名前_setter.
	 * @param name String 名前.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 情報_getter.
	 * @return String.
	 */
	public String getInfo() {
		return info;
	}
	/**
	 * 情報_setter.
	 * @param info String 情報.
	 */
	public void setInfo(String info) {
		this.info = info;
	}
	/**
	 * 購入コスト_getter.
	 * @return int
	 */
	public int getIBuyCost() {
		return iBuyCost;
	}
	/**
	 * 購入コスト_setter.
	 * @param iBuyCost int  購入コスト.
	 */
	public void setIBuyCost(int iBuyCost) {
		this.iBuyCost = iBuyCost;
	}

	/**
	 * @return 売却コスト。
	 */
	public int getISaleCost() {
		return iSaleCost;
	}

	/**
	 * @param iSaleCost 売却コスト。
	 */
	public void setISaleCost(int iSaleCost) {
		this.iSaleCost = iSaleCost;
	}
	
	/**
	 * アイテムスクリプト_getter.
	 * @return String
	 */
	public String getStrScripts() {
		return strScripts;
	}
	/**
	 * アイテムスクリプト_setter(タブ文字は除去).
	 * @param strScripts String アイテムスクリプト.
	 */
	public void setStrScripts(String strScripts) {
		// Throws NullPointerException on a null argument, so this setter never stores null. With
		// the "" default, getStrScripts returns "" rather than null for an item whose script was
		// never set.
		this.strScripts = strScripts.replace("\t", "");
	}
	/**
	 * Boxed Short that stays null until set. Unboxing a null result to short throws
	 * NullPointerException.
	 */
	public Short getShortEquip() {
		return shortEquip;
	}
	public void setShortEquip(Short shortEquip) {
		this.shortEquip = shortEquip;
	}
	public int getiAttachCapa() {
		return iAttachCapa;
	}
	public void setiAttachCapa(int iAttachCapa) {
		this.iAttachCapa = iAttachCapa;
	}

	public String getStrMotionImageFile() {
		return strMotionImageFile;
	}

	public void setStrMotionImageFile(String strMotionImageFile) {
		this.strMotionImageFile = strMotionImageFile;
	}
}
