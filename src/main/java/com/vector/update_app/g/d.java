/*
 * Computes a file's MD5 digest and renders it as uppercase hexadecimal, returning an empty string
 * when the file is missing or reading fails.
 */
package com.vector.update_app.g;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class d {
    public static String b(File f) {
        if (!f.exists()) {
            return "";
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(f);
            FileChannel fileChannel = fileInputStream.getChannel();
            // Maps the whole file read-only so the digest consumes it in a single update call.
            MappedByteBuffer byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, f.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);

            /* 将摘要字节数组转化为16进制字符串*/
            return a(messageDigest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            // Failures are printed, then fall through to the empty-string return after the finally
            // block closes the stream.
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
            }
        }

        return "";
    }

    /**
     * 获取MD5时调用该方法，字节数组转为16进制的String
     */
    static public String a(byte[] data) {
        char[] result = new char[data.length << 1];

        char[] hexDigit = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int mask = 0x0F;
        int i = 0, j = 0;

        while (i < data.length) {
            // An unsigned shift on a byte first sign-extends it, so the mask is needed to keep
            // just the high nibble: 0xAB gives 'A', then the low nibble gives 'B'.
            result[j++] = hexDigit[(data[i] >>> 4) & mask];
            result[j++] = hexDigit[data[i] & mask];
            i++;
        }

        return new String(result);
    }
}
