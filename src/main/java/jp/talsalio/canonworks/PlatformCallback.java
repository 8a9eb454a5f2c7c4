/*
 * Receives the results of platform sign-in, storage reads as bytes, and storage writes.
 */
package jp.talsalio.canonworks;

public interface PlatformCallback {
    void onSignin(final boolean success);

    void onStrageReadResponse(final byte[] byteArray);

    void onStrageWriteResponse(final String verdata);
}
