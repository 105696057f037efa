package com.alvator.rtf;

import java.io.IOException;

/**
 * A piece of an RTF document (table, page setup, drawing object, text, section...) that writes
 * itself through an RTFWriter.
 */
public abstract class RTFChunk
{
    /**
     * Writes this object to the RTF file.
     * @param out Where to send the data.
     * @exception IOException If anything fails.
     */
    public abstract void write(RTFWriter out)
        throws IOException;

    /**
     * Releases anything held by this chunk. Nothing by default.
     */
    public void dispose()
    {
    }
}
