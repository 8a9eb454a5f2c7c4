/*
 * Holds one scenario's file names, BGM, boss/exit/item positions and event and theater script
 * maps. DeepCopy writes the scalar fields into a CommonJsonData, and LoadCopy reads them back and
 * then reloads map content from GameSession progress. On floor 0 it loads the default town
 * scenario; otherwise it builds a random map from a definition file chosen by dtype. The script
 * maps are copied in neither direction.
 */
package jp.talsalio.canonworks.zornmodel.data.senario;

import com.badlogic.gdx.Gdx;

import java.io.InputStream;
import java.util.HashMap;

import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.CommonJsonData;
import jp.talsalio.canonworks.zornmodel.randommap.MakeRandomMap;

/**
 * シナリオクラス
 *
 */
public class Senario {
	
	public Senario() {
	}
	
	private int id;
	private String name;
	private String MapFile;
	private String MapImg;
	private String TalkFile;
	private String BgFile;
	private String BgImg;
	private String BossFile;
	//BGMファイル名
	private String strBGM = "";

	//ポジション
	public int BOSSPOSX;
	public int BOSSPOSY;
	public int EXITPOSX;
	public int EXITPOSY;
	public int ITEMPOSX;
	public int ITEMPOSY;
	
	//通常敵キャラファイル
	private String EnemyFile;

	//イベントスクリプト<INDEX, FILENAME>
	private HashMap<String, String> lstEventScript
												= new HashMap<String, String>();

	//シアタースクリプト<INDEX, FILENAME>
		private HashMap<String, String> lstTheaterScript
												= new HashMap<String, String>();

	public String getStrBGM() {
		return strBGM;
	}

	public void setStrBGM(String strBGM) {
		this.strBGM = strBGM;
	}

	public String getMapImg() {
		return MapImg;
	}

	public void setMapImg(String mapImg) {
		MapImg = mapImg;
	}

	public String getBgImg() {
		return BgImg;
	}

	public void setBgImg(String bgImg) {
		BgImg = bgImg;
	}

	public String getBossFile() {
		return BossFile;
	}

	public void setBossFile(String bossFile) {
		BossFile = bossFile;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMapFile() {
		return MapFile;
	}

	public void setMapFile(String mapFile) {
		MapFile = mapFile;
	}

	public String getBgFile() {
		return BgFile;
	}

	public void setBgFile(String bgFile) {
		BgFile = bgFile;
	}

	public String getEnemyFile() {
		return EnemyFile;
	}

	public void setEnemyFile(String enemyFile) {
		EnemyFile = enemyFile;
	}

	public HashMap<String, String> getLstEventScript() {
		return lstEventScript;
	}

	public void setLstEventScript(HashMap<String, String> lstEventScript) {
		this.lstEventScript = lstEventScript;
	}

	public HashMap<String, String> getLstTheaterScript() {
		return lstTheaterScript;
	}

	public void setLstTheaterScript(
					HashMap<String, String> lstTheaterScript) {
		this.lstTheaterScript = lstTheaterScript;
	}


	public String getTalkFile() {
		return TalkFile;
	}

	public void setTalkFile(String talkFile) {
		TalkFile = talkFile;
	}
	
	/**
	 * Copies identifiers, file names, BGM and positions into bj; the script maps are not included.
	 */
	public void DeepCopy(CommonJsonData bj){
		
		bj.id        = id;
		bj.name      = name;
		bj.MapFile   = MapFile;
		bj.MapImg    = MapImg;
		bj.TalkFile  = TalkFile;
		bj.BgFile    = BgFile;
		bj.BgImg     = BgImg;
		bj.strBGM    = strBGM;
		bj.BOSSPOSX   = BOSSPOSX;
		bj.BOSSPOSY   = BOSSPOSY;
		bj.EXITPOSX   = EXITPOSX;
		bj.EXITPOSY   = EXITPOSY;
		bj.ITEMPOSX   = ITEMPOSX;
		bj.ITEMPOSY   = ITEMPOSY;
		bj.EnemyFile = EnemyFile;
		bj.BossFile  = BossFile;
		
	}
	
	
	/**
	 * Needs GameSession progress and its save data to exist, because it reads floor and dtype
	 * after copying the fields.
	 */
	public void LoadCopy(CommonJsonData bj){
		
		id         = bj.id;
		name       = bj.name;
		MapFile    = bj.MapFile;
		MapImg     = bj.MapImg;
		TalkFile   = bj.TalkFile;
		BgFile     = bj.BgFile;
		BgImg      = bj.BgImg;
		strBGM     = bj.strBGM;
		BOSSPOSX   = bj.BOSSPOSX;
		BOSSPOSY   = bj.BOSSPOSY;
		EXITPOSX   = bj.EXITPOSX;
		EXITPOSY   = bj.EXITPOSY;
		ITEMPOSX   = bj.ITEMPOSX;
		ITEMPOSY   = bj.ITEMPOSY;
		EnemyFile  = bj.EnemyFile;
		BossFile   = bj.BossFile;
		
		//街対応
		if(GameSession.getInstance().progress.
								commonSaveData.floor == 0){
		
			GameSession.getInstance().progress.loadScenario(
					ScenarioManager.getDefaultTownFile());
		}else{
			
			// The scenario currently held by progress, which need not be this object; it is passed
			// to setLoadDefSenario.
			Senario s =
					GameSession.getInstance().progress.scenario;
			String Defs = "";
			// Only dtype 0, 1 and 2 select a definition file.
			switch(GameSession.getInstance().
							progress.commonSaveData.dtype){
			case 0:
				Defs = "senariofile/map-random01.xml";
				break;
			case 1:
				Defs = "senariofile/map-random02.xml";
				break;
			case 2:
				Defs = "senariofile/map-random03.xml";
				break;
			default:
				break;
			}
			
			InputStream is = 
				Gdx.files.internal(Defs).read();
			// The definition is read from internal assets and parsed by MakeRandomMap.
			MakeRandomMap mr = new MakeRandomMap(is);
			
			// Passes dtype and the current scenario on to MakeRandomMap.
			mr.setLoadDefSenario(
					GameSession.getInstance().
								progress.commonSaveData.dtype,s);
		}
	}
	

}
