package com.alvator.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object to represent a document section.
 */
public class RTFSection extends RTFChunk
{
    /**
     * Default constructor.
     */
    public RTFSection() {}

    /**
     * Adds a new chunk to this section.
     * @param chunk To add.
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
        // sectd resets section formatting to its defaults inside this group before the chunks are
        // written.
        out.push();
        out.command("sectd");

        Iterator<RTFChunk> it = m_Chunks.iterator();
        while (it.hasNext()) {
            RTFChunk chunk = it.next();

            chunk.write(out);
            // A page break goes only after a page that is not the last chunk, so no blank page
            // trails the section. Other chunk types never start a new page.
            if ((chunk instanceof RTFPage) && it.hasNext()) {
                out.newPage();
            }
        }

        // sect ends the section inside the same group.
        out.command("sect");
        out.pop();
    }

    /**
     * Disposes of this object.
     */
    @Override
    public void dispose()
    {
        Iterator<RTFChunk> it = m_Chunks.iterator();
        while (it.hasNext()) {
            it.next().dispose();
        }
    }

    private List<RTFChunk> m_Chunks = new ArrayList<RTFChunk>();
}
