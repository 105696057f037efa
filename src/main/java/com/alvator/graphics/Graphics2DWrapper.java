package com.alvator.graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;

/**
 * IGraphics2D passing every call to a wrapped Graphics2D. The image calls without an observer
 * draw with none.
 */
public class Graphics2DWrapper implements IGraphics2D
{
    public Graphics2DWrapper(Graphics2D g)
    {
        m_Graphics = g;
    }

    public Color getColor() { return m_Graphics.getColor(); }
    public void setColor(Color c) { m_Graphics.setColor(c); }
    public Paint getPaint() { return m_Graphics.getPaint(); }
    public void setPaint(Paint paint) { m_Graphics.setPaint(paint); }
    public Color getBackground() { return m_Graphics.getBackground(); }
    public void setBackground(Color color) { m_Graphics.setBackground(color); }
    public Font getFont() { return m_Graphics.getFont(); }
    public void setFont(Font font) { m_Graphics.setFont(font); }
    public FontMetrics getFontMetrics() { return m_Graphics.getFontMetrics(); }
    public FontMetrics getFontMetrics(Font font) { return m_Graphics.getFontMetrics(font); }
    public FontRenderContext getFontRenderContext() { return m_Graphics.getFontRenderContext(); }
    public Stroke getStroke() { return m_Graphics.getStroke(); }
    public void setStroke(Stroke s) { m_Graphics.setStroke(s); }
    public Composite getComposite() { return m_Graphics.getComposite(); }
    public void setComposite(Composite comp) { m_Graphics.setComposite(comp); }
    public Object getRenderingHint(RenderingHints.Key hintKey) { return m_Graphics.getRenderingHint(hintKey); }
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) { m_Graphics.setRenderingHint(hintKey, hintValue); }
    public void setPaintMode() { m_Graphics.setPaintMode(); }
    public void setXORMode(Color c) { m_Graphics.setXORMode(c); }

    public void translate(int x, int y) { m_Graphics.translate(x, y); }
    public void translate(double tx, double ty) { m_Graphics.translate(tx, ty); }
    public void rotate(double theta) { m_Graphics.rotate(theta); }
    public void rotate(double theta, double x, double y) { m_Graphics.rotate(theta, x, y); }
    public void scale(double sx, double sy) { m_Graphics.scale(sx, sy); }
    public void shear(double shx, double shy) { m_Graphics.shear(shx, shy); }
    public void transform(AffineTransform tx) { m_Graphics.transform(tx); }
    public AffineTransform getTransform() { return m_Graphics.getTransform(); }
    public void setTransform(AffineTransform tx) { m_Graphics.setTransform(tx); }

    public Shape getClip() { return m_Graphics.getClip(); }
    public Rectangle getClipBounds() { return m_Graphics.getClipBounds(); }
    public void setClip(Shape clip) { m_Graphics.setClip(clip); }
    public void setClip(int x, int y, int width, int height) { m_Graphics.setClip(x, y, width, height); }
    public void clip(Shape s) { m_Graphics.clip(s); }
    public void clipRect(int x, int y, int width, int height) { m_Graphics.clipRect(x, y, width, height); }

    public void draw(Shape s) { m_Graphics.draw(s); }
    public void fill(Shape s) { m_Graphics.fill(s); }
    public void drawLine(int x1, int y1, int x2, int y2) { m_Graphics.drawLine(x1, y1, x2, y2); }
    public void drawRect(int x, int y, int width, int height) { m_Graphics.drawRect(x, y, width, height); }
    public void fillRect(int x, int y, int width, int height) { m_Graphics.fillRect(x, y, width, height); }
    public void clearRect(int x, int y, int width, int height) { m_Graphics.clearRect(x, y, width, height); }
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        m_Graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        m_Graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
    public void draw3DRect(int x, int y, int width, int height, boolean raised) { m_Graphics.draw3DRect(x, y, width, height, raised); }
    public void fill3DRect(int x, int y, int width, int height, boolean raised) { m_Graphics.fill3DRect(x, y, width, height, raised); }
    public void drawOval(int x, int y, int width, int height) { m_Graphics.drawOval(x, y, width, height); }
    public void fillOval(int x, int y, int width, int height) { m_Graphics.fillOval(x, y, width, height); }
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        m_Graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        m_Graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { m_Graphics.drawPolyline(xPoints, yPoints, nPoints); }
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) { m_Graphics.drawPolygon(xPoints, yPoints, nPoints); }
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { m_Graphics.fillPolygon(xPoints, yPoints, nPoints); }
    public void drawPolygon(Polygon p) { m_Graphics.drawPolygon(p); }
    public void fillPolygon(Polygon p) { m_Graphics.fillPolygon(p); }

    public void drawString(String str, int x, int y) { m_Graphics.drawString(str, x, y); }
    public void drawString(String str, float x, float y) { m_Graphics.drawString(str, x, y); }

    public boolean drawImage(Image img, int x, int y) { return m_Graphics.drawImage(img, x, y, null); }
    public boolean drawImage(Image img, int x, int y, int width, int height)
    {
        return m_Graphics.drawImage(img, x, y, width, height, null);
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2)
    {
        return m_Graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
    }
    public boolean drawImage(Image img, AffineTransform xform) { return m_Graphics.drawImage(img, xform, null); }
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) { return m_Graphics.drawImage(img, x, y, observer); }
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
    {
        return m_Graphics.drawImage(img, x, y, width, height, observer);
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
        ImageObserver observer)
    {
        return m_Graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver observer)
    {
        return m_Graphics.drawImage(img, xform, observer);
    }

    private final Graphics2D m_Graphics;
}
