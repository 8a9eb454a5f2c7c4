/*
 * Persists game progress as gzip-compressed JSON, either in the local file files/savedata.json or
 * through the platform save service, and restores it. Saving builds a fresh CommonJsonData
 * snapshot from the GameSession progress objects, MapView and the settings counters. It then
 * serializes the snapshot with libGDX Json and compresses it. Loading first parses the file as
 * plain JSON, falls back to gunzip, then pushes the snapshot back into the session. The cjd field
 * is working state that each save and load replaces, while the medal and game-over savers patch
 * one field of the existing file instead of rebuilding the whole snapshot.
 */
package jp.talsalio.canonworks.zornmodel.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.PlatformCallback;
import jp.talsalio.canonworks.save.GameSettings;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.ui.IClowdSaveLoadListener;
import jp.talsalio.canonworks.zornmodel.data.senario.Senario;
import jp.talsalio.canonworks.zornmodel.data.userdata.CommonJsonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

/**
 * セーブデータの保存と読み込みを行う。
 *
 */
public class DataLoader {

	/**
	 * Snapshot being written or just read; deepCopy and each load path assign a new instance, and
	 * loadCopy and getMedalData read whichever one was set last.
	 */
	CommonJsonData cjd;


	/**
	 * セーブデータがあるか確認を行う。
	 * @return true → セーブデータがある　false → セーブデータがない
	 */
	public boolean isFindSaveData() {
		// Only checks that the file exists; a damaged or unreadable file still counts as present.
		FileHandle file = Gdx.files.local("files/" + "savedata.json");
		if(file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * ゲームのセーブを実行する。
	 */
	public boolean doSave() {
		// Any exception from snapshotting, serializing, compressing or writing is swallowed and
		// reported only as false.
		try{

			// Must run first: it replaces cjd with a snapshot of the current session, and that
			// snapshot is what gets serialized.
			deepCopy();

			Json json = new Json();
			json.setOutputType(JsonWriter.OutputType.json);
			String output = json.toJson(cjd);

			FileHandle handle = Gdx.files.local("files/" + "savedata.json");
			// Replaces the file (append false) with gzip bytes, so reading it back takes the
			// decompression fallback in doLoad.
			handle.writeBytes(CompressString(output), false);

			return true;
		}catch(Exception e){

		}

		return false;
	}

	/**
	 * ゲームのセーブをクラウドに実行する。
	 * @param listener 結果の通知先
	 */
	public void doClowdSave(final IClowdSaveLoadListener listener) {

		try{

			deepCopy();

			Json json = new Json();
			json.setOutputType(JsonWriter.OutputType.json);
			String output = json.toJson(cjd);

			byte[] compressByte = CompressString(output);

			// When the service is not signed in, nothing is uploaded and the listener receives no
			// call at all.
			if(AppContext.getInstance().appState.service.isSignedIn()){
				AppContext.getInstance().appState.service.save(compressByte, "savedata.json", new PlatformCallback() {

					@Override
					public void onStrageWriteResponse(String result) {

						// A non-empty result string counts as success and an empty one as failure.
						if(result.length() > 0){
							listener.Success();
						}else{
							listener.Error();
						}
					}

					@Override
					public void onSignin(boolean success) {
					}

					public void onSignout() {
					}

					@Override
					public void onStrageReadResponse(byte[] data) {
					}
				});
			}

		}catch(Exception e){
			// Covers exceptions thrown while building the snapshot, compressing or starting the
			// upload; the service's own outcome arrives through onStrageWriteResponse.
			listener.Error();
		}

	}



	/**
	 * ゲームのロードを行う。
	 * @return true → ロード成功　false → セーブデータがない、またはロード失敗
	 */
	public boolean doLoad() {
		boolean ret = false;
		try{

			Json json = new Json();
			json.setOutputType(JsonWriter.OutputType.json);

			FileHandle handle = Gdx.files.local("files/" + "savedata.json");

			// A missing file leaves ret false without touching the session.
			if(handle.exists()){
				try{
					// 非圧縮のJsonとして読み込み、失敗したら解凍して読み込む。
					cjd = json.fromJson(CommonJsonData.class, handle);
				}catch(Exception e){
					// Reached when the file is not plain JSON, as with files written by doSave,
					// which are gzip compressed.
					byte[] compressData = handle.readBytes();
					byte[] result = DecompressData(compressData);
					// Decoded with the platform default charset, matching the getBytes call in
					// CompressString.
					String output = new String(result);
					cjd = json.fromJson(CommonJsonData.class, output);
				}


				// セーブデータをキャストさせる
				loadCopy();

				// Set only after loadCopy finishes, so an exception while applying the snapshot
				// also yields false, with the session possibly already partly overwritten.
				ret = true;
			}
		}catch(Exception e){
		}

		return ret;
	}

	/**
	 * Json文字列からゲームのロードを行う。
	 * @return true → ロード成功　false → ロード失敗
	 */
	public boolean doLoad(String json) {
		boolean ret = false;
		try{

			Json json_ = new Json();
			json_.setOutputType(JsonWriter.OutputType.json);

			// Accepts plain JSON text only; unlike the file-based doLoad there is no gzip
			// fallback.
			cjd = json_.fromJson(CommonJsonData.class, json);

			// セーブデータをキャストさせる
			loadCopy();

			ret = true;
		}catch(Exception e){
		}

		return ret;
	}

	/**
	 * Reads only the medal count from the save file without applying the snapshot to the session;
	 * returns -1 when the file is missing or cannot be read, otherwise the stored GetMedal value.
	 */
	public int doLoadMedal() {
		int ret = -1;
		try{

			Json json = new Json();
			json.setOutputType(JsonWriter.OutputType.json);

			FileHandle handle = Gdx.files.local("files/" + "savedata.json");

			if(handle.exists()){
				try{
					// 非圧縮のJsonとして読み込み、失敗したら解凍して読み込む。
					cjd = json.fromJson(CommonJsonData.class, handle);
				}catch(Exception e){
					byte[] compressData = handle.readBytes();
					byte[] result = DecompressData(compressData);
					String output = new String(result);
					cjd = json.fromJson(CommonJsonData.class, output);
				}
				// メダルをロード
				ret = getMedalData();

			}
		}catch(Exception e){
		}

		return ret;
	}

	/**
	 * メダルのセーブを実行する。
	 */
	public boolean doSaveMedal() {
		try{

			GameSession.ComputeMedal();

			Json json = new Json();
			json.setOutputType(JsonWriter.OutputType.json);

			FileHandle handle = Gdx.files.local("files/" + "savedata.json");

			// The medal is merged into an existing save; with no file yet nothing is written and
			// false is returned.
			if(handle.exists()){
				try{
					// 非圧縮のJsonとして読み込み、失敗したら解凍して読み込む。
					cjd = json.fromJson(CommonJsonData.class, handle);
				}catch(Exception e){
					byte[] compressData = handle.readBytes();
					byte[] result = DecompressData(compressData);
					String output = new String(result);
					cjd = json.fromJson(CommonJsonData.class, output);
				}

				// メダル
				cjd.GetMedal = GameSession.ComputeMedal();

				// The file is read, patched and rewritten as gzip, so every other saved field
				// keeps its value from the last full save rather than the live session.
				Json json2 = new Json();
				json2.setOutputType(JsonWriter.OutputType.json);
				String output2 = json2.toJson(cjd);

				handle.writeBytes(CompressString(output2), false);

				return true;
			}
		}catch(Exception e){

		}

		return false;
	}

	/**
	 * ゲームオーバー回数のセーブを実行する。
	 */
	public boolean doSaveGameOver() {
		try{

			GameSession.ComputeMedal();

			Json json = new Json();
			json.setOutputType(JsonWriter.OutputType.json);

			FileHandle handle = Gdx.files.local("files/" + "savedata.json");

			// Same read, patch and rewrite cycle as doSaveMedal, copying only GAMEOVERCOUNT from
			// the live common save data.
			if(handle.exists()){
				try{
					// 非圧縮のJsonとして読み込み、失敗したら解凍して読み込む。
					cjd = json.fromJson(CommonJsonData.class, handle);
				}catch(Exception e){
					byte[] compressData = handle.readBytes();
					byte[] result = DecompressData(compressData);
					String output = new String(result);
					cjd = json.fromJson(CommonJsonData.class, output);
				}

				// ゲームオーバー回数
				cjd.GAMEOVERCOUNT = GameSession.getInstance().progress.commonSaveData.GAMEOVERCOUNT;

				Json json2 = new Json();
				json2.setOutputType(JsonWriter.OutputType.json);
				String output2 = json2.toJson(cjd);

				handle.writeBytes(CompressString(output2), false);

				return true;
			}
		}catch(Exception e){

		}

		return false;
	}




	/**
	 * セーブデータ保存用のデータにデータをコピーする。
	 */
	private void deepCopy() {
		// A new instance each time, so fields not set by the copies below stay at their defaults
		// instead of carrying over from an earlier load.
		cjd = new CommonJsonData();

		// セーブデータをキャストさせる
		GameSession.getInstance().progress.saveData.DeepCopy(cjd);
		GameSession.getInstance().progress.commonSaveData.DeepCopy(cjd);
		GameSession.getInstance().progress.scenario.DeepCopy(cjd);

		// マップモデルを保存する。
		MapView.saveModels(cjd);

		// The settings flags are stored under AppConig_ field names that differ from their
		// GameSettings names; loadCopy applies the inverse of this exact mapping, so a change here
		// must be mirrored there.
		GameSettings s = GameSession.getInstance().counters;
		cjd.AppConig_fAlphaVPad = s.alphaRatio;
		cjd.AppConig_bGameOverWait = s.isPaused;
		cjd.AppConig_bBossMode = s.isBossActive;
		cjd.AppConig_bTheaterMode = s.isSaving;
		cjd.AppConig_bMenuMode = s.isLoading;
		cjd.AppConig_bRenderEnable = s.isRunning;
		cjd.AppConig_bExitMode = s.isGameOver;
		cjd.AppConig_bCanonMode = s.isTimerRunning;
	}

	/**
	 * メダルの値を返却する。
	 */
	private int getMedalData() {
		return cjd.GetMedal;
	}


	/**
	 * セーブデータのローカルデータにデータをコピーする。
	 */
	private void loadCopy() {
		// セーブデータをキャストさせる
		GameSession.getInstance().progress.saveData.LoadCopy(cjd);
		SaveCommonData comon = GameSession.getInstance().progress.commonSaveData;
		comon.LoadCopy(cjd);

		ScenarioManager mg = GameSession.getInstance().progress;
		// A fresh Senario is created before copying, so scenario fields not held in the snapshot
		// start from defaults instead of keeping the previous scenario's values.
		mg.scenario = new Senario();
		mg.scenario.LoadCopy(cjd);


		// A dtype of -1 loads the scenario from ScenarioManager.getDefaultTownFile() and calls
		// MapView.loadFloor instead of restoring the map models stored in the snapshot.
		if(comon.dtype == -1){
			mg.loadScenario(ScenarioManager.getDefaultTownFile());
			MapView.loadFloor();

		}else{
			// マップモデルを読み込む。
			MapView.loadModels(cjd);
		}


		// Inverse of the mapping in deepCopy.
		GameSettings s = GameSession.getInstance().counters;
		s.alphaRatio = cjd.AppConig_fAlphaVPad;
		s.isPaused = cjd.AppConig_bGameOverWait;
		s.isBossActive = cjd.AppConig_bBossMode;
		s.isSaving = cjd.AppConig_bTheaterMode;
		s.isLoading = cjd.AppConig_bMenuMode;
		s.isRunning = cjd.AppConig_bRenderEnable;
		s.isGameOver = cjd.AppConig_bExitMode;
		s.isTimerRunning = cjd.AppConig_bCanonMode;


		// アイテムデータをクリアする
		ItemdataMasterSet.ClearItemDataCache();

		// アイテムデータの更新
		ItemdataMasterSet.initItemDataMap();


	}

	/**
	 * Resets settings to their start values and replaces the three progress objects with new empty
	 * ones; unlike loadCopy it touches neither MapView nor the item caches.
	 */
	public void initDefault() {

		GameSettings s = GameSession.getInstance().counters;

		s.scenarioSetFile = "senarioset.xml";
		s.alphaRatio = 0.7f;
		s.isPaused = false;
		s.isBossActive = false;
		s.isSaving = false;
		s.isRunning = true;
		s.isGameOver = false;
		s.isTimerRunning = false;
		s.isDebug = false;
		s.isFastMode = false;

		ScenarioManager mg = GameSession.getInstance().progress;
		mg.saveData = new SaveData();
		mg.commonSaveData = new SaveCommonData();
		mg.scenario = new Senario();
	}

	/**
	 * 文字圧縮
	 * @throws IOException
	 */
	public byte[] CompressString(String text) throws IOException {
		// Null or empty input yields null rather than an empty gzip stream.
		if (text == null || text.length() == 0) {
			return null;
		}
		// The text length is only the initial buffer capacity; the buffer still grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(text.length());
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(text.getBytes());
		// Closing the gzip stream writes the remaining compressed data and the gzip trailer;
		// taking the bytes before this would give a truncated stream.
		gzip.close();
		out.close();
		byte[] tmp = out.toByteArray();
		return tmp;
	}

	/**
	 * 文字解凍
	 * @throws IOException
	 */
	public byte[] DecompressData(byte[] compressdata) throws IOException {
		// Copies in 1024-byte chunks until read returns -1 at end of stream; input without a gzip
		// header throws IOException from the GZIPInputStream constructor.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(compressdata);
		GZIPInputStream gzip = new GZIPInputStream(in);
		byte[] buf = new byte[1024];
		int len = 0;
		while( (len = gzip.read(buf)) > 0 ) {
			out.write(buf, 0, len);
		}
		gzip.close();
		in.close();
		out.close();
		return out.toByteArray();
	}

	//暗号化
	public static byte[] encode(byte[] data, String key) {
		// Any failure, including a null key, returns null instead of throwing.
		try {
		byte[] keyByte = key.getBytes();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(keyByte);
		Arrays.fill(keyByte, (byte) 0);
		// The 16-byte MD5 digest of the key becomes the key material, of which DESKeySpec uses the
		// first 8 bytes; the raw key bytes and the digest are both zero-filled after use.
		keyByte = md5.digest();
		DESKeySpec desks = new DESKeySpec(keyByte);
		Arrays.fill(keyByte, (byte) 0);
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		SecretKey desKey = skf.generateSecret(desks);
		// Plain "DES" leaves mode and padding to the provider default, so decode must use the same
		// transformation string to read the data back.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, desKey);
		byte[] buf = cipher.doFinal(data);
		return buf;
		} catch (Exception ex) {
		return null;
		}
	}

	//復号化
	public static byte[] decode(byte[] data, String key) {
		try {
		// Derives the key exactly as encode does, so the same key string reverses encode; a wrong
		// key or damaged data makes doFinal throw, which is returned as null.
		byte[] keyByte = key.getBytes();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(keyByte);
		Arrays.fill(keyByte, (byte) 0);
		keyByte = md5.digest();
		DESKeySpec desks = new DESKeySpec(keyByte);
		Arrays.fill(keyByte, (byte) 0);
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		SecretKey desKey = skf.generateSecret(desks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, desKey);
		byte[] buf = cipher.doFinal(data);
		return buf;
		} catch (Exception ex) {
		return null;
		}
	}


	//Base64コード
	public static String encodeBase64(byte[] buf) throws Exception {
		// Output is split into lines, a form that decodeBase64 accepts.
		return Base64Coder.encodeLines(buf);
		}

	//Base64デコード
	public static byte[] decodeBase64(String str) throws Exception {
		return Base64Coder.decodeLines(str);
	}



}
