/*
 * Opens a named archive entry as a ZipEntryFileHandle, returning null instead of throwing when the
 * archive cannot be opened or read.
 */
package jp.talsalio.canonworks.files;

import com.badlogic.gdx.Files;

import java.io.InputStream;

/** jarエントリにアクセスする */
public final class ZipEntryOpener {

    private InputStream stream = null;
    private long offset = 0;

    public static ZipEntryFileHandle openZipEntry(String zipFile, String entryName) {
        try {
            return new ZipEntryFileHandle(zipFile, entryName,
                Files.FileType.Classpath);
        } catch (Exception e) {
            return null;
        }
    }
}
