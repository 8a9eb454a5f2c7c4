/*
 * Answers questions about item master data and about the player's held items. Item master records
 * are parsed from an encoded XML resource into a static IntMap keyed by item ID, built on the
 * first getItemData call; each record's category string then drives classification, localized
 * status text and new HasItem entries. Most checks take a held-item list position plus a SaveData,
 * falling back to the session's current save when passed null, and decide equip, attach, drop and
 * capacity rules. Other methods move ammunition and "特別" entries into the common save data, and
 * draw random item IDs weighted by floor, tile pattern and difficulty.
 */
package jp.talsalio.canonworks.zornmodel.itemmaster;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;

/** アイテム種類マスターContSet
 *
 * 概要:
 *
 * MVCについて、モデル層
 *
 * アイテム全般のステータスマスター資料のセットクラス
 */
public class ItemdataMasterSet {

	//表層ワークエリア
	public static int intItemsCount = 0;
	/**
	 * Null until the first getItemData call builds it through initItemDataMap. An item is stored
	 * only if its child elements reach a motion element.
	 */
	private static IntMap<Itemdata> mapItemData;
	/**
	 * Holds the decoded XML text of the master file. initItemDataMap reads the file only while
	 * this has length zero, so a filled cache skips disk access on later rebuilds.
	 */
	private static String strItemXMLCache = "";

	/** 装備中・アタッチ関係のアイテムは落とせない
	 *
	 * @param index
	 * @return 落とせない場合はtrue
	 */
	public static boolean isCanNotItemDrop(int index){
		// Passing null makes the two-argument overload use the session's current SaveData.
		return isCanNotItemDrop(index, null);

	}


    /**
     * Maps an item ID's master category to a localized group label from the bundle. The four
     * weapon categories share item_category_buki, and unmatched categories leave the result empty.
     * The ID must exist in the master, because getItemData returns null for unknown IDs and
     * getCategory is then called on it.
     */
    public static String getPostfix(int _id) {
        I18NBundle languageBundle = AppContext.getInstance().bundle;
        String strCategory = getItemData(_id).getCategory();
        String tmp = "";
        if (strCategory.equals("使い捨て")) {
            tmp = languageBundle.get("item_category_dougu");
        } else if (strCategory.equals("刀剣") || strCategory.equals("打撃") || strCategory.equals("軽火器") || strCategory.equals("重火器")) {
            tmp = languageBundle.get("item_category_buki");
        } else if (strCategory.equals("防具")) {
            tmp = languageBundle.get("item_category_bougu");
        } else if (strCategory.equals("サブウェポン")) {
            tmp = languageBundle.get("item_category_sub");
        } else if (strCategory.equals("アタッチメント")) {
            tmp = languageBundle.get("item_category_attach");
        } else if (strCategory.equals("砲弾")) {
            tmp = languageBundle.get("item_category_tama");
        } else if (strCategory.equals("特別")) {
            tmp = languageBundle.get("item_category_special");
        }

        return tmp;
    }



	/** 特別カテゴリ以外のアイテムかの判定
	 *
	 *
	 * @return 特別カテゴリでなければtrue
	 */
	public static boolean isCanNotSaleItem(int index,SaveData saveData){
		// index is a position in the held-item list, not an item ID. The master record for that
		// entry's item ID decides the answer, whereas isCanNotItemDropSpecial reads the category
		// stored on the HasItem itself.
		SaveData _savedata = null;

            _savedata  = saveData == null? GameSession.getInstance().progress.saveData : saveData;

		//特別な物か判定
		HasItem hasItem = _savedata.getLstHasItem().get(index);

		Itemdata Data = getItemData(hasItem.getItemID());

		return !Data.getCategory().equals("特別");

	}

	/**装備判定*/
	public static boolean isEquip(int index,SaveData saveData){
		// Compares the held-list position against the four slot indices kept in saveData. For
		// example, index 3 with getiItemDefence() equal to 3 returns true, whatever the other
		// slots hold.
		boolean tmp = false;

		// Reassigns the parameter so the slot checks below read the session's current save when
		// null is passed.
		if(saveData ==null ){
			saveData  = GameSession.getInstance().progress.saveData;
		}


		if(saveData.getiItemWeapon()==index){
			tmp = true;
		}

		if(saveData.getiItemDefence()==index){
			tmp = true;
		}

		if(saveData.getiItemOption()==index){
			tmp = true;
		}

		if(saveData.getiItemItem()==index){
			tmp = true;
		}

		return tmp;

	}



	/** アイテムを落とせないかの判定
	 *
	 *
	 * @return 落とせない場合はtrue
	 */
	public static boolean isCanNotItemDrop(int index,SaveData saveData){

		// Runs the same four slot checks as isEquip, then the attachment checks. Any single match
		// makes the held item undroppable.
		boolean tmp = false;

		if(saveData ==null ){
			saveData  = GameSession.getInstance().progress.saveData;
		}


		if(saveData.getiItemWeapon()==index){
			tmp = true;
		}

		if(saveData.getiItemDefence()==index){
			tmp = true;
		}

		if(saveData.getiItemOption()==index){
			tmp = true;
		}

		if(saveData.getiItemItem()==index){
			tmp = true;
		}

		// Attachment checks run only when no equip slot matched. An item that is itself attached
		// to a parent is locked.
		if(!tmp){
			if(saveData.getLstHasItem().get(index).isbAttachmented()){
				tmp = true;
			}
		}


		// A parent that still carries children is locked as well. For example, a weapon with one
		// attached part returns true even when it is unequipped.
		if(!tmp){
			if(saveData.getLstHasItem().get(index).getsAttachItems().size()>0){
				tmp = true;
			}
		}

		return tmp;

	}


	/** アタッチされているアイテムなら、アタッチ先の親アイテムのインデックスを返す
	 *
	 * @param saveData
	 * @param targetIndex
	 * @return 親アイテムのインデックス、無ければ-1
	 */
	public static int getParentAttachItem(SaveData saveData,int targetIndex){

		// Stays -1 when the target is not flagged as attached or when no parent lists it.
		int tmp = -1;

		// The scan runs only for entries whose attached flag is set, so unattached targets return
		// without touching the rest of the list.
		if(saveData.getLstHasItem().get(targetIndex).isbAttachmented()){

            // Linear scan over every held item's child-index collection. The first parent, in list
            // order, that contains targetIndex is returned.
            for (int i = 0,n = saveData.getLstHasItem().size; i < n; i++) {

				for (Integer id : saveData.getLstHasItem().get(i).getsAttachItems()) {

					// id is an Integer compared with an int, so it is unboxed and compared by
					// value rather than by reference.
					if (id == targetIndex) {
						return i;
					}
				}
			}

		}

		return tmp;
	}




