package app.sysutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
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
            // Error output goes to /dev/null, so a full, unread error pipe cannot block the shell.
            process = new ProcessBuilder("sh").redirectError(new File("/dev/null")).start();
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedOutputStream.write(paramString.getBytes());
            bufferedOutputStream.write(10);
            bufferedOutputStream.flush();
            // Closing input sends end-of-input; without it sh keeps waiting for more commands and
            // waitFor never returns.
            bufferedOutputStream.close();
            // The output is read before the wait, so output larger than the pipe cannot block the
            // shell. Any exception, including an interrupt during the wait, makes this return null.
            String result = readStream(bufferedInputStream);
            process.waitFor();
            return result;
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
                return (String) obj;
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
     * Output is decoded with the platform default charset. Reading goes on until the end of the
     * stream, that is until the shell has closed its output.
     */
    private static String readStream(BufferedInputStream paramBufferedInputStream) {
        if (paramBufferedInputStream == null)
            return "";
        byte[] arrayOfByte = new byte[512];
        StringBuilder stringBuilder1 = new StringBuilder();
        try {
            int j;
            // -1 marks the end of the output
            do {
                j = paramBufferedInputStream.read(arrayOfByte);
                if (j > 0) {
                    stringBuilder1.append(new String(arrayOfByte, 0, j));
                }
            } while (j >= 0);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return stringBuilder1.toString();
    }
}
