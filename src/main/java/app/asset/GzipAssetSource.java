/*
 * Exposes one file on disk as a payload source. getStream opens the raw file. toPayload reads the
 * whole file through readCompressed, gzips it in memory and wraps the bytes in a file entry
 * labelled with key, while getName returns the separate name field. A missing path, a directory or
 * a failed open gives null from both getStream and toPayload, not an exception.
 */
package app.asset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

class GzipAssetSource implements PayloadSource {
    private final String key;
    private final String name;
    private final File file;

    GzipAssetSource(String key, String name, File file) {
        this.key = key;
        this.name = name;
        this.file = file;
    }

    // Gzip-compresses the file's contents; null when the file is missing or cannot be read.
    private byte[] readCompressed() {
        InputStream input = getStream();
        if (input == null) {
            return null;
        }
        // Listing input as a resource closes the file on every path, including a read error.
        try (input; ByteArrayOutputStream output = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) > 0) {
                gzip.write(buffer, 0, read);
            }
            // finish writes the gzip trailer into output; calling toByteArray before it would give
            // a truncated stream.
            gzip.finish();
            return output.toByteArray();
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    public InputStream getStream() {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public report.Report.Payload.FileEntry toPayload() {
        byte[] data = readCompressed();
        return data == null ? null : report.Report.Payload.FileEntry.builder().setContents(data).setName(key).build();
    }
}
