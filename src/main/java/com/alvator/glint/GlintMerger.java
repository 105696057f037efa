package com.alvator.glint;

/**
 * Passes a Glint stream on to another IGlint as part of that device's current page: init and
 * flush of the embedded stream are dropped, absolute origins are taken relative to where the
 * next device's origin was when it was set, and resources are defined on the next device.
 */
public class GlintMerger implements IGlint, IPassThrough
{
    public GlintMerger()
    {
    }

    /**
     * Directs the following calls to next, with the current origin of next as this stream's 0,0.
     */
    public void setNext(IGlint next)
    {
        m_Next = next;
        m_BaseX = next.getOriginX();
        m_BaseY = next.getOriginY();
    }

    public IGlint getNext()
    {
        return m_Next;
    }

    /**
     * Only records the size; the page belongs to the next device.
     */
    public void init(int width, int height, int orientation)
    {
        m_Width = width;
        m_Height = height;
        m_Orientation = orientation;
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

    public FontId defineFont(Font f)
    {
        return m_Next.defineFont(f);
    }

    public ColorId defineColor(Color c)
    {
        return m_Next.defineColor(c);
    }

    public ImageId defineImage(Image im)
    {
        return m_Next.defineImage(im);
    }

    public PenId definePen(Pen p)
    {
        return m_Next.definePen(p);
    }

    public StringId defineString()
    {
        return m_Next.defineString();
    }

    public void setString(StringId id, String s)
    {
        m_Next.setString(id, s);
    }

    public Font getFont(FontId id)
    {
        return m_Next.getFont(id);
    }

    public Color getColor(ColorId id)
    {
        return m_Next.getColor(id);
    }

    public Image getImage(ImageId id)
    {
        return m_Next.getImage(id);
    }

    public Pen getPen(PenId id)
    {
        return m_Next.getPen(id);
    }

    public String getString(StringId id)
    {
        return m_Next.getString(id);
    }

    public void drawLine(PenId pen, int x1, int y1, int x2, int y2)
    {
        m_Next.drawLine(pen, x1, y1, x2, y2);
    }

    public void drawPolyline(PenId pen, int[] xs, int[] ys)
    {
        m_Next.drawPolyline(pen, xs, ys);
    }

    public void drawRect(PenId pen, ColorId fill, int x, int y, int width, int height)
    {
        m_Next.drawRect(pen, fill, x, y, width, height);
    }

    public void drawCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int sides)
    {
        m_Next.drawCellRect(pen, fill, x, y, width, height, sides);
    }

    public void drawRoundRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry)
    {
        m_Next.drawRoundRect(pen, fill, x, y, width, height, rx, ry);
    }

    public void drawRoundCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry,
        int sides)
    {
        m_Next.drawRoundCellRect(pen, fill, x, y, width, height, rx, ry, sides);
    }

    public void drawEllipse(PenId pen, ColorId fill, int x, int y, int width, int height)
    {
        m_Next.drawEllipse(pen, fill, x, y, width, height);
    }

    public void drawPolygon(PenId pen, ColorId fill, int[] xs, int[] ys)
    {
        m_Next.drawPolygon(pen, fill, xs, ys);
    }

    public void drawImage(ImageId im, int x, int y)
    {
        m_Next.drawImage(im, x, y);
    }

    public void drawScaledImage(ImageId im, int x, int y, int width, int height)
    {
        m_Next.drawScaledImage(im, x, y, width, height);
    }

    public void drawSubImage(ImageId im, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight)
    {
        m_Next.drawSubImage(im, x, y, srcX, srcY, srcWidth, srcHeight);
    }

    public void drawScaledSubImage(ImageId im, int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY,
        int srcWidth, int srcHeight)
    {
        m_Next.drawScaledSubImage(im, dstX, dstY, dstWidth, dstHeight, srcX, srcY, srcWidth, srcHeight);
    }

    public void offsetOrigin(int x, int y)
    {
        m_Next.offsetOrigin(x, y);
    }

    public void setOrigin(int x, int y)
    {
        m_Next.setOrigin(m_BaseX + x, m_BaseY + y);
    }

    public int getOriginX()
    {
        return m_Next.getOriginX() - m_BaseX;
    }

    public int getOriginY()
    {
        return m_Next.getOriginY() - m_BaseY;
    }

    public void setURL(String url, String description)
    {
        m_Next.setURL(url, description);
    }

    public void resetURL()
    {
        m_Next.resetURL();
    }

    public void pushClip(int x, int y, int width, int height)
    {
        m_Next.pushClip(x, y, width, height);
    }

    public void pushClip(int x, int y, int width, int height, int rx, int ry, int sides)
    {
        m_Next.pushClip(x, y, width, height, rx, ry, sides);
    }

    public void popClip()
    {
        m_Next.popClip();
    }

    public void drawText(FontId font, ColorId rgb, int x, int y, int align, String txt)
    {
        m_Next.drawText(font, rgb, x, y, align, txt);
    }

    public void drawJustifiedText(FontId font, ColorId rgb, int x, int y, int width, String txt)
    {
        m_Next.drawJustifiedText(font, rgb, x, y, width, txt);
    }

    public void drawRotatedText(FontId font, ColorId rgb, int x, int y, int align, int degreesClockwise, String txt)
    {
        m_Next.drawRotatedText(font, rgb, x, y, align, degreesClockwise, txt);
    }

    public void drawRotatedJustifiedText(FontId font, ColorId rgb, int x, int y, int width, int degreesClockwise,
        String txt)
    {
        m_Next.drawRotatedJustifiedText(font, rgb, x, y, width, degreesClockwise, txt);
    }

    public void drawRTF(int x, int y, int width, int height, String txt)
    {
        m_Next.drawRTF(x, y, width, height, txt);
    }

    public void passThrough(String mimeType, byte[] bytes)
    {
        if (m_Next instanceof IPassThrough)
        {
            ((IPassThrough)m_Next).passThrough(mimeType, bytes);
        }
    }

    /**
     * Dropped: the next device's page is not ended by an embedded stream.
     */
    public void flush()
    {
    }

    private IGlint m_Next;
    private int m_BaseX;
    private int m_BaseY;
    private int m_Width;
    private int m_Height;
    private int m_Orientation;
}
