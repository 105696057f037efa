package com.alvator.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a page of chunks drawn at absolute coordinates.
 */
public class RTFPage extends RTFChunk
{
    /**
     * Adds a chunk to this page.
     * @param chunk to add.
     */
    public void addChunk(RTFChunk chunk)
    {
        m_Chunks.add(chunk);
    }

    /**
     * Writes this object to the RTF file.
     * @param out Where to send the data.
     * @exception IOException If anything fails.
     */
    @Override
    public void write(RTFWriter out)
        throws IOException
    {
        Iterator<RTFChunk> it = m_Chunks.iterator();
        while (it.hasNext()) {
            RTFChunk chunk = it.next();
            // Chunks are written in the order they were added.
            chunk.write(out);

            // Readers ignore raw CR/LF between control words, so this only breaks up the output.
            out.newline();
        }
    }

    /**
     * Disposes of this object.
     */
    @Override
    public void dispose()
    {
        // The chunks stay in the list after being disposed.
        Iterator<RTFChunk> it = m_Chunks.iterator();
        while (it.hasNext()) {
            it.next().dispose();
        }
    }

    private List<RTFChunk> m_Chunks = new ArrayList<RTFChunk>();
}
