/*
 * Checks that ChannelReader.getChannel reads a channel name from a trailer appended to the package
 * file and falls back to the given default otherwise. A helper writes a file of a few body bytes
 * plus a built trailer, and a ContextWrapper reports that file as the package code path.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelReaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Context apk(byte[] trailer) throws Exception {
        // TemporaryFolder.newFile fails if the file already exists, so each call needs a fresh
        // folder.
        final File file = folder.newFile("app.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PK-body".getBytes("UTF-8"));
            out.write(trailer);
        }
        // Only the package code path is changed; every other call goes to the test application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public String getPackageCodePath() { return file.getPath(); }
        };
    }

    /**
     * Layout: the channel bytes, their length in one byte and two zero bytes, the version bytes,
     * their length in one byte and one zero byte, then four marker bytes. For channel ch_1024 and
     * version 1.1 that is 7, 3, 3, 2 and 4 bytes, 19 in all; lengths over one byte's range do not
     * fit.
     */
    private static byte[] trailer(String channel, String version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] content = channel.getBytes("UTF-8");
        out.write(content);
        out.write(new byte[] {(byte) content.length, 0, 0});
        byte[] v = version.getBytes("UTF-8");
        out.write(v);
        out.write(new byte[] {(byte) v.length, 0});
        out.write("MCPT".getBytes("UTF-8"));
        return out.toByteArray();
    }

    @Test
    public void readsTheChannelFromTheApkTrailerAndFallsBackOtherwise() throws Exception {
        // The same trailer layout with version 1.1 gives the channel, while version 2.0 gives the
        // default, as does a trailer without the layout.
        assertEquals("ch_1024", ChannelReader.getChannel(apk(trailer("ch_1024", "1.1")), null, "df"));
        // Clears the folder so the next apk() call can create app.apk again.
        folder.delete(); folder.create();
        assertEquals("df", ChannelReader.getChannel(apk(trailer("ch_1024", "2.0")), null, "df"));
        folder.delete(); folder.create();
        assertEquals("df", ChannelReader.getChannel(apk(new byte[] {1, 2, 3, 4, 5}), null, "df"));
    }
}
