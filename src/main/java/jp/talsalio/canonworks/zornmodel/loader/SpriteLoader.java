/*
 * Reads XML definition files from the internal senariofile folder with libGDX's XmlReader and
 * copies their values into game objects. Shot definitions go into StageControl.state; character
 * sheets and combo effects go into the AnimationSheet or ComboEffects passed in, plus GameSession
 * save data; enemy definitions go into the enemy array this loader keeps. Each set method parses
 * its whole file inside one try block, so the first malformed value stops reading and leaves
 * earlier fields filled, then loads textures from the collected labels in a separate try block.
 * Shot command scripts become ParamBlock tables through initShootItemCommandScript, while enemy
 * scripts are built inline into HitCondition and MoveCommand arrays. Textures come through the
 * constructor's AssetManager, or straight from internal files when it is null, and shot textures
 * always take the direct path.
 */
package jp.talsalio.canonworks.zornmodel.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.talsalio.canonworks.enemy.bulletpattern.HitCondition;
import jp.talsalio.canonworks.enemy.bulletpattern.MoveCommand;
import jp.talsalio.canonworks.param.ParamBlock;
import jp.talsalio.canonworks.param.ParamSet;
import jp.talsalio.canonworks.combat.ComboEffects;
import jp.talsalio.canonworks.combat.EnemyManager;
import jp.talsalio.canonworks.combat.ShotEffect;
import jp.talsalio.canonworks.sheet.AnimationSheet;
import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.StageControl;

/**
 * One loader keeps two pieces of state across calls: the AssetManager chosen at construction and
 * the enemy array, which setEnemySpriteData allocates on first use and getEp hands out. The shot,
 * sprite and combo loaders write only into objects the caller passes or into StageControl.state.
 */
public class SpriteLoader {
	
	/**
	 * Built by the first ENEMYCOUNT tag read while it is null, or supplied through setEp. A later
	 * enemy file fills the same array by position instead of replacing it, so it reuses the
	 * EnemyManager objects of the file read before.
	 */
	private EnemyManager[] enemies;
	
	/**
	 * May be null. Every texture method except setShootTextureData checks it and falls back to
	 * creating Texture objects directly from Gdx.files.internal.
	 */
	private AssetManager asset;
	/**
	 * Passing null selects the direct-file path in setTextureData and setEnemyTextureData. Nothing
	 * else is set up here, so enemies stays null until setEp or an enemy file provides it.
	 */
	public SpriteLoader(AssetManager asset){
		super();
		this.asset = asset;
	}
	
