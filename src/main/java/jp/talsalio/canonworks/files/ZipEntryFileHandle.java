/*
 * Exposes one entry of an archive found through Gdx.files.internal as a libGDX FileHandle. The
 * constructor advances a ZipInputStream until an entry with exactly that name appears, leaving the
 * stream positioned at that entry's data, which read then returns.
 */
package jp.talsalio.canonworks.files;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** jar/zip エントリを FileHandle として扱う */
public final class ZipEntryFileHandle extends FileHandle {

    private ZipInputStream zipStream;
    private ZipEntry currentEntry;

    public ZipEntryFileHandle(String zipPath, String entryName,
            Files.FileType type) {
        super(zipPath, type);

        FileHandle zipFile = Gdx.files.internal(zipPath);
        zipStream = new ZipInputStream(zipFile.read());

        try {
            while ((currentEntry = zipStream.getNextEntry()) != null) {
                if (currentEntry.getName().equals(entryName)) {
                    break;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final InputStream read() {
        return zipStream;
    }

    @Override
    public final long length() {
        // currentEntry is null when no entry matched; getSize returns -1 when the archive does not
        // record the size.
        if (currentEntry == null) {
            return 0;
        } else {
            return currentEntry.getSize();
        }
    }
}
