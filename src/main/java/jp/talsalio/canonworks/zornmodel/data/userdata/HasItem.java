/*
 * Serializable record of one owned item: an ItemID plus per-copy use counts, timers, a motion
 * effect filename and an ordered set of attached item IDs. The getters for icon, attack, defence,
 * name, category and info look the item up in ItemdataMasterSet by ItemID on every call. Their
 * results therefore come from master data, not from the strName, strCategory, iAtk and iDef fields
 * stored here. DeepCopy writes this item's state into another instance.
 */
package jp.talsalio.canonworks.zornmodel.data.userdata;

import java.io.Serializable;
import java.util.LinkedHashSet;

import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

public class HasItem implements Serializable{
	public static final long serialVersionUID = 1L;
	public String strName;
	public String strCategory;

	/**
	 * -0 is the int 0. These stored values are separate from what getiAtk and getiDef return.
	 */
	public int iAtk=-0;
	public int iDef=-0;

	public int iUseCount;
	public int iUseMaxCount;
	public int iUseTime;
	/**
	 * Depends on ItemID holding an ID the master set can resolve; a new instance has ItemID 0.
	 */
	public int getItemIcon() {
		return ItemdataMasterSet.getItemData(ItemID).getItemIcon();
	}
	public int getiAtk() {
		return ItemdataMasterSet.getItemData(ItemID).getiAtk();
	}
	public int getiDef() {
		return ItemdataMasterSet.getItemData(ItemID).getiDef();
	}

	public String getStrName() {
		return ItemdataMasterSet.getItemData(ItemID).getName();
	}
	public String getStrCategory() {
		return ItemdataMasterSet.getItemData(ItemID).getCategory();
	}
	public String getStrInfo() {
		return ItemdataMasterSet.getItemData(ItemID).getInfo();
	}

	public int getiUseMaxCount() {
		return iUseMaxCount;
	}
	public void setiUseMaxCount(int iUseMaxCount) {
		this.iUseMaxCount = iUseMaxCount;
	}
	public int getiUseMaxTime() {
		return iUseMaxTime;
	}
	public void setiUseMaxTime(int iUseMaxTime) {
		this.iUseMaxTime = iUseMaxTime;
	}
	public int getItemID() {
		return ItemID;
	}
	public void setItemID(int itemID) {
		ItemID = itemID;
	}
	public int iUseMaxTime;
	public int ItemID;

	public int getiUseCount() {
		return iUseCount;
	}
	public void setiUseCount(int iUseCount) {
		this.iUseCount = iUseCount;
	}
	public int getiUseTime() {
		return iUseTime;
	}	
	public void setiUseTime(int iUseTime) {
		this.iUseTime = iUseTime;
	}
	public String strMotionEffectFilename;
	public String getStrMotionEffectFilename() {
		return strMotionEffectFilename;
	}
	public void setStrMotionEffectFilename(String strMotionEffectFilename) {
		this.strMotionEffectFilename = strMotionEffectFilename;
	}

	public LinkedHashSet<Integer> getsAttachItems() {
		return sAttachItems;
	}
	public void setsAttachItems(LinkedHashSet<Integer> sAttachItems) {
		this.sAttachItems = sAttachItems;
	}
	public boolean isbAttachmented() {
		return bAttachmented;
	}
	public void setbAttachmented(boolean bAttachmented) {
		this.bAttachmented = bAttachmented;
	}
	/**
	 * LinkedHashSet keeps attachment IDs in insertion order and drops duplicates.
	 */
	public LinkedHashSet<Integer>sAttachItems= new LinkedHashSet<Integer>();
	public boolean bAttachmented;
	public HasItem(){ 
		strMotionEffectFilename="";   
		bAttachmented=false;
	}

	/**
	 * Writes into the given item rather than returning a new one. The attachment set is rebuilt as
	 * a new LinkedHashSet, so later edits to one item's attachments do not reach the other. String
	 * fields are shared references, which Java's immutable strings allow.
	 */
	public void DeepCopy(HasItem item){ 
		item.ItemID=ItemID;
		item.strName=strName;
		item.strCategory=strCategory;
		item.iAtk=iAtk;
		item.iDef=iDef;
		item.iUseCount=iUseCount;
		item.iUseMaxCount=iUseMaxCount;
		item.iUseTime=iUseTime;
		item.iUseMaxTime=iUseMaxTime;
		item.strMotionEffectFilename=strMotionEffectFilename;
		item.bAttachmented=bAttachmented; 
		item.sAttachItems= new LinkedHashSet<Integer>(); 
		for (int atkitemid :sAttachItems){
			item.sAttachItems.add(atkitemid);
		} 
	}
}