	/**
	 * Loads shot definitions and stores them in StageControl.state: num 0 sets items, num 1 sets
	 * bullets, and any other value drops the result. A parse failure stops reading at that
	 * point, but the partly filled array is still textured and stored. A file with no SHOOTCOUNT
	 * stores null.
	 */
	public void setShootSpriteData(String strXML,int num)
	{
		// Stays null until a SHOOTCOUNT tag is seen. SHOOT entries are written by position into
		// this array, so SHOOTCOUNT must come before the first SHOOT, or the first write throws
		// and the catch below ends parsing.
		ShotEffect data[]=null;
		BufferedReader  buf =null;
		try{
	    	// Every definition file is resolved under the internal senariofile folder, so strXML
	    	// is a path relative to that folder.
	    	String fileName = "senariofile/"+strXML;
	    	buf = new BufferedReader(new InputStreamReader(Gdx.files.internal(fileName).read()));
	    	XmlReader reder = new XmlReader();
	    	XmlReader.Element rootnode = reder.parse(buf);
		    
	    	//屬性値取得
	    	int j=-1;
	    	// j is the slot of the SHOOT element being filled. It starts at -1, so the first SHOOT
	    	// raises it to 0. A file with more SHOOT elements than its SHOOTCOUNT runs past the
	    	// array end, and the outer catch turns that into an early stop.
	    	for (int i = 0; i < rootnode.getChildCount(); i++) {
		    	
		      XmlReader.Element element = rootnode.getChild(i);
		      String strTagName = element.getName();
	    	    
		      //弾数設定
		      if (strTagName.equalsIgnoreCase("SHOOTCOUNT")) {

		    	  // Only the first SHOOTCOUNT allocates: a later one is parsed, but its count is
		    	  // ignored because data is no longer null. Each slot gets its own ShotEffect, so
		    	  // writes to data[j] never share an object between entries.
		    	  int intCount = Integer.parseInt(element.getText());	  
		    	  if(data==null){
		    		  data= new ShotEffect[intCount];
		    		  for(int k=0;k<data.length;k++){
		    			  data[k] = new ShotEffect();
		    		  }
		    	  }
		      }
		      
		      // SHOOT elements can appear anywhere among the root's children; tags other than
		      // SHOOTCOUNT and SHOOT are passed over.
		      if (strTagName.equalsIgnoreCase("SHOOT")) {
		    	  j++;
		    	  // The WIDTH attribute is read only while handling a child of SHOOT. A SHOOT with
		    	  // no children never gets a tileSize, and without a WIDTH attribute the search
		    	  // repeats for every child.
		    	  boolean blnIsTrue = false;
		    	  for(int k=0;k<element.getChildCount();k++){
		    		  
		    		  // Most values below are read with element.get or element.getInt using the
		    		  // child's tag name. In libGDX these look for an attribute of that name on
		    		  // SHOOT first, then take the text of SHOOT's first child with that name,
		    		  // rather than reading subNode itself.
		    		  XmlReader.Element subNode = element.getChild(k);
		    		  String strSubTagName = subNode.getName();
		    		  
		    		  if(!blnIsTrue){
			    		  //初回時はＸＭＬ属性値からスプライトフレーム描画幅を取得する
			    		  //イメージサイズ幅（フレーム幅)
			    		  for(String key:element.getAttributes().keys()){
			    			  //属性値をチェックする
			    			  if(key.equalsIgnoreCase("WIDTH")==true){
				    			    String val =element.getAttribute(key);
				    			    data[j].tileSize=Integer.parseInt(val);
				    	    		blnIsTrue=true;
				    	    		break;
				    	      } 
			    		  }
			    		  
		    		  }
		    		  //イメージファイル#1の位置
		    		  if (strSubTagName.equalsIgnoreCase("IMGFILE")){
		    			  // label first holds the raw IMGFILE text. After the prefix below it is
		    			  // the internal path setShootTextureData opens.
		    			  data[j].label =element.get(strSubTagName);
		    			  
		    			 if(data[j].label.length() >0){
		    				 data[j].hasImage=true;
		    			 }else{
		    				 data[j].hasImage=false;
		    			 }
		    			 
		    			 // hasImage is decided from the raw value before this prefix is added, so
		    			 // label is never empty afterwards. An empty IMGFILE becomes
		    			 // "senariofile/".
		    			 data[j].label = "senariofile/"+data[j].label;
		    			 
		    		  }
		    		  //重力の位置
		    		  else if (strSubTagName.equalsIgnoreCase("GRAVITY")){
		    			  // GRAVITY, POWER, MAXPUT and SHOOTSPEED go through element.getInt, so a
		    			  // non-integer value throws and, like every parse error here, ends the
		    			  // whole file at this SHOOT.
		    			  data[j].gravity = element.getInt(strSubTagName);
		    		  }
		    		  //壁停止フラグの位置
		    		  else if (strSubTagName.equalsIgnoreCase("BWALLSTOP")){
		    			  // Boolean tags compare against "TRUE" without regard to case. Any other
		    			  // text, such as "yes" or "1", stores false.
		    			  if(element.get(strSubTagName).equalsIgnoreCase("TRUE")){
		    				  data[j].wallStop = true; 
		    			  }else{
		    				  data[j].wallStop = false;
		    			  }
		    			  
		    		  }
		    		  
		    		  //属性の位置
		    		  else if (strSubTagName.equalsIgnoreCase("ATTRIBUTE")){			    			  
		    			  // The text is read as a flag, not a number: "TRUE" in any case gives
		    			  // attribute 1, and anything else gives 0.
		    			  if(element.get(strSubTagName).equalsIgnoreCase("TRUE")){
		    				  data[j].attribute = 1; 
		    			  }else{
		    				  data[j].attribute = 0;
		    			  }
		    		  }
		    		  
		    		  //パワーの位置
		    		  else if (strSubTagName.equalsIgnoreCase("POWER")){		    	  
		    			  data[j].power = element.getInt(strSubTagName);
		    		  }
		    		  
		    		  //ANIMの位置
		    		  else if (strSubTagName.equalsIgnoreCase("ANIM")){
		    			  		// Only ATTACK children are recognised inside a shot's ANIM; other
		    			  		// child names are skipped.
		    			  		for(int l=0;l<subNode.getChildCount();l++){
		    			  			XmlReader.Element subSubNode = subNode.getChild(l);
		    			  			String  strSubSubNode=subSubNode.getName();
		    			  		  //配置アニメーション一覧
				    			  if (strSubSubNode.equalsIgnoreCase("ATTACK")){
				    				  
				    				//位置を取得
				    				  String test = subNode.get(strSubSubNode);
				    				  // The frame list is comma-separated, and trimming keeps
				    				  // outer whitespace out of the first and last numbers; for
				    				  // example " 0,1,2 " gives frames 0, 1 and 2. Spaces after a
				    				  // comma are not removed, so "0, 1" fails to parse.
				    				  test = test.trim();
					    			  String[] subNodeValues =test.split(",");	
					    			  
					    			 
					    			  //フレーム数
					    			  data[j].allocateFrameOrder(subNodeValues.length);
					    			  

					    			  // allocateFrameOrder above must run first, because this loop
					    			  // writes through getFrameOrder(0), which is frame-order slot
					    			  // 0 sized to the list length.
					    			  for(int m=0;m<subNodeValues.length;m++){
					    				  data[j].getFrameOrder(0)[m]=Integer.parseInt(subNodeValues[m]) ;
					    			  }
					    			  // The frame count also sizes the five attack-area arrays,
					    			  // one slot per frame. They are replaced on every ATTACK tag,
					    			  // dropping attack areas already read for this SHOOT, so
					    			  // ATTACKAREA tags only take effect when they follow the ANIM
					    			  // that sizes them.
					    			  data[j].attackAreaLeftX=new int[subNodeValues.length];
					    			  data[j].attackAreaY=new int[subNodeValues.length];
					    			  data[j].attackAreaWidth=new int[subNodeValues.length];
					    			  data[j].attackAreaHeight=new int[subNodeValues.length];
					    			  data[j].attackAreaRightX=new int[subNodeValues.length];
				    			  }
		    			  		}
		    		  }
		    		  
		    		  //HITAREA hitLeft,hitTop,hitRight,hitBottom
		    		  else if(strSubTagName.equalsIgnoreCase("HITAREA")){
		    			  // Four comma-separated integers are stored in order into hitWidth,
		    			  // hitHeight, hitRadius and hitOffset. Fewer than four values throws and
		    			  // stops parsing; extra values are ignored.
		    			  String strAttackArea = element.get(strSubTagName).trim();
		    			  String[] subNodeValues =strAttackArea.split(",");
		    			  data[j].hitWidth=Integer.parseInt(subNodeValues[0]);
		    			  data[j].hitHeight=Integer.parseInt(subNodeValues[1]);
		    			  data[j].hitRadius=Integer.parseInt(subNodeValues[2]);
		    			  data[j].hitOffset=Integer.parseInt(subNodeValues[3]);
		    		  }
		    		  
		    		  //ATTACKAREA x(left-facing),y,width,height,x(right-facing) -> attackAreaLeftX,attackAreaY,attackAreaWidth,attackAreaHeight,attackAreaRightX
		    		  else if (strSubTagName.equalsIgnoreCase("ATTACKAREA")){ 
		    			  // index stays -1 unless an ID attribute is found. The ID picks the frame
		    			  // slot, so it must lie between 0 and the ATTACK frame count minus 1.
		    			  int index=-1;
		    			  for(String key:subNode.getAttributes().keys()){
			    			   if(key.equalsIgnoreCase("ID")==true){
					    		    String val =subNode.getAttribute(key);
					    		    index=Integer.parseInt(val);
					    		    break;
					    	      } 
		    			  }

		    			  
		    			  // Five values are required. For example, the value text "-8,4,16,12,8"
		    			  // with ID 2 stores attackAreaLeftX[2]=-8, attackAreaY[2]=4,
		    			  // attackAreaWidth[2]=16, attackAreaHeight[2]=12 and
		    			  // attackAreaRightX[2]=8.
		    			  String strAttackArea = element.get(strSubTagName).trim();
		    			  String[] subNodeValues =strAttackArea.split(",");				    		
		    			  data[j].attackAreaLeftX[index]=Integer.parseInt(subNodeValues[0]);
		    			  data[j].attackAreaY[index]=Integer.parseInt(subNodeValues[1]);
		    			  data[j].attackAreaWidth[index]=Integer.parseInt(subNodeValues[2]);
		    			  data[j].attackAreaHeight[index]=Integer.parseInt(subNodeValues[3]);
		    			  data[j].attackAreaRightX[index]=Integer.parseInt(subNodeValues[4]);
		    			  
		    		  }
		    		  //最大配置数の位置
		    		  else if (strSubTagName.equalsIgnoreCase("MAXPUT")){			    			  
		    			  // spawnCount starts as a copy of shotCount, so both hold the MAXPUT
		    			  // value after loading.
		    			  data[j].shotCount= element.getInt(strSubTagName);
		    			  data[j].spawnCount = data[j].shotCount;
		    			  
		    		  }
		    		  //発射速度の位置
		    		  else if (strSubTagName.equalsIgnoreCase("SHOOTSPEED")){
		    			  // spawnInterval starts as a copy of cooldown, so both hold the
		    			  // SHOOTSPEED value after loading.
		    			  data[j].cooldown =  element.getInt(strSubTagName);
		    			  data[j].spawnInterval = data[j].cooldown;
		    		  }
		    		  
		    		  //プレイヤー連動
		    		  else if (strSubTagName.equalsIgnoreCase("PLAYERLINK")){
		    			   // PLAYERLINK "TRUE", in any case, sets enabled2; any other text clears
		    			   // it.
		    			   if(element.get(strSubTagName).equalsIgnoreCase("TRUE")){
		    				   data[j].enabled2 = true;
		    			   }else{
		    				   data[j].enabled2 = false;
		    			   }
		    		  }
		    		  
		    		//コマンドスクリプト
		    		  else if (strSubTagName.equalsIgnoreCase("COMMANDSCRIPT")){
		    			  //コマンド解析
		    			  initShootItemCommandScript(data[j],element.get(strSubTagName).trim());
		    			  
		    		  }
		    	  }
		      }
	    	    
	    	}
	    	
		}catch(Exception e)
		{
		}
		
		
		//画像ファイルの読み込み
		try{
			// Runs even when parsing stopped part-way, so entries filled so far still get
			// textures. An exception for any entry, including a null data array, ends texture
			// loading there, and the catch keeps the store below from being skipped.
			setShootTextureData(data);
		}catch(Exception e)
		{
			
		}
		
		//コピー
		switch(num)
		{
			case 0:
				StageControl.state.items=data;
				break;
			case 1:
				StageControl.state.bullets=data;
				break;
			default:break;
				
		}
	}
	
	
	/**
	 * Parses a shot's command script into queue.tables, one block per line. Each line reads
	 * "type:header;param:v1,v2;...". For example, "wtime:30;wait:60" gives block code 2 with start
	 * 30 and time 0, and one ParamSet with code 1 holding range 60, offset 60 and type 0.
	 */
	public void initShootItemCommandScript(ShotEffect shootData,String strScript)
	{
		
		String[] parts;
		String[] header;
		String blockType;
		//改行ごとに分割、ブロック数を決定しシナリオブロックへの展開
		strScript= strScript.trim();
		// An empty or whitespace-only script leaves queue.tables and queue.index exactly as they
		// were.
		if(strScript.length()>0){			
			
			// Tabs are removed everywhere, not only at line ends, so they can indent but never
			// separate. CR characters are stripped per line, so LF and CRLF scripts split the same
			// way.
			strScript=strScript.replace("\t", "");
			String[] lines = strScript.split("\n");
			
			for(int g=0;g<lines.length;g++){
				lines[g] =lines[g].replace("\r", "");
			}
			
			//シナリオブロックＮｏ．００…ＭＡＸ
			int intNo=0;
			// One ParamBlock per line, replacing any earlier tables. A blank line inside the
			// script still counts as a block, and because it has no ':' header[1] throws.
			shootData.queue.tables = new ParamBlock[lines.length];
			
			//各行の命令を解析
			for(String linedata:lines)
			{
				//パラメータ(仮想パラメータ)で分割
				parts = linedata.split(";");
				
				//「：」から種別を判断
				header= parts[0].split(":");
		
				
				//ブロックのヘッダ情報に種別をセット
				blockType= header[0];
				//ブロックのヘッダ情報に引数が入っていた場合、start,time共に引数値を入れる
				String hedder=header[1];
				// start and time default to 0. A header without a comma is a single start value:
				// "wtime:30" gives start 30. A header with a comma is only read by closeinxy:
				// "closeinxy:10,20" gives start 10 and time 20. Any other type with a comma keeps
				// both at 0.
				int start=0;
				int time =0;
				if(hedder.indexOf(",")<0){
					start = Integer.parseInt(hedder);
				}
				
				// The block is created before its type is known, so each branch below only has to
				// set count.
				shootData.queue.tables[intNo] =new ParamBlock();
				
				//closein
				if(blockType.equals("closein")){
					// Block codes: closein 0, closeout 1, wtime 2, none 3, once 4, ifalphaupper 5,
					// ifalphabottom 6, ifspreadupper 7, ifspreadbottom 8, hit 9, loop 10,
					// closeinxy 11. Code 9 is searched for below to set queue.index. An unknown type
					// keeps count as ParamBlock sets it.
					shootData.queue.tables[intNo].count = 0;
				}
				//closeout
				else if(blockType.equals("closeout"))
				{
					shootData.queue.tables[intNo].count = 1;
				}
				
				//wtime
				else if(blockType.equals("wtime"))
				{
					shootData.queue.tables[intNo].count = 2;
				}
				
				//none
				else if(blockType.equals("none"))
				{
					shootData.queue.tables[intNo].count = 3;
				}
				//once
				else if(blockType.equals("once"))
				{
					shootData.queue.tables[intNo].count = 4;
				}
				//ifalphaupper
				else if(blockType.equals("ifalphaupper"))
				{
					shootData.queue.tables[intNo].count = 5;
				}
				//ifalphabottom
				else if(blockType.equals("ifalphabottom"))
				{
					shootData.queue.tables[intNo].count = 6;
				}
				//ifspreadupper
				else if(blockType.equals("ifspreadupper"))
				{
					shootData.queue.tables[intNo].count = 7;
				}
				//ifspreadbottom
				else if(blockType.equals("ifspreadbottom"))
				{
					shootData.queue.tables[intNo].count = 8;
				}
				//hit
				else if(blockType.equals("hit"))
				{
					shootData.queue.tables[intNo].count = 9;
				}
				//loop
				else if(blockType.equals("loop"))
				{
					shootData.queue.tables[intNo].count = 10;
				}
				//closeinxy
				else if(blockType.equals("closeinxy"))
				{
					shootData.queue.tables[intNo].count = 11;
					
					
					// closeinxy parses start again from the first of its two header values and
					// takes time from the second; a header without a second value throws here.
					start = Integer.parseInt(hedder.split(",")[0]);
					time = Integer.parseInt(hedder.split(",")[1]);
				}
				
				//ブロックのスタート位置、時間を登録
				shootData.queue.tables[intNo].start =start;
				shootData.queue.tables[intNo].time =time;
				//ブロックの仮想パラメータ分ParamSetを生成
				shootData.queue.tables[intNo].params =new ParamSet[parts.length-1];
				//１番目（種別ではない１～）の要素からパラメータを取得
				for(int k=1,g=0;k<parts.length;k++,g++)
				{
					// There is one ParamSet per ';'-separated item after the header. String.split
					// drops trailing empty strings, so a line ending in ';' adds no set, but ";;"
					// in the middle gives an empty item that fails at argument[1].
					shootData.queue.tables[intNo].params[g]= new ParamSet();
					// Each item is name:values, for example "speed:3,rnd(5)" gives the name speed
					// and two value strings, "3" and "rnd(5)".
					String[] argument = parts[k].split(":");
					//パラメータ配列
					String[] para = argument[1].split(",");
					String paraType = argument[0];
					
					//movexy
					if(paraType.equals("movexy"))
					{
						// Item names map to length codes: movexy 0, wait 1, jump 2, speed 3,
						// movexs 4, moveys 5, movexys 6, loop 10, dashx 19, dashy 20, dashxy 21,
						// sound 25, spread 40, spreadadd 41, alpha 42, alphaadd 43, putofhit 45,
						// remove 46, removeofspread 48, put 49, removealpha 50, removeofspread2
						// 51, removealpha2 52, shield 53, lifeadd 54, actaddall 55. An unknown
						// name keeps length as ParamSet sets it.
						shootData.queue.tables[intNo].params[g].length=0;
					}
					
					//wait
					else if(paraType.equals("wait"))
					{
						shootData.queue.tables[intNo].params[g].length=1;
					}
					
					//jump
					else if(paraType.equals("jump"))
					{
						shootData.queue.tables[intNo].params[g].length=2;
					}
					
					//speed
					else if(paraType.equals("speed"))
					{
						shootData.queue.tables[intNo].params[g].length=3;
						
					}	
					
					//movexs
					else if(paraType.equals("movexs"))
					{
						shootData.queue.tables[intNo].params[g].length=4;
					}
					
					//moveys
					else if(paraType.equals("moveys"))
					{
						shootData.queue.tables[intNo].params[g].length=5;
					}
					
					//movexys
					else if(paraType.equals("movexys"))
					{
						shootData.queue.tables[intNo].params[g].length=6;
						
					}
				
					//loop
					else if(paraType.equals("loop"))
					{
						shootData.queue.tables[intNo].params[g].length=10;
					}
						
					//dashx
					else if(paraType.equals("dashx"))
					{
						shootData.queue.tables[intNo].params[g].length=19;
					
					}	
					
					//dashy
					else if(paraType.equals("dashy"))
					{
						shootData.queue.tables[intNo].params[g].length=20;
					}
					
					//dashxy
					else if(paraType.equals("dashxy"))
					{
						shootData.queue.tables[intNo].params[g].length=21;
						
					}
					
					else if(paraType.equals("sound"))
					{
						shootData.queue.tables[intNo].params[g].length=25;
						
					}	
					
					else if(paraType.equals("spread"))
					{
						shootData.queue.tables[intNo].params[g].length=40;
						
					}	
					
					else if(paraType.equals("spreadadd"))
					{
						shootData.queue.tables[intNo].params[g].length=41;
						
					}	
					
					else if(paraType.equals("alpha"))
					{
						shootData.queue.tables[intNo].params[g].length=42;
						
					}	
					
					else if(paraType.equals("alphaadd"))
					{
						shootData.queue.tables[intNo].params[g].length=43;
						
					}	
					
					else if(paraType.equals("putofhit"))
					{
						shootData.queue.tables[intNo].params[g].length=45;		
						
						
					}
					
					else if(paraType.equals("remove"))
					{
						shootData.queue.tables[intNo].params[g].length=46;			
					}
					
					else if(paraType.equals("removeofspread"))
					{
						shootData.queue.tables[intNo].params[g].length = 48;	
					}
					
					else if(paraType.equals("put"))
					{
						shootData.queue.tables[intNo].params[g].length = 49;	
					}	
					
					else if(paraType.equals("removealpha"))
					{
						shootData.queue.tables[intNo].params[g].length = 50;	
						
					}				
    					
					else if(paraType.equals("removeofspread2"))
					{
						shootData.queue.tables[intNo].params[g].length = 51;	
					}	
					
					else if(paraType.equals("removealpha2"))
					{
						shootData.queue.tables[intNo].params[g].length = 52;	
					}
					
					else if(paraType.equals("shield"))
					{
						shootData.queue.tables[intNo].params[g].length = 53;	
						
					}
					
					else if(paraType.equals("lifeadd"))
					{
						shootData.queue.tables[intNo].params[g].length = 54;
					}
					
					else if(paraType.equals("actaddall"))
					{
						shootData.queue.tables[intNo].params[g].length = 55;
					}
					
					
					//パラメータ字句・範囲
					shootData.queue.tables[intNo].params[g].types = new int[para.length];
					// types, ranges, offsets and keys are parallel arrays with one slot per value.
					// New int arrays start at 0, so a non-integer value shorter than four
					// characters ends as type 0 with range 0 and offset 0.
					shootData.queue.tables[intNo].params[g].ranges = new int[para.length];
					shootData.queue.tables[intNo].params[g].offsets =new int[para.length];
					shootData.queue.tables[intNo].params[g].keys =new String[para.length];
					
					for(int h=0;h<para.length;h++)
					{	
						
						try
						{
							// A plain integer sets range and offset to the same number with type
							// 0; for example "60" gives range 60 and offset 60. Anything else
							// throws NumberFormatException and is decoded by the prefix checks in
							// the catch.
							shootData.queue.tables[intNo].params[g].ranges[h]=Integer.parseInt(para[h]);
							shootData.queue.tables[intNo].params[g].offsets[h]=Integer.parseInt(para[h]);
							
							shootData.queue.tables[intNo].params[g].types[h] =0;
						}catch(Exception e)
						{
							//数値でない場合は種別付きの引数として解析
							if(para[h].length()<4)
							{
								
							}
							//rnd
							else if(para[h].substring(0,3).equals("rnd") && !para[h].startsWith("rndn"))
							{
								// rnd, rnp and rnm take one number between a four-character prefix
								// and a final character: "rnd(5)" gives range 5 with type 1,
								// "rnp(5)" type 2 and "rnm(5)" type 3, and offset keeps 0. The
								// startsWith guard sends rndn, rnpn and rnmn on to their own
								// branches.
								shootData.queue.tables[intNo].params[g].ranges[h]=Integer.valueOf(para[h].substring(4,para[h].length()-1));
								shootData.queue.tables[intNo].params[g].types[h] =1;
							}
							//rnp
							else if(para[h].substring(0,3).equals("rnp") && !para[h].startsWith("rnpn"))
							{
								shootData.queue.tables[intNo].params[g].ranges[h]=Integer.valueOf(para[h].substring(4,para[h].length()-1));
								shootData.queue.tables[intNo].params[g].types[h] =2;
							}
							//rnm
							else if(para[h].substring(0,3).equals("rnm") && !para[h].startsWith("rnmn"))
							{
								shootData.queue.tables[intNo].params[g].ranges[h]=Integer.valueOf(para[h].substring(4,para[h].length()-1));
								shootData.queue.tables[intNo].params[g].types[h] =3;
							}
							
							
							//rndn
							else if(para[h].substring(0,4).equals("rndn"))
							{
								// The n forms drop a five-character prefix and the last character,
								// then split the rest on commas: the first number becomes the
								// range and the second the offset. rndn sets type 4, rnpn 5 and
								// rnmn 6. An exception thrown inside this catch is not caught here
								// and ends the caller's parse.
								String[] subArgs =para[h].substring(5,para[h].length()-1).split(",");
								shootData.queue.tables[intNo].params[g].ranges[h]=Integer.valueOf(subArgs[0]);
								shootData.queue.tables[intNo].params[g].offsets[h]=Integer.valueOf(subArgs[1]);
								shootData.queue.tables[intNo].params[g].types[h] =4;
							} 
							
							//rnpn
							else if(para[h].substring(0,4).equals("rnpn"))
							{
								String[] subArgs =para[h].substring(5,para[h].length()-1).split(",");
								shootData.queue.tables[intNo].params[g].ranges[h]=Integer.valueOf(subArgs[0]);
								shootData.queue.tables[intNo].params[g].offsets[h]=Integer.valueOf(subArgs[1]);
								shootData.queue.tables[intNo].params[g].types[h] =5;
							} 
							//rnmn
							else if(para[h].substring(0,4).equals("rnmn"))
							{
								String[] subArgs =para[h].substring(5,para[h].length()-1).split(",");
								shootData.queue.tables[intNo].params[g].ranges[h]=Integer.valueOf(subArgs[0]);
								shootData.queue.tables[intNo].params[g].offsets[h]=Integer.valueOf(subArgs[1]);
								shootData.queue.tables[intNo].params[g].types[h] =6;
							} 
							
							//往復
							else if(para[h].substring(0,9).equals("roundtrip"))
							{
								// roundtrip drops the ten characters "roundtrip(" and the last
								// character, then splits on single spaces into key, max, min, step
								// and start. "roundtrip(x 10 0 1 5)" registers an Oscillator under
								// key x with max 10, min 0, step 1 and current and initial 5, sets
								// keys[h] to "x" and marks the value as type 7.
								String testdata = para[h].substring(10,para[h].length()-1);
								String[] subArgs =testdata.split(" ");
								
								
								shootData.queue.tables[intNo].params[g].keys[h] =subArgs[0];
								
								
								// Oscillator is an inner class, so it is created through this
								// ParamSet instance and registered in that same set's counters.
								ParamSet.Oscillator osci = shootData.queue.tables[intNo].params[g].new Oscillator();
								osci.max =Integer.valueOf(subArgs[1]);
								osci.min =Integer.valueOf(subArgs[2]);
								osci.step=Integer.valueOf(subArgs[3]);
								osci.current = osci.initial =Integer.valueOf(subArgs[4]);
								
								shootData.queue.tables[intNo].params[g].counters.put(subArgs[0],osci);
								shootData.queue.tables[intNo].params[g].types[h] =7;
							} 
						}
						
						
					}
				}
				
				
				
				// intNo advances in step with the for-each over lines, so block p always comes
				// from line p of the script.
				intNo++;
				
			}
			
			
			
			//HITブロックへのジャンプ番号を探す
			for(int p=0;p<shootData.queue.tables.length;p++){
				// queue.index is the first block whose code is 9. If no such block exists, it
				// keeps its previous value.
				if(shootData.queue.tables[p].count == 9)
				{
					shootData.queue.index = p;
					break;
				}
	    	}
			
			
		}
		
	}
	
