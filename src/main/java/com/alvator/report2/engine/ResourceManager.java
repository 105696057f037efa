/*
 * Interns fonts, colors, images and pens into numbered tables, so drawing code can refer to each
 * distinct resource by a small id. Each define call builds a string key and returns the id already
 * stored for that key, or appends the resource to its list and stores a new id equal to its list
 * index. The get methods index those lists, and the count methods return their sizes. Strings work
 * differently: each defineString reserves a new slot, which setString fills later.
 */
package com.alvator.report2.engine;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.IResourceManager;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceManager implements IResourceManager, GraphicsCodes {

    /**
     * The constructor is protected, so instances come only from subclasses or from this package.
     */
    protected ResourceManager() {
        initConstants();
    }

    /** {@inheritDoc} */
    public IGlint.FontId defineFont(Font font) {
        // Fonts with equal name, size and style share one id even if other properties differ, and
        // getFont returns the first one defined.
        String key = getKey(font);
        IGlint.FontId value = m_FontMap.get(key);
        if (value == null) {
            // The id is the list size before the add, which is the index the font lands at; with
            // two fonts stored, the third gets id 2.
            value = new IGlint.FontId(m_FontList.size());
            m_FontMap.put(key, value);
            m_FontList.add(font);
        }
        return value;
    }

    /** {@inheritDoc} */
    public IGlint.ColorId defineColor(Color color) {
        // Color.NONE is already mapped by initConstants, so it always resolves to id 0.
        String key = getKey(color);
        IGlint.ColorId value = m_ColorMap.get(key);
        if (value == null) {
            value = new IGlint.ColorId(m_ColorList.size());
            m_ColorMap.put(key, value);
            m_ColorList.add(color);
        }
        return value;
    }

    /** {@inheritDoc} */
    public IGlint.ImageId defineImage(Image im) {
        String key = getKey(im);
        IGlint.ImageId value = m_ImageMap.get(key);
        if (value == null) {
            value = new IGlint.ImageId(m_ImageList.size());
            // An image with a null key is never put in the map, so each define call for it adds a
            // new list entry and a new id.
            if (key != null) {
                m_ImageMap.put(key, value);
            }
            m_ImageList.add(im);
        }
        return value;
    }

    /** {@inheritDoc} */
    public IGlint.PenId definePen(Pen p) {
        String key = getKey(p);
        IGlint.PenId value = m_PenMap.get(key);
        if (value == null) {
            value = new IGlint.PenId(m_PenList.size());
            m_PenMap.put(key, value);
            m_PenList.add(p);
        }
        return value;
    }

    /** {@inheritDoc} */
    public IGlint.StringId defineString() {
        // Strings are never shared. Each call reserves a new slot, which holds a placeholder until
        // setString replaces it.
        IGlint.StringId ret = new IGlint.StringId(m_StringList.size());
        m_StringList.add("");
        return ret;
    }

    /** {@inheritDoc} */
    public void setString(IGlint.StringId id, String s) {
        // The id must come from defineString; an id past the end of the list throws
        // IndexOutOfBoundsException.
        m_StringList.set(id.id, s);
    }

    /** {@inheritDoc} */
    public Font getFont(IGlint.FontId id) {
        // Ids index the list directly, so an id from another manager may return the wrong font or
        // throw.
        return m_FontList.get(id.id);
    }

    /** {@inheritDoc} */
    public Color getColor(IGlint.ColorId id) {
        return m_ColorList.get(id.id);
    }

    /** {@inheritDoc} */
    public Image getImage(IGlint.ImageId id) {
        return m_ImageList.get(id.id);
    }

    /** {@inheritDoc} */
    public Pen getPen(IGlint.PenId id) {
        return m_PenList.get(id.id);
    }

    /** {@inheritDoc} */
    public String getString(IGlint.StringId id) {
        return m_StringList.get(id.id);
    }

    /** {@inheritDoc} */
    public int getFontCount() {
        return m_FontList.size();
    }

    /** {@inheritDoc} */
    public int getColorCount() {
        return m_ColorList.size();
    }

    /** {@inheritDoc} */
    public int getImageCount() {
        return m_ImageList.size();
    }

    /** {@inheritDoc} */
    public int getPenCount() {
        return m_PenList.size();
    }

    /** {@inheritDoc} */
    public int getStringCount() {
        return m_StringList.size();
    }

    /**
     * Pen.NONE and Color.NONE are registered first so that each sits at index 0, matching the ids
     * stored with them.
     */
    private void initConstants() {
        m_PenMap.put(getKey(Pen.NONE), new IGlint.PenId(0));
        m_PenList.add(Pen.NONE);
        m_ColorMap.put(getKey(Color.NONE), new IGlint.ColorId(0));
        m_ColorList.add(Color.NONE);
    }

    /**
     * The key joins name, size and style with bars, for example Serif|12|0.
     */
    private String getKey(Font f) {
        StringBuffer sb = new StringBuffer();
        sb.append(f.getName());
        sb.append('|');
        sb.append(f.getSize());
        sb.append('|');
        sb.append(f.getStyle());
        return sb.toString();
    }

    private String getKey(Color c) {
        // This is an identity check: only the NONE constant gets the key None. Every other color
        // is keyed by the decimal text of its RGB value, which can never equal None.
        if (c == Color.NONE) {
            return "None";
        }
        return Integer.toString(c.getRGB());
    }

    private String getKey(Image im) {
        return im.getId();
    }

    /**
     * The key is the color's RGB value, width and style joined with bars, so pens equal in all
     * three share an id.
     */
    private String getKey(Pen p) {
        StringBuffer sb = new StringBuffer();
        sb.append(p.getColor().getRGB());
        sb.append('|');
        sb.append(p.getWidth());
        sb.append('|');
        sb.append(p.getStyle());
        return sb.toString();
    }

    /**
     * Each map sends a key to the id of the first resource stored under it, and the matching list
     * holds the resources in id order.
     */
    private Map<String,IGlint.FontId> m_FontMap = new HashMap<String,IGlint.FontId>();
    private Map<String,IGlint.ColorId> m_ColorMap = new HashMap<String,IGlint.ColorId>();
    private Map<String,IGlint.ImageId> m_ImageMap = new HashMap<String,IGlint.ImageId>();
    private Map<String,IGlint.PenId> m_PenMap = new HashMap<String,IGlint.PenId>();
    private java.util.List<Font> m_FontList = new ArrayList<Font>();
    private java.util.List<Color> m_ColorList = new ArrayList<Color>();
    private java.util.List<Image> m_ImageList = new ArrayList<Image>();
    private java.util.List<Pen> m_PenList = new ArrayList<Pen>();

    /**
     * There is no map for strings, because strings are never shared.
     */
    private java.util.List<String> m_StringList = new ArrayList<String>();

}

/* end of class ResourceManager */
