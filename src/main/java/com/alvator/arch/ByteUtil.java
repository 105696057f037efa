package com.alvator.arch;

import java.util.Base64;

/**
 * Byte array helpers.
 */
public class ByteUtil
{
    private ByteUtil()
    {
    }

    /**
     * Decodes Base64 text; line breaks and other non-alphabet characters are skipped. Null gives
     * null.
     */
    public static byte[] decodeBase64(String s)
    {
        if (s == null)
        {
            return null;
        }
        return Base64.getMimeDecoder().decode(s);
    }
}
