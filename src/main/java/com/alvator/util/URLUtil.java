package com.alvator.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * URL text helpers: percent-encoding of paths and values, decoding, and telling URLs from plain
 * file or repository paths.
 */
public final class URLUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private URLUtil() {
    }

    /** Letters, digits and "-._~" never need encoding. */
    private static boolean isUnreserved(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '-' || c == '.' || c == '_' || c == '~';
    }

    /**
     * Percent-encodes s as UTF-8, leaving unreserved characters and every character in
     * exceptions as they are. A space becomes "%20". Null gives null.
     */
    public static String encodeExcept(String exceptions, String s) {
        if (s == null) {
            return null;
        }
        if (exceptions == null) {
            exceptions = "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80 && (isUnreserved(c) || exceptions.indexOf(c) >= 0)) {
                sb.append(c);
                continue;
            }
            int cp = s.codePointAt(i);
            if (Character.charCount(cp) == 2) {
                i++;
            }
            byte[] bytes = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
            for (byte b : bytes) {
                sb.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes a path for use in a URL: '/' and ':' are kept, everything that is not unreserved
     * (spaces, '?', '&', '#', '=', non-ASCII, ...) is percent-encoded as UTF-8.
     */
    public static String encodePath(String path) {
        return encodeExcept("/:", path);
    }

    /**
     * Reverses percent-encoding (UTF-8). '+' is left as '+', as in URL paths. A '%' not followed
     * by two hex digits is kept literally. Null gives null.
     */
    public static String decodePath(String s) {
        if (s == null || s.indexOf('%') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.reset();
                while (i + 2 < s.length() && s.charAt(i) == '%'
                        && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                    bytes.write((hex(s.charAt(i + 1)) << 4) | hex(s.charAt(i + 2)));
                    i += 3;
                }
                sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    /**
     * True when s starts with a URL scheme of at least two characters followed by ':', such as
     * "http:", "file:", "repository:" or "resource:". A Windows drive ("C:\...") or a plain
     * path is not a URL.
     */
    public static boolean isURL(String s) {
        if (s == null) {
            return false;
        }
        int colon = s.indexOf(':');
        if (colon < 2) {
            return false;
        }
        if (!Character.isLetter(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < colon; i++) {
            char c = s.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.')) {
                return false;
            }
        }
        return true;
    }
}
