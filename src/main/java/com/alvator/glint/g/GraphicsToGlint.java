package com.alvator.glint.g;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A Graphics2D that records what is drawn on it into an IGlint. User space is in points (as for
 * Swing painting); Glint coordinates are twenty times that. Shapes become polygons and
 * polylines, text becomes Glint text in the matching font, images become Glint images. The clip
 * is kept for callers that ask for it but is not passed on.
 */
public class GraphicsToGlint extends Graphics2D
{
    /**
     * @param bounds the area drawn on, in points; it is the initial clip
     */
    public GraphicsToGlint(IGlint glint, Rectangle bounds)
    {
        m_Glint = glint;
        m_Clip = bounds == null ? null : new Rectangle(bounds);
    }

    private GraphicsToGlint(GraphicsToGlint g)
    {
        m_Glint = g.m_Glint;
        m_Transform = new AffineTransform(g.m_Transform);
        m_Clip = g.m_Clip;
        m_Color = g.m_Color;
        m_Paint = g.m_Paint;
        m_Background = g.m_Background;
        m_Font = g.m_Font;
        m_Stroke = g.m_Stroke;
        m_Composite = g.m_Composite;
        m_Hints = (RenderingHints)g.m_Hints.clone();
    }

    public Graphics create()
    {
        return new GraphicsToGlint(this);
    }

    public void dispose()
    {
    }

    // state

    public java.awt.Color getColor()
    {
        return m_Color;
    }

    public void setColor(java.awt.Color c)
    {
        if (c != null)
        {
            m_Color = c;
            m_Paint = c;
        }
    }

    public void setPaint(Paint paint)
    {
        if (paint instanceof java.awt.Color)
        {
            setColor((java.awt.Color)paint);
        }
        else if (paint instanceof GradientPaint)
        {
            m_Paint = paint;
            m_Color = ((GradientPaint)paint).getColor1();
        }
        else if (paint != null)
        {
            m_Paint = paint;
        }
    }

    public Paint getPaint()
    {
        return m_Paint;
    }

    public void setPaintMode()
    {
    }

    public void setXORMode(java.awt.Color c)
    {
    }

    public void setBackground(java.awt.Color color)
    {
        m_Background = color;
    }

    public java.awt.Color getBackground()
    {
        return m_Background;
    }

    public java.awt.Font getFont()
    {
        return m_Font;
    }

    public void setFont(java.awt.Font font)
    {
        if (font != null)
        {
            m_Font = font;
        }
    }

    public FontMetrics getFontMetrics(java.awt.Font f)
    {
        return scratch().getFontMetrics(f);
    }

    public FontRenderContext getFontRenderContext()
    {
        return new FontRenderContext(new AffineTransform(), true, true);
    }

    public void setStroke(Stroke s)
    {
        if (s != null)
        {
            m_Stroke = s;
        }
    }

    public Stroke getStroke()
    {
        return m_Stroke;
    }

    public void setComposite(Composite comp)
    {
        if (comp != null)
        {
            m_Composite = comp;
        }
    }

    public Composite getComposite()
    {
        return m_Composite;
    }

    public void setRenderingHint(RenderingHints.Key key, Object value)
    {
        m_Hints.put(key, value);
    }

    public Object getRenderingHint(RenderingHints.Key key)
    {
        return m_Hints.get(key);
    }

    public void setRenderingHints(Map<?, ?> hints)
    {
        m_Hints.clear();
        m_Hints.putAll(hints);
    }

    public void addRenderingHints(Map<?, ?> hints)
    {
        m_Hints.putAll(hints);
    }

    public RenderingHints getRenderingHints()
    {
        return (RenderingHints)m_Hints.clone();
    }

    public GraphicsConfiguration getDeviceConfiguration()
    {
        return scratch().getDeviceConfiguration();
    }

    // transform

    public void translate(int x, int y)
    {
        m_Transform.translate(x, y);
    }

