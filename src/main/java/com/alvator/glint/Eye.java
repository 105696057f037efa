package com.alvator.glint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Glint document built in memory. Pages are drawn into the IGlint returned by newPage and end
 * with its flush. Resources are shared by all pages: each is recorded once, in a resource section
 * written before the page that first uses it. Strings set after their pages (such as the page
 * total) go into a last resource section on close.
 */
public class Eye implements IEye, GraphicsCodes
{
    /**
     * @param name the document name
     * @param shareImages true to store images with the same id only once
     */
    public Eye(String name, boolean shareImages) throws IOException
    {
        m_Name = name;
        m_ShareImages = shareImages;
    }

    /**
     * Starts a new page; its flush adds it to the document.
     */
    public IGlint newPage() throws IOException
    {
        return new EyePage();
    }

    public IResourceManager getResourceManager()
    {
        return m_ResourceManager;
    }

    public void setPrintAttributes(PrintAttributes attrs)
    {
        m_PrintAttributes = attrs;
    }

    public PrintAttributes getPrintAttributes()
    {
        return m_PrintAttributes;
    }

    /**
     * Sets the root of the table of contents.
     */
    public void setTick(TOC toc)
    {
        m_Tick = toc;
    }

    public TOC getTick()
    {
        return m_Tick;
    }

    /**
     * Ends the document, storing resources defined since the last page.
     */
    public void close() throws IOException
    {
        flushResources();
    }

    /**
     * The size of the document's sections so far, in bytes.
     */
    public int getByteCount()
    {
        return m_ByteCount;
    }

    // IEye

    public String getName()
    {
        return m_Name;
    }

    public int getWidth()
    {
        return m_PageSetups.isEmpty() ? 0 : m_PageSetups.get(0).width;
    }

    public int getHeight()
    {
        return m_PageSetups.isEmpty() ? 0 : m_PageSetups.get(0).height;
    }

    public int getPageCount()
    {
        return m_PageSetups.size();
    }

    public PageSetup getPageSetup(int page)
    {
        return m_PageSetups.get(page - 1);
    }

    public int getResourceCount()
    {
        return m_Resources.size();
    }

    public byte[] getResources(int i)
    {
        return m_Resources.get(i);
    }

    public byte[] getPage(int page)
    {
        return m_Pages.get(page - 1);
    }

    public synchronized void getResources(IGlint g)
    {
        m_Input = new GlintInput(g, m_ImageCache);
        int n = getResourceCount();
        for (int i = 0; i < n; i++)
        {
            play(getResources(i));
        }
    }

    public synchronized void getPage(int page, IGlint g)
    {
        if (m_Input == null || m_Input.getTarget() != g)
        {
            getResources(g);
        }
        play(getPage(page));
    }

