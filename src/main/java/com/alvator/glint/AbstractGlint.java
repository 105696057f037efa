package com.alvator.glint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for IGlint devices that keep their own resource tables. Ids are indexes into the lists;
 * equal resources share one id (images only when they carry an id). Pen and colour id 0 are
 * Pen.NONE and Color.NONE.
 */
public abstract class AbstractGlint implements IGlint
{
    protected AbstractGlint()
    {
        m_PenList.add(Pen.NONE);
        m_PenMap.put(Pen.NONE, new PenId(0));
        m_ColorList.add(Color.NONE);
        m_ColorMap.put(Color.NONE, new ColorId(0));
    }

    public FontId defineFont(Font f)
    {
        FontId id = m_FontMap.get(f);
        if (id == null)
        {
            id = new FontId(m_FontList.size());
            m_FontList.add(f);
            m_FontMap.put(f, id);
        }
        return id;
    }

    public ColorId defineColor(Color c)
    {
        if (c == null)
        {
            c = Color.NONE;
        }
        ColorId id = m_ColorMap.get(c);
        if (id == null)
        {
            id = new ColorId(m_ColorList.size());
            m_ColorList.add(c);
            m_ColorMap.put(c, id);
        }
        return id;
    }

    public ImageId defineImage(Image im)
    {
        String key = im.getId();
        ImageId id = key == null ? null : m_ImageMap.get(key);
        if (id == null)
        {
            id = new ImageId(m_ImageList.size());
            m_ImageList.add(im);
            if (key != null)
            {
                m_ImageMap.put(key, id);
            }
        }
        return id;
    }

    public PenId definePen(Pen p)
    {
        if (p == null)
        {
            p = Pen.NONE;
        }
        PenId id = m_PenMap.get(p);
        if (id == null)
        {
            id = new PenId(m_PenList.size());
            m_PenList.add(p);
            m_PenMap.put(p, id);
        }
        return id;
    }

    public StringId defineString()
    {
        StringId id = new StringId(m_StringList.size());
        m_StringList.add("");
        return id;
    }

    public void setString(StringId id, String s)
    {
        m_StringList.set(id.id, s);
    }

    public Font getFont(FontId id)
    {
        return m_FontList.get(id.id);
    }

    public Color getColor(ColorId id)
    {
        return m_ColorList.get(id.id);
    }

    public Image getImage(ImageId id)
    {
        return m_ImageList.get(id.id);
    }

    public Pen getPen(PenId id)
    {
        return m_PenList.get(id.id);
    }

    public String getString(StringId id)
    {
        return m_StringList.get(id.id);
    }

    protected List<Font> m_FontList = new ArrayList<Font>();
    protected List<Color> m_ColorList = new ArrayList<Color>();
    protected List<Image> m_ImageList = new ArrayList<Image>();
    protected List<Pen> m_PenList = new ArrayList<Pen>();
    protected List<String> m_StringList = new ArrayList<String>();

    private Map<Font, FontId> m_FontMap = new HashMap<Font, FontId>();
    private Map<Color, ColorId> m_ColorMap = new HashMap<Color, ColorId>();
    private Map<String, ImageId> m_ImageMap = new HashMap<String, ImageId>();
    private Map<Pen, PenId> m_PenMap = new HashMap<Pen, PenId>();
}
