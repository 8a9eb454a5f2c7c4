/*
 * Shared constant strings for the item master: single item category names, grouped category lists
 * for display or shop selection, a character class list, and message suffixes. The first four
 * ITEM_CATEGORY values are the same strings as Itemdata's WEAPON_CATEGORY constants, and
 * ITEM_CANNOTDROP_CATEGORY equals ITEM_CATEGORY09, so the two classes' values must be edited
 * together or category comparisons will stop matching. Each message constant begins with the
 * particle "は、", so it is appended after a subject name, such as a character name, to form a full
 * sentence.
 */
package jp.talsalio.canonworks.zornmodel.itemmaster;

/**
 * 文字列リソース.
 * 
 */
public class RString {

	/**
	 * Stored as a String, so any numeric use needs parsing first; CHAR_CLASS holds eight entries,
	 * and only its first three are not "未定" names.
	 */
	public static final String MAX_CLASS = "3";

	/*---------------------------------------------
	 * アイテムカテゴリ
	 ---------------------------------------------*/
	/** アイテムカテゴリ001.<br/> */
	public static final String ITEM_CATEGORY01 = "刀剣";
	/** アイテムカテゴリ002.<br/> */
	public static final String ITEM_CATEGORY02 = "打撃";
	/** アイテムカテゴリ003.<br/> */
	public static final String ITEM_CATEGORY03 = "軽火器";
	/** アイテムカテゴリ004.<br/> */
	public static final String ITEM_CATEGORY04 = "重火器";
	/** アイテムカテゴリ005.<br/> */
	public static final String ITEM_CATEGORY05 = "防具";
	/** アイテムカテゴリ006.<br/> */
	public static final String ITEM_CATEGORY06 = "サブウェポン";
	/** アイテムカテゴリ007.<br/> */
	public static final String ITEM_CATEGORY07 = "使い捨て";
	/** アイテムカテゴリ008.<br/> */
	public static final String ITEM_CATEGORY08 = "砲弾";
	/** アイテムカテゴリ009.<br/> */
	public static final String ITEM_CATEGORY09 = "特別";
	/** アイテムカテゴリ010.<br/> */
	public static final String ITEM_CATEGORY10 = "アタッチメント";

	/*---------------------------------------------
	 * アイテムカテゴリ配列
	 ---------------------------------------------*/
	/** アイテムカテゴリ配列.<br/> */
	public static final String[] ITEM_CATEGORY = { "アイテム", "武器", "防具",
			"サブウェポン", "アタッチメント", "砲弾" };

	/*---------------------------------------------
	 * 限定ドロップの場合
	 ---------------------------------------------*/
	/** 特別カテゴリー.<br/> */
	public static final String ITEM_CANNOTDROP_CATEGORY = "特別";

	/*---------------------------------------------
	 * ユーザクラス配列02
	 ---------------------------------------------*/
	/** ユーザクラス配列02.<br/> */
	public static final String[] CHAR_CLASS = { "剣士", "闘士", "銃手", "未定1",
			"未定2", "未定3", "未定4", "未定5" };
	/*---------------------------------------------
	 * 装備購入アイテムカテゴリ配列
	 ---------------------------------------------*/
	/** 装備購入アイテムカテゴリ配列.<br/> */
	public static final String[] ITEM_EQ_CATEGORY = { "武器", "防具",
			"サブウェポン", "アイテム" };
	/*---------------------------------------------
	 * 使用不可能メッセージ
	 ---------------------------------------------*/
	/** 使用不可能メッセージ.<br/> */
	public static final String CANNOTUSE_MSG = "は、このアイテムを使えません。";
	/** 装備不可能メッセージ.<br/> */
	public static final String CANNOTUSE_MSG1 = "は、このアイテムを装備できません。";
	/** 使用不可能メッセージ２.<br/> */
	public static final String CANNOTUSE_MSG2 = "は、使えません。";
	/** 装備不可能メッセージ２.<br/> */
	public static final String CANNOTUSE_MSG3 = "は、装備できません。";
	/** 使用可能メッセージ.<br/> */
	public static final String CANUSE_MSG = "は、このアイテムを使用可能です。";
	/** 装備可能メッセージ.<br/> */
	public static final String CANUSE_MSG1 = "は、このアイテムを装備可能です。";
	/** 使用可能メッセージ２.<br/> */
	public static final String CANUSE_MSG2 = "は、使用可能です。";
	/** 装備可能メッセージ２.<br/> */
	public static final String CANUSE_MSG3 = "は、装備可能です。";

}