    /**
     * 全てのアイテムに対してのリリース処理
     * @param saveData
     */
	public static void setAllEqRelease(SaveData saveData){

		// Counts held-list positions alongside the for-each loop, because the equip slots are
		// stored as positions and must be compared against this value.
		int index = 0;
		for (HasItem hasItem : saveData.lstHasItem) {
			// Only parents that have children are processed; other entries just advance the index.
			if (hasItem.getsAttachItems().size() > 0) {
				//リリースしていく。
				Integer[] tmp = new Integer[hasItem.getsAttachItems().size()];
				// Copies the child indices into an array first, so the collection can be modified
				// inside the loop without disturbing the iteration.
				tmp = hasItem.getsAttachItems().toArray(tmp);

                for (int k = 0, n = tmp.length; k < n; k++) {
					// Each value is the child's position in the held-item list, which doRun and
					// the flag reset below both use.
					int log = tmp[k];
					UseItemController _controller = new UseItemController();
					// Runs UseItemController action 12 on every child, whether or not the parent
					// is equipped.
					_controller.doRun(log, 12);

                    //装備中の場合合わせてリリースする
                    if (index == saveData.getiItemWeapon() || index == saveData.getiItemOption()
                            || index == saveData.getiItemDefence()) {
                        //パーツ装備をはずす
                        UseItemController controller = new UseItemController();
                        // When the parent sits in a weapon, sub or defence slot, its slot number
                        // from getItemEqBigCategoryInt is set on the controller before action 2
                        // runs for the child.
                        controller.eqType = ItemdataMasterSet.getItemEqBigCategoryInt(hasItem.getStrCategory());
                        controller.doRun(log, 2);
                    }

					hasItem.getsAttachItems().remove(log);
					// Clears the child's attached flag, so isAttachingItem and getParentAttachItem
					// no longer treat it as attached.
					saveData.getLstHasItem().get(log).setbAttachmented(false);
				}
			}

			// Advances after each parent, so index stays equal to the parent's list position.
			index++;
		}


	}




	/** 特別カテゴリのアイテムかの判定
	 *
	 * @param index
	 * @return 特別カテゴリの場合はtrue
	 */

	public static boolean isCanNotItemDropSpecial(int index,SaveData saveData){

		SaveData _savedata = null;

        // Unlike isCanNotSaleItem, this reads the category stored on the HasItem and compares it
        // case-insensitively.
        _savedata  = saveData == null? GameSession.getInstance().progress.saveData : saveData;


		if(_savedata.getLstHasItem().get(index).getStrCategory().equalsIgnoreCase("特別")){
			return true;
		}

		return false;
	}

	/**このアイテムが他のアイテムにアタッチされているか
	 *
	 * @param
	 * @return trueならアタッチされている
	 */
	public static boolean isAttachingItem(int index,SaveData saveData){

		SaveData _savedata = null;

        _savedata  = saveData == null? GameSession.getInstance().progress.saveData : saveData;


		// Reads the child-side flag. isAttachedItem checks the parent side, by the size of the
		// child collection.
		if(_savedata.getLstHasItem().get(index).isbAttachmented()){
			return true;
		}

		return false;

	}


	/**アタッチ数とアタッチキャパの比較
	 *
	 * @param
	 * @return trueならアタッチ数がアタッチキャパ以下
	 */
	public static boolean isMaxCapa(int index,SaveData saveData){

		// True while the attached count is at or below capacity. With a capacity of 2, two
		// attached parts return true and three return false.
		return getMaxCapa(index, saveData) >= getNowAttachCount(index, saveData);

	}

	/**アタッチ可能なキャパ*/
	public static int getMaxCapa(int index,SaveData saveData){

		SaveData _savedata = null;

        _savedata  = saveData == null? GameSession.getInstance().progress.saveData : saveData;


		// Capacity is not stored on HasItem; it is looked up from the master record for the held
		// item's ID.
		HasItem hasitem  = _savedata.getLstHasItem().get(index);

		return ItemdataMasterSet.getItemData(hasitem.getItemID()).getiAttachCapa() ;

	}

	/**現在のアタッチ数*/
	public static int getNowAttachCount(int index,SaveData saveData){


		SaveData _savedata = null;

        _savedata  = saveData == null? GameSession.getInstance().progress.saveData : saveData;


		HasItem hasitem  = _savedata.getLstHasItem().get(index);

		// Counts the entries in the held item's child collection. A freshly created HasItem
		// reports whatever its collection starts with.
		return hasitem.getsAttachItems().size();

	}

	/** MAXHASITEMを保持できない場合はfalseを返す*/
	public static boolean isCanHaveItem(SaveData _savedata){

		// Only held items outside "特別" are counted, so "特別" entries never consume a slot.
		int ptr = 0;
		for(HasItem hI : _savedata.getLstHasItem()){
			if(!hI.getStrCategory().equalsIgnoreCase("特別")) {
				ptr++;
			}
		}
		// The comparison is strict. If getMAXHASITEM() returned 20, 19 counted items would return
		// true and 20 would return false.
		if(ptr < SaveData.getMAXHASITEM()){
			return true;
		}

		return false;
	}

    /**MAXHASITEMを保持できない場合はfalseを返す*/
    public static boolean isCanHaveItem(SaveData _savedata,HasItem hasItem){

        // A "特別" item being added is accepted before any counting, even when the list is full.
        if(hasItem.getStrCategory().equalsIgnoreCase("特別")) {
            return true;
        }

        int ptr = 0;
        for(HasItem hI : _savedata.getLstHasItem()){
            if(!hI.getStrCategory().equalsIgnoreCase("特別")) {
                ptr++;
            }
        }
        if(ptr < SaveData.getMAXHASITEM()){
            return true;
        }

        return false;
    }


	/**このアイテムにアタッチされている子アイテムの有無
	 *
	 * @param
	 * @return trueなら子アイテムがある
	 */
	public static boolean isAttachedItem(int index,SaveData saveData){

		SaveData _savedata = null;

        _savedata  = saveData == null? GameSession.getInstance().progress.saveData : saveData;


		// True when at least one child index is recorded on this held item.
		if(_savedata.getLstHasItem().get(index).getsAttachItems().size() > 0){
			return true;
		}

		return false;

	}


