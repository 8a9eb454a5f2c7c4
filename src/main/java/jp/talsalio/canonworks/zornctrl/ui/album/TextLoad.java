/*
 * Downloads the text for an album ID with HTTP GET and passes it to the ILoadEvent listener as a
 * string. A 2xx response delivers the body; transport failure or cancellation delivers an empty
 * string, and any other status code calls nothing.
 */
package jp.talsalio.canonworks.zornctrl.ui.album;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;

import jp.talsalio.canonworks.zornmodel.data.userdata.Album;

public class TextLoad {

	ILoadEvent evt;
	public TextLoad(ILoadEvent evt) {
		this.evt = evt;
	}

	public void GetTxtTest(final String ID) {

		Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
		String sUrl = Album.GetTxtURL(ID);
		httpGet.setUrl(sUrl);

		Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
			public void handleHttpResponse(Net.HttpResponse httpResponse){
				HttpStatus status = httpResponse.getStatus();
				if (status.getStatusCode() >= 200 && status.getStatusCode() < 300) {
					 try {
						 byte[] bytes = httpResponse.getResult();
						 // The bytes are decoded with the platform default charset.
						 String info = new String(bytes);
						evt.LoadTxt(info);
					 }
					 catch (Exception e) {
					 }
				}
			}
			public void failed(Throwable t){
				evt.LoadTxt("");
			}

			public void cancelled(){
				evt.LoadTxt("");
			}
		});

	}
}
