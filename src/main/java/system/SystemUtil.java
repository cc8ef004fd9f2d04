package system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemUtil {

    private SystemUtil() {
    }

    /**
     * The holder class is initialised on the first getInstance call. JVM class initialisation
     * makes this lazy creation thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final SystemUtil INSTANCE = new SystemUtil();
    }

    public static final SystemUtil getInstance() {
        return SystemUtil.InstanceHolder.INSTANCE;

    }

    /**
     * Reading goes on until the end of the stream, that is until the shell has closed its output.
     * Bytes are decoded with the platform default charset.
     */
    private static String readStream(BufferedInputStream bis) {
        if (bis == null) {
            return "";
        }

        byte[] buff = new byte[512];
        int count = 0;
        StringBuilder result = new StringBuilder();

        try {
            do {
                count = bis.read(buff);
                if (count > 0) {
                    result.append(new String(buff, 0, count));
                }

            } while (count >= 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Returns null if SystemProperties cannot be reached by reflection, or if any Throwable is
     * raised.
     */
    public String getSystemProperty(String key) {
        String value = null;
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object result = method.invoke(null, key);
            if (result != null) {
                value = (String) result;
            }
        } catch (Throwable t) {
            value = null;
        }

        return value;
    }



    // Runs the command through sh and returns its output, or null if that fails.
    public String execShell(String cmd) {
        Process process = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            // Error output goes to /dev/null, so a full, unread error pipe cannot block the shell.
            process = new ProcessBuilder("sh").redirectError(new File("/dev/null")).start();
            bos = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            bos.write(cmd.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing stdin ends sh's input, so the shell exits after this one command and waitFor
            // can return.
            bos.close();
            // The output is read before the wait, so output larger than the pipe cannot block the
            // shell. Returns an empty string when the command printed nothing. null means an
            // exception occurred.
            String output = readStream(bis);
            process.waitFor();
            return output;
        } catch (Exception ignored) {

        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                process.destroy();
            }
        }

        return null;
    }
}