	/**アイテムの基本ステータス情報を取得する
	 *
	 * @param itemID
	 * @param optionalData 所持アイテム(nullの場合はマスターの値を表示する)
	 * @return
	 */

	public static String  getItemBasicInformation(int itemID,HasItem optionalData){

		// Builds multi-line status text from the master record. When optionalData is present,
		// usage counters and attachment counts come from that held item instead.
		I18NBundle languageBundle = AppContext.getInstance().bundle;

        Itemdata data = getItemData(itemID);

        String strCategory = data.getCategory();

        String tmp = "";
        String countFormat  ="";
        String timeFormat  ="";

        // Bundle labels shared by the count and time suffixes in every branch.
        countFormat = languageBundle.get("itemparam_count_title");
        timeFormat  = languageBundle.get("itemparam_time_title");

        if (data != null) {
            // Disposable items produce no status text here.
            if (strCategory.equals("使い捨て")) {
                tmp = "";
            } else if (strCategory.equals("刀剣") || strCategory.equals("打撃") || strCategory.equals("軽火器") || strCategory.equals("重火器")) {
                //ＡＴＫ値
                tmp = languageBundle.get("status_atk") + String.valueOf(data.getiAtk());

                if (optionalData != null) {
                    // A master value of -1 marks an unlimited use count, so the count suffix is
                    // skipped. With a held item the suffix shows current/max, for example "
                    // (label:5/10)".
                    if (data.getiUseCount() != -1) {
                        tmp += " (" + countFormat + ":" + optionalData.getiUseCount() + "/" + optionalData.getiUseMaxCount() + ")";
                    }

                    // The same -1 rule applies to use time, and the time suffix follows the count
                    // suffix when both are present.
                    if (data.getiUseTime() != -1) {
                        tmp += " (" + timeFormat + ":" + optionalData.getiUseTime() + "/" + optionalData.getiUseMaxTime() + ")";
                    }

                } else {
                    // Without a held item only the master count is shown; no current value exists
                    // to compare.
                    if (data.getiUseCount() != -1) {
                        tmp += " (" + countFormat + data.getiUseCount() + ")";
                    }

                    if (data.getiUseTime() != -1) {
                        tmp += " (" + timeFormat + ":" + data.getiUseTime() + ")";
                    }

                }

                tmp += "\n";

                if (optionalData != null) {
                    // Held items show the number of attached parts before the master capacity,
                    // while the master-only form shows just the capacity.
                    tmp += languageBundle.get("status_addparts") + optionalData.getsAttachItems().size() + "/[" + "]" + data.getiAttachCapa() + "\n";
                } else {
                    tmp += languageBundle.get("status_addparts") + data.getiAttachCapa() + "\n";
                }

            } else if (strCategory.equals("防具")) {

                // Armour shows DEF instead of ATK and has no usage suffixes.
                tmp = languageBundle.get("status_def") + String.valueOf(data.getiDef());

                tmp += "\n";
                if (optionalData != null) {
                    tmp += languageBundle.get("status_addparts") + optionalData.getsAttachItems().size() + "/[" + "]" + data.getiAttachCapa() + "\n";
                } else {
                    tmp += languageBundle.get("status_addparts") + data.getiAttachCapa() + "\n";
                }

            } else if (strCategory.equals("サブウェポン")) {

                //ＡＴＫ値
                tmp = languageBundle.get("status_atk") + String.valueOf(data.getiAtk());

                // Sub weapons use the same ATK and usage suffix rules as the weapon branch.
                if (optionalData != null) {
                    if (data.getiUseCount() != -1) {
                        tmp += " (" + countFormat + ":" + optionalData.getiUseCount() + "/" + optionalData.getiUseMaxCount() + ")";
                    }

                    if (data.getiUseTime() != -1) {
                        tmp += " (" + timeFormat + ":" + optionalData.getiUseTime() + "/" + optionalData.getiUseMaxTime() + ")";
                    }

                } else {
                    if (data.getiUseCount() != -1) {
                        tmp += " (" + countFormat + data.getiUseCount() + ")";
                    }

                    if (data.getiUseTime() != -1) {
                        tmp += " (" + timeFormat + ":" + data.getiUseTime() + ")";
                    }

                }

                tmp += "\n";	//改行する

                // Unlike the weapon branch, sub weapons also show a DEF line before the parts
                // line.
                tmp += languageBundle.get("status_def") + data.getiDef() + "\n";

                if (optionalData != null) {
                    tmp += languageBundle.get("status_addparts") + optionalData.getsAttachItems().size() + "/[" + "]" + data.getiAttachCapa() + "\n";
                } else {
                    tmp += languageBundle.get("status_addparts") + data.getiAttachCapa() + "\n";
                }
            } else if (strCategory.equals("アタッチメント")) {

            } else if (strCategory.equals("砲弾")) {

            } else if (strCategory.equals("特別")) {

            }

        }

		return tmp;
	}

	/** 所持アイテムの使用回数・使用時間の情報を取得する
	 *
	 * @param hasItemIndex
	 * @return
	 */
	public static String  getHasItemBasicInformation(int hasItemIndex){

        I18NBundle languageBundle = AppContext.getInstance().bundle;

		// Always reads from the session's current save; no SaveData can be passed in.
		HasItem hasItem = GameSession.getInstance().progress.saveData.getLstHasItem().get(hasItemIndex);
		int itemID = hasItem.getItemID();

        Itemdata data = getItemData(itemID);

        // Converts the detailed category to its RString.ITEM_CATEGORY entry, so the branches below
        // compare table entries. Indices 1–3 are equipment and index 0 is disposables.
        String strCategory = getItemBigCategory(data.getCategory());

        String[] strCategoryName = RString.ITEM_CATEGORY;
        String tmp = "";
        String countFormat  ="";
        String timeFormat  ="";

        countFormat = languageBundle.get("itemparam_count_title");
        timeFormat  = languageBundle.get("itemparam_time_title");

        if (data != null) {
            //装備品のとき
            if (strCategory.equals(strCategoryName[1])
                    || strCategory.equals(strCategoryName[2])
                    || strCategory.equals(strCategoryName[3])) {

                if (data.getiUseCount() != -1) {

                    // A newline is added only when earlier text exists, so a single counter
                    // produces a single line with no leading break.
                    if (tmp.length() > 0) {
                        tmp += "\n";
                    }


                    // Equipment shows the held item's current value over the held item's own
                    // maximum.
                    tmp += countFormat + ":" + hasItem.getiUseCount() + "/" + hasItem.getiUseMaxCount();
                }

                if (data.getiUseTime() != -1) {

                    if (tmp.length() > 0) {
                        tmp += "\n";
                    }


                    tmp += timeFormat + ":" + hasItem.getiUseTime() + "/" + hasItem.getiUseMaxTime();
                }
                //使い捨てアイテムのとき
            } else if (strCategory.equals(strCategoryName[0])) {

                if (data.getiUseCount() != -1) {

                    if (tmp.length() > 0) {
                        tmp += "\n";
                    }


                    // Disposables show the held current count over the master count instead.
                    tmp += countFormat + ":" + hasItem.getiUseCount() + "/" + data.getiUseCount();

                }

                if (data.getiUseTime() != -1) {

                    if (tmp.length() > 0) {
                        tmp += "\n";
                    }


                    // Time follows the same held-over-master form; other big categories return no
                    // text.
                    tmp += timeFormat + ":" + hasItem.getiUseTime() + "/" + data.getiUseTime();

                }
            }

        }


		return tmp;

	}

