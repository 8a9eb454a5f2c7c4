/*
 * Builds a minimap texture from a MapModel. createMapPix draws each tile as a 12×12 pixel cell on
 * an RGBA4444 Pixmap in two passes. The first pass fills base cells, either scaled from the stage
 * tile texture or as plain colours. The second pass overlays outlines and markers for special
 * attributes, then the player sprite is drawn and the result is wrapped in a Texture. The getters
 * return fields that createMapPix sets, and shutdown disposes the texture and pixmaps it created.
 */
package jp.talsalio.canonworks.zornmodel.data.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;

/**
 * マップデータ元に、マップを作成する
 *
 */
public class MapMake {
	
	/**
	 * 初期化.
	 */
	public MapMake(){
		
	}

	/**
	 * Result texture built from pmap; getMapPixmap returns it and shutdown disposes it.
	 */
	Texture tex;
	Pixmap pmap;
	/**
	 * Pixmaps consumed from the stage tile texture and the player texture; they are used only as
	 * drawPixmap sources.
	 */
	Pixmap ppixmap;
	Pixmap ppixmap2;
	/**
	 * Player position in minimap pixels, halved, set at the end of createMapPix.
	 */
	int px;
	int py;
	
	public int getPlayerLocateX(){
		
		return px;
	}

	public int getPlayerLocateY(){
		
		return py;
	}

	public Texture getMapPixmap(){
		
		return tex;
	}
	
