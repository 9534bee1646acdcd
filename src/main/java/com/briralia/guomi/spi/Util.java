/*
 * Turns bytes into uppercase hex, two characters per byte; an empty array gives an empty string.
 */
package com.briralia.guomi.spi;

/**
 * 国密辅助：字节与十六进制串互转
 */
public class Util {

    public static String byteToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte v : b) {
            // Masking with 0xff makes a negative byte such as -1 print as FF rather than a
            // sign-extended value.
            sb.append(String.format("%02X", v & 0xff));
        }
        return sb.toString();
    }
}