	/** 大分類カテゴリーから装備可能判定*/
	public static boolean isItemEqCategory(String strCategory){

		// Seven categories count here, including "使い捨て". isItemCanEq below excludes both "サブウェポン"
		// and "使い捨て".
		boolean result =strCategory.equals("刀剣") ||
				strCategory.equals("打撃")||
				strCategory.equals("軽火器")||
				strCategory.equals("重火器")||
				strCategory.equals("防具")||
				strCategory.equals("サブウェポン") ||
				strCategory.equals("使い捨て");

		return result;
	}

	/** 対応武器を保持しているかどうか判定*/
	public static boolean isHasWeapon(SaveData saveData){

		// Stops at the first held item in a weapon category or "サブウェポン". "防具" alone does not
		// count, and an empty list returns false.
		boolean result =false;
		for(HasItem hI : saveData.getLstHasItem()){

            Itemdata itemData = getItemData(hI.getItemID());

            String strCategory = itemData.getCategory();

            result = strCategory.equals("刀剣") || strCategory.equals("打撃") || strCategory.equals("軽火器") || strCategory.equals("重火器") || strCategory.equals("サブウェポン");
            if (result) {
				break;
			}

		}
		return result;
	}

	/** 装備可能判定*/
	public static boolean isItemCanEq(String strCategory){

		// Only the four weapon categories and "防具" pass.
		boolean result =strCategory.equals("刀剣") ||
				strCategory.equals("打撃")||
				strCategory.equals("軽火器")||
				strCategory.equals("重火器")||
				strCategory.equals("防具");

		return result;
	}
	/** 大項目分け*/
	public static String  getItemEqBigCategory(String strCategory){

		String result = "";

		// Index order in ITEM_EQ_CATEGORY: weapons 0, "防具" 1, "サブウェポン" 2, "使い捨て" 3.
		String[] strCategoryName = RString.ITEM_EQ_CATEGORY;

		if (strCategory.equals("使い捨て")) {
			result = strCategoryName[3];
		} else if (strCategory.equals("刀剣") || strCategory.equals("打撃") || strCategory.equals("軽火器") || strCategory.equals("重火器")) {
			result = strCategoryName[0];
		} else if (strCategory.equals("防具")) {
			result = strCategoryName[1];
		} else if (strCategory.equals("サブウェポン")) {
			result = strCategoryName[2];
		} else {
			result = "";
		}

		return result;
	}


	/** 情報ウィンドウ用のカテゴリキー*/
	public static String  getInfoWindowCategory(String strCategory){

		// Returns a bundle key, not localized text; the caller resolves it.
		String result = "";

		if (strCategory.equals("使い捨て")) {
			result = "item_category_01";
		} else if (strCategory.equals("刀剣") || strCategory.equals("打撃") || strCategory.equals("軽火器") || strCategory.equals("重火器")) {
			result = "item_category_02";
		} else if (strCategory.equals("防具")) {
			result = "item_category_03";
		} else if (strCategory.equals("サブウェポン")) {
			result = "item_category_04";
		} else if (strCategory.equals("アタッチメント")) {
			result = "item_category_05";
		} else if (strCategory.equals("砲弾")) {
			result = "item_category_06";
		} else if (strCategory.equals("特別")) {
			result = "item_category_07";
		} else {
			result = "";
		}

		return result;
	}



	/** 装備カテゴリのINDEXを取得　（実際にそこに格納されるカテゴリから取得する）*/
	public static int getItemEqBigCategoryInt(String strCategory){

		// -1 covers "使い捨て" and every unlisted category.
		int result = -1;

		// This order differs from getItemEqBigCategory: "サブウェポン" maps to 1 and "防具" to 2. So "防具"
		// yields 2 here but index 1 there.
		if(!strCategory.equals("使い捨て")){
			if(strCategory.equals("刀剣") ||strCategory.equals("打撃")||strCategory.equals("軽火器")||strCategory.equals("重火器") ){
				result = 0;
			}else if(strCategory.equals("防具") ){
				result = 2;
			}else if(strCategory.equals("サブウェポン") ){
				result = 1;
			}
		}

		return result;
	}

	/**
	 * Normalizes through getItemBigCategory, then maps table index 0 to アイテム, indices 1–3 to 装備
	 * and index 4 to アタッチメント. Index 5, which covers both "砲弾" and "特別", and any unmatched category
	 * fall to 砲弾.
	 */
	public static String  getItemEqOrUse(String strCategory){

		String strCategoryName = "";

        strCategory = getItemBigCategory(strCategory);


		String[] shopCategoryBase = RString.ITEM_CATEGORY;

		if(strCategory.equals(shopCategoryBase[0])){
			strCategoryName = "アイテム";
		}else if(strCategory.equals(shopCategoryBase[1])){
			strCategoryName = "装備";
		}else if(strCategory.equals(shopCategoryBase[2])){
			strCategoryName = "装備";
		}else if(strCategory.equals(shopCategoryBase[3])){
			strCategoryName = "装備";
		}else if(strCategory.equals(shopCategoryBase[4])){
			strCategoryName = "アタッチメント";
		}else {
			strCategoryName = "砲弾";
		}

		return strCategoryName;
	}

