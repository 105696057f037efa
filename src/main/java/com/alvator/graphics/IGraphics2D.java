package com.alvator.graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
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
 * The drawing operations a script may use on a graphics context. Scripts get this interface (see
 * Graphics2DWrapper) rather than the Graphics2D itself, so they cannot create, dispose or reach
 * the device of the host's graphics.
 */
public interface IGraphics2D
{
    // state
    Color getColor();
    void setColor(Color c);
    Paint getPaint();
    void setPaint(Paint paint);
    Color getBackground();
    void setBackground(Color color);
    Font getFont();
    void setFont(Font font);
    FontMetrics getFontMetrics();
    FontMetrics getFontMetrics(Font font);
    FontRenderContext getFontRenderContext();
    Stroke getStroke();
    void setStroke(Stroke s);
    Composite getComposite();
    void setComposite(Composite comp);
    Object getRenderingHint(RenderingHints.Key hintKey);
    void setRenderingHint(RenderingHints.Key hintKey, Object hintValue);
    void setPaintMode();
    void setXORMode(Color c);

    // transform
    void translate(int x, int y);
    void translate(double tx, double ty);
    void rotate(double theta);
    void rotate(double theta, double x, double y);
    void scale(double sx, double sy);
    void shear(double shx, double shy);
    void transform(AffineTransform tx);
    AffineTransform getTransform();
    void setTransform(AffineTransform tx);

    // clip
    Shape getClip();
    Rectangle getClipBounds();
    void setClip(Shape clip);
    void setClip(int x, int y, int width, int height);
    void clip(Shape s);
    void clipRect(int x, int y, int width, int height);

    // shapes
    void draw(Shape s);
    void fill(Shape s);
    void drawLine(int x1, int y1, int x2, int y2);
    void drawRect(int x, int y, int width, int height);
    void fillRect(int x, int y, int width, int height);
    void clearRect(int x, int y, int width, int height);
    void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
    void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
    void draw3DRect(int x, int y, int width, int height, boolean raised);
    void fill3DRect(int x, int y, int width, int height, boolean raised);
    void drawOval(int x, int y, int width, int height);
    void fillOval(int x, int y, int width, int height);
    void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);
    void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);
    void drawPolyline(int[] xPoints, int[] yPoints, int nPoints);
    void drawPolygon(int[] xPoints, int[] yPoints, int nPoints);
    void fillPolygon(int[] xPoints, int[] yPoints, int nPoints);
    void drawPolygon(Polygon p);
    void fillPolygon(Polygon p);

    // text
    void drawString(String str, int x, int y);
    void drawString(String str, float x, float y);

    // images
    boolean drawImage(Image img, int x, int y);
    boolean drawImage(Image img, int x, int y, int width, int height);
    boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2);
    boolean drawImage(Image img, AffineTransform xform);
    boolean drawImage(Image img, int x, int y, ImageObserver observer);
    boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer);
    boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
        ImageObserver observer);
    boolean drawImage(Image img, AffineTransform xform, ImageObserver observer);
}
