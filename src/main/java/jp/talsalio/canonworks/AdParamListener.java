/*
 * Callback that receives an array of strings from an ad request.
 */
package jp.talsalio.canonworks;

public interface AdParamListener {
    void AdParam(String[] strings);
}