	/**
	 * Differs from getItemEqOrUse only in having no branch for table index 3, so a "サブウェポン"
	 * category reaches the final else and yields 砲弾.
	 */
	public static String  getCustomizeItems(String strCategory){

		String strCategoryName = "";

        strCategory = getItemBigCategory(strCategory);



		String[] shopCategoryBase = RString.ITEM_CATEGORY;

		if(strCategory.equals(shopCategoryBase[0])){
			strCategoryName = "アイテム";
		}else if(strCategory.equals(shopCategoryBase[1])){
			strCategoryName = "装備";
		}else if(strCategory.equals(shopCategoryBase[2])){
			strCategoryName = "装備";
		}else if(strCategory.equals(shopCategoryBase[4])){
			strCategoryName = "アタッチメント";
		}else {
			strCategoryName = "砲弾";
		}

		return strCategoryName;
	}




	/** 大分類の取得*/
	public static String  getItemBigCategory(String strCategory){
		// "砲弾" and "特別" share index 5, so callers of this method cannot tell them apart.
		String result = "";

		String[] strCategoryName = RString.ITEM_CATEGORY;

		if (strCategory.equals("使い捨て")) {
			result = strCategoryName[0];
		} else if (strCategory.equals("刀剣") || strCategory.equals("打撃") || strCategory.equals("軽火器") || strCategory.equals("重火器")) {
			result = strCategoryName[1];
		} else if (strCategory.equals("防具")) {
			result = strCategoryName[2];
		} else if (strCategory.equals("サブウェポン")) {
			result = strCategoryName[3];
		} else if (strCategory.equals("アタッチメント")) {
			result = strCategoryName[4];
		} else if (strCategory.equals("砲弾") || strCategory.equals("特別")) {
			result = strCategoryName[5];
		} else {
			result = "";
		}


		return result;
	}


	/** 倉庫の砲弾と特別アイテムを共通データへ移す*/
	public static void setTamaSouko(){

		// Works on the common save data, not the per-run SaveData.
		SaveCommonData _savedata = GameSession.getInstance().progress.commonSaveData;




		Array<HasItem> lstSouko  = _savedata.lstSouko;

		// Iterates from the end, so removeIndex only shifts entries that have already been
		// visited.
		for (int i = lstSouko.size - 1; i>= 0; i--) {
			HasItem _hitem = lstSouko .get(i);
			if(_hitem.getStrCategory().equals("砲弾")){
				// IDs 1000–1003 each increment their own counter. Other "砲弾" IDs are removed
				// without being counted.
				switch(_hitem.getItemID()){

					case 1000:
						_savedata.iTama01++;
						break;

					case 1001:
						_savedata.iTama02++;
						break;

					case 1002:
						_savedata.iTama03++;
						break;

					case 1003:
						_savedata.iTama04++;

						break;
				}

				lstSouko.removeIndex(i);
			}

			// A "特別" entry records its item ID, as a string key, in mapParts and is then removed
			// from storage.
			if(_hitem.getStrCategory().equals("特別")){

				int itemNumber = _hitem.getItemID();

				// The containsKey check leaves an already recorded key untouched.
				if(!_savedata.mapParts.containsKey(String.valueOf(itemNumber) )){
					_savedata.mapParts.put(String.valueOf(itemNumber), true);
				}

				lstSouko.removeIndex(i);;


			}
		}

	}

	/** 弾薬を保持から剥ぎ取る*/
	public static void setPlayerHaveTama(){

		// Moves ammunition from the run's held items into the common counters, using the same
		// ID-to-counter mapping as setTamaSouko.
		SaveCommonData _commonData = GameSession.getInstance().progress.commonSaveData;
		SaveData _savedata = GameSession.getInstance().progress.saveData;


		//更新フラグ
		boolean updateFlg = false;

		// Repeats full passes until one pass finds no "砲弾" entry. Any entry missed in a pass that
		// dropped items is handled on a later pass.
		while(true){

			updateFlg = false;

			for (int i = 0; i <  _savedata.lstHasItem.size; i++) {

				HasItem _hitem = _savedata.lstHasItem .get(i);
				if(_hitem.getStrCategory().equals("砲弾")){
					switch(_hitem.getItemID()){

						case 1000:
							_commonData.iTama01++;
							break;

						case 1001:
							_commonData.iTama02++;
							break;

						case 1002:
							_commonData.iTama03++;
							break;

						case 1003:
							_commonData.iTama04++;

							break;
					}

					UseItemController ctr = new UseItemController();
					// Each counted entry is passed to doDropItem by its current list position.
					ctr.doDropItem(i, false, _savedata);

					// Any drop in this pass forces another pass.
					updateFlg = true;

				}




			}



			if(!updateFlg){
				break;
			}
		}
	}

	/** Lst_IDに新HasItem作成*/
	public static HasItem setHasItem(int id){


		// Always returns a new HasItem. For an unknown ID its fields stay at their defaults.
		HasItem mirror = new HasItem();
		Itemdata itemdata = getItemData(id);

		if(itemdata!=null){

			mirror.  setItemID(id);
			mirror.  strName = itemdata.getName();                              		    //名前
			mirror.  strCategory = itemdata.getCategory();                               //カテゴリ
			// The current and maximum counters both start at the master values, so a fresh item
			// reads full, for example 10/10.
			mirror.  setiUseCount(itemdata.getiUseCount()); //使用回数
			mirror.  setiUseTime(itemdata.getiUseTime());  //使用時間
			mirror.  iAtk = itemdata.getiAtk(); //攻撃力
			mirror.  iDef = itemdata.getiDef(); //防御力
			mirror.  setiUseMaxCount(itemdata.getiUseCount());                           //ユーズカウントマックス
			mirror.  setiUseMaxTime(itemdata.getiUseTime());                             //ユーズタイムマックス
		}

		return mirror;
	}

	/** マスターのアイテム数*/
	public static  int getItemsCount(){
		return intItemsCount;
	}

