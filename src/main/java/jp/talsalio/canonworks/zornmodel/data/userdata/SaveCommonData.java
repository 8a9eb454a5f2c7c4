/*
 * Holds data kept across play: money, effect volume, pad settings, tama counts, storage and shop
 * item lists, album counts, the event map and remap sets. DeepCopy pushes these fields into a
 * CommonJsonData and LoadCopy pulls the same set back, so the two methods must list matching
 * fields. Arrays and maps move by reference, which leaves both objects sharing them. makeBuyItems
 * rebuilds the shop stock from ItemdataMasterSet.
 */
package jp.talsalio.canonworks.zornmodel.data.userdata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

public class SaveCommonData{  

	private Array<ReMapSet> lstReMapSet=new Array<ReMapSet>();;
	public Array<ReMapSet> getLstReMapSet() {
		return lstReMapSet;
	}

	public void setLstReMapSet(Array<ReMapSet> lstReMapSet) {
		this.lstReMapSet = lstReMapSet;
	}
	
	
	 public String strSenarioSetZipName="";
	 public float fAlphaVPad;
	 public String getStrSenarioSetZipName() {
		return strSenarioSetZipName;
	}

	public float getfAlphaVPad() {
		return fAlphaVPad;
	}
	public void setfAlphaVPad(float fAlphaVPad) {
		this.fAlphaVPad = fAlphaVPad;
	} 

	public void setStrSenarioSetZipName(String strSenarioSetZipName) {
		this.strSenarioSetZipName = strSenarioSetZipName;
	}


	public float getfSEVolume() {
		return fSEVolume;
	}

	public void setfSEVolume(float fSEVolume) {
		this.fSEVolume = fSEVolume;
	}

	public ObjectMap<String, String> getMpEvent() {
		return mpEvent;
	}

	public void setMpEvent(ObjectMap<String, String> mpEvent) {
		this.mpEvent = mpEvent;
	}
	public float fSEVolume; 
	 private ObjectMap<String, String> mpEvent = new ObjectMap<String, String>(); 
	 private int iMoney=900; 
	 public long BeforePlayDate;
	 public int ContinuousLoginDate;
	 public int getiMoney() {
		return iMoney;
	}

	/**
	 * Clamps after assigning: 1,200,000 becomes 999999 and -50 becomes 0, so the stored value
	 * stays between 0 and 999999.
	 */
	public void setiMoney(int iMoney) {
		this.iMoney = iMoney;

		if (this.iMoney>=999999){this.iMoney=999999;}
		if (this.iMoney<=0){this.iMoney=0;}
	}

	private String strOverrideBGM=""; 
	 
	 public boolean isRandomD=false;
	 public int dtype=0;
	 public int floor=0;
	 public float fZoom=1.5f; 
	 public int tilepattern=0;
	 
	 public String getStrOverrideBGM() {
		return strOverrideBGM;
	}

	public void setStrOverrideBGM(String strOverrideBGM) {
		this.strOverrideBGM = strOverrideBGM;
	}
	
	/**
	 * Maps index 0..7 to iTama01..iTama08; id 3 returns iTama04, and any other id, including a
	 * negative one, returns 0.
	 */
	public int getTamaCount(int id){ 
		switch(id){
		case 0:
			return iTama01;
		case 1:
			return iTama02;
		case 2:
			return iTama03;
		case 3:
			return iTama04;
		case 4:
			return iTama05;
		case 5:
			return iTama06;
		case 6:
			return iTama07;
		case 7:
			return iTama08; 
		default:
			return 0;
		}
		
	}
	
 public Array<HasItem> lstSouko = new Array<HasItem>();
	public static final int MAX_SOUKO_IN=200;
	 public int iTama01=0; 
	 public int iTama02=0; 
	 public int iTama03=0; 
	 public int iTama04=0; 
	 public int iTama05=0; 
	 public int iTama06=0; 
	 public int iTama07=0; 
	 public int iTama08=0;
	 
	 public boolean IsHideCanonTutorial=false;
	 public boolean IsHideFieldTutorial=false;
	 public int GetMedal=0;
	 public int GAMEOVERCOUNT=0;
	 public int ESCAPECOUNT=0;
	 public int PadMode=0;
	 /**
	  * Starts as an empty map, but LoadCopy can replace it with CommonJsonData's Album, which
	  * starts null.
	  */
	 public ObjectMap<String, Integer> Album = new ObjectMap<String, Integer>();
	 public ObjectMap<String, Boolean> mapParts=new ObjectMap<String, Boolean>();
	 
