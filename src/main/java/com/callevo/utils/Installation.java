/*
 * Gives each installation a stable random ID. The first call creates an INSTALLATION file in the
 * app's private files directory holding a random UUID. Later calls return the file's contents,
 * which stay cached in a static field after the first successful read.
 */
package com.callevo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {

    private static String cachedInstallationId;
    /**
     * Synchronization stops two first calls from both creating the file. A failure is rethrown
     * unchecked and leaves the cache null, so the next call tries again.
     */
    public synchronized static String getInstallationId(Context context) {
        if(cachedInstallationId == null) {
            File idFile = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!idFile.exists())
                    writeNewInstallationId(idFile);
                cachedInstallationId = readInstallationFile(idFile);
            } catch(Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedInstallationId;
    }


    private static String readInstallationFile(File installationFile) throws IOException {
        try (RandomAccessFile reader = new RandomAccessFile(installationFile, "r")) {
            // The whole file becomes the ID; both the write and this read use the platform default
            // charset.
            byte[] bytes = new byte[(int) reader.length()];
            reader.readFully(bytes);
            return new String(bytes);
        }
    }

    private static void writeNewInstallationId(File installationFile) throws IOException {
        try (FileOutputStream out = new FileOutputStream(installationFile)) {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        }
    }
}