    public void translate(double tx, double ty)
    {
        m_Transform.translate(tx, ty);
    }

    public void rotate(double theta)
    {
        m_Transform.rotate(theta);
    }

    public void rotate(double theta, double x, double y)
    {
        m_Transform.rotate(theta, x, y);
    }

    public void scale(double sx, double sy)
    {
        m_Transform.scale(sx, sy);
    }

    public void shear(double shx, double shy)
    {
        m_Transform.shear(shx, shy);
    }

    public void transform(AffineTransform tx)
    {
        m_Transform.concatenate(tx);
    }

    public void setTransform(AffineTransform tx)
    {
        m_Transform = new AffineTransform(tx);
    }

    public AffineTransform getTransform()
    {
        return new AffineTransform(m_Transform);
    }

    // clip, held in device space (points)

    public Shape getClip()
    {
        if (m_Clip == null)
        {
            return null;
        }
        try
        {
            return m_Transform.createInverse().createTransformedShape(m_Clip);
        }
        catch (java.awt.geom.NoninvertibleTransformException ex)
        {
            return null;
        }
    }

    public Rectangle getClipBounds()
    {
        Shape s = getClip();
        return s == null ? null : s.getBounds();
    }

    public void setClip(Shape clip)
    {
        m_Clip = clip == null ? null : m_Transform.createTransformedShape(clip);
    }

    public void setClip(int x, int y, int width, int height)
    {
        setClip(new Rectangle(x, y, width, height));
    }

    public void clip(Shape s)
    {
        Shape d = m_Transform.createTransformedShape(s);
        if (m_Clip == null)
        {
            m_Clip = d;
        }
        else
        {
            Area a = new Area(m_Clip);
            a.intersect(new Area(d));
            m_Clip = a;
        }
    }

    public void clipRect(int x, int y, int width, int height)
    {
        clip(new Rectangle(x, y, width, height));
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke)
    {
        if (onStroke)
        {
            s = m_Stroke.createStrokedShape(s);
        }
        return m_Transform.createTransformedShape(s).intersects(rect);
    }

    // shapes

    public void draw(Shape s)
    {
        IGlint.PenId pen = pen();
        if (pen == null)
        {
            return;
        }
        List<int[][]> paths = new ArrayList<int[][]>();
        List<Boolean> closed = new ArrayList<Boolean>();
        flatten(s, paths, closed);
        IGlint.ColorId none = m_Glint.defineColor(Color.NONE);
        for (int i = 0; i < paths.size(); i++)
        {
            int[][] p = paths.get(i);
            if (p[0].length < 2)
            {
                continue;
            }
            if (closed.get(i).booleanValue())
            {
                m_Glint.drawPolygon(pen, none, p[0], p[1]);
            }
            else if (p[0].length == 2)
            {
                m_Glint.drawLine(pen, p[0][0], p[1][0], p[0][1], p[1][1]);
            }
            else
            {
                m_Glint.drawPolyline(pen, p[0], p[1]);
            }
        }
    }

    public void fill(Shape s)
    {
        Color c = color();
        if (c.isNone())
        {
            return;
        }
        IGlint.ColorId fill = m_Glint.defineColor(c);
        IGlint.PenId none = m_Glint.definePen(Pen.NONE);
        if (s instanceof Rectangle2D && isAxisAligned())
        {
            Rectangle2D r = m_Transform.createTransformedShape(s).getBounds2D();
            m_Glint.drawRect(none, fill, glint(r.getX()), glint(r.getY()), glint(r.getWidth()), glint(r.getHeight()));
            return;
        }
        List<int[][]> paths = new ArrayList<int[][]>();
        flatten(new Area(s), paths, new ArrayList<Boolean>());
        // Sub-paths are joined into one polygon; the joining edges are walked both ways, so holes stay empty.
        List<int[]> pts = new ArrayList<int[]>();
        List<int[]> starts = new ArrayList<int[]>();
        for (int[][] p : paths)
        {
            if (p[0].length >= 3)
            {
                for (int i = 0; i < p[0].length; i++)
                {
                    pts.add(new int[] { p[0][i], p[1][i] });
                }
                pts.add(new int[] { p[0][0], p[1][0] });
                starts.add(new int[] { p[0][0], p[1][0] });
            }
        }
        for (int i = starts.size() - 2; i >= 0; i--)
        {
            pts.add(starts.get(i));
        }
        if (pts.isEmpty())
        {
            return;
        }
        int[][] polygon = toArrays(pts);
        m_Glint.drawPolygon(none, fill, polygon[0], polygon[1]);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        draw(new Line2D.Float(x1, y1, x2, y2));
    }

