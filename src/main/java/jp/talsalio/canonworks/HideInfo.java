/*
 * Holds a version and a key built from it; for example, version 3 gives "v3hideinfo".
 */
package jp.talsalio.canonworks;

final class HideInfo{
    String hideKey;
    int version;

    public HideInfo(int version){
        this.version = -1;
        this.hideKey = "";
        this.version = version;
        this.hideKey = "v" + this.version + "hideinfo";
    }
}