    private void play(byte[] records)
    {
        try
        {
            m_Input.play(new ByteArrayInputStream(records), false, 0, 0, true);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    // sections

    /**
     * Adds a resource section.
     */
    protected void addResources(byte[] records) throws IOException
    {
        m_Resources.add(records);
        m_ByteCount += records.length;
    }

    /**
     * Adds a page section.
     */
    protected void addPage(PageSetup ps, byte[] records) throws IOException
    {
        m_PageSetups.add(ps);
        m_Pages.add(records);
        m_ByteCount += records.length;
    }

    /**
     * Stores the resources recorded since the last section, if any.
     */
    protected void flushResources() throws IOException
    {
        synchronized (m_ResourceManager)
        {
            if (m_PendingResources.size() > 0)
            {
                byte[] b = m_PendingResources.toByteArray();
                m_PendingResources.reset();
                addResources(b);
            }
        }
    }

    /**
     * Ids of the whole document. Pen and colour 0 are NONE and are not recorded.
     */
    private class EyeResources implements IResourceManager
    {
        EyeResources()
        {
            m_PenList.add(Pen.NONE);
            m_PenMap.put(Pen.NONE, Integer.valueOf(0));
            m_ColorList.add(Color.NONE);
            m_ColorMap.put(Color.NONE, Integer.valueOf(0));
        }

        public synchronized IGlint.FontId defineFont(Font font)
        {
            Integer id = m_FontMap.get(font);
            if (id == null)
            {
                id = Integer.valueOf(m_FontList.size());
                m_FontList.add(font);
                m_FontMap.put(font, id);
                GlintOutput.writeFont(m_PendingResources, id.intValue(), font);
            }
            return new IGlint.FontId(id.intValue());
        }

        public synchronized IGlint.ColorId defineColor(Color color)
        {
            if (color == null)
            {
                color = Color.NONE;
            }
            Integer id = m_ColorMap.get(color);
            if (id == null)
            {
                id = Integer.valueOf(m_ColorList.size());
                m_ColorList.add(color);
                m_ColorMap.put(color, id);
                GlintOutput.writeColor(m_PendingResources, id.intValue(), color);
            }
            return new IGlint.ColorId(id.intValue());
        }

        public synchronized IGlint.ImageId defineImage(Image im)
        {
            String key = im.getId();
            Integer id = (m_ShareImages && key != null) ? m_ImageMap.get(key) : null;
            if (id == null)
            {
                id = Integer.valueOf(m_ImageList.size());
                m_ImageList.add(im);
                if (key != null)
                {
                    m_ImageMap.put(key, id);
                }
                GlintOutput.writeImage(m_PendingResources, id.intValue(), im);
            }
            return new IGlint.ImageId(id.intValue());
        }

        public synchronized IGlint.PenId definePen(Pen p)
        {
            if (p == null)
            {
                p = Pen.NONE;
            }
            Integer id = m_PenMap.get(p);
            if (id == null)
            {
                id = Integer.valueOf(m_PenList.size());
                m_PenList.add(p);
                m_PenMap.put(p, id);
                GlintOutput.writePen(m_PendingResources, id.intValue(), p);
            }
            return new IGlint.PenId(id.intValue());
        }

        public synchronized IGlint.StringId defineString()
        {
            int id = m_StringList.size();
            m_StringList.add("");
            GlintOutput.writeDefineString(m_PendingResources, id);
            return new IGlint.StringId(id);
        }

        public synchronized void setString(IGlint.StringId id, String s)
        {
            m_StringList.set(id.id, s);
            GlintOutput.writeSetString(m_PendingResources, id.id, s);
        }

        public Font getFont(IGlint.FontId id)
        {
            return m_FontList.get(id.id);
        }

        public Color getColor(IGlint.ColorId id)
        {
            return m_ColorList.get(id.id);
        }

        public Image getImage(IGlint.ImageId id)
        {
            return m_ImageList.get(id.id);
        }

        public Pen getPen(IGlint.PenId id)
        {
            return m_PenList.get(id.id);
        }

        public String getString(IGlint.StringId id)
        {
            return m_StringList.get(id.id);
        }

        public int getFontCount()
        {
            return m_FontList.size();
        }

        public int getColorCount()
        {
            return m_ColorList.size();
        }

        public int getImageCount()
        {
            return m_ImageList.size();
        }

        public int getPenCount()
        {
            return m_PenList.size();
        }

        public int getStringCount()
        {
            return m_StringList.size();
        }

        private final List<Font> m_FontList = new ArrayList<Font>();
        private final List<Color> m_ColorList = new ArrayList<Color>();
        private final List<Image> m_ImageList = new ArrayList<Image>();
        private final List<Pen> m_PenList = new ArrayList<Pen>();
        private final List<String> m_StringList = new ArrayList<String>();
        private final Map<Font, Integer> m_FontMap = new HashMap<Font, Integer>();
        private final Map<Color, Integer> m_ColorMap = new HashMap<Color, Integer>();
        private final Map<String, Integer> m_ImageMap = new HashMap<String, Integer>();
        private final Map<Pen, Integer> m_PenMap = new HashMap<Pen, Integer>();
    }

    /**
     * One page being drawn: drawing calls are recorded into the page's own buffer, resources go
     * to the document. flush stores the page (once).
     */
    private class EyePage extends GlintOutput
    {
        EyePage()
        {
            super(new ByteArrayOutputStream(), false);
        }

        public FontId defineFont(Font f)
        {
            return m_ResourceManager.defineFont(f);
        }

        public ColorId defineColor(Color c)
        {
            return m_ResourceManager.defineColor(c);
        }

        public ImageId defineImage(Image im)
        {
            return m_ResourceManager.defineImage(im);
        }

        public PenId definePen(Pen p)
        {
            return m_ResourceManager.definePen(p);
        }

        public StringId defineString()
        {
            return m_ResourceManager.defineString();
        }

        public void setString(StringId id, String s)
        {
            m_ResourceManager.setString(id, s);
        }

        public Font getFont(FontId id)
        {
            return m_ResourceManager.getFont(id);
        }

        public Color getColor(ColorId id)
        {
            return m_ResourceManager.getColor(id);
        }

        public Image getImage(ImageId id)
        {
            return m_ResourceManager.getImage(id);
        }

        public Pen getPen(PenId id)
        {
            return m_ResourceManager.getPen(id);
        }

        public String getString(StringId id)
        {
            return m_ResourceManager.getString(id);
        }

        public void flush()
        {
            if (m_Done)
            {
                return;
            }
            m_Done = true;
            try
            {
                synchronized (Eye.this)
                {
                    flushResources();
                    addPage(new PageSetup(getWidth(), getHeight(), getOrientation()),
                        ((ByteArrayOutputStream)m_Out).toByteArray());
                }
            }
            catch (IOException ex)
            {
                throw new UncheckedIOException(ex);
            }
        }

        private boolean m_Done;
    }

    private final String m_Name;
    private final boolean m_ShareImages;
    private final EyeResources m_ResourceManager = new EyeResources();
    private final ByteArrayOutputStream m_PendingResources = new ByteArrayOutputStream();
    protected final List<byte[]> m_Resources = new ArrayList<byte[]>();
    protected final List<PageSetup> m_PageSetups = new ArrayList<PageSetup>();
    protected final List<byte[]> m_Pages = new ArrayList<byte[]>();
    private PrintAttributes m_PrintAttributes;
    private TOC m_Tick;
    protected int m_ByteCount;
    private GlintInput m_Input;
    private final Map<Integer, Image> m_ImageCache = new HashMap<Integer, Image>();
}
