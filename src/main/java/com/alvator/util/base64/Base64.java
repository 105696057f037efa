package com.alvator.util.base64;

/**
 * Byte-array Base64 codec (standard alphabet with padding, no line breaks on output; line
 * breaks are ignored on input).
 */
public class Base64 {

    /** Encodes the bytes; the result holds the ASCII characters of the Base64 text. */
    public static byte[] encodeBase64(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encode(data);
    }

    /** Decodes Base64 text given as ASCII bytes. */
    public static byte[] decodeBase64(byte[] data) {
        return data == null ? null : java.util.Base64.getMimeDecoder().decode(data);
    }

    public byte[] encode(byte[] data) {
        return encodeBase64(data);
    }

    public byte[] decode(byte[] data) {
        return decodeBase64(data);
    }
}
