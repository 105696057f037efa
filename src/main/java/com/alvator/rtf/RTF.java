package com.alvator.rtf;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * An RTF document being written: the header is opened on construction, chunks are written in
 * order, and close ends the document.
 */
public class RTF extends RTFWriter
{
    public RTF(Writer w)
        throws IOException
    {
        super(w);
    }

    /**
     * Writes one chunk.
     */
    public void write(RTFChunk chunk)
        throws IOException
    {
        chunk.write(this);
    }

    /**
     * Writes the chunks in list order, e.g. the global tables before the sections.
     */
    public void write(List<? extends RTFChunk> chunks)
        throws IOException
    {
        for (RTFChunk chunk : chunks) {
            chunk.write(this);
        }
    }
}
