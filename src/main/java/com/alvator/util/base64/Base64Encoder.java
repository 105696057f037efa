package com.alvator.util.base64;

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
}
