/*
 * Checks DesCipher's zero padding and zero trimming around a DESede/CBC round trip, using one text
 * whose UTF-8 length is a multiple of 8 and one whose length is not.
 */
package com.sylavel.p2p.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ApiClient pads the UTF-8 request text with zero bytes to a multiple of 8 before the PKCS5
 * cipher; ApiResponseParser's decrypt cuts at the first zero byte. A text must come back whole
 * whether or not its UTF-8 length is a multiple of 8.
 */
@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {

    private static final String KEY = "REPLACE_WITH_24_BYTE_KEY";
    private static final String IV = "p2p_s2iv";
    private static final String XFORM = "DESede/CBC/PKCS5Padding";

    /** Encrypts as ApiClient.encryptPayload does and decrypts as ApiResponseParser.decrypt does. */
    private static String roundTrip(String text) throws Exception {
        // The padded bytes go back into a String before encryption; zero bytes survive the UTF-8
        // round trip as NUL characters.
        String padded = new String(DesCipher.padToBlockSize(text), "utf-8");
        return DesCipher.decryptDesEde(DesCipher.encryptDesEde(padded, KEY, IV, XFORM), KEY, IV, XFORM);
    }

    @Test
    public void textOfEightByteMultipleIsNotPaddedAndComesBackWhole() throws Exception {
        String text = "{\"msg\":\"找回\"}"; // 16 UTF-8 bytes
        // 16 is already a multiple of 8, so padToBlockSize adds nothing: 16 bytes in, 16 out.
        assertEquals(16, DesCipher.padToBlockSize(text).length);
        assertEquals(text, roundTrip(text));
    }

    @Test
    public void otherTextIsZeroPaddedAndTrimmedBack() throws Exception {
        String text = "{\"op\":\"找回密码\"}"; // 21 UTF-8 bytes
        byte[] padded = DesCipher.padToBlockSize(text);
        // 21 bytes round up to 24, adding zeros at indices 21, 22 and 23; the test checks the
        // first and the last of them.
        assertEquals(24, padded.length);
        assertEquals(0, padded[21]);
        assertEquals(0, padded[23]);
        // Trimming cuts at index 21, the first zero, which gives back the original 21 bytes.
        assertEquals(text, new String(DesCipher.trimZeroBytes(padded), "UTF-8"));
        assertEquals(text, roundTrip(text));
    }
}
