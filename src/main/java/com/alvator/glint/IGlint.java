package com.alvator.glint;

/**
 * The drawing-command interface a Glint page is played into. All coordinates and sizes are in
 * twentieths of a point. Resources (fonts, colours, images, pens and strings) are defined first
 * and then referred to by the id the device returns; id 0 of pens and colours means "none".
 */
public interface IGlint
{
    /**
     * Initialise the device for a page of the given width, height and orientation
     * (1 portrait, 2 landscape).
     */
    public void init(int width, int height, int orientation);

    public int getWidth();

    public int getHeight();

    public int getOrientation();

    public FontId defineFont(Font f);

    public ColorId defineColor(Color c);

    public ImageId defineImage(Image im);

    public PenId definePen(Pen p);

    /**
     * Allocates a string whose value may be set later, for example a page total.
     */
    public StringId defineString();

    public void setString(StringId id, String s);

    public Font getFont(FontId id);

    public Color getColor(ColorId id);

    public Image getImage(ImageId id);

    public Pen getPen(PenId id);

    public String getString(StringId id);

    public void drawLine(PenId pen, int x1, int y1, int x2, int y2);

    public void drawPolyline(PenId pen, int[] xs, int[] ys);

    public void drawRect(PenId pen, ColorId fill, int x, int y, int width, int height);

    /**
     * sides is a bit set: 1 left, 2 top, 4 right, 8 bottom.
     */
    public void drawCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int sides);

    public void drawRoundRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry);

    public void drawRoundCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry, int sides);

    public void drawEllipse(PenId pen, ColorId fill, int x, int y, int width, int height);

    public void drawPolygon(PenId pen, ColorId fill, int[] xs, int[] ys);

    /**
     * Draws an image at its natural size, one image pixel being 20 units.
     */
    public void drawImage(ImageId im, int x, int y);

    public void drawScaledImage(ImageId im, int x, int y, int width, int height);

    public void drawSubImage(ImageId im, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight);

    public void drawScaledSubImage(ImageId im, int dstX, int dstY, int dstWidth, int dstHeight,
        int srcX, int srcY, int srcWidth, int srcHeight);

    public void offsetOrigin(int x, int y);

    public void setOrigin(int x, int y);

    public int getOriginX();

    public int getOriginY();

    public void setURL(String url, String description);

    public void resetURL();

    public void pushClip(int x, int y, int width, int height);

    public void pushClip(int x, int y, int width, int height, int rx, int ry, int sides);

    public void popClip();

    /**
     * align: 1 left (x is the left edge), 2 right (x is the right edge), 3 centre. y is the
     * baseline.
     */
    public void drawText(FontId font, ColorId rgb, int x, int y, int align, String txt);

    public void drawJustifiedText(FontId font, ColorId rgb, int x, int y, int width, String txt);

    public void drawRotatedText(FontId font, ColorId rgb, int x, int y, int align, int degreesClockwise, String txt);

    public void drawRotatedJustifiedText(FontId font, ColorId rgb, int x, int y, int width,
        int degreesClockwise, String txt);

    public void drawRTF(int x, int y, int width, int height, String txt);

    /**
     * Ends the page (or the stream) started by init.
     */
    public void flush();

    /**
     * Base of the resource reference types: an index into the device's resource table.
     */
    public static abstract class ResourceId
    {
        protected ResourceId(int id)
        {
            this.id = id;
        }

        public boolean equals(Object o)
        {
            return o != null && o.getClass() == getClass() && ((ResourceId)o).id == id;
        }

        public int hashCode()
        {
            return getClass().hashCode() * 31 + id;
        }

        public String toString()
        {
            return getClass().getSimpleName() + "(" + id + ")";
        }

        public final int id;
    }

    public static final class FontId extends ResourceId
    {
        public FontId(int id)
        {
            super(id);
        }
    }

    public static final class ColorId extends ResourceId
    {
        public ColorId(int id)
        {
            super(id);
        }
    }

    public static final class ImageId extends ResourceId
    {
        public ImageId(int id)
        {
            super(id);
        }
    }

    public static final class PenId extends ResourceId
    {
        public PenId(int id)
        {
            super(id);
        }
    }

    public static final class StringId extends ResourceId
    {
        public StringId(int id)
        {
            super(id);
        }
    }
}
