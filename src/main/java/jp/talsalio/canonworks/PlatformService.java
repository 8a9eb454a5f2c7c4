/*
 * Platform sign-in and byte storage; load and save report their results through a
 * PlatformCallback.
 */
package jp.talsalio.canonworks;

public interface PlatformService {
    boolean isSignedIn();

    void load(final String token, final PlatformCallback callback);

    void save(final byte[] content, final String key, final PlatformCallback callback);

    void signIn(final PlatformCallback callback);

    void signOut();
}