	/**
	 * Fills a character AnimationSheet from one XML file and records the file name, display name,
	 * face image, class number and default attack-effect file in the shared GameSession save data.
	 * Top-level tags are matched case-insensitively and may come in any order.
	 */
	public void setSpriteData(String strXML,AnimationSheet sheet)
	{
		
		BufferedReader  buf =null;
		try{
	    	String fileName = "senariofile/"+strXML;
	    	buf = new BufferedReader(new InputStreamReader(Gdx.files.internal(fileName).read()));
	    	XmlReader reder = new XmlReader();
	    	XmlReader.Element rootnode = reder.parse(buf);
		    
	    	//屬性値取得
	    	GameSession.getInstance().progress.saveData.strXML =strXML;
	    	for (int i = 0; i < rootnode.getChildCount(); i++) {
		    	
		      XmlReader.Element element = rootnode.getChild(i);
		      String strTagName = element.getName();
	    	    
		      //画像ファイル
		      if (strTagName.equalsIgnoreCase("IMGFILE")) {
		    	  // The senariofile/ prefix lets setTextureData open the path directly. Without an
		    	  // IMGFILE tag, label keeps whatever value the sheet already had.
		    	  sheet.label ="senariofile/"+element.getText().trim();
		      }
		      if (strTagName.equalsIgnoreCase("NAME")) {
		    	  GameSession.getInstance().progress.saveData.strName =element.getText().trim();
		      }
		      //FACEFILE
		      if (strTagName.equalsIgnoreCase("FACEFILE")) {
		    	  GameSession.getInstance().progress.saveData.strFaceFileName  ="senariofile/"+element.getText().trim();
		      }
		      //CLASS
		      if (strTagName.equalsIgnoreCase("CLASS")) {
		    	  // CLASS must fit in a short, from -32768 to 32767; a larger number throws and
		    	  // stops parsing.
		    	  GameSession.getInstance().progress.saveData.shortClass  =Short.parseShort(element.getText().trim());
		      }
		      
		      // The effect file name is stored as written, without the senariofile/ prefix that
		      // IMGFILE and FACEFILE get, matching the strXML form these load methods take.
		      if (strTagName.equalsIgnoreCase("DEFATTACKEFFECT")) {
		    	  GameSession.getInstance().progress.saveData.strEffectXML  =element.getText().trim();
		      }	
		      
		      //HITAREA 当たり判定領域
		      if (strTagName.equalsIgnoreCase("HITAREA")) {
    			  
    			  String strAttackArea = element.getText().trim();
    			  String[] subNodeValues =strAttackArea.split(",");
    			  
    			  // HITAREA needs four values, stored in the order hitLeft, hitTop, hitRight,
    			  // hitBottom.
    			  sheet.hitLeft=Integer.parseInt(subNodeValues[0]);
    			  sheet.hitTop=Integer.parseInt(subNodeValues[1]);
    			  sheet.hitRight=Integer.parseInt(subNodeValues[2]);
    			  sheet.hitBottom=Integer.parseInt(subNodeValues[3]);
    		  }
		     
		      //ShootDrawOffset
    		  else if (strTagName.equalsIgnoreCase("SHOOTDRAWOFFSET")){		    			  
		    	  // Only the vertical shot draw offset is read, as a single integer.
		    	  sheet.shotDrawOffsetY= Integer.parseInt(element.getText().trim());			    			  
    		  }
		      else if (strTagName.equalsIgnoreCase("INFO")){		    			  
		    	  
    		  }
		      //ANIMの位置
    		  else if (strTagName.equalsIgnoreCase("ANIM")){
    			  		// Each ANIM child is a comma-separated frame list written to a fixed
    			  		// track: WALK 0, JUMPUP 1, JUMPDOWN 2, ATTACKCBO 3, ATTACK1CBO 4,
    			  		// ATTACKEFFECT 5, STOP 6, HASHIGO 7, ACT 8, ACT1 9, DEAD 10, RUNATTACKCBO
    			  		// 11, RUNATTACK1CBO 12, RUNATTACKEFFECT 13, JUMPATTACKCBO 14,
    			  		// JUMPATTACK1CBO 15, JUMPATTACKEFFECT 16, JUMPDOWNHIGH 17, SLIP 19.
    			  		// Unknown children are ignored.
    			  		for(int l=0;l<element.getChildCount();l++){
    			  			XmlReader.Element subNode = element.getChild(l);
    			  			
    			  		    //配置アニメーション一覧
    			  			String  strSubTagName=subNode.getName();
    			  			
    			  			//---滑走
		    			  if(strSubTagName.equalsIgnoreCase("SLIP")){
		    				  // allocateTrack is called with the frame count before the track is
		    				  // written, so the array exists and matches the list length; for
		    				  // example "4,5,6" gives track 19 the frames 4, 5 and 6.
		    				  String[] subNodeValues =subNode.getText().trim().split(",");
		    				 	
		    				  sheet.allocateTrack(19,subNodeValues.length);
		    				  
			    			  for(int m=0;m<subNodeValues.length;m++){		    				 
			    				  sheet.getTrack(19)[m]=Integer.parseInt(subNodeValues[m]) ;	
			    			  }
		    			  }
    			  			
		    			  //---歩行
    			  			else if(strSubTagName.equalsIgnoreCase("WALK")){
    			  				String[] subNodeValues =subNode.getText().trim().split(",");
    			  				
    			  				sheet.allocateTrack(0,subNodeValues.length);			    		
			    			  	for(int m=0;m<subNodeValues.length;m++){
			    					sheet.getTrack(0)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  	}
    			  			}
    			  			
    			  		  //---ジャンプ
    			  			else if(strSubTagName.equalsIgnoreCase("JUMPUP")){
    			  				String[] subNodeValues =subNode.getText().trim().split(",");	
    			  				
    			  				sheet.allocateTrack(1,subNodeValues.length);					    		
			    			  	
    			  				for(int m=0;m<subNodeValues.length;m++){
			    					sheet.getTrack(1)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  	}
    			  			}
    			  			
    			  		  //---ジャンプ着地
    			  			else if(strSubTagName.equalsIgnoreCase("JUMPDOWN")){
    			  				String[] subNodeValues =subNode.getText().trim().split(",");	
    			  				
    			  				sheet.allocateTrack(2,subNodeValues.length);					    		
			    			  	
    			  				for(int m=0;m<subNodeValues.length;m++){
			    					sheet.getTrack(2)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  	}
    			  			}
    			  			
    			  			//---ジャンプ着地(JUMPDOWNHIGH)
    			  			else if(strSubTagName.equalsIgnoreCase("JUMPDOWNHIGH")){
    			  				String[] subNodeValues =subNode.getText().trim().split(",");	
    			  				
    			  				sheet.allocateTrack(17,subNodeValues.length);					    		
			    			  	
    			  				for(int m=0;m<subNodeValues.length;m++){
			    					sheet.getTrack(17)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  	}
    			  			}
    			  		//DEAD
    			  			else if(strSubTagName.equalsIgnoreCase("DEAD")){
    			  				String[] subNodeValues =subNode.getText().trim().split(",");	
    			  				
    			  				sheet.allocateTrack(10,subNodeValues.length);					    		
			    			  	
    			  				for(int m=0;m<subNodeValues.length;m++){
			    					sheet.getTrack(10)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  	}
    			  			}
    			  			
    			  		  //---通常攻撃(ATTACKCBO)
	    			  		else if(strSubTagName.equalsIgnoreCase("ATTACKCBO")){
	    			  			String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
	    			  			sheet.allocateTrack(3,subNodeValues.length);						    		
				    			  for(int m=0;m<subNodeValues.length;m++){
				    				  // Attack tracks are written through getTrackEntry at index
				    				  // attackFrames.size-1, the last entry of that list. These
				    				  // tracks therefore rely on allocateTrack(3, ...) leaving the
				    				  // entry to fill at the end of attackFrames.
				    				  sheet.getTrackEntry(3,sheet.attackFrames.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
	    			  			}
    			  		  
	    			  		//---通常攻撃(ATTACKCBO)
	    			  		else if(strSubTagName.equalsIgnoreCase("ATTACKCBO")){
	    			  			
	    			  			String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
	    			  			sheet.allocateTrack(3,subNodeValues.length);						    		
				    			  for(int m=0;m<subNodeValues.length;m++){
				    				  sheet.getTrackEntry(3,sheet.attackFrames.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
	    			  			}
	    			  		
	    			  	  //---通常攻撃1(ATTACK1CBO)
	    			  		else if(strSubTagName.equalsIgnoreCase("ATTACK1CBO")){
	    				  		String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
	    				  		sheet.allocateTrack(4,subNodeValues.length);					    		
		    			  
	    				  		for(int m=0;m<subNodeValues.length;m++){
		    				  		// The same pattern holds for each attack-style track and its
		    				  		// own list: 4 with attackWeaponFrames, 5 with attackEffects,
		    				  		// 11 with runAttackFrames, 12 with runAttackWeaponFrames, 13
		    				  		// with runAttackEffects, 14 with jumpAttackFrames, 15 with
		    				  		// jumpAttackWeaponFrames and 16 with jumpAttackEffects.
		    				  		sheet.getTrackEntry(4,sheet.attackWeaponFrames.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  		}
	    			  		}
	    			  		
	    			  		
	    			  		//---攻撃エフェクト(ATTACKEFFECT)
	    			  		else if(strSubTagName.equalsIgnoreCase("ATTACKEFFECT")){
	    				  			String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
	    				  			sheet.allocateTrack(5,subNodeValues.length);						    		
		    			  	    		
		    			  		for(int m=0;m<subNodeValues.length;m++){
		    				  			sheet.getTrackEntry(5,sheet.attackEffects.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  		}
    			  			}

	    			  		//---走り攻撃(RUNATTACKCBO)
    			  		else if(strSubTagName.equalsIgnoreCase("RUNATTACKCBO")){
    			  			
    			  			String[] subNodeValues =subNode.getText().trim().split(",");
    			  			
    			  			sheet.allocateTrack(11,subNodeValues.length);						    		
			    			  for(int m=0;m<subNodeValues.length;m++){
			    				  sheet.getTrackEntry(11,sheet.runAttackFrames.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  }
    			  			}
    			  		//---走り攻撃1(RUNATTACK1CBO)
    			  		else if(strSubTagName.equalsIgnoreCase("RUNATTACK1CBO")){
	    			  			String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
	    			  			sheet.allocateTrack(12,subNodeValues.length);					    		
		    			  	
	    			  			for(int m=0;m<subNodeValues.length;m++){
		    				  			sheet.getTrackEntry(12,sheet.runAttackWeaponFrames.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  			}
    			  			}
    			  		
    			  		  //---走り攻撃エフェクト(RUNATTACKEFFECT)
	    			  		else if(strSubTagName.equalsIgnoreCase("RUNATTACKEFFECT")){
	    			  			String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
	    			  			sheet.allocateTrack(13,subNodeValues.length);					    		
			    			  	
	    			  			for(int m=0;m<subNodeValues.length;m++){
			    				  sheet.getTrackEntry(13,sheet.runAttackEffects.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  	}
    			  			}
	    			  		
	    			  	//---ジャンプ攻撃(JUMPATTACKCBO)
    			  		else if(strSubTagName.equalsIgnoreCase("JUMPATTACKCBO")){
	    			  		String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
	    			  		sheet.allocateTrack(14,subNodeValues.length);					    		
		    			  
	    			  		for(int m=0;m<subNodeValues.length;m++){
		    				  sheet.getTrackEntry(14,sheet.jumpAttackFrames.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  	}
	    			  	}
	    			  		
	    			  	//---ジャンプ攻撃1(JUMPATTACK1CBO)
	    			  		else if(strSubTagName.equalsIgnoreCase("JUMPATTACK1CBO")){
	    			  			String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
	    			  			sheet.allocateTrack(15,subNodeValues.length);					    		
		    			  
	    			  			for(int m=0;m<subNodeValues.length;m++){
		    				  		sheet.getTrackEntry(15,sheet.jumpAttackWeaponFrames.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  		}
	    			  		}
	    			  	
	    			  	//---ジャンプ攻撃エフェクト(JUMPATTACKEFFECT)
		    			  		else if(strSubTagName.equalsIgnoreCase("JUMPATTACKEFFECT")){
		    				  		String[] subNodeValues =subNode.getText().trim().split(",");		    			  			
		    				  		sheet.allocateTrack(16,subNodeValues.length);					    		
			    			  	
		    				  		for(int m=0;m<subNodeValues.length;m++){
			    				  			sheet.getTrackEntry(16,sheet.jumpAttackEffects.size-1)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  		}
		    			  	}
	    			  	
	    			  	//---待機ACT
	    			  		else if(strSubTagName.equalsIgnoreCase("ACT")){
			    			  			String[] subNodeValues =subNode.getText().trim().split(",");
			    			  			
			    			  			sheet.allocateTrack(8,subNodeValues.length);			    		
				    			  		for(int m=0;m<subNodeValues.length;m++){
				    				  		sheet.getTrack(8)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  		}
	    			  		}
	    			  		
	    			  	//---待機ACT1
	    			  		else if(strSubTagName.equalsIgnoreCase("ACT1")){
			    			  			String[] subNodeValues =subNode.getText().trim().split(",");
			    			  			
			    			  			sheet.allocateTrack(9,subNodeValues.length);			    		
				    			  		for(int m=0;m<subNodeValues.length;m++){
				    				  		sheet.getTrack(9)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  		}
	    			  		}
	    			  		
	    			  	//---ハシゴ
	    			  		else if(strSubTagName.equalsIgnoreCase("HASHIGO")){
	    			  			String[] subNodeValues =subNode.getText().trim().split(",");
	    			  			
	    			  			sheet.allocateTrack(7,subNodeValues.length);			    		
		    			  		for(int m=0;m<subNodeValues.length;m++){
		    				  		sheet.getTrack(7)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  		}
	    			  		}
    			  			
	    			  		
	    			  		
	    			  	//---停止
		    			  	else if(strSubTagName.equalsIgnoreCase("STOP")){
		    			  		String[] subNodeValues =subNode.getText().trim().split(",");
		    			  		
		    			  		sheet.allocateTrack(6,subNodeValues.length);			    		
			    			  	for(int m=0;m<subNodeValues.length;m++){
			    			  		sheet.getTrack(6)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  	}
		    			  	}
    			  		}
    		  }
	    	    
	    	}
		}catch(Exception e)
		{
		}
		
		
		//画像ファイルの読み込み
		try{
			// The texture is loaded even after a parse failure, from whatever label holds;
			// failures here are ignored.
			setTextureData(sheet);
		}catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * Fills a ComboEffects, which setTextureData accepts as an AnimationSheet, from one XML file:
	 * the image path, the shared combo type, one auto-attack area, any number of attack areas and
	 * sprite offsets, and two lists of pattern numbers. Repeated tags append, so list order
	 * follows file order.
	 */
	public void setComboSpriteData(String strXML,ComboEffects combo){
		
		BufferedReader  buf =null;
		try{
	    	String fileName = "senariofile/"+strXML;
	    	buf = new BufferedReader(new InputStreamReader(Gdx.files.internal(fileName).read()));
	    	XmlReader reder = new XmlReader();
	    	XmlReader.Element rootnode = reder.parse(buf);
		    
	    	//屬性値取得
	    	GameSession.getInstance().progress.saveData.strXML =strXML;
	    	for (int i = 0; i < rootnode.getChildCount(); i++) {
		    	
		      XmlReader.Element element = rootnode.getChild(i);
		      String strTagName = element.getName();
	    	    
		      //画像ファイル
		      if (strTagName.equalsIgnoreCase("IMGFILE")) {
		    	  combo.label ="senariofile/"+element.getText().trim();
		      }
		      
		      //TYPE
		      else if (strTagName.equalsIgnoreCase("TYPE")) {
			    	  // comboIndex is static, so every ComboEffects shares it and the last file
			    	  // loaded sets it for all.
			    	  ComboEffects.comboIndex =Integer.parseInt(element.getText().trim());
			  }
		      
		      //自動攻撃領域(AUTOATTACKAREA)
			   else if (strTagName.equalsIgnoreCase("AUTOATTACKAREA")) {
					  String strAttackArea = element.getText().trim();
	    			  String[] subNodeValues =strAttackArea.split(",");	  
				      // A ComboEffects never restores a saved position, so these five slots hold the area.
				      combo.savedMapY =Integer.parseInt(subNodeValues[0]);
				      combo.savedMapDiffX =Integer.parseInt(subNodeValues[1]);
				      combo.savedMapDiffY =Integer.parseInt(subNodeValues[2]);
				      combo.savedPixelX =Integer.parseInt(subNodeValues[3]);
				      combo.savedPixelY =Integer.parseInt(subNodeValues[4]);
			  } 
			   
			   //攻撃領域(ATTACKAREA)
			   else if (strTagName.equalsIgnoreCase("ATTACKAREA")) {
				  // Each ATTACKAREA tag appends one value to each of the five lists, for example
				  // "0,-10,32,24,0" adds 0, -10, 32, 24 and 0 to attackXs through attackRs. The
				  // lists are created only when null, so loading into the same ComboEffects twice
				  // keeps appending.
				  String strAttackArea = element.getText().trim();
	    		  String[] subNodeValues =strAttackArea.split(",");	  
	    		  if(combo.attackXs==null){
	    				 combo.attackXs = new Array<Integer>();
	    		  }
	    		  if(combo.attackYs==null){
 				 		combo.attackYs = new Array<Integer>();
	    		  }
	    		  if(combo.attackWs==null){
 				 		combo.attackWs = new Array<Integer>();
	    		  }
	    		  if(combo.attackHs==null){
 				 		combo.attackHs = new Array<Integer>();
	    		  }
	    		  if(combo.attackRs==null){
  				 		combo.attackRs = new Array<Integer>();
	    		  }
				      combo.attackXs.add(Integer.parseInt(subNodeValues[0]));
				      combo.attackYs.add(Integer.parseInt(subNodeValues[1]));
				      combo.attackWs.add(Integer.parseInt(subNodeValues[2]));
				      combo.attackHs.add(Integer.parseInt(subNodeValues[3]));
				      combo.attackRs.add(Integer.parseInt(subNodeValues[4]));
			      } 
		      
			   //スプライトオフセット位置
			   else if (strTagName.equalsIgnoreCase("OFFSET")) {
				   // OFFSET takes two integers, x then y, appended to offsetXs and offsetYs.
				   // Unlike the attack lists these are not created here, so they must already
				   // exist on the ComboEffects.
				   String strAttackArea = element.getText().trim();
	    		   String[] subNodeValues =strAttackArea.split(",");	  
				   combo.offsetXs.add(Integer.parseInt(subNodeValues[0]));
				   combo.offsetYs.add(Integer.parseInt(subNodeValues[1]));
			   }
			      
		   //ANIMの位置
    		  else if (strTagName.equalsIgnoreCase("ANIM")){
	    			  for(int l=0;l<element.getChildCount();l++){
	    			  			XmlReader.Element subNode = element.getChild(l);
	    			  			//配置アニメーション一覧
	    			  			String  strSubTagName=subNode.getName();
	    			  			//---PATTERN1
			    			  if(strSubTagName.equalsIgnoreCase("PATTERN1")){
			    				  // PATTERN1 and PATTERN2 each hold one integer, not a list; every
			    				  // tag appends one number to patternsA or patternsB.
			    				  String subNodeValues =subNode.getText().trim();	
			    				  combo.patternsA.add(Integer.parseInt(subNodeValues)) ;
		    			      }
	    			  			
	    			  		  //---PATTERN2
	    			  		  else if(strSubTagName.equalsIgnoreCase("PATTERN2")){
	    			  				String subNodeValues =subNode.getText().trim();	
				    			  	combo.patternsB.add(Integer.parseInt(subNodeValues)) ;
	    			  		  }
	    			  		}
    		  	}
	    	} 	    	
		}catch(Exception e)
		{
		}
		
		// Runs even after a parse failure and splits the texture by the sheet's frameSize; any
		// failure is ignored.
		try{
			setTextureData(combo);
		}catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * Returns the shared enemy array, which is null until an enemy file with ENEMYCOUNT is read or
	 * setEp supplies one.
	 */
	public EnemyManager[] getEp()
	{
		return enemies;
	}

	/**
	 * An array supplied here is filled in place by setEnemySpriteData, because ENEMYCOUNT only
	 * allocates while enemies is null. Its length then limits how many ENEMY tags can be read.
	 */
	public void setEp(EnemyManager[] enemies) {
		this.enemies = enemies;
	}

	/**
	 * Reads an enemy definition file into the enemies array. Each ENEMY element fills the next
	 * slot from its attributes, scalar child tags, animation layers, attack areas, command script
	 * and speech lines. Parsing stops at the first exception, the reader is closed either way, and
	 * textures are then loaded for the whole array.
	 */
	public void setEnemySpriteData(String strXML)
	{
		
		BufferedReader  buf =null;
		try{
	    	String fileName = "senariofile/"+strXML;
	    	buf = new BufferedReader(new InputStreamReader(Gdx.files.internal(fileName).read()));
	    	XmlReader reder = new XmlReader();
	    	XmlReader.Element rootnode = reder.parse(buf);
		    
	    	//屬性値取得
	    	
	    	int j=-1;
	    	for (int i = 0; i < rootnode.getChildCount(); i++) {
		    	
		      XmlReader.Element element = rootnode.getChild(i);
		      String strTagName = element.getName();
	    	    
		      //敵数設定
		      if (strTagName.equalsIgnoreCase("ENEMYCOUNT")) {
		    	  // The count only matters for the first allocation. currentIndex gives each new
		    	  // EnemyManager its own slot number, 0 to count-1.
		    	  int intCount =  Integer.valueOf(element.getText().trim());	  
		    	  if(enemies==null){
		    		  enemies = new EnemyManager[intCount];
		    		  for(int m=0;m<enemies.length;m++){
		    			  enemies[m] =new EnemyManager();
		    			  enemies[m].currentIndex  = m;
		    		  }
		    	  }
		      }
		      
		      if (strTagName.equalsIgnoreCase("ENEMY")) {
		    	  // j advances once per ENEMY element, so enemies are matched to slots purely by
		    	  // their order in the file. More ENEMY elements than slots throws and ends
		    	  // parsing.
		    	  j++;
		    	  //登録ＸＭＬ属性値を判定
		    	  for(String key:element.getAttributes().keys()){
			    			  //属性値をチェックする
			    			  
			    			  if(key.equalsIgnoreCase("WIDTH")==true){
			    				    String val =element.getAttribute(key);
			    				    enemies[j].cellSize=Integer.parseInt(val);
				    	      } 
			    			  if(key.equalsIgnoreCase("HEIGHT")==true){
				    			    String val =element.getAttribute(key);
				    			    enemies[j].cellSize=Integer.parseInt(val);
			    	      } 
			    		  
			    		  //描画幅
			    		  else if(key.equalsIgnoreCase("MDRAWWIDTH")==true){
				    			    String val =element.getAttribute(key);
				    			    enemies[j].drawWidth=Integer.parseInt(val);
				    			    // The horizontal draw bounds are three widths either side of
				    			    // zero. For example, MDRAWWIDTH 40 gives cullLeft -120 and
				    			    // cullRight 120.
				    			    enemies[j].cullLeft = -3*enemies[j].drawWidth;
				    			    enemies[j].cullRight = 3*enemies[j].drawWidth;
			    		  } 
			    		  
			    		//描画高さ
			    		  else if(key.equalsIgnoreCase("MDRAWHEIGHT")==true){
				    			    String val =element.getAttribute(key);
				    			    enemies[j].drawHeight=Integer.parseInt(val);
				    			    // The vertical bounds follow the same rule. For example,
				    			    // MDRAWHEIGHT 32 gives cullTop -96 and cullBottom 96.
				    			    enemies[j].cullTop=-3*enemies[j].drawHeight;
				    			    enemies[j].cullBottom=3*enemies[j].drawHeight;
			    		  } 
			    		  
			    		  //スプライト描画オフセットＸ
			    		  else if(key.equalsIgnoreCase("MDRAWOFFSETX")==true){
				    			    String val =element.getAttribute(key);
				    			    enemies[j].drawOffsetX=Integer.parseInt(val);
			    		  }
			    		  
			    		  //スプライト描画オフセットＹ
			    		  else if(key.equalsIgnoreCase("MDRAWOFFSETY")==true){
				    			    String val =element.getAttribute(key);
				    			    enemies[j].drawOffsetY=Integer.parseInt(val);
			    		  }
			    		  
			    		  //識別名
			    		  else if(key.equalsIgnoreCase("NAME")==true){
			    			    String val =element.getAttribute(key);
			    			    enemies[j].name=val;
			    		  }
		    	
			    		  //拡大率
			    		  else if(key.equalsIgnoreCase("MZOOMRATIO")==true){
			    			    String val =element.getAttribute(key);
			    			    // MZOOMRATIO is the only attribute read as a float, so a value
			    			    // like 1.5 is accepted here, while the other numeric attributes
			    			    // must be whole numbers.
			    			    enemies[j].zoomRatio = Float.parseFloat(val);
			    		  }
		    		  
		    	  } 
		    	  
		    	  for(int k=0;k<element.getChildCount();k++){
		    		  
		    		  XmlReader.Element subNode = element.getChild(k);
		    		  String strSubTagName = subNode.getName();
		    		  
		    	//イメージファイル#1の位置
		    		  
		    		  if (strSubTagName.equalsIgnoreCase("IMGFILE")){
		    			   
		    			 // Unlike shot files, an enemy IMGFILE is read from the child's own text.
		    			 // The prefixed path is what setEnemyTextureData opens and, with an
		    			 // AssetManager, the key the texture is loaded under.
		    			 enemies[j].label = "senariofile/"+subNode.getText().trim();
		    		  }
		    		  //重力の位置
		    		  else if (strSubTagName.equalsIgnoreCase("GRAVITY")){
		    			  // GRAVITY, JUMPMAXPOWER, LIFE, POWER, DIFFENCE and ATTRIBUTE are single
		    			  // integers read from the child's text. Unlike the shot file, ATTRIBUTE
		    			  // here is a number, not a TRUE flag.
		    			  enemies[j].gravity = Integer.parseInt(subNode.getText().trim());
		    		  }
		    		  //TURN
		    		  else if (strSubTagName.equalsIgnoreCase("TURN")){
		    			  if(subNode.getText().trim().equalsIgnoreCase("TRUE")){
		    				  // TURN sets knockback: "TRUE" in any case gives true, and any other
		    				  // text gives false.
		    				  enemies[j].knockback  = true;
		    			  }else{
		    				  enemies[j].knockback  = false;
		    			  }
		    		  }
		    		  
		    		//JUMPMAXPOWER
		    		  else if (strSubTagName.equalsIgnoreCase("JUMPMAXPOWER")){
		    			  enemies[j].jumpMaxPower = Integer.parseInt(subNode.getText().trim());
		    		  }
		    		  
		    	//壁停止
		    		  else if (strSubTagName.equalsIgnoreCase("BWALLSTOP")){
		    			  if(subNode.getText().trim().equalsIgnoreCase("TRUE")){
		    				  enemies[j].wallStop = true;
		    			  }else{
		    				  enemies[j].wallStop = false;
		    			  }
		    		  }
		    		  
		    		//LIFE
		    		  else if (strSubTagName.equalsIgnoreCase("LIFE")){
		    			  enemies[j].life = Integer.parseInt(subNode.getText().trim());
		    		  }
		    		  
		    		  
		    	  //POWER
		    		  else if (strSubTagName.equalsIgnoreCase("POWER")){
		    			  enemies[j].power = Integer.parseInt(subNode.getText().trim());
		    		  }
		    		  
		    	  //DIFFENCE
		    		  else if (strSubTagName.equalsIgnoreCase("DIFFENCE")){
		    			  enemies[j].diffence = Integer.parseInt(subNode.getText().trim());
		    		  }		    		  
		    		  
		    	  //ATTRIBUTE
		    		  else if (strSubTagName.equalsIgnoreCase("ATTRIBUTE")){
		    			  enemies[j].attribute = Integer.parseInt(subNode.getText().trim());
		    		  }
		    		  
		    	//DELCOUNT
		    		  else if (strSubTagName.equalsIgnoreCase("DELCOUNT")){		    			  
		    			  String subNodeValues =subNode.getText().trim();	
		    			  String[] subArray = subNodeValues.split(",");
		    			  // DELCOUNT is a comma-separated integer list, for example "3,5,8" gives
		    			  // indices [3, 5, 8]. A later DELCOUNT replaces the array.
		    			  enemies[j].indices =new int[subArray.length];		    			  					    			 
			    		  for(int m=0;m<subArray.length;m++){
		    				  enemies[j].indices[m] =Integer.parseInt(subArray[m]);
			    		  }
		    		  }
		    		  
		    	  //SPICA
		    		  else if (strSubTagName.equalsIgnoreCase("SPICA")){
		    			  // SPICA is a single integer stored as layerIndex.
		    			  enemies[j].layerIndex = Integer.parseInt(subNode.getText().trim());
		    		  }
		    		  
		    	  //FLIP
		    		  else if (strSubTagName.equalsIgnoreCase("FLIP")){
		    			  // Only the text "false", in any case, changes flip. Any other
		    			  // value leaves it as EnemyManager set it.
		    			  if(subNode.getText().trim().equalsIgnoreCase("false")){
		    				  enemies[j].flip = false;
		    			  }
		    		  }
		    		  
		    	    //ANIMの位置
	    		  else if (strSubTagName.equalsIgnoreCase("ANIM")){
	    			  		// Each recognised ANIM child fills one layer through allocateLayer and
	    			  		// then getLayer: LEFTWALK 0, RIGHTJUMP 2, LEFTJUMP 3, LEFTATTACK 4,
	    			  		// LEFTATTACK1 5, LEFTSTOP 8, HASHIGO 10, ATK1 20, ATK1SUB1 21, ATK2
	    			  		// 22, ATK2SUB1 23, ATK3 24, ATK3SUB1 25. Other names are skipped.
	    			  		for(int l=0;l<subNode.getChildCount();l++){
	    			  			XmlReader.Element subSubNode = subNode.getChild(l);
	    			  			
	    			  		  //配置アニメーション一覧
			    			 
			    			  String  strSubSubNode=subSubNode.getName();
			    			  //---移動
			    			  if(strSubSubNode.equalsIgnoreCase("LEFTWALK")){
			    				  
			    				  // For example, "0,1,2,1" allocates layer 0 with four entries and
			    				  // stores 0, 1, 2 and 1.
			    				  String[] subNodeValues =subSubNode.getText().trim().split(",");	
			    				  
			    				  enemies[j].allocateLayer(0,subNodeValues.length);	
				    			  for(int m=0;m<subNodeValues.length;m++){													
				    				  enemies[j].getLayer(0)[m]=Integer.parseInt(subNodeValues[m]) ;											
			    			      }
		    			      }
	    			  			
	    			  		  //---右ジャンプ
	    			  		  else if(strSubSubNode.equalsIgnoreCase("RIGHTJUMP")){
	    			  				String[] subNodeValues =subSubNode.getText().trim().split(",");							    				  
	    			  				
	    			  				enemies[j].allocateLayer(2,subNodeValues.length);				    		
			    			  	
	    			  				for(int  m=0;m<subNodeValues.length;m++){
			    				  			enemies[j].getLayer(2)[m]=Integer.parseInt(subNodeValues[m]) ;
			    			  			}
	    			  		  }
	    			  		  
	    			  	  //---左ジャンプ
	    			  		  else if(strSubSubNode.equalsIgnoreCase("LEFTJUMP")){
	    			  			String[] subNodeValues =subSubNode.getText().trim().split(",");		    				  			
	    			  			enemies[j].allocateLayer(3,subNodeValues.length);					    		
			    			  
	    			  			for(int  m=0;m<subNodeValues.length;m++){
				    				  enemies[j].getLayer(3)[m]=Integer.parseInt(subNodeValues[m]) ;
	    			  			}
	    			  		   }
	    			  		
			    			  	//---攻撃
	    			  		  else if(strSubSubNode.equalsIgnoreCase("LEFTATTACK")){
	    			  			String[] subNodeValues =subSubNode.getText().trim().split(",");
	    			  			
	    			  			 // The five attack-area arrays are sized once, by whichever of
	    			  			 // LEFTATTACK and LEFTATTACK1 comes first. A later list of a
	    			  			 // different length keeps the first size, so ATTACKAREA IDs must
	    			  			 // stay below that first frame count.
	    			  			 if(enemies[j].attackAreaLeftX==null){
	    			 				enemies[j].attackAreaLeftX = new int[subNodeValues.length];
	    			 				enemies[j].attackAreaY = new int[subNodeValues.length];
	    			 				enemies[j].attackAreaWidth = new int[subNodeValues.length];
	    			 				enemies[j].attackAreaHeight = new int[subNodeValues.length];
	    			 				enemies[j].attackAreaRightX = new int[subNodeValues.length];
	    			 				 
	    			 	    	 }
	    			  			enemies[j].allocateLayer(4,subNodeValues.length);			    		
			    			  	
	    			  			for(int  m=0;m<subNodeValues.length;m++){
				    				  enemies[j].getLayer(4)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
	    			  			
	    			  		   }
	    			  		  
	    			  	
	    			  		//---攻撃１
	    			  		  else if(strSubSubNode.equalsIgnoreCase("LEFTATTACK1")){
	    				  		String[] subNodeValues =subSubNode.getText().trim().split(",");		    			  			
	    				  		
	    				  		 if(enemies[j].attackAreaLeftX==null){
	 	    			 				enemies[j].attackAreaLeftX = new int[subNodeValues.length];
	 	    			 				enemies[j].attackAreaY = new int[subNodeValues.length];
	 	    			 				enemies[j].attackAreaWidth = new int[subNodeValues.length];
	 	    			 				enemies[j].attackAreaHeight = new int[subNodeValues.length];
	 	    			 				enemies[j].attackAreaRightX = new int[subNodeValues.length];
	 	    			 				 
	 	    			 	    	 }
	    				  		
	    				  		enemies[j].allocateLayer(5,subNodeValues.length);						    		
		    			  	
	    				  		for(int  m=0;m<subNodeValues.length;m++){
		    				  		enemies[j].getLayer(5)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  		}
	    			  		}
	    			  		
	    			  		//HASHIGO
	    			  		  else if(strSubSubNode.equalsIgnoreCase("HASHIGO")){
	    				  		String[] subNodeValues =subSubNode.getText().trim().split(",");
	    				  		
	    				  		
	    				  		enemies[j].allocateLayer(10,subNodeValues.length);
	    				  		for(int  m=0;m<subNodeValues.length;m++){
		    				  		enemies[j].getLayer(10)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  		}				    			  	
	    			  		}

			    			  
	    			  		//STP
	    			  		  else if(strSubSubNode.equalsIgnoreCase("LEFTSTOP")){
	    				  		String[] subNodeValues =subSubNode.getText().trim().split(",");
	    				  		
	    				  		enemies[j].allocateLayer(8,subNodeValues.length);
	    			  			for(int  m=0;m<subNodeValues.length;m++){
		    				  		enemies[j].getLayer(8)[m]=Integer.parseInt(subNodeValues[m]) ;
		    			  		}
	    			  		}
	    			  		
	    			    //----ATK1
		    				  else if(strSubSubNode.equalsIgnoreCase("ATK1")){
		    					  
		    				  
		    					  String[] subNodeValues =subSubNode.getText().trim().split(",");		    			  			
		    					  
		    					  // ATK1 sizes the attackArea1LeftX..attackArea1RightX arrays used by ATTACKAREA1, and
		    					  // ATK2 and ATK3 do the same for their sets. The SUB1 tags
		    					  // allocate no attack areas.
		    					  if(enemies[j].attackArea1LeftX==null){
		 	    			 				enemies[j].attackArea1LeftX = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea1Y = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea1Width = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea1Height = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea1RightX = new int[subNodeValues.length];
		 	    			 				 
		 	    			 	    	 }
				    	    		
		    					  enemies[j].allocateLayer(20,subNodeValues.length);					    		
				    			  
		    					  for(int  m=0;m<subNodeValues.length;m++){ 				    				 
				    				  enemies[j].getLayer(20)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
		    				  }
	    				 
				    			//----ATK1SUB1
		    				  else if(strSubSubNode.equalsIgnoreCase("ATK1SUB1")){
		    					  
		    				  
		    					  String[] subNodeValues =subSubNode.getText().trim().split(",");
				    	    		
		    					  enemies[j].allocateLayer(21,subNodeValues.length);					    		
				    			 
		    					  for(int  m=0;m<subNodeValues.length;m++){ 				    				 
				    				  enemies[j].getLayer(21)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
		    				  }
		    				  
		    				//----ATK2
		    				  else if(strSubSubNode.equalsIgnoreCase("ATK2")){
		    					  
		    				  
		    					  String[] subNodeValues =subSubNode.getText().trim().split(",");
		    					  
		    					  if(enemies[j].attackArea2LeftX==null){
		 	    			 				enemies[j].attackArea2LeftX = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea2Y = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea2Width = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea2Height = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea2RightX = new int[subNodeValues.length];
		 	    			 				 
		 	    			 	    	 }
		    	    		
		    					  enemies[j].allocateLayer(22,subNodeValues.length);					    		
				    			 
		    					  for(int m=0;m<subNodeValues.length;m++){ 				    			
				    				  enemies[j].getLayer(22)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
		    				  }
		    				  
		    				//----ATK2SUB1
		    				  else if(strSubSubNode.equalsIgnoreCase("ATK2SUB1")){
		    					  
		    				  
		    					  String[] subNodeValues =subSubNode.getText().trim().split(",");
		    					  
		    					  
				    	    		
		    					  enemies[j].allocateLayer(23,subNodeValues.length);					    		
				    			 
		    					  for(int m=0;m<subNodeValues.length;m++){ 								    			
				    				  enemies[j].getLayer(23)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
		    				  }
		    				  
		    				//----ATK3
		    				  else if(strSubSubNode.equalsIgnoreCase("ATK3")){
		    					  
		    				  
		    					  String[] subNodeValues =subSubNode.getText().trim().split(",");
		    					  
		    					  
		    					  if(enemies[j].attackArea3LeftX==null){
		 	    			 				enemies[j].attackArea3LeftX = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea3Y = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea3Width = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea3Height = new int[subNodeValues.length];
		 	    			 				enemies[j].attackArea3RightX = new int[subNodeValues.length];
		 	    			 				 
		 	    			 	    	 }
				    	    		
		    					  enemies[j].allocateLayer(24,subNodeValues.length);					    		
				    			 
		    					  for(int m=0;m<subNodeValues.length;m++){ 								    			
				    				  enemies[j].getLayer(24)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
		    				  }
		    				  
		    				//----ATK3SUB1
		    				  else if(strSubSubNode.equalsIgnoreCase("ATK3SUB1")){
		    					  
		    				  
		    					  String[] subNodeValues =subSubNode.getText().trim().split(",");
		    					  
		    					  
				    	    		
		    					  enemies[j].allocateLayer(25,subNodeValues.length);					    		
				    			 
		    					  for(int m=0;m<subNodeValues.length;m++){ 								    			
				    				  enemies[j].getLayer(25)[m]=Integer.parseInt(subNodeValues[m]) ;
				    			  }
		    				  }
		    				  
	    			  		}
    			  		}
	    		  //当たり判定領域
	    			  if(strSubTagName.equalsIgnoreCase("HITAREA")){
	    				//位置を取得
				    	    String strData = subNode.getText().trim();
				    	    // Four integers are stored in order as hitLeft, hitTop, hitRight and
				    	    // hitBottom, for example "-10,-20,10,0".
				    	    String[] sub = strData.split(",");
				    	    enemies[j].hitLeft =Integer.parseInt(sub[0]);
				    	    enemies[j].hitTop =Integer.parseInt(sub[1]);
				    	    enemies[j].hitRight =Integer.parseInt(sub[2]);
				    	    enemies[j].hitBottom =Integer.parseInt(sub[3]);
	    			  }
	    		//---攻撃
	    			  
	    			  else if(strSubTagName.equalsIgnoreCase("ATTACKAREA")){
				    		 
				    		  // hasId tells a missing ID apart from ID 0, which index1 already
				    		  // holds by default. The ID selects the slot in arrays that
				    		  // LEFTATTACK or LEFTATTACK1 created, so this tag must come after the
				    		  // ANIM that holds them in the same ENEMY.
				    		  boolean hasId=false;
				    		  int index1=0;
				    		  for(String key:subNode.getAttributes().keys()){
					    			   if(key.equalsIgnoreCase("ID")==true){
							    		    String val =subNode.getAttribute(key);
							    		    index1=Integer.parseInt(val);
							    		    hasId=true;
							    		    break;
						    	      } 
				    		  }
				    		  //ID属性が無い場合は読み飛ばす
				    		  if(!hasId) continue;
								    		  	    	    
				    		  String strData = subNode.getText().trim(); 
				    		  String[] sub = strData.split(",");
				    		  // Five values go to slot index1. For example, ID 1 with
				    		  // "-20,0,24,16,-4" stores attackAreaLeftX[1]=-20, attackAreaY[1]=0,
				    		  // attackAreaWidth[1]=24, attackAreaHeight[1]=16 and
				    		  // attackAreaRightX[1]=-4.
				    		  enemies[j].attackAreaLeftX[index1] =Integer.parseInt(sub[0]);
				    		  enemies[j].attackAreaY[index1] =Integer.parseInt(sub[1]);
				    		  enemies[j].attackAreaWidth[index1] =Integer.parseInt(sub[2]);
				    		  enemies[j].attackAreaHeight[index1] =Integer.parseInt(sub[3]);
				    		  enemies[j].attackAreaRightX[index1] =Integer.parseInt(sub[4]);
				    			    
				    	  }
	    			  
	    			  else if(strSubTagName.equalsIgnoreCase("ATTACKAREA1")){
				    		 
			    		  // ATTACKAREA1, ATTACKAREA2 and ATTACKAREA3 follow the same ID rule but
			    		  // write into the arrays sized by ATK1, ATK2 and ATK3, so each must
			    		  // follow its ATK tag.
			    		  boolean hasId=false;
			    		  int index1=0;
			    		  for(String key:subNode.getAttributes().keys()){
				    			   if(key.equalsIgnoreCase("ID")==true){
						    		    String val =subNode.getAttribute(key);
						    		    index1=Integer.parseInt(val);
						    		    hasId=true;
						    		    break;
					    	      } 
			    		  }
			    		  if(!hasId) continue;
							    		  	    	    
			    		  String strData = subNode.getText().trim(); 
			    		  String[] sub = strData.split(",");
			    		  enemies[j].attackArea1LeftX[index1] =Integer.parseInt(sub[0]);
			    		  enemies[j].attackArea1Y[index1] =Integer.parseInt(sub[1]);
			    		  enemies[j].attackArea1Width[index1] =Integer.parseInt(sub[2]);
			    		  enemies[j].attackArea1Height[index1] =Integer.parseInt(sub[3]);
			    		  enemies[j].attackArea1RightX[index1] =Integer.parseInt(sub[4]);
			    			    
			    	  }
	    			  
	    			  else if(strSubTagName.equalsIgnoreCase("ATTACKAREA2")){
				    		 
			    		  boolean hasId=false;
			    		  int index1=0;
			    		  for(String key:subNode.getAttributes().keys()){
				    			   if(key.equalsIgnoreCase("ID")==true){
						    		    String val =subNode.getAttribute(key);
						    		    index1=Integer.parseInt(val);
						    		    hasId=true;
						    		    break;
					    	      } 
			    		  }
			    		  if(!hasId) continue;
							    		  	    	    
			    		  String strData = subNode.getText().trim(); 
			    		  String[] sub = strData.split(",");
			    		  enemies[j].attackArea2LeftX[index1] =Integer.parseInt(sub[0]);
			    		  enemies[j].attackArea2Y[index1] =Integer.parseInt(sub[1]);
			    		  enemies[j].attackArea2Width[index1] =Integer.parseInt(sub[2]);
			    		  enemies[j].attackArea2Height[index1] =Integer.parseInt(sub[3]);
			    		  enemies[j].attackArea2RightX[index1] =Integer.parseInt(sub[4]);
			    			    
			    	  }
	    			  
	    			  else if(strSubTagName.equalsIgnoreCase("ATTACKAREA3")){
				    		 
			    		  boolean hasId=false;
			    		  int index1=0;
			    		  for(String key:subNode.getAttributes().keys()){
				    			   if(key.equalsIgnoreCase("ID")==true){
						    		    String val =subNode.getAttribute(key);
						    		    index1=Integer.parseInt(val);
						    		    hasId=true;
						    		    break;
					    	      } 
			    		  }
			    		  if(!hasId) continue;
							    		  	    	    
			    		  String strData = subNode.getText().trim(); 
			    		  String[] sub = strData.split(",");
			    		  enemies[j].attackArea3LeftX[index1] =Integer.parseInt(sub[0]);
			    		  enemies[j].attackArea3Y[index1] =Integer.parseInt(sub[1]);
			    		  enemies[j].attackArea3Width[index1] =Integer.parseInt(sub[2]);
			    		  enemies[j].attackArea3Height[index1] =Integer.parseInt(sub[3]);
			    		  enemies[j].attackArea3RightX[index1] =Integer.parseInt(sub[4]);
			    			    
			    	  }
	    			  
	    			//コマンドスクリプト
		    		  else if (strSubTagName.equalsIgnoreCase("COMMANDSCRIPT")){
		    			  //コマンド解析
		    			  String strScript = subNode.getText().trim();
		    			  // Enemy scripts are built here rather than by
		    			  // initShootItemCommandScript: one HitCondition per line, with the header
		    			  // decoded to ints and each item turned into a MoveCommand by its own
		    			  // parse method.
		    			  if(strScript.length()>0){			
		    				  
							String[] parts;
							String[] header;
							String blockType;
	    			  
		    			  	strScript=strScript.replace("\t", "");
		    			  	String[] lines = strScript.split("\n");
		    			  	
		    			  	// Replaces any conditions from an earlier COMMANDSCRIPT for this
		    			  	// enemy; the array length is the line count after tabs are removed.
		    			  	enemies[j].store.conditions = new HitCondition[lines.length];
		    			  	
		    			  	//各行の命令を解析
		    			  	int intNo=0;
		    			  	for(String linedata:lines)
		    			  	{
		    			  		//パラメータ(仮想パラメータ)で分割
		    			  		parts = linedata.replace("\r", "").split(";");
		    			  		
		    			  		//「：」から種別を判断
		    			  		header= parts[0].split(":");
		    	
		    			  		blockType= header[0];
		    			  		// Every header value must be an integer. For example, "hit:1,2"
		    			  		// gives type hit and the array [1, 2], which HitCondition.parse
		    			  		// receives unchanged.
		    			  		int hedadd[]= new int[header[1].split(",").length];
		    			  		for(int n=0;n<hedadd.length;n++){
		    			  			hedadd[n]= Integer.valueOf(header[1].split(",")[n]);
		    			  		}
		    			  		
		    			  		//ブロックのヘッダ情報に種別をセット
		    			  		enemies[j].store.conditions[intNo] =new HitCondition();
		    			  		enemies[j].store.conditions[intNo].parse(blockType, hedadd);

		    			  		//空でないパラメータ数を数える
		    			  		int cnt=0;
		    			  		// Items are counted first so moves can be sized exactly. Empty
		    			  		// items from ";;" are skipped here and in the fill loop, so
		    			  		// "once:0;movexy:1,2;;speed:3" yields two MoveCommand objects.
		    			  		for(int n=1;n<parts.length;n++)
		    			  		{					    				
		    			  			parts[n] = parts[n].replace("\r", "");
		    			  			if(parts[n].length()==0) continue;
		    			  			cnt++;
						    		   
		    			  		}
		    			  		
		    			  		//ブロックの仮想パラメータ分MoveCommandを生成
		    			  		enemies[j].store.conditions[intNo].moves =new MoveCommand[cnt];
						    	//１番目（種別ではない１～）の要素からパラメータを取得
						    	int q=0;
						    	// q advances only for non-empty items, keeping moves dense and in
						    	// script order. Each item must contain a ':' or argument[1]
						    	// throws.
						    	for(int p=1;p<parts.length;p++)
						    	{
						    		parts[p] = parts[p].replace("\r", "");
						    		if(parts[p].length()==0) continue;					    		
						    		enemies[j].store.conditions[intNo].moves[q]= new MoveCommand();
						    		String[] argument = parts[p].split(":");
						    		//パラメータ配列
						    		String[] para = argument[1].split(",");
						    		//種別
						    		String paraType = argument[0];
						    		// The raw item name and its comma-split value strings are
						    		// handed to MoveCommand.parse, which decides what they mean.
						    		enemies[j].store.conditions[intNo].moves[q].parse(paraType,para);
						    		q++;
						    	}
						    	
						    	
						    	intNo++;
		    			  	}
		    			  	
		    		  	}
		    			  
		    		  } 
	    			  
	    			  if(strSubTagName.equalsIgnoreCase("SPEECH")){
					    	  
					    	  String strData = subNode.getText().trim();
					    	  // SPEECH lines go into names and SPEECH_EN lines into labels, each
					    	  // appended in file order; the two lists are filled independently.
					    	  enemies[j].names.add(strData);
				      }
	    			  
	    			  else if(strSubTagName.equalsIgnoreCase("SPEECH_EN")){
					    	 
					    	  String strData = subNode.getText().trim();
					    	  enemies[j].labels.add(strData);
				      }
   			  
	    		  }
	    	}  
	    	 
		  } 
		 
		}catch(Exception e)
		{
			
		}finally{
            try {
                // The reader is closed whether parsing succeeded or not; a failure to close is
                // only printed.
                if(buf != null) buf.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
		
		
		try{
			// Runs after the finally block, so textures are loaded even when parsing stopped
			// early. A null enemies array, or any other failure, just ends texture loading.
			setEnemyTextureData(enemies);
		}catch(Exception e)
		{
			
		}
	}
	
	
	
	
	/**
	 * The sheet's label must already hold a full internal path, which the load methods build with
	 * the senariofile/ prefix. The texture is cut into frames of sheet.frameSize.
	 */
	public void setTextureData(AnimationSheet sheet){
		
	
		String fileName =sheet.label;
		
		// Without an AssetManager a new Texture is created on every call, even for a path loaded
		// before.
		if(asset==null){
			//ファイルオブジェクトの作成
			FileHandle f_handle = Gdx.files.internal(fileName);
			Texture texture = new Texture(f_handle);
		
			sheet.splitTexture(texture,sheet.frameSize);
		}else{
			// load queues the file and finishLoading blocks until every queued asset is ready, so
			// get can return the texture right away.
			asset.load(fileName, Texture.class); 
			asset.finishLoading();
			Texture texture = asset.get(fileName,Texture.class);
			sheet.splitTexture(texture,sheet.frameSize);
		}
	}
	
	/**
	 * Every enemy must have an label; the whole array is walked with no null checks.
	 */
	public void setEnemyTextureData(EnemyManager[] sheet)
	{
		if(asset==null){
			// Each enemy's texture is split by drawWidth, from the MDRAWWIDTH attribute, not by
			// cellSize.
			for(int i=0;i<sheet.length;i++){			
					String fileName =sheet[i].label;
					//ファイルオブジェクトの作成
					FileHandle f_handle = Gdx.files.internal(fileName);
					//テクスチャに登録
					Texture texture = new Texture(f_handle);
					//スプライトを作成
					sheet[i].splitTexture(texture,sheet[i].drawWidth);
					
				}
		}else{
			// All enemy textures are queued first and finishLoading is called once, so the manager
			// loads them in one blocking pass. The second loop then fetches each texture by the
			// same label it was queued under.
			for(int i=0;i<sheet.length;i++){			
				String fileName =sheet[i].label;
				asset.load(fileName, Texture.class); 
			}
			asset.finishLoading();
			for(int i=0;i<sheet.length;i++){			
				String fileName =sheet[i].label;
				Texture texture = asset.get(fileName,Texture.class); 
				//スプライトを作成
				sheet[i].splitTexture(texture,sheet[i].drawWidth);
				
			}
		}
	}
	
	/**
	 * Shot textures are always created directly from internal files, even when an AssetManager is
	 * set. Every entry is loaded whatever hasImage says, and each texture is split by the
	 * tileSize taken from the WIDTH attribute.
	 */
	public void setShootTextureData(ShotEffect[] sheet)
	{
		// An exception for any entry ends the loop and leaves later entries without textures;
		// setShootSpriteData catches it.
		for(int i=0;i<sheet.length;i++){			
			String fileName =sheet[i].label;
			//ファイルオブジェクトの作成
			FileHandle f_handle = Gdx.files.internal(fileName);
			//テクスチャに登録
			Texture texture = new Texture(f_handle);
			//スプライトを作成
			sheet[i].splitTexture(texture,sheet[i].tileSize);
		}
	}
	
}