	/**
	 * 終了処理.
	 */
	public void shutdown(){
		
		// Objects are disposed in order; an exception from any dispose is ignored and stops the
		// remaining disposals.
		try{
			//テクスチャ削除
			if(tex != null)
				tex.dispose();
			if(pmap != null)
				pmap.dispose();
			if(ppixmap != null)
				ppixmap.dispose();
			if(ppixmap2 != null)
				ppixmap2.dispose();
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * マップデータを元に、マップを作成する.
	 * @param map
	 */
	public void createMapPix(MapModel map){
		// 12 pixels per tile: a 40×30 map gives a 480×360 pixmap. The loops read only indices
		// below mapWidth and mapHeight, so the extra margin column and row are not drawn.
		pmap = new Pixmap(map.mapWidth * 12, map.mapHeight * 12,
						Pixmap.Format.RGBA4444);
		// Region 49 is used only to reach its backing texture, whose data must be prepared before
		// consumePixmap can return its pixels.
		Texture texStage = MapView.mapViewport.getRegion(49).getTexture();
		if(!texStage.getTextureData().isPrepared()){
			
			texStage.getTextureData().prepare();
		}
		ppixmap = texStage.getTextureData().consumePixmap();
		for(int y = 0; y < map.mapHeight; y++){
			
			for(int x = 0; x < map.mapWidth; x++){

				// mapAttribute is indexed [x][y], matching its allocation in MapModel.setMapWH.
				int value = map.mapAttribute[x][y]; 
				switch(value){
				// Source cells are 64×64 and are scaled down to 12×12; srcx 64 and srcy 192 pick
				// the cell one step right and three steps down.
				case 50://operation
					pmap.drawPixmap(ppixmap,
									64,//srcx
									192,//srcy
									64,//srcwidth
									64,//srcheight
									x * 12,//dstx
									y * 12,//dsty
									12,//dstwidth
									12//dstheight
							);
					break;
				case 60://teleport
					pmap.drawPixmap(ppixmap,
									384,//srcx
									192,//srcy
									64,//srcwidth
									64,//srcheight
									x * 12,//dstx
									y * 12,//dsty
									12,//dstwidth
									12//dstheight
							);
					break;
				// Stairs get no base fill in this pass; only the green outline drawn later marks
				// them.
				case 20://stair
					break;
				case 40:
					pmap.setColor(Color.rgba4444(0, 0, 0, 255));//黒
					pmap.fillRectangle(x * 12, y * 12, 12, 12);
					break;
				case 1:
					pmap.drawPixmap(ppixmap,
									128,//srcx
									0,//srcy
									64,//srcwidth
									64,//srcheight
									x * 12,//dstx
									y * 12,//dsty
									12,//dstwidth
									12//dstheight
							);
					break;
				// Blue cell with three-pixel white bars on the left and right edges and a
				// horizontal bar across rows 5–7 at mid-height.
				case 2:
					pmap.setColor(Color.rgba4444(0, 0, 50, 255));//青
					pmap.fillRectangle(x * 12, y * 12, 12, 12);
					pmap.setColor(Color.WHITE);
					pmap.drawLine(x * 12, y * 12, 
							x * 12, y * 12 + 12);
					pmap.drawLine(x * 12 + 1, y * 12, 
							x * 12 + 1, y * 12 + 12);
					pmap.drawLine(x * 12 + 2, y * 12, 
							x * 12 + 2, y * 12 + 12);

					pmap.drawLine(x * 12 + 12 - 1, y * 12, 
							x * 12 + 12 - 1, y * 12 + 12);
					pmap.drawLine(x * 12 + 12 - 2, y * 12, 
							x * 12 + 12 - 2, y * 12 + 12);
					pmap.drawLine(x * 12 + 12 - 3, y * 12, 
							x * 12 + 12 - 3, y * 12 + 12);

					pmap.drawLine(x * 12, y * 12 + 6, 
							x * 12 + 12, y * 12 + 6);
					pmap.drawLine(x * 12, y * 12 + 6 + 1, 
							x * 12 + 12, y * 12 + 6 + 1);
					pmap.drawLine(x * 12, y * 12 + 6 - 1, 
							x * 12 + 12, y * 12 + 6 - 1);
					break;
				// Any other value, including 30 and 70, gets the dark fill here before the second
				// pass adds its marker.
				default://通過出来る場所
					pmap.setColor(Color.rgba4444(0, 0, 20, 255));
					pmap.fillRectangle(x * 12, y * 12, 12, 12);
					break;
				}
			}
		}
		
		
		//出現箇所等を描く
		for(int y = 0; y < map.mapHeight; y++){
			for(int x = 0; x < map.mapWidth; x++){
				
				int value = map.mapAttribute[x][y]; 
				switch(value){
				case 50://operation
					pmap.setColor(Color.YELLOW);
					pmap.drawRectangle(x * 12, y * 12 , 12, 12);
					pmap.drawRectangle(x * 12 + 1, y * 12 + 1, 11, 11);
					pmap.drawRectangle(x * 12 - 1, y * 12 - 1, 13, 13);
					pmap.drawRectangle(x * 12 - 2, y * 12 - 2, 14, 14);
					break;
				case 60://teleport
					pmap.setColor(Color.CYAN);
					pmap.drawRectangle(x * 12, y * 12, 12, 12);
					pmap.drawRectangle(x * 12 + 1, y * 12 + 1, 11, 11);
					pmap.drawRectangle(x * 12 - 1, y * 12 - 1, 13, 13);
					pmap.drawRectangle(x * 12 - 2, y * 12 - 2, 14, 14);
					break;
				case 20://stair
					pmap.setColor(Color.GREEN);
					pmap.drawRectangle(x * 12, y * 12 , 12, 12);
					pmap.drawRectangle(x * 12 + 1, y * 12 + 1, 11, 11);
					pmap.drawRectangle(x * 12 - 1, y * 12 - 1, 13, 13);
					pmap.drawRectangle(x * 12 - 2, y * 12 - 2, 14, 14);
					break;
				// Red triangle outline three pixels thick, with its apex at the top centre
				// (x*12+6) and its base on the bottom edge; each inner copy is inset by one pixel.
				case 70://旗立場所
					pmap.setColor(Color.RED);
					pmap.drawLine(x * 12 + 12 / 2, y * 12, 
								x * 12, y * 12 + 12);//左斜め線
					pmap.drawLine(x * 12, y * 12 + 12, 
							x * 12 + 12, y * 12 + 12);//底辺横線
					pmap.drawLine(x * 12 + 12, y * 12 + 12, 
							x * 12 + 12 / 2, y * 12);//右斜め線

					pmap.drawLine(x * 12 + 12 / 2, y * 12 + 1, 
							x * 12, y * 12 + 12 - 1);//左斜め線
					pmap.drawLine(x * 12 + 1, y * 12 + 12 - 1, 
							x * 12 + 12 - 1, y * 12 + 12 - 1);//底辺横線
					pmap.drawLine(x * 12 + 12 - 1, y * 12 + 12 - 1, 
							x * 12 + 12 / 2, y * 12 + 1);//右斜め線


					pmap.drawLine(x * 12 + 12 / 2, y * 12 + 2, 
							x * 12, y * 12 + 12 - 2);//左斜め線
					pmap.drawLine(x * 12 + 2, y * 12 + 12 - 2, 
							x * 12 + 12 - 2, y * 12 + 12 - 2);//底辺横線
					pmap.drawLine(x * 12 + 12 - 2, y * 12 + 12 - 2, 
							x * 12 + 12 / 2, y * 12 + 2);//右斜め線
					break;
				// A filled red square plus outer outlines; the inner 11×11 rectangle falls inside
				// the fill.
				case 30://敵出現場所
					pmap.setColor(Color.RED);
					pmap.fillRectangle(x * 12, y * 12 , 12, 12);
					pmap.drawRectangle(x * 12 + 1, y * 12 + 1, 11, 11);
					pmap.drawRectangle(x * 12 - 1, y * 12 - 1, 13, 13);
					pmap.drawRectangle(x * 12 - 2, y * 12 - 2, 14, 14);
					break;
				}
			}
		}
		
		//プレイヤー図示
		//プレイヤーの位置
		int tilex = StageControl.state.player.mapX;//暫定位置x
		int tiley = StageControl.state.player.mapY;//暫定位置y
		// Region 8 is used only to reach the player texture; the 64×64 frame at srcx 512 is drawn
		// unscaled.
		Texture texChar = StageControl.state.player.getRegion(8).getTexture();
		if(!texChar.getTextureData().isPrepared()){
			
			texChar.getTextureData().prepare();
		}
		ppixmap2 = texChar.getTextureData().consumePixmap();
		// The 64-pixel sprite is offset around the player's 12-pixel tile: tile (10,5) gives dst
		// (100,28), covering x 100–163 and y 28–91.
		pmap.drawPixmap(ppixmap2,
						512,//srcx
						0,//srcy
						64,//srcwidth
						64,//srcheight
						tilex * 12 - 32 + 12,//dstx
						tiley * 12 - 32,//dsty
						64,//dstwidth
						64//dstheight
				);
		// Half the tile's pixel position: tile (10,5) gives (60,30).
		px = tilex * 12 / 2;
		py = tiley * 12 / 2;

		// Created last, so everything drawn on pmap above is included.
		tex = new Texture(pmap);
	}
}
