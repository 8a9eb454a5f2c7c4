/*
 * Fills a Senario from an XML stream whose root children each set one scenario property, matched
 * by element name ignoring case. Plain children supply the name, file names, and boss, exit and
 * item positions. EVENT and THEATER children carrying an ID attribute add their text as a script
 * under that ID. Any parse error is swallowed, leaving the Senario filled only up to the failing
 * child, and the finally block closes the given stream.
 */
package jp.talsalio.canonworks.zornmodel.loader;

import com.badlogic.gdx.utils.XmlReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.talsalio.canonworks.zornmodel.data.senario.Senario;

public class SenarioLoader {



	/**
	 * シナリオの内容を読み込み、構築を行う。
	 */
	public void readSeanrioSet(InputStream is, Senario senario ) {

		InputStreamReader isr = null;
		BufferedReader bf = null;
		try {

			 isr = new InputStreamReader(is);
			 bf = new BufferedReader(isr);

			XmlReader reader = new XmlReader();
			XmlReader.Element element = reader.parse(bf);

			for(int i = 0; i < element.getChildCount();i++){
				XmlReader.Element ele = element.getChild(i);
				String key = ele.getName();

				if(key.equalsIgnoreCase("ID")){
					// ID is read through the root with getInt, which finds the first child with
					// that name and parses its text.
					senario.setId(element.getInt(key));
				}else if(key.equalsIgnoreCase("NAME")){
					senario.setName(ele.getText());
				}else if(key.equalsIgnoreCase("MAP")){
					senario.setMapFile(ele.getText());
				}else if(key.equalsIgnoreCase("MAPIMG")){
					senario.setMapImg(ele.getText());
				}else if(key.equalsIgnoreCase("BG")){
					senario.setBgFile(ele.getText());
				}else if(key.equalsIgnoreCase("BGM")){
					senario.setStrBGM(ele.getText());
				}else if(key.equalsIgnoreCase("BGIMG")){
					senario.setBgImg(ele.getText());
				}else if(key.equalsIgnoreCase("ENEMY")){
					senario.setEnemyFile(ele.getText());
				}else if(key.equalsIgnoreCase("BOSS")){
					senario.setBossFile(ele.getText());
				}else if(key.equalsIgnoreCase("BOSSPOSX")){
					// A non-numeric position throws NumberFormatException, which ends the loop so
					// later children are not applied.
					senario.BOSSPOSX = Integer.parseInt(ele.getText());
				}else if(key.equalsIgnoreCase("BOSSPOSY")){
					senario.BOSSPOSY = Integer.parseInt(ele.getText());
				}else if(key.equalsIgnoreCase("EXITPOSX")){
					senario.EXITPOSX = Integer.parseInt(ele.getText());
				}else if(key.equalsIgnoreCase("EXITPOSY")){
					senario.EXITPOSY = Integer.parseInt(ele.getText());
				}else if(key.equalsIgnoreCase("ITEMPOSX")){
					senario.ITEMPOSX = Integer.parseInt(ele.getText());
				}else if(key.equalsIgnoreCase("ITEMPOSY")){
					senario.ITEMPOSY = Integer.parseInt(ele.getText());
				}else if(key.equalsIgnoreCase("EVENT")){
					// イベントを登録する。

					if(ele.getAttributes().containsKey("ID")){
						String eventID = ele.getAttribute("ID");

						String txt = ele.getText();

						senario.getLstEventScript().put(eventID, txt);
					}

				}else if(key.equalsIgnoreCase("THEATER")){
					// 劇場イベントを登録する。

					if(ele.getAttributes().containsKey("ID")){
						String eventID = ele.getAttribute("ID");
						String txt = ele.getText();

						senario.getLstTheaterScript().put(eventID, txt);
					}
				}
			}

		// 読み込みや解析の例外は無視する
		} catch (Exception ex) {
		} finally {
			try{
				is.close();
			}catch(Exception e){

			}

			try {
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				bf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
 		}
	}

}
