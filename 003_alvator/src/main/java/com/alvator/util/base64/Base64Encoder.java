package com.alvator.util.base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes bytes as Base64 text (standard alphabet, '=' padding, no line breaks).
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    /** The Base64 text of the bytes; null gives null. */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /** The Base64 text of the UTF-8 bytes of s; null gives null. */
    public static String encode(String s) {
        return s == null ? null : encode(s.getBytes(StandardCharsets.UTF_8));
    }
}
