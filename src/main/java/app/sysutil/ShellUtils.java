package app.sysutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShellUtils {
    /**
     * Starts "sh" and writes the command plus a newline (byte 10) to its input, so the shell runs
     * exactly that one line.
     */
    public String execShell(String paramString) {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedOutputStream.write(paramString.getBytes());
            bufferedOutputStream.write(10);
            bufferedOutputStream.flush();
            // Closing input sends end-of-input; without it sh keeps waiting for more commands and
            // waitFor never returns.
            bufferedOutputStream.close();
            // Any exception, including an interrupt during the wait, makes this return null.
            process.waitFor();
            return readStream(bufferedInputStream);
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // destroy runs on every path and ends the shell if it is still alive.
            if (process != null)
                process.destroy();
        }
    }

    public String getSystemProperty(String paramString) {
        try {
            // Reached by reflection; any failure, including a missing class or method, returns
            // null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class});
            Object obj = method.invoke(null, new Object[]{paramString});
            if (obj != null) {
                String str = (String) obj;
                return str;
            }
        } catch (Throwable throwable) {
            return null;
        }
        return null;
    }

    /**
     * The holder defers creating the instance until the first getInstance call, and class
     * initialization runs only once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final ShellUtils INSTANCE = new ShellUtils();
    }

    private ShellUtils() {
    }

    public static final ShellUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Output is decoded with the platform default charset. 700 bytes read as 512 then 188, and the
     * loop stops. Exactly 512 bytes takes one more read, which returns -1.
     */
    private static String readStream(BufferedInputStream paramBufferedInputStream) {
        if (paramBufferedInputStream == null)
            return "";
        byte[] arrayOfByte = new byte[512];
        StringBuilder stringBuilder1 = new StringBuilder();
        try {
            int j;
            // a short read marks the end of the output
            do {
                j = paramBufferedInputStream.read(arrayOfByte);
                if (j > 0) {
                    stringBuilder1.append(new String(arrayOfByte, 0, j));
                }
            } while (j >= 512);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return stringBuilder1.toString();
    }
}
