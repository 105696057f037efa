package com.alvator.glint.splitter;

import com.alvator.glint.EyeWriter;
import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GlintMerger;
import com.alvator.glint.IEye;
import com.alvator.glint.IResourceManager;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;
import com.alvator.glint.TOC;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Splits a Glint document into parts at the entries of one level of its table of contents. A
 * part runs from its entry's page to the page before the next entry of that level (at least one
 * page); pages before the first entry belong to no part. Each part is written as a Glint file,
 * with all resources of the document and its own table of contents, to the stream the callback
 * gives for the entry; the stream is closed afterwards.
 */
public class GlintSplitter
{
    /**
     * Supplies the stream a part is written to.
     */
    public interface Callback
    {
        /**
         * @return the stream for the part starting at toc, or null to skip the part
         */
        public OutputStream getOutputStream(TOC toc) throws IOException;
    }

    private GlintSplitter()
    {
    }

    /**
     * @param level the table of contents level split at; 1 is the top level
     */
    public static void split(IEye eye, int level, Callback cb) throws IOException
    {
        TOC root = eye.getTick();
        if (root == null)
        {
            return;
        }
        List<TOC> entries = new ArrayList<TOC>();
        collect(root, 0, Math.max(1, level), entries);
        int pageCount = eye.getPageCount();
        for (int i = 0; i < entries.size(); i++)
        {
            TOC toc = entries.get(i);
            int start = toc.getPageNo() + 1;
            if (start < 1 || start > pageCount)
            {
                continue;
            }
            int end = i + 1 < entries.size() ? entries.get(i + 1).getPageNo() : pageCount;
            end = Math.min(pageCount, Math.max(start, end));
            OutputStream os = cb.getOutputStream(toc);
            if (os == null)
            {
                continue;
            }
            try
            {
                writePart(eye, toc, start, end, os);
            }
            finally
            {
                os.close();
            }
        }
    }

    private static void collect(TOC toc, int depth, int level, List<TOC> entries)
    {
        if (depth == level)
        {
            entries.add(toc);
            return;
        }
        for (Iterator<TOC> it = toc.getChildIterator(); it.hasNext();)
        {
            collect(it.next(), depth + 1, level, entries);
        }
    }

    private static void writePart(IEye eye, TOC toc, int start, int end, OutputStream os) throws IOException
    {
        EyeWriter writer = new EyeWriter(toc.getTitle(), os, true);
        writer.setPrintAttributes(eye.getPrintAttributes());
        TOC master = new TOC(null, "Master", 0, 0, 0);
        copy(toc, master, start - 1);
        writer.setTick(master);
        PartGlint part = new PartGlint(writer);
        try
        {
            eye.getResources(part);
            for (int page = start; page <= end; page++)
            {
                eye.getPage(page, part);
            }
        }
        catch (UncheckedIOException ex)
        {
            throw ex.getCause();
        }
        writer.close();
    }

    /**
     * Copies an entry and its children with page numbers moved back by shift.
     */
    private static void copy(TOC toc, TOC parent, int shift)
    {
        TOC t = new TOC(parent, toc.getTitle(), toc.getPageNo() - shift, toc.getLeft(), toc.getTop());
        for (Iterator<TOC> it = toc.getChildIterator(); it.hasNext();)
        {
            copy(it.next(), t, shift);
        }
    }

    /**
     * Writes played pages into an EyeWriter: resources go to its resource manager, each init
     * starts a new page and flush ends it.
     */
    private static final class PartGlint extends GlintMerger
    {
        PartGlint(EyeWriter writer)
        {
            m_Writer = writer;
            m_Resources = writer.getResourceManager();
        }

        public void init(int width, int height, int orientation)
        {
            try
            {
                setNext(m_Writer.newPage());
            }
            catch (IOException ex)
            {
                throw new UncheckedIOException(ex);
            }
            getNext().init(width, height, orientation);
        }

        public void flush()
        {
            if (getNext() != null)
            {
                getNext().flush();
            }
        }

        public int getOriginX()
        {
            return getNext() == null ? 0 : super.getOriginX();
        }

        public int getOriginY()
        {
            return getNext() == null ? 0 : super.getOriginY();
        }

        public FontId defineFont(Font f)
        {
            return m_Resources.defineFont(f);
        }

        public ColorId defineColor(Color c)
        {
            return m_Resources.defineColor(c);
        }

        public ImageId defineImage(Image im)
        {
            return m_Resources.defineImage(im);
        }

        public PenId definePen(Pen p)
        {
            return m_Resources.definePen(p);
        }

        public StringId defineString()
        {
            return m_Resources.defineString();
        }

        public void setString(StringId id, String s)
        {
            m_Resources.setString(id, s);
        }

        public Font getFont(FontId id)
        {
            return m_Resources.getFont(id);
        }

        public Color getColor(ColorId id)
        {
            return m_Resources.getColor(id);
        }

        public Image getImage(ImageId id)
        {
            return m_Resources.getImage(id);
        }

        public Pen getPen(PenId id)
        {
            return m_Resources.getPen(id);
        }

        public String getString(StringId id)
        {
            return m_Resources.getString(id);
        }

        private final EyeWriter m_Writer;
        private final IResourceManager m_Resources;
    }
}
