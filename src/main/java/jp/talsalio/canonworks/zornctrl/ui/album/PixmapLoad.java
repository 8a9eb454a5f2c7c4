/*
 * Fetches an album image by ID, serving it from a local cache when present and otherwise
 * downloading, decoding and caching it, then handing the Pixmap to the ILoadEvent listener. The
 * cache path is cache/ plus the ID with each slash turned into an underscore. Response bytes are
 * passed to the render thread with postRunnable, where decoding, caching and the callback run;
 * transport failure or cancellation reports a null Pixmap.
 */
package jp.talsalio.canonworks.zornctrl.ui.album;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.net.HttpStatus;

import jp.talsalio.canonworks.zornmodel.data.userdata.Album;

public class PixmapLoad {
	private Pixmap pixmap;
	private byte[] textureBytes;
	private ILoadEvent evt;
	/**
	 * ID of the latest request; processTextureBytes reads it when naming the cache file.
	 */
	public String key = "";

	/**
	 * A single request object is reused for every download, and CancelHttp cancels through it.
	 */
	Net.HttpRequest httpReq = new Net.HttpRequest(Net.HttpMethods.GET);
	public PixmapLoad(ILoadEvent evt) {
		this.evt = evt;
	}

	public void addListener(ILoadEvent evt) {
		this.evt = evt;
	}

	private String getCacheName(String caption) {
		// For example, a/b.png becomes a_b.png, so every entry sits directly in the cache folder.
		String sFN = caption.replace("/", "_");
		return sFN;
	}
	public void CancelHttp() {
		try {
			 Gdx.net.cancelHttpRequest(httpReq);
		}
		catch (Exception e) {
		}

	}
	public void GetImageTest(final String ID) {
		key = ID;
		String sCaption = getCacheName(ID);
		//キャッシュにあるか
		if(Gdx.files.local("cache/" + sCaption).exists()) {
			pixmap = PixmapIO.readCIM(Gdx.files.local("cache/" + sCaption));
			// A cache hit calls the listener synchronously, before GetImageTest returns.
			evt.LoadPixmal(pixmap);
		}
		else {
			//キャッシュに無ければダウンロード
			String sUrl = Album.GetImgURL(ID);
			httpReq.setUrl(sUrl);
			Gdx.net.sendHttpRequest(httpReq, new Net.HttpResponseListener() {

				public void handleHttpResponse(Net.HttpResponse httpResponse){

					HttpStatus status = httpResponse.getStatus();
					if (status.getStatusCode() >= 200 && status.getStatusCode() < 300) {

						try {
							// The body is read on the network thread and handed over to
							// postRunnable as rawImg.
							final byte[] rawImg = textureBytes = httpResponse.getResult();

							Gdx.app.postRunnable(new Runnable() {
							    @Override
							    public void run() {
							    	textureBytes = rawImg;
							        processTextureBytes();
							    }
							});

						}
						catch (Exception e) {

						}
					  }
				}

				public void failed(Throwable t){
					evt.LoadPixmal(null);
				}

				public void cancelled(){
					evt.LoadPixmal(null);
				}

			});
		}
	}


	private void processTextureBytes() {
	    // テクスチャの生成、・・・
		try {
			// Decodes the downloaded image bytes; a decode failure skips caching and the callback.
			pixmap = new Pixmap(textureBytes, 0, textureBytes.length);

			String sCaption = getCacheName(key);

			//キャッシュ
			PixmapIO.writeCIM(Gdx.files.local("cache/" + sCaption), pixmap);

			evt.LoadPixmal(pixmap);

		}
		catch (Exception e) {
		}
		finally {
			textureBytes = null;		// 不要になったらメモリ開放
		}
	}

}
