package com.alvator.glint.g2d;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.View;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.log4j.Logger;

/**
 * An IGlint that draws onto a java.awt.Graphics2D. Glint units are twentieths of a point; init
 * scales the graphics so that one point becomes one device unit (times the zoom), and flush
 * restores the transform the graphics had before init. Clickable regions are collected in a
 * URLMap in page units.
 */
public class GlintGraphics2D implements IGlint, GraphicsCodes
{
    public GlintGraphics2D(Graphics2D g)
    {
        this(g, 100);
    }

    /**
     * @param zoomPercent 100 draws one point as one device unit
     */
    public GlintGraphics2D(Graphics2D g, double zoomPercent)
    {
        m_G = g;
        m_Zoom = zoomPercent;
        m_Context = new Glint2DContext(g);
    }

    public void init(int width, int height, int orientation)
    {
        m_Width = width;
        m_Height = height;
        m_Orientation = orientation;
        if (m_SavedTransform == null)
        {
            m_SavedTransform = m_G.getTransform();
        }
        else
        {
            m_G.setTransform(m_SavedTransform);
        }
        m_Origin = new AffineTransform();
        double scale = m_Zoom / 100.0 / 20.0;
        m_G.scale(scale, scale);
    }

    public int getWidth()
    {
        return m_Width;
    }

    public int getHeight()
    {
        return m_Height;
    }

    public int getOrientation()
    {
        return m_Orientation;
    }

    public URLMap getURLMap()
    {
        return m_Context.getURLMap();
    }

    public FontId defineFont(Font f)
    {
        return m_Context.addFont(f);
    }

    public ColorId defineColor(Color c)
    {
        return m_Context.addColor(c);
    }

    public ImageId defineImage(Image im)
    {
        return m_Context.addImage(im);
    }

    public PenId definePen(Pen p)
    {
        return m_Context.addPen(p);
    }

    public StringId defineString()
    {
        return m_Context.addString();
    }

    public void setString(StringId id, String s)
    {
        m_Context.setString(id, s);
    }

    public Font getFont(FontId id)
    {
        return m_Context.getFont(id);
    }

    public Color getColor(ColorId id)
    {
        return m_Context.getColor(id);
    }

    public Image getImage(ImageId id)
    {
        return m_Context.getImage(id);
    }

    public Pen getPen(PenId id)
    {
        return m_Context.getPen(id);
    }

    public String getString(StringId id)
    {
        return m_Context.getString(id);
    }

    public void drawLine(PenId pen, int x1, int y1, int x2, int y2)
    {
        if (!hasPen(pen))
        {
            return;
        }
        m_Context.setPen(pen);
        m_G.drawLine(x1, y1, x2, y2);
    }

    public void drawPolyline(PenId pen, int[] xs, int[] ys)
    {
        if (!hasPen(pen) || xs.length == 0)
        {
            return;
        }
        m_Context.setPen(pen);
        m_G.draw(path(xs, ys, false));
    }

    public void drawRect(PenId pen, ColorId fill, int x, int y, int width, int height)
    {
        drawRoundCellRect(pen, fill, x, y, width, height, 0, 0, SIDE_ALL);
    }

