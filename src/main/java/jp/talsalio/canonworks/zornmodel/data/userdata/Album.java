/*
 * Builds the album's fixed list of scenario image paths, counts how many times each enemy label
 * has been recorded in a label-to-count map held on the session's common save data, and fills
 * lookup address templates for an album key. AddAlbum reads and writes shared session state
 * through GameSession. The image list and the two URL builders are static helpers that depend only
 * on their arguments and the default locale.
 */
package jp.talsalio.canonworks.zornmodel.data.userdata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.EnemyManager;

public class Album {
	/**
	 * Both templates have two placeholders: {0} takes the album key and {1} the language suffix.
	 * GetTxtURL and GetImgURL fill them with String.replace, which replaces every occurrence
	 * literally. The fields are public static and not final, so reassigning one changes every
	 * later URL.
	 */
	public static String IMGURL = "https://www.album-host.example/spgfamily/album/getalbumimg.php?key={0}&img&{1}";
	public static String TXTURL = "https://www.album-host.example/spgfamily/album/getalbumimg.php?key={0}&txt&{1}";
	
	/**
	 * Returns a new Array on each call, so a caller can reorder or trim its copy without affecting
	 * later calls. Entries keep the order in which they are added below.
	 */
	public static Array<String> getAlbumBase() { 
		 Array<String> lst = null;
		 lst = new Array<String>();
		 //●base
		 lst.add("senariofile/ant1.png");
		 lst.add("senariofile/spr_fly01.png"); 
		 lst.add("senariofile/funa01.png");
		 lst.add("senariofile/anemone.png");
		 lst.add("senariofile/spr_bat1.png");
		 lst.add("senariofile/spr_cb01.png");
		 lst.add("senariofile/enemy-kuwagata01.png"); 
		 lst.add("senariofile/enemy-honet.png");
		 lst.add("senariofile/spr-fj01.png");
		 lst.add("senariofile/ct01.png"); 
		 lst.add("senariofile/enemy-iwao.png"); 
		 lst.add("senariofile/spr_cb02.png");
		 lst.add("senariofile/ant2.png"); 
		 lst.add("senariofile/enemy-zerio.png");
		 lst.add("senariofile/spr_bat2.png");
		 lst.add("senariofile/spr-kumamushi.png");
		 lst.add("senariofile/ct02.png"); 
		 lst.add("senariofile/enemy-honet2.png");
		 lst.add("senariofile/spr_mwani.png");
		 lst.add("senariofile/spr-fj03.png");
		 lst.add("senariofile/enemy-c-hound.png");  
		 lst.add("senariofile/spr_yamma01.png");
		 lst.add("senariofile/enemy-wanigawa01.png");
		 lst.add("senariofile/yougano01.png");
		 lst.add("senariofile/honetbase01.png");
		 lst.add("senariofile/kurage02.png");
		 lst.add("senariofile/funa02.png");
		 lst.add("senariofile/enemy-podcrub.png");
		 lst.add("senariofile/spr_yamma02.png");
		 lst.add("senariofile/spr-kumamushi2.png");
		 lst.add("senariofile/enemy-kuwagata02.png");
		 lst.add("senariofile/spr_wanigame01.png");
		 lst.add("senariofile/enemy-psyhop.png"); 
		 lst.add("senariofile/spr_fly02.png");
		 lst.add("senariofile/boss-mwani01.png"); 
		 lst.add("senariofile/spr-gemeye.png"); 
		 lst.add("senariofile/boss-natant.png");
		 lst.add("senariofile/spr-gemeye2.png");
		 lst.add("senariofile/spr-gem02.png");
		 lst.add("senariofile/spr-bares.png");
		 lst.add("senariofile/spr_cb03.png");
		 lst.add("senariofile/boss-bison.png"); 
		 lst.add("senariofile/boss-feye.png");
		 lst.add("senariofile/boss-mantis.png");
		 lst.add("senariofile/honetbase02.png");
		 lst.add("senariofile/boss-redgar.png");
		 lst.add("senariofile/spr-lgar.png");
		 lst.add("senariofile/boss-last03.png"); 
		 lst.add("senariofile/boss-last02.png");
		 lst.add("senariofile/boss-last01.png");

	 return lst;
	}  
	/**
	 * Only enemies whose attribute is 0 are counted; any other value returns before save data is
	 * touched. The map is created on first use when the save data holds null. Example: the first
	 * call for a label stores 1, and a second call reads 1 and stores 2.
	 */
	public static void AddAlbum(EnemyManager enemy){ 
		 if (enemy.attribute!=0){ return; }  
		 String id=enemy.label; 
		 if (GameSession.getInstance().progress.commonSaveData.Album==null){ 
			 GameSession.getInstance().progress.commonSaveData.Album = new ObjectMap<String, Integer>(); 
		 } 
		 ObjectMap<String, Integer> mp = GameSession.getInstance().progress.commonSaveData.Album;
		 // Exceptions thrown inside this block are caught and discarded, leaving the map as it was
		 // at the point of failure.
		 try{
			 if (mp.containsKey(id)==true){ 
				 int count = mp.get(id); 
				 count=count + 1;
				 mp.remove(id);  
				 mp.put(id, count); 
			 }else{ 
				 int count = 1;
				 mp.put(id, count);
			 };  
		 }catch(Exception e){
		 }
	 } 
	
	public static  String GetTxtURL(String id){
		 
		 String url = "";
		 // A Japanese default locale leaves {1} empty, and every other language gets "en".
		 // Example: id "A1" on an English device puts A1 in {0} and en in {1}.
		 if (Locale.getDefault().getLanguage().equals("ja")){ 
			 url =  TXTURL.replace("{0}", id).replace("{1}", "");  
		 }else{ 
			 url =  TXTURL.replace("{0}", id).replace("{1}", "en"); 
		 } 
		 return url; 
	}  
	public static	String GetImgURL(String id){
		 
		 String url = "";
		 // Same locale rule as GetTxtURL, applied to the image template.
		 if (Locale.getDefault().getLanguage().equals("ja")){ 
			 url =  IMGURL.replace("{0}", id).replace("{1}", "");  
		 }else{ 
			 url =  IMGURL.replace("{0}", id).replace("{1}", "en"); 
		 } 
		 return url; 
}  
}
