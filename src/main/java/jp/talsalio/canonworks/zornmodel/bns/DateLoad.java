/*
 * Sends a GET request to the URL built by CalcLoginBonus.GetTxtURL and hands the response body to
 * the ILoadEvent's LoadTxt. On a non-2xx status, a failure or a cancellation it passes an empty
 * string instead, so a caller waiting on the callback is still released.
 */
package jp.talsalio.canonworks.zornmodel.bns;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import jp.talsalio.canonworks.zornctrl.ui.album.ILoadEvent;

public class DateLoad {

    ILoadEvent evt;

    public DateLoad(ILoadEvent evt){
        this.evt = evt;
    }

    public void GetTxtTest(final String key) {

        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        String txt = CalcLoginBonus.GetTxtURL(key);
        httpRequest.setUrl(txt);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int status = httpResponse.getStatus().getStatusCode();
                if ((status >= 200) && (status < 300)) {
                    try {
                        byte[] result = httpResponse.getResult();
                        // Decodes the body with the platform default charset.
                        String str = new String(result);
                        evt.LoadTxt(str);
                    }catch(Exception ex){

                    }
                } else {
                    // エラー応答でも待機中の呼び出し元へ通知する
                    evt.LoadTxt("");
                }
            }

            @Override
            public void failed(Throwable t) {
                evt.LoadTxt("");
            }

            @Override
            public void cancelled() {
                evt.LoadTxt("");
            }
        });
    }

}
