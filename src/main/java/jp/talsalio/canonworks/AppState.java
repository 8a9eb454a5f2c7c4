/*
 * Holds a static token string shared by every instance, plus a per-instance PlatformService.
 */
package jp.talsalio.canonworks;

public final class AppState {
    public static String token;
    public PlatformService service;

    static {
        AppState.token = "";
    }
}