    public void fillRect(int x, int y, int width, int height)
    {
        fill(new Rectangle(x, y, width, height));
    }

    public void clearRect(int x, int y, int width, int height)
    {
        Paint saved = m_Paint;
        java.awt.Color savedColor = m_Color;
        setColor(m_Background);
        fillRect(x, y, width, height);
        m_Paint = saved;
        m_Color = savedColor;
    }

    public void drawRect(int x, int y, int width, int height)
    {
        draw(new Rectangle(x, y, width, height));
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    public void drawOval(int x, int y, int width, int height)
    {
        draw(new Ellipse2D.Float(x, y, width, height));
    }

    public void fillOval(int x, int y, int width, int height)
    {
        fill(new Ellipse2D.Float(x, y, width, height));
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
    {
        if (nPoints < 2)
        {
            return;
        }
        java.awt.geom.GeneralPath gp = new java.awt.geom.GeneralPath();
        gp.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++)
        {
            gp.lineTo(xPoints[i], yPoints[i]);
        }
        draw(gp);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
        draw(new Polygon(xPoints, yPoints, nPoints));
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
        fill(new Polygon(xPoints, yPoints, nPoints));
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy)
    {
    }

    // text

    public void drawString(String str, int x, int y)
    {
        drawString(str, (float)x, (float)y);
    }

    public void drawString(String str, float x, float y)
    {
        if (str == null || str.length() == 0)
        {
            return;
        }
        Color c = color();
        if (c.isNone())
        {
            return;
        }
        Point2D p = m_Transform.transform(new Point2D.Float(x, y), null);
        double scale = Math.sqrt(Math.abs(m_Transform.getDeterminant()));
        IGlint.FontId font = m_Glint.defineFont(glintFont(m_Font, scale));
        IGlint.ColorId color = m_Glint.defineColor(c);
        double angle = Math.atan2(m_Transform.getShearY(), m_Transform.getScaleX());
        int degrees = (int)Math.round(-Math.toDegrees(angle));
        if (degrees == 0)
        {
            m_Glint.drawText(font, color, glint(p.getX()), glint(p.getY()), 1, str);
        }
        else
        {
            m_Glint.drawRotatedText(font, color, glint(p.getX()), glint(p.getY()), 1, degrees, str);
        }
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y)
    {
        drawString(iterator, (float)x, (float)y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y)
    {
        StringBuilder sb = new StringBuilder();
        java.awt.Font f = null;
        for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next())
        {
            if (f == null)
            {
                Object o = iterator.getAttribute(TextAttribute.FONT);
                if (o instanceof java.awt.Font)
                {
                    f = (java.awt.Font)o;
                }
            }
            sb.append(c);
        }
        java.awt.Font saved = m_Font;
        if (f != null)
        {
            m_Font = f;
        }
        drawString(sb.toString(), x, y);
        m_Font = saved;
    }

    public void drawGlyphVector(GlyphVector g, float x, float y)
    {
        fill(g.getOutline(x, y));
    }

    // images

    public boolean drawImage(java.awt.Image img, AffineTransform xform, ImageObserver obs)
    {
        int w = img.getWidth(obs);
        int h = img.getHeight(obs);
        if (w <= 0 || h <= 0)
        {
            return false;
        }
        AffineTransform saved = m_Transform;
        m_Transform = new AffineTransform(saved);
        if (xform != null)
        {
            m_Transform.concatenate(xform);
        }
        image(img, 0, 0, w, h, 0, 0, w, h);
        m_Transform = saved;
        return true;
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
    {
        BufferedImage im = op == null ? img : op.filter(img, null);
        drawImage(im, x, y, null);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform)
    {
        if (img instanceof BufferedImage)
        {
            drawImage((BufferedImage)img, xform, null);
        }
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform)
    {
        drawRenderedImage(img.createDefaultRendering(), xform);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, ImageObserver observer)
    {
        int w = img.getWidth(observer);
        int h = img.getHeight(observer);
        if (w <= 0 || h <= 0)
        {
            return false;
        }
        image(img, x, y, w, h, 0, 0, w, h);
        return true;
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, ImageObserver observer)
    {
        int w = img.getWidth(observer);
        int h = img.getHeight(observer);
        if (w <= 0 || h <= 0)
        {
            return false;
        }
        image(img, x, y, width, height, 0, 0, w, h);
        return true;
    }

    public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color bgcolor, ImageObserver observer)
    {
        fillBackground(bgcolor, x, y, img.getWidth(observer), img.getHeight(observer));
        return drawImage(img, x, y, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color bgcolor,
        ImageObserver observer)
    {
        fillBackground(bgcolor, x, y, width, height);
        return drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
        int sy2, ImageObserver observer)
    {
        if (img.getWidth(observer) <= 0 || img.getHeight(observer) <= 0)
        {
            return false;
        }
        image(img, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1),
            Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2 - sx1), Math.abs(sy2 - sy1));
        return true;
    }

