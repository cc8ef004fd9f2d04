package system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
     * Reading stops after the first read that returns fewer than 512 bytes, so only output
     * available at that point is collected. Bytes are decoded with the platform default charset.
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

            } while (count >= buff.length);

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
            process = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            bos.write(cmd.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing stdin ends sh's input, so the shell exits after this one command and waitFor
            // can return.
            bos.close();
            process.waitFor();
            // Returns an empty string when the command printed nothing. null means an exception
            // occurred.
            return readStream(bis);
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
