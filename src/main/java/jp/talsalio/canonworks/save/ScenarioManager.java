/*
 * Holds the current scenario and save data and loads a scenario either from internal asset XML or
 * from the random map builder. loadScenario sends names beginning with random to loadRandomMap,
 * which picks its file by the session's dtype. Static helpers read the shared session to map stage
 * and dtype values to boss names and boss thresholds. resetEquipment zeroes the stats before
 * equipping the held items again.
 */
package jp.talsalio.canonworks.save;

import com.badlogic.gdx.Gdx;

import java.io.InputStream;
import java.util.Locale;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornmodel.data.senario.Senario;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.loader.SenarioLoader;
import jp.talsalio.canonworks.zornmodel.randommap.MakeRandomMap;

/**
 * 시나리오 로딩, 보스 이름 조회, 장비 초기화 담당.
 */
public final class ScenarioManager {
    /** 현재 시나리오 */
    public Senario scenario;

    /** 현재 시나리오 파일명 */
    public String currentScenarioName = "";

    private int lastStage = -1;

    /** 신규 시작 여부 */
    public boolean isFreshStart = true;

    /** 플레이어 저장 데이터 */
    public SaveData saveData = new SaveData();

    /** 공통 저장 데이터 */
    public SaveCommonData commonSaveData = new SaveCommonData();

    /**
     * A Japanese locale gets town01.xml; any other language gets town01en.xml.
     */
    public static String getDefaultTownFile() {
        String lang = Locale.getDefault().getLanguage();
        return lang.equals("ja") ? "town01.xml" : "town01en.xml";
    }

    /**
     * 시나리오 로드.
     * 파일명이 "random"으로 시작하면 랜덤 맵을 로드.
     */
    public final void loadScenario(String scenarioName) {
        if (scenario == null) {
            scenario = new Senario();
        }
        String tscenario = "senariofile/" + scenarioName;

        String _loc = "random";
        // Names shorter than six characters throw here.
        String s = scenarioName.substring(0, 6);
        if (s.equals(_loc)) {
            loadRandomMap();
            // Returning early leaves isRandomD at the true value loadRandomMap set.
            return;
        }

        commonSaveData.isRandomD = false;
        SenarioLoader loader = new SenarioLoader();
        InputStream ifo = Gdx.files.internal(tscenario).read();

        // The loader is given the existing scenario object, which is created above on first use.
        loader.readSeanrioSet(ifo, scenario);
    }

    /**
     * 현재 보스 이름
     */
    public static String getBossName() {
        String o = "";
        // Only stages 1 to 3 have a localized name from the bundle; any other stage gives an empty
        // string.
        switch (GameSession.getInstance().progress.saveData.iStage) {
            case 1:
                o = AppContext.getInstance().bundle.get("canon_boss_name01");
                break;
            case 2:
                o = AppContext.getInstance().bundle.get("canon_boss_name02");
                break;
            case 3:
                o = AppContext.getInstance().bundle.get("canon_boss_name03");
                break;
        }
        return o;
    }

    /**
     * 랜덤맵 로드
     */
    public final void loadRandomMap() {
        if (scenario == null) scenario = new Senario();
        commonSaveData.isRandomD = true;
        String randomMapName = "";
        // Only dtype 0, 1 and 2 choose a file. scenario is then replaced by the map built from
        // that file for the same dtype.
        switch (GameSession.getInstance().progress.commonSaveData.dtype) {
            case 0: randomMapName = "senariofile/map-random01.xml"; break;
            case 1: randomMapName = "senariofile/map-random02.xml"; break;
            case 2: randomMapName = "senariofile/map-random03.xml"; break;
        }
        InputStream inf = Gdx.files.internal(randomMapName).read();
        scenario = new MakeRandomMap(inf).setDefSenario(GameSession.getInstance().progress.commonSaveData.dtype);
    }

    public static boolean isBossReached(int i) {
        switch (GameSession.getInstance().progress.commonSaveData.dtype) {
            // The threshold rises with dtype, e.g. dtype 1 counts index 43 and above as reached;
            // an unknown dtype never counts as reached.
            case 0: return i >= 22;
            case 1: return i >= 43;
            case 2: return i >= 64;
            default: return false;
        }
    }

    public static boolean isLastStage(int index) {
        return index == 63;
    }

    /**
     * 장비 초기화 (장착 아이템 리셋).
     */
    public final void resetEquipment() {
        saveData.iDiffence = 0;
        saveData.setiPower(0);
        saveData.iSubDiffence = 0;
        saveData.iSubPower = 0;
        // Each slot remembers its item, unequips with -1, then equips the same item again after
        // the stats have been zeroed. Exceptions are ignored, so a failure in one slot does not
        // stop the others.
        try { int tmp = saveData.getiItemWeapon(); saveData.doEqItemWeapon(-1); if (tmp != -1) saveData.doEqItemWeapon(tmp); } catch (Exception _ex) { }
        try { int tmp = saveData.getiItemDefence(); saveData.doEqItemDefence(-1); if (tmp != -1) saveData.doEqItemDefence(tmp); } catch (Exception _ex) { }
        try { int tmp = saveData.getiItemOption(); saveData.doEqItemOption(-1); if (tmp != -1) saveData.doEqItemOption(tmp); } catch (Exception _ex) { }
    }
}
