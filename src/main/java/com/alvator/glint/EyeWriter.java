package com.alvator.glint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * An Eye that streams its sections to an OutputStream as they are completed instead of keeping
 * them, so the bytes of pages cannot be asked for again. The stream is read back by EyeReader.
 * close ends the document but leaves the stream open.
 */
public class EyeWriter extends Eye
{
    public EyeWriter(String name, OutputStream os, boolean shareImages) throws IOException
    {
        super(name, shareImages);
        m_Out = os;
        GlintOutput.writeFixedInt(os, EYE_MAGIC);
        GlintOutput.writeInt(os, EYE_VERSION);
        GlintOutput.writeString(os, name);
        // magic, version and the name's length and bytes
        m_ByteCount = 4 + 1 + 1 + (name == null ? 0 : name.getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
    }

    public synchronized void close() throws IOException
    {
        if (m_Closed)
        {
            return;
        }
        m_Closed = true;
        super.close();
        writeTrailer(m_Out, getPrintAttributes(), getTick());
        m_Out.flush();
    }

    /**
     * Page bytes are not kept by a writer.
     * @throws IllegalStateException always
     */
    public byte[] getPage(int page)
    {
        throw new IllegalStateException("Pages of an EyeWriter are not kept");
    }

    /**
     * Resource bytes are not kept by a writer.
     * @throws IllegalStateException always
     */
    public byte[] getResources(int i)
    {
        throw new IllegalStateException("Resources of an EyeWriter are not kept");
    }

    protected void addResources(byte[] records) throws IOException
    {
        m_Resources.add(null);
        m_Out.write(EYE_RESOURCES);
        GlintOutput.writeBytes(m_Out, records);
        m_ByteCount += 1 + intSize(records.length) + records.length;
    }

    protected void addPage(IEye.PageSetup ps, byte[] records) throws IOException
    {
        m_PageSetups.add(ps);
        m_Pages.add(null);
        m_Out.write(EYE_PAGE);
        GlintOutput.writeInt(m_Out, ps.width);
        GlintOutput.writeInt(m_Out, ps.height);
        GlintOutput.writeInt(m_Out, ps.orientation);
        GlintOutput.writeBytes(m_Out, records);
        m_ByteCount += 1 + intSize(ps.width) + intSize(ps.height) + intSize(ps.orientation) + intSize(records.length)
            + records.length;
    }

    private static int intSize(int v) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GlintOutput.writeInt(bos, v);
        return bos.size();
    }

    /**
     * Writes print attributes and table of contents (when present) and the end mark.
     */
    static void writeTrailer(OutputStream os, PrintAttributes pa, TOC toc) throws IOException
    {
        if (pa != null)
        {
            os.write(EYE_PRINT_ATTRIBUTES);
            GlintOutput.writeInt(os, pa.getAttributeCount());
            for (Iterator<Map.Entry<String, String>> it = pa.getAttributeIterator(); it.hasNext();)
            {
                Map.Entry<String, String> e = it.next();
                GlintOutput.writeString(os, e.getKey());
                GlintOutput.writeString(os, e.getValue());
            }
        }
        if (toc != null)
        {
            os.write(EYE_TOC);
            writeTOC(os, toc);
        }
        os.write(EYE_END);
    }

    private static void writeTOC(OutputStream os, TOC toc) throws IOException
    {
        GlintOutput.writeString(os, toc.getTitle());
        GlintOutput.writeInt(os, toc.getPageNo());
        GlintOutput.writeInt(os, toc.getLeft());
        GlintOutput.writeInt(os, toc.getTop());
        GlintOutput.writeInt(os, toc.getChildCount());
        for (Iterator<TOC> it = toc.getChildIterator(); it.hasNext();)
        {
            writeTOC(os, it.next());
        }
    }

    private final OutputStream m_Out;
    private boolean m_Closed;
}
