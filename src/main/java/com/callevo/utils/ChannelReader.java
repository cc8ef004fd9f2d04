/*
 * Reads a channel string stored in a trailer at the end of the app's own package file, and falls
 * back to a default supplied by the caller. getChannel finds the package path by reflection.
 * readTrailerInfo then checks the closing tag and reads a version string. readEncryptedChannel
 * walks further back from where that version starts to read a flag, a length and the content, and
 * decrypts the content with DES when it is flagged and a key is given. Each read seeks to an
 * offset counted back from the end, so the layout from the end is: tag, version length, version,
 * flag, content length, content.
 */
package com.callevo.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class ChannelReader {
    static String getChannel(Object context, String key, String defaultChannel) {
        File apkFile = new File(getApkPath(context));
        String channel = readChannelFile(apkFile, key);
        // A null result from any failure below gives the default, and so does an empty decoded
        // string.
        if (channel==null || channel.length()==0) return defaultChannel;
        return channel;
    }

    private static String readChannelFile(File apk, String key) {
        try {
            // When the tag is missing or the version is not "1.1", content is null and the String
            // constructor throws. The catch below turns that, and every I/O or decrypt error, into
            // null.
            byte[] content = readEncryptedChannel(apk, key);
            return new String(content, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readEncryptedChannel(File apk, String key) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(apk, "r");
        try {
            Object[] trailerInfo = readTrailerInfo(randomAccessFile);
            // trailerStart is the file offset where the version bytes begin; each earlier field
            // sits just before the one read after it, so this offset only moves backwards.
            long trailerStart = (Long) trailerInfo[0];
            String trailerVersion = (String) trailerInfo[1];
            byte[] content = null;
            if ("1.1".equals(trailerVersion)) {
                byte[] encryptTag = new byte[1];
                // Example: a 1000-byte file with a 3-byte version has its tag at 996, the version
                // length at 994 and the version at 991. The flag is then read at 990, the content
                // length at 988, and a 10-byte content at 978.
                trailerStart -= 1;
                readFullyAt(randomAccessFile, trailerStart, encryptTag);
                boolean isEncrypted = encryptTag[0] == 1;
                byte[] sizeBytes = new byte[2];
                trailerStart -= 2;
                readFullyAt(randomAccessFile, trailerStart, sizeBytes);
                // The length is a signed 16-bit value, so it can describe contents of up to 32767
                // bytes.
                short contentSize = readShortLittleEndian(sizeBytes, 0);
                content = new byte[contentSize];
                trailerStart -= contentSize;
                readFullyAt(randomAccessFile, trailerStart, content);
                // Flagged content read without a key stays raw and is still decoded as UTF-8 by
                // the caller.
                if (isEncrypted && (key!=null && key.length()>0)) {
                    content = decryptChannel(key, content);
                }
            }
            return content;
        } finally {
            // Closing in finally releases the file on every path, including decrypt failures.
            randomAccessFile.close();
        }
    }

    /**
     * Example: bytes {0x05, 0x01} give 0x0105, which is 261; both offset and offset+1 must lie
     * inside the array.
     */
    private static short readShortLittleEndian(byte[] array, int offset) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(array[offset++]);
        byteBuffer.put(array[offset]);
        return byteBuffer.getShort(0);
    }

    private static void readFullyAt(RandomAccessFile reader, long offset, byte[] dst) throws IOException {
        reader.seek(offset);
        reader.readFully(dst);
    }

    private static Object[] readTrailerInfo(RandomAccessFile randomAccessFile) throws IOException {
        byte[] pattern = "MCPT".getBytes("UTF-8");
        byte[] tag = new byte[pattern.length];
        // The tag is read from the last 4 bytes; if it does not match, the version stays null and
        // the offset stays at length-4, and the caller then returns null content.
        long offset = randomAccessFile.length()-tag.length;
        readFullyAt(randomAccessFile, offset, tag);

        String version = null;
        if (Arrays.equals(tag, pattern)) {
            byte[] sizeBytes = new byte[2];
            offset -= sizeBytes.length;
            readFullyAt(randomAccessFile, offset, sizeBytes);
            short contentSize = readShortLittleEndian(sizeBytes, 0);
            offset -= contentSize;
            byte[] versionBytes = new byte[contentSize];
            readFullyAt(randomAccessFile, offset, versionBytes);
            version = new String(versionBytes, "UTF-8");
        }
        // Index 0 holds the offset as a boxed Long and index 1 holds the version or null, matching
        // the casts in readEncryptedChannel.
        return new Object[] {offset, version};
    }

    private static final byte[] iv = {1, 3, 1, 4, 5, 2, 0, 1};
    private static byte[] decryptChannel(String key, byte[] data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return desCrypt(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] desCrypt(int mode, String key, byte[] data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // DESKeySpec uses the first 8 bytes of the UTF-8 key: shorter keys throw
        // InvalidKeyException, and bytes past the eighth are ignored.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
        // CBC needs an 8-byte IV to match the DES block size. With PKCS5 padding, doFinal throws
        // unless the stored content length is a multiple of 8.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static String getApkPath(Object context) {
        try {
            String PACKAGE_KEY = "getPackageCodePath";
            // The method is looked up by name on the runtime class, so any object with a public
            // no-argument getPackageCodePath works; every failure yields null.
            Method m = context.getClass().getMethod(PACKAGE_KEY);
            return (String) m.invoke(context);
        } catch (Exception e) { }
            return null;
    }
}
