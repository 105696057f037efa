package com.alvator.glint;

/**
 * Implemented by devices that accept raw device data embedded in a Glint stream.
 */
public interface IPassThrough
{
    /**
     * Hands raw bytes of the given MIME type to the device, which drops types it does not speak.
     */
    public void passThrough(String mimeType, byte[] bytes);
}
