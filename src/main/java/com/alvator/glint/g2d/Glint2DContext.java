package com.alvator.glint.g2d;

import com.alvator.glint.AbstractGlint;
import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;
import com.alvator.graphics.BorderStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Stack;

/**
 * State shared by the Graphics2D Glint devices: the resource tables, the selection of pens,
 * colours and fonts on the Graphics2D, the clip stack and the URL regions.
 */
public class Glint2DContext
{
    public Glint2DContext(Graphics2D g)
    {
        this.g = g;
    }

    public URLMap getURLMap()
    {
        return m_URLMap;
    }

    public IGlint.FontId addFont(Font f)
    {
        return m_Resources.defineFont(f);
    }

    public IGlint.ColorId addColor(Color c)
    {
        return m_Resources.defineColor(c);
    }

    public IGlint.ImageId addImage(Image im)
    {
        return m_Resources.defineImage(im);
    }

    public IGlint.PenId addPen(Pen p)
    {
        return m_Resources.definePen(p);
    }

    public IGlint.StringId addString()
    {
        return m_Resources.defineString();
    }

    public void setString(IGlint.StringId id, String s)
    {
        m_Resources.setString(id, s);
    }

    public Font getFont(IGlint.FontId id)
    {
        return m_Resources.getFont(id);
    }

    public Color getColor(IGlint.ColorId id)
    {
        return m_Resources.getColor(id);
    }

    public Image getImage(IGlint.ImageId id)
    {
        return m_Resources.getImage(id);
    }

    public Pen getPen(IGlint.PenId id)
    {
        return m_Resources.getPen(id);
    }

    public String getString(IGlint.StringId id)
    {
        return m_Resources.getString(id);
    }

    /**
     * The number of strings defined; text characters from 0xE000 up to 0xE000 + this count stand
     * for them.
     */
    public int getStringCount()
    {
        return m_Resources.getStringCount();
    }

    /**
     * Selects a pen's colour and stroke (width in page units) on the Graphics2D.
     */
    public void setPen(IGlint.PenId id)
    {
        Pen p = getPen(id);
        g.setColor(p.getColor().getAWTColor());
        g.setStroke(BorderStyle.getStroke(p.getWidth(), p.getStyle()));
    }

    /**
     * Selects a colour by its id on the Graphics2D.
     */
    public void setColor(int id)
    {
        g.setColor(getColor(new IGlint.ColorId(id)).getAWTColor());
    }

    /**
     * Selects a font (at its size in points) on the Graphics2D.
     */
    public void setFont(IGlint.FontId id)
    {
        m_Font = getFont(id);
        g.setFont(m_Font.getAWTFont());
    }

    /**
     * True if the font last selected is underlined.
     */
    public boolean isFontUnderlined()
    {
        return m_Font != null && m_Font.isUnderlined();
    }

    public void setURL(String url, String description)
    {
        m_URL = url;
        m_Description = description;
    }

    public void resetURL()
    {
        m_URL = null;
        m_Description = null;
    }

    public boolean hasURL()
    {
        return m_URL != null;
    }

    /**
     * Records s as a region of the current URL, if one is set.
     */
    public void addURLShape(Shape s)
    {
        if (m_URL != null)
        {
            m_URLMap.add(s, m_URL, m_Description);
        }
    }

    public void pushClip(Shape s)
    {
        m_Clips.push(s);
    }

    public Shape popClip()
    {
        return m_Clips.pop();
    }

    /**
     * Resource tables only; drawing is done by the device using this context.
     */
    private static final class Resources extends AbstractGlint
    {
        int getStringCount()
        {
            return m_StringList.size();
        }

        public void init(int width, int height, int orientation) {}
        public int getWidth() { return 0; }
        public int getHeight() { return 0; }
        public int getOrientation() { return 0; }
        public void drawLine(PenId pen, int x1, int y1, int x2, int y2) {}
        public void drawPolyline(PenId pen, int[] xs, int[] ys) {}
        public void drawRect(PenId pen, ColorId fill, int x, int y, int width, int height) {}
        public void drawCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int sides) {}
        public void drawRoundRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry) {}
        public void drawRoundCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry, int sides) {}
        public void drawEllipse(PenId pen, ColorId fill, int x, int y, int width, int height) {}
        public void drawPolygon(PenId pen, ColorId fill, int[] xs, int[] ys) {}
        public void drawImage(ImageId im, int x, int y) {}
        public void drawScaledImage(ImageId im, int x, int y, int width, int height) {}
        public void drawSubImage(ImageId im, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight) {}
        public void drawScaledSubImage(ImageId im, int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY, int srcWidth, int srcHeight) {}
        public void offsetOrigin(int x, int y) {}
        public void setOrigin(int x, int y) {}
        public int getOriginX() { return 0; }
        public int getOriginY() { return 0; }
        public void setURL(String url, String description) {}
        public void resetURL() {}
        public void pushClip(int x, int y, int width, int height) {}
        public void pushClip(int x, int y, int width, int height, int rx, int ry, int sides) {}
        public void popClip() {}
        public void drawText(FontId font, ColorId rgb, int x, int y, int align, String txt) {}
        public void drawJustifiedText(FontId font, ColorId rgb, int x, int y, int width, String txt) {}
        public void drawRotatedText(FontId font, ColorId rgb, int x, int y, int align, int degreesClockwise, String txt) {}
        public void drawRotatedJustifiedText(FontId font, ColorId rgb, int x, int y, int width, int degreesClockwise, String txt) {}
        public void drawRTF(int x, int y, int width, int height, String txt) {}
        public void flush() {}
    }

    /** The Graphics2D drawn on. */
    public final Graphics2D g;

    private final Resources m_Resources = new Resources();
    private final URLMap m_URLMap = new URLMap();
    private final Stack<Shape> m_Clips = new Stack<Shape>();
    private Font m_Font;
    private String m_URL;
    private String m_Description;
}
