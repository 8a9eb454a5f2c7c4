/*
 * Requests an ad given a show flag and a type, taking an AdParamListener.
 */
package jp.talsalio.canonworks;

public interface AdRequester {
    void requestAd(boolean requestShow, int requestType, final AdParamListener listener);
}
