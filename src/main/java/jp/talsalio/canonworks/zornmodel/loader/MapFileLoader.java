/*
 * Builds map and background models from comma-separated text files under senariofile/, named by
 * the current scenario. In both formats the first line is a header holding width, height and
 * further settings. Each later non-empty line is one map row whose cells fill the model's [x][row]
 * arrays. I/O errors are swallowed and the partly filled model is still returned.
 */
package jp.talsalio.canonworks.zornmodel.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.map.BgModel;
import jp.talsalio.canonworks.zornmodel.data.map.MapModel;

public class MapFileLoader {


	public MapModel setMapdata() {
		MapModel mm = new MapModel();

		BufferedReader reader = null;

		try
		{
	        // Read from internal assets, using the map file name held by the current scenario.
	        String filePath = "senariofile/" + GameSession.getInstance().progress.scenario.getMapFile();
			FileHandle handle = Gdx.files.internal(filePath);
			reader = new BufferedReader( new InputStreamReader(handle.read()));

			int index = 0;
			int lineCount = 0;

			// Reading stops once the reader reports no more ready input.
			while (reader.ready())
			{

				String line = reader.readLine();

				// マップの定義か否か
				if(index == 0){
					// マップサイズ取得
					String[] spl = line.split(",");

					int w = Integer.valueOf(spl[0]).intValue();
					int h = Integer.valueOf(spl[1]).intValue();

					mm.setMapWH(w, h);

					// Header fields at index 4 and 5 give the default start position; fields 2 and
					// 3 are not read here.
					mm.iDefStartMapX = Integer.valueOf(spl[4]).intValue();
					mm.iDefStartMapY = Integer.valueOf(spl[5]).intValue();


				}else if(line.length() > 0){

					// Rows are counted apart from index, so blank lines do not advance the row.
					if(lineCount > mm.mapHeight){
						break;
					}

					String[] spl = line.split(",");

					for(int fori = 0; fori < spl.length; fori++){
						// Each cell packs three two-digit numbers: for example 120305 gives enemy
						// 12, attribute 3 and map data 5; a cell shorter than six characters
						// throws from substring, which is not caught here.
						mm.mapEnemy[fori][lineCount] = Integer.valueOf(spl[fori].substring(0, 2));
						mm.mapAttribute[fori][lineCount] = Integer.valueOf(spl[fori].substring(2, 4));
						mm.mapData[fori][lineCount] = Integer.valueOf(spl[fori].substring(4, 6));
					}

					lineCount++;
				}


				index++;
			}

		}
		catch (IOException e)
		{
		}
		finally
		{
		    if (null != reader)
		    {
		        try
		        {
		            reader.close();
		        }
		        catch (IOException e)
		        {
		        }
		    }
		}

		return mm;
	}

	public BgModel setBGMapdata() {
		BgModel mm = new BgModel();

		BufferedReader reader = null;

		try
		{
	        String filePath = "senariofile/" + GameSession.getInstance().progress.scenario.getBgFile();

			FileHandle handle = Gdx.files.internal(filePath);
			reader = new BufferedReader( new InputStreamReader(handle.read()));

			int index = 0;
			int lineCount = 0;

			while (reader.ready())
			{

				String line = reader.readLine();
				if(line == null){
					break;
				}

				// マップの定義か否か
				if(index == 0){
					// マップサイズ取得
					String[] spl = line.split(",");

					int w = Integer.valueOf(spl[0]).intValue();
					int h = Integer.valueOf(spl[1]).intValue();

					mm.setMapWH(w, h);

					// Any value other than the text "0" sets the flag true.
					if(spl[2].equals("0")){
						mm.bEverScrX = false;
					}else{
						mm.bEverScrX = true;
					}

					if(spl[3].equals("0")){
						mm.bEverScrY = false;
					}else{
						mm.bEverScrY = true;
					}

					// Offsets and diffs sit in separate try blocks, so a header with only four
					// fields keeps default offsets and diffs, and one with six keeps default
					// diffs.
					try{
						mm.offsetX = Integer.parseInt(spl[4]);
						mm.offsetY = Integer.parseInt(spl[5]);
					}catch(Exception e){

					}

					try{
						mm.diffX = Integer.parseInt(spl[6]);
						mm.diffY = Integer.parseInt(spl[7]);
					}catch(Exception e){

					}


				}else if(line.length() > 0){

					if(lineCount > mm.mapHeight){
						break;
					}

					String[] spl = line.split(",");

					for(int fori = 0; fori < spl.length; fori++){
						// Background cells are whole integers, one value per cell, unlike the
						// packed six-digit cells of setMapdata.
						mm.mapData[fori][lineCount] = Integer.valueOf(spl[fori]);
					}

					lineCount++;
				}


				index++;
			}

	}
	catch (IOException e)
	{
	}
	finally
	{
	    if (null != reader)
	    {
	        try
	        {
	            reader.close();
	        }
	        catch (IOException e)
	        {
	        }
	    }
	}

	return mm;
	}

}
