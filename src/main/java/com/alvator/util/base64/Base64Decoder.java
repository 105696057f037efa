package com.alvator.util.base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Decodes Base64 text. Line breaks and other characters outside the Base64 alphabet are
 * ignored, so wrapped text decodes as well.
 */
public final class Base64Decoder {

    private Base64Decoder() {
    }

    /**
     * The decoded bytes; null gives null.
     *
     * @throws IllegalArgumentException when the text is not valid Base64
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return java.util.Base64.getMimeDecoder().decode(text.trim());
    }

    /**
     * Decodes text whose characters are taken as bytes in the given character set.
     */
    public static byte[] decode(String text, String charset) {
        if (text == null) {
            return null;
        }
        byte[] raw = text.trim().getBytes(charset == null ? StandardCharsets.US_ASCII : Charset.forName(charset));
        return java.util.Base64.getMimeDecoder().decode(raw);
    }
}
