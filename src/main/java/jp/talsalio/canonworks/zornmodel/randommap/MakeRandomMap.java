/*
 * Builds a random dungeon floor and its scenario scripts. createRandomD rolls a tile pattern into
 * the common save data, lets MakeRG lay out cell attributes, and turns each attribute into a tile
 * index. The scenario readers use the stream given at construction or a boss or last-floor file;
 * the stream is closed only when setLoadDefSenario switches to a file.
 */
package jp.talsalio.canonworks.zornmodel.randommap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

import java.io.InputStream;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;
import jp.talsalio.canonworks.zornmodel.data.senario.Senario;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.loader.SenarioLoader;

/**
 * ランダムダンジョンの作成とシナリオ設定.
 * The stream is senariofile/map-random0N.xml (dtype 0..2) or null. The map itself is made by
 * MakeRG; this class adds the tile pattern and the tile grid that MakeRG leaves empty.
 */
public class MakeRandomMap {

	/** Boss floors end each 21-floor block: 21, 42 and 63 (the last floors are 22, 43 and 64). */
	public static final int BOSS_FLOOR_SPAN = 21;

	/**
	 * Tile index (into the scenario's MAPIMG, 64x64 cells, 8 per row) for each attribute code.
	 * Walls take 2 + tilepattern; 17 is the plain cell that events also leave behind; the chest
	 * (25) and map-show (30) cells are the ones MapMake copies into the minimap.
	 */
	public static final int TILE_PLAIN = 17;
	public static final int TILE_WALL = 2;
	public static final int TILE_LADDER = 9;
	public static final int TILE_EXIT = 24;
	public static final int TILE_TAKARABAKO = 25;
	public static final int TILE_HOKYUU = 26;
	public static final int TILE_OYAKATA = 27;
	public static final int TILE_DELWANA = 28;
	public static final int TILE_MAPSHOW = 30;
	public static final int TILE_WANA_00 = 40;

	/**
	 * May be null, in which case setDefSenario reads the boss file instead.
	 */
	private InputStream is;

	public MakeRandomMap(InputStream is) {
		this.is = is;
	}

	/**
	 * ランダムマップを作成する。tilepattern is drawn first, because MakeRG reads it for the chest
	 * and trap rates; Player (slippery floors) and the shop stock read it afterwards. The map-show
	 * cells, which makeRandom leaves out, go in before the tiles are filled.
	 */
	public void createRandomD(MapModel mp) {
		SaveCommonData com = GameSession.getInstance().progress.commonSaveData;
		// MathUtils.random(int, int) includes both ends, so walls use tiles 2 to 6.
		com.tilepattern = MathUtils.random(0, 4);

		MakeRG rg = new MakeRG();
		rg.makeRandom(mp);
		rg.map_makeMapShow();

		// mapEnemy stays all 0 (no preset enemy), as setMapWH allocated it.
		for (int x = 0; x <= mp.mapWidth; x++) {
			for (int y = 0; y <= mp.mapHeight; y++) {
				mp.mapData[x][y] = getTile(mp.mapAttribute[x][y], com.tilepattern);
			}
		}
	}

	private int getTile(int attr, int tilepattern) {
		// Trap codes INDEX_WANA_00 to INDEX_WANA_07 map in order onto tiles 40 to 47, so
		// INDEX_WANA_00 + 3 becomes 43. Any other unmatched code, 0 included, becomes 17.
		switch (attr) {
		case 1:
			return TILE_WALL + tilepattern;
		case 2:
			return TILE_LADDER;
		case MakeRG.INDEX_EXIT:
			return TILE_EXIT;
		case MakeRG.INDEX_HOKYUU:
			return TILE_HOKYUU;
		case MakeRG.INDEX_OYAKATA:
			return TILE_OYAKATA;
		case MakeRG.INDEX_TAKARABAKO:
			return TILE_TAKARABAKO;
		case MakeRG.INDEX_MAPSHOW:
			return TILE_MAPSHOW;
		case MakeRG.INDEX_DELWANA:
			return TILE_DELWANA;
		default:
			if (attr >= MakeRG.INDEX_WANA_00 && attr <= MakeRG.INDEX_WANA_07) {
				return TILE_WANA_00 + attr - MakeRG.INDEX_WANA_00;
			}
			return TILE_PLAIN;
		}
	}

	/**
	 * ボス階か. Returns the boss number (1, 2, 3) for a boss floor and -1 otherwise.
	 */
	public int isBossFloor(int floor) {
		// Example: floor 42 gives 42 % 21 == 0 and boss 2, and floor 43 gives -1. Floor 0 fails
		// the first test, so it gives -1 rather than boss 0.
		if (floor > 0 && floor % BOSS_FLOOR_SPAN == 0) {
			return floor / BOSS_FLOOR_SPAN;
		}
		return -1;
	}

	/**
	 * デフォルトシナリオを返す。With a stream: the random floor's scenario. With null: the boss
	 * floor's scenario, senariofile/map-boss0N.xml for dtype N-1.
	 */
	public Senario setDefSenario(int dtype) {
		Senario s = new Senario();
		InputStream in = is;
		if (in == null) {
			in = Gdx.files.internal(getBossFile(dtype)).read();
		}
		// Only one source is read, and a held stream wins over the boss file.
		new SenarioLoader().readSeanrioSet(in, s);
		return s;
	}

	/**
	 * ロード時のシナリオ再設定. A save keeps only the scenario's scalar fields, so the event and
	 * theater scripts are read again from the file of the saved floor: the last floor's
	 * lastfloor0N.xml, a boss floor's map-boss0N.xml, else the random-map stream.
	 */
	public void setLoadDefSenario(int dtype, Senario s) {
		int floor = GameSession.getInstance().progress.commonSaveData.floor;
		String file = null;
		// The last-floor test runs first, so a floor that passes both tests loads lastfloor0N.xml.
		if (ScenarioManager.isBossReached(floor)) {
			file = "senariofile/lastfloor0" + (dtype + 1) + ".xml";
		} else if (isBossFloor(floor) != -1) {
			file = getBossFile(dtype);
		}
		InputStream in = is;
		if (file != null) {
			try {
				// The held stream is closed unread when a file replaces it, and close errors are
				// dropped so the file read still happens.
				if (is != null) is.close();
			} catch (Exception e) {
			}
			in = Gdx.files.internal(file).read();
		}
		Senario def = new Senario();
		new SenarioLoader().readSeanrioSet(in, def);
		// Every other field of s stays as it was loaded.
		s.setLstEventScript(def.getLstEventScript());
		s.setLstTheaterScript(def.getLstTheaterScript());
	}

	private String getBossFile(int dtype) {
		return "senariofile/map-boss0" + (dtype + 1) + ".xml";
	}
}