	 public Array<HasItem> lstBuyItems = new Array<HasItem>(); 
	 /**
	  * Replaces the list with a new Array of 8 items. Indices 0, 1 and 2 come from
	  * calcHealRandomItem and indices 3 to 7 from getRandomShopItem, each wrapped by setHasItem. A
	  * reference taken earlier, such as the one DeepCopy gives CommonJsonData, still points to the
	  * old list.
	  */
	 public void makeBuyItems(){ 
	 	lstBuyItems = new Array<HasItem>();
	 	for (int icount=0;icount<8;icount++){ 
	 		if (icount<=2){
	 			HasItem item=  ItemdataMasterSet.setHasItem( ItemdataMasterSet.calcHealRandomItem());
	 			lstBuyItems.add(item); 
	 		}else{
	 			HasItem item=  ItemdataMasterSet.setHasItem( ItemdataMasterSet.getRandomShopItem());
	 			lstBuyItems.add(item);
	 		}
	 	}
	 }
	 
	 public boolean isCameraTama=true;

	/**
	 * Collection fields are assigned by reference, so edits made through com change this object's
	 * lists and maps too. Plain values are copied directly, including iMoney, which does not pass
	 * through setiMoney.
	 */
	public void DeepCopy(CommonJsonData com){ 
		com.lstReMapSet=lstReMapSet;
		com.mpEvent=mpEvent;
		com.lstSouko=lstSouko;
		com.lstBuyItems=lstBuyItems;

		com.fSEVolume=fSEVolume;
		com.strSenarioSetZipName=strSenarioSetZipName;
		com.fAlphaVPad=fAlphaVPad;
		com.iMoney=iMoney;
		com.strOverrideBGM=strOverrideBGM;
		com.isRandomD=isRandomD;

		com.dtype=dtype;
		com.floor=floor;
		com.fZoom=fZoom;
		com.tilepattern=tilepattern;

		com.iTama01=iTama01;
		com.iTama02=iTama02;
		com.iTama03=iTama03;
		com.iTama04=iTama04;
		com.iTama05=iTama05;
		com.iTama06=iTama06;
		com.iTama07=iTama07;
		com.iTama08=iTama08;
		com.IsHideCanonTutorial=IsHideCanonTutorial;
		com.IsHideFieldTutorial=IsHideFieldTutorial;
		com.GetMedal=GetMedal;
		com.GAMEOVERCOUNT=GAMEOVERCOUNT;
		com.ESCAPECOUNT=ESCAPECOUNT;
		com.Album=Album;
		com.BeforePlayDate=BeforePlayDate;
		com.ContinuousLoginDate=ContinuousLoginDate; 
		com.PadMode=PadMode;
		com.mapParts=mapParts;
		com.isCameraTama=isCameraTama;
	}

	/**
	 * Mirrors DeepCopy with the same fields in reverse. Values from com are taken as they are, so
	 * iMoney is not clamped, and a null Album or list replaces the one initialized here.
	 */
	public void LoadCopy(CommonJsonData com){
		lstReMapSet =com.lstReMapSet;
		mpEvent =com.mpEvent;
		lstSouko =com.lstSouko;
		lstBuyItems =com.lstBuyItems;

		fSEVolume =com.fSEVolume;
		strSenarioSetZipName =com.strSenarioSetZipName;
		fAlphaVPad =com.fAlphaVPad;
		iMoney =com.iMoney;
		strOverrideBGM =com.strOverrideBGM;
		isRandomD =com.isRandomD;

		dtype =com.dtype;
		floor =com.floor;
		fZoom =com.fZoom;
		tilepattern =com.tilepattern;

		iTama01=com.iTama01;
		iTama02=com.iTama02;
		iTama03=com.iTama03;
		iTama04=com.iTama04;
		iTama05=com.iTama05;
		iTama06=com.iTama06;
		iTama07=com.iTama07;
		iTama08=com.iTama08;
		IsHideCanonTutorial=com.IsHideCanonTutorial;
		IsHideFieldTutorial=com.IsHideFieldTutorial;
		GetMedal=com.GetMedal;
		GAMEOVERCOUNT=com.GAMEOVERCOUNT;
		ESCAPECOUNT=com.ESCAPECOUNT;
		Album=com.Album;
		BeforePlayDate=com.BeforePlayDate;
		ContinuousLoginDate=com.ContinuousLoginDate; 
		PadMode=com.PadMode; 
		mapParts=com.mapParts;
		isCameraTama=com.isCameraTama;
	}
	
	 
}