    public void drawCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int sides)
    {
        drawRoundCellRect(pen, fill, x, y, width, height, 0, 0, sides);
    }

    public void drawRoundRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry)
    {
        drawRoundCellRect(pen, fill, x, y, width, height, rx, ry, SIDE_ALL);
    }

    public void drawRoundCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry,
        int sides)
    {
        GRectangle grc = new GRectangle(new Rectangle(x, y, width, height));
        if (fill.id != 0 && !getColor(fill).isNone())
        {
            grc.setBackground(getColor(fill).getAWTColor());
        }
        if (hasPen(pen))
        {
            Pen p = getPen(pen);
            grc.setBorder(BorderStyle.get(p.getStyle()), p.getWidth(), p.getColor().getAWTColor(), sides);
        }
        if (rx != 0 || ry != 0)
        {
            grc.setBorderRadius(rx, ry);
        }
        grc.draw(m_G);
        addURLShape(grc.getShape());
    }

    public void drawEllipse(PenId pen, ColorId fill, int x, int y, int width, int height)
    {
        render(pen, fill, new Ellipse2D.Float(x, y, width, height));
    }

    public void drawPolygon(PenId pen, ColorId fill, int[] xs, int[] ys)
    {
        if (xs.length == 0)
        {
            return;
        }
        render(pen, fill, path(xs, ys, true));
    }

    /**
     * One image pixel is drawn 20 units (one point) wide.
     */
    public void drawImage(ImageId im, int x, int y)
    {
        Image image = getImage(im);
        drawScaledSubImage(im, x, y, image.getWidth() * 20, image.getHeight() * 20, 0, 0, image.getWidth(),
            image.getHeight());
    }

    public void drawScaledImage(ImageId im, int x, int y, int width, int height)
    {
        Image image = getImage(im);
        drawScaledSubImage(im, x, y, width, height, 0, 0, image.getWidth(), image.getHeight());
    }

    public void drawSubImage(ImageId im, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight)
    {
        drawScaledSubImage(im, x, y, srcWidth * 20, srcHeight * 20, srcX, srcY, srcWidth, srcHeight);
    }

    public void drawScaledSubImage(ImageId im, int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY,
        int srcWidth, int srcHeight)
    {
        Image image = getImage(im);
        m_G.drawImage(image.asAWTImage(), dstX, dstY, dstX + dstWidth, dstY + dstHeight, srcX, srcY,
            srcX + srcWidth, srcY + srcHeight, null);
        addURLShape(new Rectangle(dstX, dstY, dstWidth, dstHeight));
    }

    public void offsetOrigin(int x, int y)
    {
        m_G.translate(x, y);
        m_Origin.translate(x, y);
    }

    public void setOrigin(int x, int y)
    {
        offsetOrigin(x - getOriginX(), y - getOriginY());
    }

    public int getOriginX()
    {
        return (int)m_Origin.getTranslateX();
    }

    public int getOriginY()
    {
        return (int)m_Origin.getTranslateY();
    }

    public void setURL(String url, String description)
    {
        m_Context.setURL(url, description);
    }

    public void resetURL()
    {
        m_Context.resetURL();
    }

    public void pushClip(int x, int y, int width, int height)
    {
        m_Context.pushClip(m_G.getClip());
        m_G.clipRect(x, y, width, height);
    }

    public void pushClip(int x, int y, int width, int height, int rx, int ry, int sides)
    {
        m_Context.pushClip(m_G.getClip());
        GRectangle grc = new GRectangle(new Rectangle(x, y, width, height));
        grc.setBorder(BorderStyle.SOLID, 0, java.awt.Color.BLACK, sides);
        grc.setBorderRadius(rx, ry);
        m_G.clip(grc.getShape());
    }

    public void popClip()
    {
        m_G.setClip(m_Context.popClip());
    }

    public void drawText(FontId font, ColorId rgb, int x, int y, int align, String txt)
    {
        drawRotatedText(font, rgb, x, y, align, 0, txt);
    }

    public void drawJustifiedText(FontId font, ColorId rgb, int x, int y, int width, String txt)
    {
        drawRotatedJustifiedText(font, rgb, x, y, width, 0, txt);
    }

    /**
     * The text is turned by degreesClockwise about x,y, which is the start of the baseline for
     * align 1, its end for align 2 and its middle for align 3.
     */
    public void drawRotatedText(FontId font, ColorId rgb, int x, int y, int align, int degreesClockwise, String txt)
    {
        if (txt == null || txt.length() == 0 || getColor(rgb).isNone())
        {
            return;
        }
        txt = substitute(txt);
        AffineTransform saved = m_G.getTransform();
        try
        {
            m_Context.setFont(font);
            m_Context.setColor(rgb.id);
            m_G.translate(x, y);
            if (degreesClockwise != 0)
            {
                m_G.rotate(-Math.toRadians(degreesClockwise));
            }
            // Text is measured and drawn in points.
            m_G.scale(20.0, 20.0);
            FontMetrics fm = m_G.getFontMetrics();
            int w = fm.stringWidth(txt);
            int left = align == ALIGN_RIGHT ? -w : align == ALIGN_CENTER ? -w / 2 : 0;
            m_G.drawString(txt, left, 0);
            if (m_Context.hasURL())
            {
                Shape s = new Rectangle(left, -fm.getAscent(), w, fm.getHeight());
                AffineTransform t = AffineTransform.getTranslateInstance(x, y);
                if (degreesClockwise != 0)
                {
                    t.rotate(-Math.toRadians(degreesClockwise));
                }
                t.scale(20.0, 20.0);
                addURLShape(t.createTransformedShape(s));
            }
        }
        finally
        {
            m_G.setTransform(saved);
        }
    }

    /**
     * The words are spread so that the line fills width; a single word is drawn left aligned.
     */
    public void drawRotatedJustifiedText(FontId font, ColorId rgb, int x, int y, int width, int degreesClockwise,
        String txt)
    {
        if (txt == null || txt.length() == 0 || getColor(rgb).isNone())
        {
            return;
        }
        txt = substitute(txt);
        List<String> words = new ArrayList<String>();
        for (String w : txt.trim().split(" +"))
        {
            if (w.length() > 0)
            {
                words.add(w);
            }
        }
        if (words.size() < 2)
        {
            drawRotatedText(font, rgb, x, y, ALIGN_LEFT, degreesClockwise, txt);
            return;
        }
        java.awt.Font f = getFont(font).getAWTFont();
        FontMetrics fm = m_G.getFontMetrics(f);
        int total = 0;
        for (String w : words)
        {
            total += fm.stringWidth(w) * 20;
        }
        double gap = (width - total) / (double)(words.size() - 1);
        if (gap < fm.stringWidth(" ") * 20)
        {
            gap = fm.stringWidth(" ") * 20;
        }
        double theta = -Math.toRadians(degreesClockwise);
        double pos = 0;
        for (String w : words)
        {
            int wx = x + (int)Math.round(pos * Math.cos(theta));
            int wy = y + (int)Math.round(pos * Math.sin(theta));
            drawRotatedText(font, rgb, wx, wy, ALIGN_LEFT, degreesClockwise, w);
            pos += fm.stringWidth(w) * 20 + gap;
        }
    }

    /**
     * The RTF is laid out by Swing's RTF support in points inside the given box.
     */
    public void drawRTF(int x, int y, int width, int height, String txt)
    {
        int w = width / 20;
        int h = height / 20;
        if (w <= 0 || h <= 0)
        {
            return;
        }
        AffineTransform saved = m_G.getTransform();
        Shape clip = m_G.getClip();
        try
        {
            JEditorPane pane = new JEditorPane();
            RTFEditorKit kit = new RTFEditorKit();
            pane.setEditorKit(kit);
            kit.read(new StringReader(txt), pane.getDocument(), 0);
            pane.setSize(w, h);
            View view = pane.getUI().getRootView(pane);
            m_G.translate(x, y);
            m_G.scale(20.0, 20.0);
            m_G.clipRect(0, 0, w, h);
            view.paint(m_G, new Rectangle(0, 0, w, h));
        }
        catch (Exception ex)
        {
            m_Log.error("Can't draw RTF: " + ex, ex);
        }
        finally
        {
            m_G.setTransform(saved);
            m_G.setClip(clip);
        }
        addURLShape(new Rectangle(x, y, width, height));
    }

    /**
     * Restores the transform the graphics had before init.
     */
    public void flush()
    {
        if (m_SavedTransform != null)
        {
            m_G.setTransform(m_SavedTransform);
            m_SavedTransform = null;
        }
        m_Origin = new AffineTransform();
    }

    private boolean hasPen(PenId pen)
    {
        if (pen.id == 0)
        {
            return false;
        }
        Pen p = getPen(pen);
        return p.getWidth() > 0 && p.getStyle() != 0 && !p.getColor().isNone();
    }

    private void render(PenId pen, ColorId fill, Shape s)
    {
        if (fill.id != 0 && !getColor(fill).isNone())
        {
            m_Context.setColor(fill.id);
            m_G.fill(s);
        }
        if (hasPen(pen))
        {
            m_Context.setPen(pen);
            m_G.draw(s);
        }
        addURLShape(s);
    }

    private static GeneralPath path(int[] xs, int[] ys, boolean close)
    {
        GeneralPath gp = new GeneralPath();
        gp.moveTo(xs[0], ys[0]);
        int n = Math.min(xs.length, ys.length);
        for (int i = 1; i < n; i++)
        {
            gp.lineTo(xs[i], ys[i]);
        }
        if (close)
        {
            gp.closePath();
        }
        return gp;
    }

    /**
     * Records a region of the current URL in page units.
     */
    private void addURLShape(Shape s)
    {
        if (m_Context.hasURL())
        {
            m_Context.addURLShape(m_Origin.createTransformedShape(s));
        }
    }

    /**
     * Replaces the characters standing for string resources by the strings.
     */
    private String substitute(String txt)
    {
        int count = m_Context.getStringCount();
        if (count == 0)
        {
            return txt;
        }
        StringBuilder sb = null;
        for (int i = 0; i < txt.length(); i++)
        {
            char c = txt.charAt(i);
            int id = c - STRING_CHAR_BASE;
            if (id >= 0 && id < count)
            {
                if (sb == null)
                {
                    sb = new StringBuilder(txt.substring(0, i));
                }
                sb.append(getString(new StringId(id)));
            }
            else if (sb != null)
            {
                sb.append(c);
            }
        }
        return sb == null ? txt : sb.toString();
    }

    private final Graphics2D m_G;
    private final double m_Zoom;
    private final Glint2DContext m_Context;
    private AffineTransform m_SavedTransform;
    private AffineTransform m_Origin = new AffineTransform();
    private int m_Width;
    private int m_Height;
    private int m_Orientation;

    private static final Logger m_Log = Logger.getLogger(GlintGraphics2D.class);
}
