/*
 * Empties the local cache directory but keeps the directory itself; a missing directory or any
 * failure is ignored.
 */
package jp.talsalio.canonworks.files;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public final class CacheCleaner {



    /** キャッシュを削除する。 */
    public static void clearCache() {

        FileHandle cacheDir = Gdx.files.local("cache/");
        try {
            if (cacheDir.exists()) {
                cacheDir.emptyDirectory();
            }
        } catch (Exception e) {
        }
    }
}
