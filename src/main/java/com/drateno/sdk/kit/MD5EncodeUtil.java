/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.drateno.sdk.kit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncodeUtil {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first; masking with 0xf drops the sign
                // extension of negative bytes, so byte 0xAB (-85) yields 'a' then 'b'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
