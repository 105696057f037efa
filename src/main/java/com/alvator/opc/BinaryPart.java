package com.alvator.opc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A part held as bytes (images, fonts, embedded objects, or any part not read as XML).
 */
public class BinaryPart extends Part
{
    public BinaryPart(String name, String contentType, byte[] bytes)
    {
        super(name, contentType);
        m_Bytes = bytes;
    }

    public byte[] getBytes()
    {
        return m_Bytes;
    }

    public void setBytes(byte[] bytes)
    {
        m_Bytes = bytes;
    }

    @Override
    public void write(OutputStream os, boolean compact)
        throws IOException
    {
        os.write(m_Bytes);
    }

    private byte[] m_Bytes;
}
