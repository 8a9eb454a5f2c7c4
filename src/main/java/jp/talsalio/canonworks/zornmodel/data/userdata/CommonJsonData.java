/*
 * Flat record of public fields for player stats, equipment slots, weapon counters and timers, map
 * position, scenario file names and app mode flags; its only logic is the field defaults.
 * SaveCommonData.DeepCopy writes a subset of these fields into an instance and LoadCopy reads the
 * same subset back. List and map fields move by reference, so both objects then share those
 * collections.
 */
package jp.talsalio.canonworks.zornmodel.data.userdata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.HashMap;

import jp.talsalio.canonworks.zornmodel.data.map.BgModel;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;

public class CommonJsonData{
	 /**
	  * Empty constructor: each field takes its own initializer, or the Java default of 0, false or
	  * null.
	  */
	 public  CommonJsonData(){  
		 ;
	 } 
	 public String name;public int id;public int iLife=1000;public int iPower=0;public int iSubPower=0;public int iDiffence=0;public int iSubDiffence=0;public int mJumpMaxPower=42;public int mSubJumpPower=0;
	 public Array<HasItem> lstHasItem = null;
	 public int iItemWeapon=-1;
	 public int iItemDefence=-1;  
	 public int iItemOption=-1; 
	 public int iItemItem=-1; 
	 public boolean m_bNoDmg=false;
	 public boolean m_bAllive=false;
	 public boolean	m_SubWeaponEq=false; 
	 public int	m_iShotType = 1;
	 public int	m_ShowPow=0;
	 public int EqItems=-1; 
	 public short shortClass=1; 
	 public String strXML="";
	 public String strName=""; 
	 public String strFaceFileName=""; 
	 public int iWeapon1Count=-1;
	 public int	iWeapon1MaxCount=-1;
	 public int iWeapon1Time=-1; 
	 public int iWeapon1MaxTime=-1;	 
	 public int iWeapon2Count=-1;
	 public int	iWeapon2MaxCount=-1; 
	 public int iWeapon2Time=-1;  
	 public int iWeapon2MaxTime=-1;	 
	 public int iDefCount=-1;
	 public int iDefMaxCount=-1;
	 public int iDefTime=-1;
	 public int iDefMaxTime=-1;
	 public float fActionLength=1;
	 public float fActionLengthV=1;
	 public String strWeapon1Shoot=""; 
	 public String strWeapon2Shoot=""; 
	 public int iATKSPEED=60;  
	 public int SHOT_MAX1=40;
	 public int SHOT_MAX2=40;
	 public int SHOT_SPEED1=100;
	 public int SHOT_SPEED2=100;
	 public boolean	bWeapon1AttachmentFire=false; 
	 public boolean	bWeapon2AttachmentFire=false;  
	 public int iDefItemID=-1;
	 public String strTalk_OverItem=""; 
	 public int iStage=1; 
	 public int iCanonEnemyLife=1000; 
	 public int iCanonLife=1000; 
	 public int iSetTama=-1; 
	 public String strSenarioSetZipName=""; 
	 public int mapPx=0;
	 public int mapPy=0; 
	 public int mapx=0;
	 public int mapy=0; 
	 public int mapdiffx=0;
	 public int mapdiffy=0; 	 
	 /**
	  * Starts at 900, the same as SaveCommonData. As a plain field it has no clamp, and LoadCopy
	  * copies it without going through setiMoney's 0 to 999999 limit.
	  */
	 public int iMoney=900;	
	 public String strOverrideBGM=""; 
	 public boolean isRandomD=false;
	 public int dtype=0;
	 public int floor=0;
	 public float fZoom=1.5f; 
	 public int tilepattern=0; 	 
	 public ObjectMap<String, String> mpEvent; 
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
	 /**
	  * Starts null, whereas SaveCommonData initializes its own Album; LoadCopy copies whatever is
	  * here, null included.
	  */
	 public ObjectMap<String, Integer> Album;
	 public long BeforePlayDate;
	 public int ContinuousLoginDate;
	 public int PadMode=0;
	 
	 public int BOSSPOSX; 
	 public int BOSSPOSY;
	 public int EXITPOSX;
	 public int EXITPOSY;
	 public int ITEMPOSX;
	 public int ITEMPOSY;
	 	 
	 /**
	  * Starts as an empty map, but DeepCopy replaces it with SaveCommonData's own map.
	  */
	 public ObjectMap<String, Boolean> mapParts=new ObjectMap<String, Boolean>();
	 public boolean isCameraTama=true;
	 public String strBGM="";
	 public HashMap<String, String> lstEventScript =null;
	 public HashMap<String, String> lstTheaterScript =null;
	 /**
	  * lstSouko, lstReMapSet and lstBuyItems start null; DeepCopy fills them with references to
	  * SaveCommonData's arrays.
	  */
	 public Array<HasItem> lstSouko; 	 
	 public Array<ReMapSet> lstReMapSet;
	 public Array<HasItem> lstBuyItems; 
	 public float fAlphaVPad; 
	 public float fSEVolume; 
	 public String BgFile;
	 public String BgImg;
	 public String MapFile;
	 public String MapImg;
	 public String EnemyFile;
	 public String BossFile;
	 public String TalkFile;
	 public String SenarioSetFile;
	 public BgModel bg;	 
	 public MapModel mp;	
	 public int SenarioID=0;
	 public int TownID=0;
	 public String strEffectXML;
	 public HasItem nowWeapon;
	 public HasItem nowDefence;
	 public HasItem nowOption; 
	/**
	 * The AppConig_ fields default to rendering enabled, every mode flag false and a pad alpha of
	 * 0.7. They are separate from the fAlphaVPad field that DeepCopy fills.
	 */
	public float AppConig_fAlphaVPad = 0.7f;
	public boolean AppConig_bGameOverWait=false;
	public boolean	AppConig_bBossMode=false;
	public boolean	AppConig_bTheaterMode=false; 	
	public boolean	AppConig_bMenuMode=false;
	public boolean	AppConig_bRenderEnable=true;
	public boolean	AppConig_bExitMode=false; 
	public boolean	AppConig_bCanonMode=false; 
}
