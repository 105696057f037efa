package com.alvator.repository;

import com.alvator.v2.repository.FileLock;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds a file lock for as long as the stream is open and releases it on close, even when
 * closing the underlying stream fails.
 */
public class LockedOutputStream extends FilterOutputStream
{
    public LockedOutputStream(OutputStream out, FileLock lock)
    {
        super(out);
        m_Lock = lock;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException
    {
        try
        {
            super.close();
        }
        finally
        {
            if (m_Lock != null)
            {
                m_Lock.releaseLock();
            }
        }
    }

    private final FileLock m_Lock;
}
