package com.alvator.arch;

/**
 * Maps file names to MIME types.
 */
public interface IMimeInfo
{
    /**
     * The MIME type for the file name's extension, or "application/octet-stream" when unknown.
     */
    public String getMimeType(String fileName);
}
