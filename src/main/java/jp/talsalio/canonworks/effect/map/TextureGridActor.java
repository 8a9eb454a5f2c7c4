/*
 * A Scene2D actor that holds a tile texture grid; its draw and setTexture bodies are empty. The
 * static tileSize of 64 is the tile width that combat code uses for tile and screen math.
 */
package jp.talsalio.canonworks.effect.map;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureGridActor extends Actor {
	public TextureRegion region;
	public String name = "";
	public float offsetX, offsetY;
	public Texture texture;
	protected int[] columns;
	protected int[] rows;
	public static int tileSize = 64;
	public static int atlasSize = 256;
	public float alpha;
	public TextureRegion[][] regions;

	/**
	 * Maps an index through the parallel rows and columns arrays into regions.
	 */
	public final TextureRegion getRegion(int i) {
		int row = this.rows[i];
		int col = this.columns[i];
		return this.regions[row][col];
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
	}

	public void setTexture(Texture texture){

	}
}
