/*
 * Encodes bytes to Base64 text using the standard alphabet and '=' padding, and decodes such text
 * back to bytes. encode packs each 3-byte group into a 24-bit int, splits it into four 6-bit
 * alphabet indices and adds a space after every 15 groups. decodeTo skips whitespace before each
 * 4-character group, which lets it read that spaced output back. decode gathers decodeTo's bytes
 * in a memory buffer.
 */
package com.sylavel.p2p.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64工具类
 */
public class Base642 {

    private final static char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    .toCharArray();

    public static String encode(byte[] bytes) {
        int rest = bytes.length;
        int offset = 0;
        // The initial capacity is only an estimate that grows as needed: 30 bytes give 40
        // characters against a capacity of 45.
        StringBuffer buf = new StringBuffer(bytes.length * 3 / 2);
        int a, b, c, d;
        int chunk = 0;
        while (rest > 2) { // 3 bytes -&gt; 4 chars
            a = bytes[offset++] & 0xff;
            b = bytes[offset++] & 0xff;
            c = bytes[offset++] & 0xff;
            // For example, bytes 0x4D 0x61 0x6E give d = 0x4D616E, whose 6-bit parts 19, 22, 5 and
            // 46 map to "TWFu".
            d = a << 16 | b << 8 | c;
            buf.append(ALPHABET[d >> 18 & 63]);
            buf.append(ALPHABET[d >> 12 & 63]);
            buf.append(ALPHABET[d >> 6 & 63]);
            buf.append(ALPHABET[d & 63]);
            rest -= 3;
            // chunk counts completed groups; the check passes on the 15th, so a space follows
            // every 60 output characters.
            if (chunk++ >= 14) {
                chunk = 0;
                buf.append(" ");
            }
        }

        // With two bytes left, the low 8 bits of d are zero, so the third character holds b's last
        // 4 bits followed by zeros, and one '=' fills the group.
        if (rest == 2) { // 2 bytes -&gt; 3 chars + padding character
            a = bytes[offset++] & 0xff;
            b = bytes[offset++] & 0xff;
            d = a << 16 | b << 8;
            buf.append(ALPHABET[d >> 18 & 63]);
            buf.append(ALPHABET[d >> 12 & 63]);
            buf.append(ALPHABET[d >> 6 & 63]);
            buf.append("=");
        } else if (rest == 1) { // 1 byte -&gt; 2 chars + padding characters
            // With one byte left, 0x4D for example encodes to "TQ==".
            a = bytes[offset] & 0xff;
            d = a << 16;
            buf.append(ALPHABET[d >> 18 & 63]);
            buf.append(ALPHABET[d >> 12 & 63]);
            buf.append("==");
        }

        return buf.toString();
    }

    public static byte[] decode(String str) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            decodeTo(str, baos);
        } catch (IOException e) {
            // decodeTo declares IOException because it writes to an OutputStream; decode rethrows
            // it unchecked so its callers need no checked handling.
            throw new RuntimeException();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return bytes;
    }

    private static void decodeTo(String str, OutputStream out) throws IOException {
        int i = 0;
        int len = str.length();
        while (true) {
            // skip whitespace before each 4-char group
            while (i < len && str.charAt(i) <= ' ') {
                i++;
            }
            // Reaching the end after whitespace ends decoding, so empty or all-whitespace input
            // yields an empty array.
            if (i == len) {
                return;
            }
            // Four characters are read from i onward; '=' maps to 0, so a padded group still
            // combines into d.
            int d = (decodeChar(str.charAt(i)) << 18) + (decodeChar(str.charAt(i + 1)) << 12)
                    + (decodeChar(str.charAt(i + 2)) << 6) + decodeChar(str.charAt(i + 3));
            out.write(d >> 16 & 0xff);
            // '=' in the third position means the group held one byte, and in the fourth two
            // bytes; decoding stops at the first padded group, so "TQ==" writes only 0x4D.
            if (str.charAt(i + 2) == '=') {
                return;
            }
            out.write(d >> 8 & 0xff);
            if (str.charAt(i + 3) == '=') {
                return;
            }
            out.write(d & 0xff);
            i += 4;
        }
    }

    /**
     * Inverse of ALPHABET, for example '0' gives 52 and '/' gives 63; any character outside the
     * alphabet and '=' throws a RuntimeException naming it.
     */
    private static int decodeChar(char cc) {
        int d;
        if (cc >= 'A' && cc <= 'Z') {
            d = cc - 'A';
        } else if (cc >= 'a' && cc <= 'z') {
            d = (cc - 'a') + 26;
        } else if (cc >= '0' && cc <= '9') {
            d = cc - '0' + 26 + 26;
        } else {
            switch (cc) {
                case '+':
                    d = 62;
                    break;
                case '/':
                    d = 63;
                    break;
                case '=':
                    d = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + cc);
            }
        }
        return d;
    }
}
