/*
 * Accepts an IntCallback; CanonWorksGame stores an instance of this in AppContext.
 */
package jp.talsalio.canonworks;

public interface IntCallbackRegistrar {
    void setCallback(final IntCallback callback);
}
