/*
 * Drives a dialogue box: it loads a list of lines (face image, speaker name, text) for a story ID
 * from an XML scenario file, or wraps one direct string, and feeds them one at a time into a
 * typewriter label and a face image supplied by the caller. initTalk or initTalkDirect must run
 * before nextTalk or isFinishTalk, as both read the story list. iStoryIndex is the shared cursor:
 * nextTalk shows the line at it and advances it, clamping at the last line, and isFinishTalk
 * compares it with the list size. The face texture is owned here and replaced on each line.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.talsalio.canonworks.typewriter.TypewriterLabel;
import jp.talsalio.canonworks.zornctrl.AppContext;

public class UItalk {
	Texture faceImg;
	//-----------------------------------------
	// Talk Screen
	//-----------------------------------------
		private Array<TalkObj> story = null;
		/**
		 * Cursor into story: -1 before any init, otherwise the line nextTalk will show next, held
		 * at most at story.size - 1.
		 */
		private int iStoryIndex = -1;

		TypewriterLabel lblTalk;
		Image imgTalk;
		TextButton btnTalkYes;
		TextButton btnTalkNo;

		///
		///セリフオブジェクト　FACEの隣にある属性値
		///
		private class TalkObj {
			public String sFACE;
			public String sNAME;
			public String sTALK;
			public TalkObj(String faceset,String name,String talk){
				sFACE = faceset;
				sNAME = name;
				sTALK = talk;
			}
		}

		/**
		 * Disposes the current face texture; any exception from dispose is ignored.
		 */
		public void shutdown() {
			try {
				if(faceImg != null) { faceImg.dispose(); }
			}
			catch (Exception e) {
			}
		}

		public UItalk(TypewriterLabel talk,Image face,TextButton yes,TextButton no) {
			lblTalk = talk;
			imgTalk = face;
			btnTalkYes = yes; 
			btnTalkNo = no;
		}

		public void initTalk(String storyid) {
			// Replaces any earlier story; an unknown ID or a read failure yields an empty list,
			// from which nextTalk shows nothing.
			story = readSeanrioSet(storyid);
			iStoryIndex = 0;
		}
		public void initTalkDirect(String talk) {
			story = new Array<TalkObj>();
			// A direct line always uses the player-talk01.png face and an empty name.
			story.add(new TalkObj("player-talk01.png","",talk));
			iStoryIndex = 0;

		}


		public void nextTalk() {
			if(story != null && story.size > 0) {
				TalkObj obj = story.get(iStoryIndex);
				getFace(obj.sFACE);
				// Installing a new TypewriterState restarts the label's reveal with this line's
				// text.
				lblTalk.state = lblTalk.new TypewriterState(obj.sTALK);
				iStoryIndex ++;
			}
			if(story.size == iStoryIndex) {
				iStoryIndex = story.size - 1;
			}
		}

		/**
		 * セリフが最後まで行っているかを返す
		 */
		public boolean isFinishTalk() {
				// True once the cursor is on the last index; with 3 lines this turns true after
				// the second nextTalk call, when the index reaches 2.
				if( story.size - 1 <= iStoryIndex) {
					return true;
				}
			return false;
		}

		/**
		 * 再生中のストーリーのセット内の行番号を返す
		 */
		public int getTalkLine() {
			return iStoryIndex;
		}

		/**
		 * 任意のストーリーＩＤでのセット内の行番号を返す　範囲外の場合は範囲内になるように調整される
		 */
		public int getTalkLine(String storyid) {
			// Reads the named story and clamps the current cursor to its last index without
			// changing the loaded story; cursor 5 against a 3-line story returns 2, and an empty
			// or unreadable story returns -1.
			Array<TalkObj> tmpStory  = new Array<TalkObj>();
			tmpStory = readSeanrioSet(storyid);
			int iIndex = iStoryIndex;

			if(tmpStory.size <= iIndex) {
				iIndex = tmpStory.size - 1;
			}
			return iIndex;
		}


		/**
		 * The argument is a FACE attribute value: braces are stripped and the rest is looked up as
		 * a file under senariofile/.
		 */
		public void getFace(String color) {
			try {
				String facefile = color.replace("{", "");
				facefile = facefile.replace("}", "");
				if(Gdx.files.internal("senariofile/" + facefile).exists()) {
					// The new texture is created before the old one is disposed, so the image
					// keeps a live texture until the swap.
					Texture newImg = new Texture(Gdx.files.internal("senariofile/" + facefile));
					if(faceImg != null) { faceImg.dispose(); }
					faceImg = newImg;
					imgTalk.setDrawable(new TextureRegionDrawable(new TextureRegion(faceImg)));
				}
				else {
					// An absent file clears the image rather than keeping the previous face.
					imgTalk.setDrawable(null);
				}
			}
			catch (Exception e) {
			}
		}

		/**
		 * Parses the talk file named by the bundle's talkfile key and returns the TALK children of
		 * the first STORY whose ID attribute equals storyid exactly; tag and attribute names match
		 * case-insensitively. Each line's text is trimmed, and an absent FACE or NAME attribute
		 * becomes an empty string.
		 */
		public com.badlogic.gdx.utils.Array<TalkObj> readSeanrioSet(String storyid){
			BufferedReader txtreader = null ;
			com.badlogic.gdx.utils.Array<TalkObj> res = new Array<TalkObj>();

			try {
				String filepath = "senariofile/" + AppContext.getInstance().bundle.get("talkfile");
                txtreader = new BufferedReader(new InputStreamReader(Gdx.files.internal(filepath).read()));

				// XMLのルートタグ読み込み
                XmlReader xmlReader = new XmlReader();
                    Element xmlRoot = xmlReader.parse(txtreader);
                    //各項目のループ
                    for(int i = 0; i < xmlRoot.getChildCount();i++) {
                        Element stage = xmlRoot.getChild(i);
                        if(stage.getName().equalsIgnoreCase("STORY")) {
                        	 for (String attri : stage.getAttributes().keys()) {
                        		 if(attri.equalsIgnoreCase("ID")) {
                        			 String attrval = stage.getAttribute(attri);
                        			 if(attrval.equals(storyid)) {
                        				 //読み込んだ
                        				 for(int t = 0; t < stage.getChildCount();t++) {
                        					 Element talk = stage.getChild(t);

                        					 if(talk.getName().equalsIgnoreCase("TALK")) {
                        						String face = "";
                        						String name = "";
                        						for (String tatadbi : talk.getAttributes().keys()) {
                        							 if(tatadbi.equalsIgnoreCase("FACE")) {
                        								 face = talk.getAttribute(tatadbi);
                                        			 }
                        							 if(tatadbi.equalsIgnoreCase("NAME")) {
                        								 name = talk.getAttribute(tatadbi);
                                        			 }
                                        		}

                        						 String mess = talk.getText();
                        						 res.add(new TalkObj(face,name,mess.trim()));
			                        		 }
			                        	 }
                        				 // Returns at the first matching STORY, so later stories
                        				 // with the same ID are never read.
                        				 return res;
                        			 }
                        		 }
                        	 }

                       }
                    }

			} catch (Exception e) {
			}
			finally{
				try {
					txtreader.close();
				} catch (Exception e2) {
				}
			}
			return res;
		}

}
