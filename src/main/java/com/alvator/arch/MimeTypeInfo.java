package com.alvator.arch;

import java.net.FileNameMap;
import java.net.URLConnection;

/**
 * MIME types from the Java runtime's file name table.
 */
public class MimeTypeInfo implements IMimeInfo
{
    public static final String DEFAULT_TYPE = "application/octet-stream";

    @Override
    public String getMimeType(String fileName)
    {
        if (fileName == null)
        {
            return DEFAULT_TYPE;
        }
        FileNameMap map = URLConnection.getFileNameMap();
        String type = map.getContentTypeFor(fileName.toLowerCase());
        return type != null ? type : DEFAULT_TYPE;
    }
}