    public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
        int sy2, java.awt.Color bgcolor, ImageObserver observer)
    {
        fillBackground(bgcolor, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1));
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    // helpers

    private void fillBackground(java.awt.Color bg, int x, int y, int w, int h)
    {
        if (bg != null)
        {
            Paint saved = m_Paint;
            java.awt.Color savedColor = m_Color;
            setColor(bg);
            fillRect(x, y, w, h);
            m_Paint = saved;
            m_Color = savedColor;
        }
    }

    /**
     * Draws the source rectangle of an image into the destination rectangle (user space), using
     * the bounds of the transformed destination.
     */
    private void image(java.awt.Image img, int x, int y, int w, int h, int sx, int sy, int sw, int sh)
    {
        IGlint.ImageId id = m_Glint.defineImage(Image.getInstance(img, null));
        Rectangle2D r = m_Transform.createTransformedShape(new Rectangle(x, y, w, h)).getBounds2D();
        m_Glint.drawScaledSubImage(id, glint(r.getX()), glint(r.getY()), glint(r.getWidth()), glint(r.getHeight()),
            sx, sy, sw, sh);
    }

    private boolean isAxisAligned()
    {
        return m_Transform.getShearX() == 0 && m_Transform.getShearY() == 0;
    }

    /**
     * The current colour as a Glint colour, with the composite's extra alpha applied.
     */
    private Color color()
    {
        java.awt.Color c = m_Color;
        if (m_Composite instanceof AlphaComposite)
        {
            float a = ((AlphaComposite)m_Composite).getAlpha();
            if (a < 1f)
            {
                c = new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(c.getAlpha() * a));
            }
        }
        return Color.newInstance(c);
    }

    /**
     * A pen for the current colour and stroke, or null if nothing would be drawn.
     */
    private IGlint.PenId pen()
    {
        Color c = color();
        if (c.isNone())
        {
            return null;
        }
        float width = m_Stroke instanceof BasicStroke ? ((BasicStroke)m_Stroke).getLineWidth() : 1f;
        double scale = Math.sqrt(Math.abs(m_Transform.getDeterminant()));
        int w = Math.max(1, glint(width * scale));
        int style = 1;
        if (m_Stroke instanceof BasicStroke && ((BasicStroke)m_Stroke).getDashArray() != null)
        {
            style = 2;
        }
        return m_Glint.definePen(Pen.newInstance(c, w, style));
    }

    private static Font glintFont(java.awt.Font f, double scale)
    {
        int style = 0;
        if (f.isBold())
        {
            style |= Font.BOLD;
        }
        if (f.isItalic())
        {
            style |= Font.ITALIC;
        }
        Map<TextAttribute, ?> attrs = f.getAttributes();
        if (TextAttribute.UNDERLINE_ON.equals(attrs.get(TextAttribute.UNDERLINE)))
        {
            style |= Font.UNDERLINE;
        }
        if (Boolean.TRUE.equals(attrs.get(TextAttribute.STRIKETHROUGH)))
        {
            style |= Font.STRIKETHROUGH;
        }
        return Font.newInstance(f.getFamily(), style, (int)Math.round(f.getSize2D() * scale * 20));
    }

    /**
     * Device space (points) to Glint units.
     */
    private static int glint(double v)
    {
        return (int)Math.round(v * 20);
    }

    /**
     * Shapes in Glint units: one array pair per sub-path.
     */
    private void flatten(Shape s, List<int[][]> paths, List<Boolean> closed)
    {
        PathIterator it = s.getPathIterator(m_Transform, 0.25);
        double[] c = new double[6];
        List<int[]> pts = new ArrayList<int[]>();
        while (!it.isDone())
        {
            int type = it.currentSegment(c);
            switch (type)
            {
            case PathIterator.SEG_MOVETO:
                addPath(pts, false, paths, closed);
                pts.add(new int[] { glint(c[0]), glint(c[1]) });
                break;
            case PathIterator.SEG_LINETO:
                pts.add(new int[] { glint(c[0]), glint(c[1]) });
                break;
            case PathIterator.SEG_CLOSE:
                addPath(pts, true, paths, closed);
                break;
            default:
                break;
            }
            it.next();
        }
        addPath(pts, false, paths, closed);
    }

    private static void addPath(List<int[]> pts, boolean close, List<int[][]> paths, List<Boolean> closed)
    {
        if (pts.size() < 2)
        {
            pts.clear();
            return;
        }
        int[][] path = toArrays(pts);
        int[] first = pts.get(0);
        pts.clear();
        paths.add(path);
        closed.add(Boolean.valueOf(close));
        if (close)
        {
            // A path may go on from its start point after a close.
            pts.add(first);
        }
    }

    /**
     * The points' x and y coordinates, as { xs, ys }.
     */
    private static int[][] toArrays(List<int[]> pts)
    {
        int[] xs = new int[pts.size()];
        int[] ys = new int[pts.size()];
        for (int i = 0; i < xs.length; i++)
        {
            xs[i] = pts.get(i)[0];
            ys[i] = pts.get(i)[1];
        }
        return new int[][] { xs, ys };
    }

    private static Graphics2D scratch()
    {
        if (s_Scratch == null)
        {
            s_Scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        }
        return s_Scratch;
    }

    private final IGlint m_Glint;
    private AffineTransform m_Transform = new AffineTransform();
    private Shape m_Clip;
    private java.awt.Color m_Color = java.awt.Color.BLACK;
    private Paint m_Paint = java.awt.Color.BLACK;
    private java.awt.Color m_Background = java.awt.Color.WHITE;
    private java.awt.Font m_Font = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
    private Stroke m_Stroke = new BasicStroke(1f);
    private Composite m_Composite = AlphaComposite.SrcOver;
    private RenderingHints m_Hints = new RenderingHints(null);

    private static Graphics2D s_Scratch;
}