	/** Itemマスター書き出し情報の読み取り*/
	private static  void readItemXml() {
		BufferedInputStream input_stream = null;
		try {
			// The file name comes from the bundle key itemdatafile, so each locale's bundle can
			// point to its own file.
			String fileName = AppContext.getInstance().bundle.get("itemdatafile");
			FileHandle handle = Gdx.files.internal(fileName);

			input_stream = new BufferedInputStream(handle.read());

			// Reads in chunks of up to 65535 bytes into a growing byte stream until read returns
			// -1.
			byte[] readBuffer = new byte[65535];
			ByteArrayOutputStream outArray = new ByteArrayOutputStream();

			int length;

			// InputStream吸い上げ
			while ((length = input_stream.read(readBuffer)) >= 0) {
				outArray.write(readBuffer, 0, length);
			}

			// 暗号化解除
			byte[] in = DataLoader.decode(outArray.toByteArray(), "cw");

			// 文字列生成
			String strdata = new String(in, "UTF-8");

			// タブ等はいれるとだめ。
			strdata = strdata.replace("\t", "");
			// The cache is assigned only after decoding and tab stripping succeed. Any exception
			// is caught silently and leaves the previous cache value in place.
			strItemXMLCache = strdata;

		} catch (Exception e) {
		} finally {
			// The stream is closed whether reading succeeded or not, and errors during close are
			// ignored.
			try {
				if (input_stream != null) {
					input_stream.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	/** itemIDよりItemdataのインスタンスを取得する
	 *
	 * @param itemID
	 *
	 */
	public static Itemdata getItemData(int itemID ) {

		Itemdata tmp = null;

		// Lazy build: the map is constructed on the first lookup and not rebuilt on later calls.
		if(mapItemData == null){
			initItemDataMap();
		}

		// IntMap.get returns null for an ID that has no entry, so callers receive null for unknown
		// IDs.
		tmp = mapItemData.get(itemID);

		return tmp;
	}

	/**
	 * Empties only the XML text. mapItemData stays built, so getItemData keeps serving it until
	 * initItemDataMap runs again and rereads the file.
	 */
	public static void ClearItemDataCache(){
		strItemXMLCache = ""; 
	}

	public static void initHasItemRefreshMaster() {

	}

	/** アイテムマスターのマップを構築する*/
	public static void initItemDataMap() {
		// The new map replaces the old one before parsing. If parsing throws, the method keeps
		// only the entries stored up to that point.
		mapItemData = new IntMap<Itemdata>();
		try {
			// MapIDテーブル作成
			// 解析→テーブル用準備→完了処理

			// キャッシュが空の場合はファイルから読み込む
			if (strItemXMLCache.length() <= 0) {
				// Disk access happens only while the cache is empty.
				readItemXml();
			}

			XmlReader xmlParser = new XmlReader();
			Element root = xmlParser.parse(strItemXMLCache);

			// The count is rebuilt from zero on every map build.
			intItemsCount = 0;
			Element elemItem = null;

			// motionまで読んだらマップに追加するフラグ
			boolean next = false;

			String elemName;

			Itemdata itemdata = null;

			int key = -1;

			// 要素の取得
			for (int i = 0; i < root.getChildCount(); i++) {
				elemItem = root.getChild(i);

				// 要素の名前を取得
				elemName = elemItem.getName();

				// Only ITEM children of the root are read; other root children are skipped.
				if (elemName.equalsIgnoreCase("ITEM")) {

					itemdata = null;
					key = -1;

					// 要素の中の更に要素を取得
					for (int j = 0; j < elemItem.getChildCount(); j++) {

						Element element = elemItem.getChild(j);

						// 要素の名前を取得
						elemName = element.getName();

						// Each ID element starts a new record and increments intItemsCount, even
						// if that record never reaches a motion element and is never stored.
						if (elemName.equalsIgnoreCase("ID")) {

							// IDごとに新しいItemdataを作る
							String bef = element.getText();
							key = Integer.parseInt(bef);

							intItemsCount++;

							next = false;

							itemdata = new Itemdata();
							itemdata.setId(key);

						} else {

							String txt = element.getText();

							// The remaining fields assume an ID element came first, because they
							// write into the record the ID created.
							if (elemName.equalsIgnoreCase("category")) {// カテゴリ
								itemdata.setCategory(txt);
							} else if (elemName.equalsIgnoreCase("name")) {
								itemdata.setName(txt);
							} else if (elemName.equalsIgnoreCase("info")) {
								itemdata.setInfo(txt);
							} else if (elemName.equalsIgnoreCase("cost")) {
								// Numeric fields with unparsable text keep whatever value Itemdata
								// starts with, and parsing continues.
								try {
									itemdata.setIBuyCost(Integer.parseInt(txt));
								} catch (Exception e) {
								}

							} else if (elemName.equalsIgnoreCase("sale")) {

								try {
									itemdata.setISaleCost(Integer.parseInt(txt));
								} catch (Exception e) {

								}

							} else if (elemName.equalsIgnoreCase("ucount")) {

								try {
									itemdata.setiUseCount(Integer.parseInt(txt));
								} catch (Exception e) {

								}

							} else if (elemName.equalsIgnoreCase("utime")) {

								try {
									itemdata.setiUseTime(Integer.parseInt(txt));
								} catch (Exception e) {

								}

							} else if (elemName.equalsIgnoreCase("atk")) {

								try {
									itemdata.setiAtk(Integer.parseInt(txt));
								} catch (Exception e) {

								}

							} else if (elemName.equalsIgnoreCase("def")) {

								try {
									itemdata.setiDef(Integer.parseInt(txt));
								} catch (Exception e) {

								}

							} else if (elemName.equalsIgnoreCase("life")) {

								try {
									itemdata.setiLife(Integer.parseInt(txt));
								} catch (Exception e) {

								}

							} else if (elemName.equalsIgnoreCase("script")) {

								// A missing script text is stored as an empty script rather than
								// null; motion below follows the same rule.
								if (txt == null) {
									itemdata.setStrScripts("");
								} else {
									itemdata.setStrScripts(txt);
								}

							} else if (elemName.equalsIgnoreCase("icon")) {

								try {
									itemdata.setItemIcon(Integer.parseInt(txt));
								} catch (Exception e) {

								}

							} else if (elemName.equalsIgnoreCase("equip")) {

								// Short.decode also accepts hex and octal prefixes. This field has
								// no local catch, so bad text ends the whole build at the outer
								// catch.
								itemdata.setShortEquip(Short.decode(txt));

							} else if (elemName.equalsIgnoreCase("attachcapa")) {

								try {
									itemdata.setiAttachCapa(Integer.parseInt(txt));
								} catch (Exception e) {

								}

							} else {

								// motion acts as the record terminator.
								if (elemName.equalsIgnoreCase("motion")) {

									if (txt == null) {
										itemdata.setStrMotionImageFile("");
									} else {
										itemdata.setStrMotionImageFile(txt);
									}
									next = true;

								}

								// Once motion is seen, the record is stored under its ID and the
								// inner loop ends, so elements after motion are ignored. A later
								// record with the same ID replaces the earlier one.
								if (next) {
									// マップを追加
									mapItemData.put(key, itemdata);
									break;
								}
							}

						}

					}
				}
			}
		} catch (Exception e) {
		}

	}

	// ショップ用ランダムアイテム取得
	public static int getRandomShopItem() {
		int _result;
		// 0-100に分散
		double rand = (int) (Math.random() * 100);
		// rand is a whole number from 0 to 99. Values 0–30 (31 of 100) pick a weapon, 31–60 (30)
		// armour, 61–80 (20) a sub weapon and 81–99 (19) an attachment.
		if (rand <= 30) {
			_result = calcWeaponRandomItem();
		} else if (rand > 30 && rand <= 60) {
			_result = calcDefenceRandomItem();
		} else if (rand > 60 && rand <= 80) {
			_result = calcSubWeaponRandomItem();
		} else if (rand > 80 && rand <= 100) {
			_result = calcAttachRandomItem();

		} else {
			// EMPTY
			_result = 201;
		}

		return _result;
	}

	// タイルパターン別のランダムアイテム取得
	public static int getRandomItem() {

		int _result;

		// The tile pattern from the common save selects one of the weight tables below. Unknown
		// patterns return 201.
		int shopshopCategory = GameSession.getInstance().progress.commonSaveData.tilepattern;

		// 0-100に分散
		int rand = MathUtils.random(0,100);

		switch (shopshopCategory) {

			case 0:
				// MathUtils.random(0,100) is inclusive, so it gives 101 values. In pattern 0, heal
				// takes 0–20 (21), weapon 21–40 (20), armour 41–55 (15), sub 56–70 (15),
				// attachment 71–85 (15) and cannon 86–100 (15).
				if (rand <= 20) {
					_result = calcHealRandomItem();
				} else if (rand > 20 && rand <= 40) {
					_result = calcWeaponRandomItem();
				} else if (rand > 40 && rand <= 55) {
					_result = calcDefenceRandomItem();
				} else if (rand > 55 && rand <= 70) {
					_result = calcSubWeaponRandomItem();
				} else if (rand > 70 && rand <= 85) {
					_result = calcAttachRandomItem();
				} else {
					_result = calcCanonRandomItem();
				}
				break;

			case 1:
				// Pattern 1 favours weapons (35 values) and sub weapons (35 values).
				if (rand <= 5) {
					_result = calcHealRandomItem();
				} else if (rand > 5 && rand <= 40) {
					_result = calcWeaponRandomItem();
				} else if (rand > 40 && rand <= 45) {
					_result = calcDefenceRandomItem();
				} else if (rand > 45 && rand <= 80) {
					_result = calcSubWeaponRandomItem();
				} else if (rand > 80 && rand <= 90) {
					_result = calcAttachRandomItem();

				} else {
					_result = calcCanonRandomItem();
				}
				break;

			case 2:
				// Pattern 2 favours armour (35 values) and attachments (30 values).
				if (rand <= 15) {
					_result = calcHealRandomItem();
				} else if (rand > 15 && rand <= 20) {
					_result = calcWeaponRandomItem();
				} else if (rand > 20 && rand <= 55) {
					_result = calcDefenceRandomItem();
				} else if (rand > 55 && rand <= 60) {
					_result = calcSubWeaponRandomItem();
				} else if (rand > 60 && rand <= 90) {
					_result = calcAttachRandomItem();
				} else {
					_result = calcCanonRandomItem();
				}

				break;

			case 3:
				// Pattern 3 gives heal 41 values and cannon 35 values.
				if (rand <= 40) {
					_result = calcHealRandomItem();
				} else if (rand > 40 && rand <= 45) {
					_result = calcWeaponRandomItem();
				} else if (rand > 45 && rand <= 50) {
					_result = calcDefenceRandomItem();
				} else if (rand > 50 && rand <= 55) {
					_result = calcSubWeaponRandomItem();
				} else if (rand > 55 && rand <= 65) {
					_result = calcAttachRandomItem();

				} else {
					_result = calcCanonRandomItem();

				}
				break;

			case 4:
				// Pattern 4 gives attachments 50 values.
				if (rand <= 10) {
					_result = calcHealRandomItem();
				} else if (rand > 10 && rand <= 20) {
					_result = calcWeaponRandomItem();
				} else if (rand > 20 && rand <= 30) {
					_result = calcDefenceRandomItem();
				} else if (rand > 30 && rand <= 40) {
					_result = calcSubWeaponRandomItem();
				} else if (rand > 40 && rand <= 90) {
					_result = calcAttachRandomItem();

				} else {
					_result = calcCanonRandomItem();
				}

				break;

			// EMPTY
			default:
				_result = 201;
				break;

		}

		return _result;
	}


	// アタッチメントか砲弾のランダムアイテム取得
	public static int getRandomItem2() {

		int _result;

		// 0-100に分散
		int rand = MathUtils.random(0,100);

		//アタッチメント25%　砲弾75%
		if (rand <= 25) {
			// Of the 101 inclusive values, 0–25 (26) pick from the second attachment range and
			// 26–100 (75) pick from the second cannon pair. The final else is not reached by
			// values this draw can produce.
			_result = calcAttachRandomItem2();
		} else if (rand >= 26 && rand <= 100) {
			_result = calcCanonRandomItem2();
		}  else {
			_result = 1002;
		}




		return _result;

	}

	// 難易度別の砲弾ランダムアイテム取得
	public static int getRandomItem3() {

		int _result;

		double rand = Math.random();

		// 0-100に分散
		int rand2 = MathUtils.random(0,100);


		// Difficulty from the common save decides which cannon pairs can appear.
		int dType = GameSession.getInstance().progress.commonSaveData.dtype;

		switch(dType){

			case 0:

				// Difficulty 0 draws only from the 1000/1001 pair.
				_result  = calcCanonRandomItem();

				break;

			case 1:

				// Difficulties 1 and 2 use 0–50 (51 of 101) for the 1000/1001 pair and 51–100 for
				// the 1002/1003 pair.
				if (rand2 <= 50) {
					_result = calcCanonRandomItem();
				} else {
					_result  = calcCanonRandomItem2();
				}

				break;

			case 2:

				if (rand2 <= 50) {
					_result = calcCanonRandomItem();
				} else {
					_result  = calcCanonRandomItem2();
				}

				break;

			case 3:

			// Difficulty 3 and any unlisted value always give 1000.
			default:
				_result = 1000;

				break;

		}


		return _result;

	}




	/**回復アイテムの確率*/
	public static int calcHealRandomItem() {

		int _result = 210;

		double rand = (int) (Math.random() * 100);

		// A first draw of 40–99 (60 of 100) takes the 201–203 path; 0–39 takes the
		// difficulty-dependent path.
		if (rand >= 40) {

			rand = (int) (Math.random() * 100);

			// On a second draw, 0–70 gives 201. Of the second condition only 71–80 can reach it,
			// giving 202, and 81–99 gives 203.
			if (rand <= 70) {
				_result = 201;
			} else if (rand > 51 && rand <= 80) {
				_result = 202;
			} else {
				_result = 203;
			}

		} else {
			int _diff = GameSession.getInstance().progress.commonSaveData.dtype;

			// Difficulty 0 always yields 210. Other difficulties pick 204 or 210 with equal
			// chance.
			if(_diff == 0) {
				_result = 210;
			}else {
				int p_rand = MathUtils.random(0,1);

				switch (p_rand) {


					case 0:
						_result = 204;
						break;

					case 1:
						_result = 210;
						break;

					default:
						_result = 210;
					break;
				}
			}
		}
		return _result;
	}

	/**武器アイテムの確率*/
	public static int calcWeaponRandomItem() {

		int _result = 400;

		//ローカルダンジョンレベル　深さに比例
		int startATK = 100;//攻撃力
		// The dungeon floor raises the chance of higher tiers.
		int i_Dungeon = GameSession.getInstance().progress.commonSaveData.floor;
		int tmp1 = 10;
		float p_staple = 0.0f;
		float p_mark = 0.0f;

		//p_mark=(startATK-30.30303*i*(1-floor/69))*10/100
		float i_04 = i_Dungeon / 69.0f;
		// Tiers are tried from 12 down to 1, and the first one whose draw hits is returned as 400
		// + tier. If none hits, the result stays 400.
		for (int i = 12; i > 0; i--) {

			// p_staple = 100 − tier·30.30303·(1 − floor/69). At floor 0 only tiers 1–3 stay
			// positive; for example, tier 3 gives 9.09.
			p_staple = startATK - i * 30.30303f * (1.0f - i_04);

			p_mark = ((10.0f * p_staple) / 100.0f);

			if (p_mark > 0.0f) {

				// p_mark2 is 10 minus the whole part of p_mark. At floor 0, tier 3 gives a 1 in 10
				// chance, tier 2 gives 1 in 7 and tier 1 gives 1 in 4.
				float p_mark2 = (float) (tmp1 - Math.floor(p_mark));

				double p_num = (int) ((double)p_mark2 * Math.random());

				// At floor 69 the factor becomes 0, so p_mark is 10 and p_mark2 is 0. p_num is
				// then always 0 and tier 12 (412) is returned at once.
				if (p_num == 0.0) {
					_result = 400 + i;
					return _result;
				}
			}

		}



		return _result;
	}

	/**サブ武器アイテムの確率*/
	public static int calcSubWeaponRandomItem() {

		int _result;

		//ローカルダンジョンレベル　深さに比例
		int random = 8;

		// From floor 23 the range widens from 600–607 to 600–611, since nextInt excludes its
		// bound.
		if (GameSession.getInstance().progress.commonSaveData.floor >= 23) {
			random = 12;
		}

		Random rnd = new Random();
		int _rand = rnd.nextInt(random);

		_result = 600 + _rand;

		return _result;
	}

	/**アタッチアイテムの確率*/
	public static int calcAttachRandomItem() {

		int _result;

		// MathUtils.random(0,11) is inclusive, giving IDs 800–811.
		int _rand = MathUtils.random(0,11);

		_result = 800 + _rand;

		return _result;
	}

	/**防具アイテムの確率*/
	public static int calcDefenceRandomItem() {

		int _result = 300;

		//ローカルダンジョンレベル　深さに比例
		int startATK = 100;//攻撃力
		int i_Dungeon = GameSession.getInstance().progress.commonSaveData.floor;
		int tmp1 = 10;
		float p_staple = 0.0f;
		float p_mark = 0.0f;

		// Same scheme as calcWeaponRandomItem, with 16 tiers and a step of 17.54386, returning 300
		// + tier or 300.
		float i_04 = i_Dungeon / 69.0f;
		//p_mark=(startATK-17.54386*i*(1-floor/69))*10/100
		for (int i = 16; i > 0; i--) {

			// At floor 0 tiers 1–5 stay positive (tier 5 gives 12.28), and at floor 69 the first
			// draw always returns 316.
			p_staple = startATK - i * 17.54386f * (1.0f - i_04);
			p_mark = ((10.0f * p_staple) / 100.0f);
			if (p_mark > 0.0f) {

				float p_mark2 = (float) (tmp1 - Math.floor(p_mark));

				double p_num = (int) ((double)p_mark2 * Math.random());

				if (p_num == 0.0) {
					_result = 300 + i;
					return _result;
				}
			}

		}

		return _result;
	}

	/**キャノンアイテムの確率*/
	public static int calcCanonRandomItem() {

		int _result;

		int _rand = MathUtils.random(0,99);

		// Even split: 50–99 gives 1000 and 0–49 gives 1001.
		if (_rand >= 50) {
			_result = 1000;
		} else {
			_result = 1001;
		}

		return _result;
	}

	/**アタッチアイテム2の確率*/
	public static int calcAttachRandomItem2() {

		int _result;

		// nextInt(5) yields 0–4, giving IDs 850–854.
		int _rand = new Random().nextInt(5);

		_result = 850 + _rand;

		return _result;
	}

	/**キャノンアイテム2の確率*/
	private static int calcCanonRandomItem2() {

		int _result;

		int _rand = MathUtils.random(0,99);

		// Even split between 1002 and 1003.
		if (_rand >= 50) {
			_result = 1002;
		} else {
			_result = 1003;
		}

		return _result;
	}

	/** アイコン種別からアイコンのリソース名を取得する*/
	public static String  getIconResourceID(int kind){

		// Kinds 0–12 each map to a resource name. Any other kind, like kind 2, gives "icon_item".
		String _result = "icon_item";

		switch(kind){

			case 0:
				_result = "icon_sword";
				break;
			case 1:
				_result = "icon_defence";
				break;

			case 2:
				_result = "icon_item";
				break;

			case 3:
				_result = "icon_drug";
				break;
			case 4:
				_result = "icon_bread";
				break;
			case 5:
				_result = "icon_special";
				break;
			case 6:
				_result = "icon_field";
				break;
			case 7:
				_result = "icon_lgun";
				break;
			case 8:
				_result = "icon_hgun";
				break;
			case 9:
				_result = "icon_fist";
				break;
			case 10:
				_result = "icon_key";
				break;
			case 11:
				_result = "icon_bullet";
				break;
			case 12:
				_result = "icon_battery";
				break;



			default :


				break;

		}

		return _result;
	}



}
