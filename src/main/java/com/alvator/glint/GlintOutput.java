package com.alvator.glint;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * An IGlint that records every call as a Glint stream (see GraphicsCodes), which GlintInput plays
 * back. Resources are written the first time they are defined. Write failures are thrown as
 * UncheckedIOException.
 */
public class GlintOutput extends AbstractGlint implements GraphicsCodes, IPassThrough
{
    /**
     * A stream with a header, as GlintInput.read(is, true, ...) expects.
     */
    public GlintOutput(OutputStream os)
    {
        this(os, true);
    }

    protected GlintOutput(OutputStream os, boolean writeHeader)
    {
        m_Out = os;
        if (writeHeader)
        {
            try
            {
                writeFixedInt(os, GLINT_MAGIC);
                writeInt(os, GLINT_VERSION);
            }
            catch (IOException ex)
            {
                throw new UncheckedIOException(ex);
            }
        }
    }

    public void init(int width, int height, int orientation)
    {
        m_Width = width;
        m_Height = height;
        m_Orientation = orientation;
        m_OriginX = 0;
        m_OriginY = 0;
        op(GC_INIT);
        args(width, height, orientation);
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
        int n = m_FontList.size();
        FontId id = super.defineFont(f);
        if (id.id == n)
        {
            writeFont(m_Out, id.id, f);
        }
        return id;
    }

    public ColorId defineColor(Color c)
    {
        int n = m_ColorList.size();
        ColorId id = super.defineColor(c);
        if (id.id == n)
        {
            writeColor(m_Out, id.id, c);
        }
        return id;
    }

    public ImageId defineImage(Image im)
    {
        int n = m_ImageList.size();
        ImageId id = super.defineImage(im);
        if (id.id == n)
        {
            writeImage(m_Out, id.id, im);
        }
        return id;
    }

    public PenId definePen(Pen p)
    {
        int n = m_PenList.size();
        PenId id = super.definePen(p);
        if (id.id == n)
        {
            writePen(m_Out, id.id, p);
        }
        return id;
    }

    public StringId defineString()
    {
        StringId id = super.defineString();
        writeDefineString(m_Out, id.id);
        return id;
    }

    public void setString(StringId id, String s)
    {
        super.setString(id, s);
        writeSetString(m_Out, id.id, s);
    }

    public void drawLine(PenId pen, int x1, int y1, int x2, int y2)
    {
        op(GC_LINE);
        args(pen.id, x1, y1, x2, y2);
    }

    public void drawPolyline(PenId pen, int[] xs, int[] ys)
    {
        op(GC_POLYLINE);
        args(pen.id);
        points(xs, ys);
    }

    public void drawRect(PenId pen, ColorId fill, int x, int y, int width, int height)
    {
        op(GC_RECT);
        args(pen.id, fill.id, x, y, width, height);
    }

    public void drawCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int sides)
    {
        op(GC_CELL_RECT);
        args(pen.id, fill.id, x, y, width, height, sides);
    }

    public void drawRoundRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry)
    {
        op(GC_ROUND_RECT);
        args(pen.id, fill.id, x, y, width, height, rx, ry);
    }

    public void drawRoundCellRect(PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry, int sides)
    {
        op(GC_ROUND_CELL_RECT);
        args(pen.id, fill.id, x, y, width, height, rx, ry, sides);
    }

    public void drawEllipse(PenId pen, ColorId fill, int x, int y, int width, int height)
    {
        op(GC_ELLIPSE);
        args(pen.id, fill.id, x, y, width, height);
    }

    public void drawPolygon(PenId pen, ColorId fill, int[] xs, int[] ys)
    {
        op(GC_POLYGON);
        args(pen.id, fill.id);
        points(xs, ys);
    }

    public void drawImage(ImageId im, int x, int y)
    {
        op(GC_IMAGE);
        args(im.id, x, y);
    }

    public void drawScaledImage(ImageId im, int x, int y, int width, int height)
    {
        op(GC_SCALED_IMAGE);
        args(im.id, x, y, width, height);
    }

    public void drawSubImage(ImageId im, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight)
    {
        op(GC_SUB_IMAGE);
        args(im.id, x, y, srcX, srcY, srcWidth, srcHeight);
    }

    public void drawScaledSubImage(ImageId im, int dstX, int dstY, int dstWidth, int dstHeight,
        int srcX, int srcY, int srcWidth, int srcHeight)
    {
        op(GC_SCALED_SUB_IMAGE);
        args(im.id, dstX, dstY, dstWidth, dstHeight, srcX, srcY, srcWidth, srcHeight);
    }

    public void offsetOrigin(int x, int y)
    {
        m_OriginX += x;
        m_OriginY += y;
        op(GC_OFFSET_ORIGIN);
        args(x, y);
    }

    public void setOrigin(int x, int y)
    {
        m_OriginX = x;
        m_OriginY = y;
        op(GC_SET_ORIGIN);
        args(x, y);
    }

    public int getOriginX()
    {
        return m_OriginX;
    }

    public int getOriginY()
    {
        return m_OriginY;
    }

    public void setURL(String url, String description)
    {
        op(GC_SET_URL);
        strings(url, description);
    }

    public void resetURL()
    {
        op(GC_RESET_URL);
    }

    public void pushClip(int x, int y, int width, int height)
    {
        op(GC_PUSH_CLIP);
        args(x, y, width, height);
    }

    public void pushClip(int x, int y, int width, int height, int rx, int ry, int sides)
    {
        op(GC_PUSH_ROUND_CLIP);
        args(x, y, width, height, rx, ry, sides);
    }

    public void popClip()
    {
        op(GC_POP_CLIP);
    }

    public void drawText(FontId font, ColorId rgb, int x, int y, int align, String txt)
    {
        op(GC_TEXT);
        args(font.id, rgb.id, x, y, align);
        strings(txt);
    }

    public void drawJustifiedText(FontId font, ColorId rgb, int x, int y, int width, String txt)
    {
        op(GC_JUSTIFIED_TEXT);
        args(font.id, rgb.id, x, y, width);
        strings(txt);
    }

    public void drawRotatedText(FontId font, ColorId rgb, int x, int y, int align, int degreesClockwise, String txt)
    {
        op(GC_ROTATED_TEXT);
        args(font.id, rgb.id, x, y, align, degreesClockwise);
        strings(txt);
    }

    public void drawRotatedJustifiedText(FontId font, ColorId rgb, int x, int y, int width,
        int degreesClockwise, String txt)
    {
        op(GC_ROTATED_JUSTIFIED_TEXT);
        args(font.id, rgb.id, x, y, width, degreesClockwise);
        strings(txt);
    }

    public void drawRTF(int x, int y, int width, int height, String txt)
    {
        op(GC_RTF);
        args(x, y, width, height);
        strings(txt);
    }

    public void passThrough(String mimeType, byte[] bytes)
    {
        op(GC_PASS_THROUGH);
        strings(mimeType);
        try
        {
            writeBytes(m_Out, bytes);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Flushes the bytes written so far to the underlying stream; more calls may follow.
     */
    public void flush()
    {
        try
        {
            m_Out.flush();
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    // record writing

    private void op(int code)
    {
        try
        {
            m_Out.write(code);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    private void args(int... values)
    {
        try
        {
            for (int v : values)
            {
                writeInt(m_Out, v);
            }
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    private void strings(String... values)
    {
        try
        {
            for (String s : values)
            {
                writeString(m_Out, s);
            }
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    private void points(int[] xs, int[] ys)
    {
        int n = Math.min(xs.length, ys.length);
        args(n);
        for (int i = 0; i < n; i++)
        {
            args(xs[i], ys[i]);
        }
    }

    // resource records, shared with the Eye writer

    static void writeFont(OutputStream os, int id, Font f)
    {
        try
        {
            os.write(GC_DEFINE_FONT);
            writeInt(os, id);
            writeString(os, f.getName());
            writeInt(os, f.getStyle());
            writeInt(os, f.getSize());
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    static void writeColor(OutputStream os, int id, Color c)
    {
        try
        {
            os.write(GC_DEFINE_COLOR);
            writeInt(os, id);
            // NONE is written as transparent black, which reads back as NONE.
            writeFixedInt(os, c.isNone() ? 0 : c.getRGB());
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    static void writePen(OutputStream os, int id, Pen p)
    {
        try
        {
            os.write(GC_DEFINE_PEN);
            writeInt(os, id);
            writeFixedInt(os, p.getColor().isNone() ? 0 : p.getColor().getRGB());
            writeInt(os, p.getWidth());
            writeInt(os, p.getStyle());
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    static void writeImage(OutputStream os, int id, Image im)
    {
        try
        {
            os.write(GC_DEFINE_IMAGE);
            writeInt(os, id);
            writeString(os, im.getId());
            writeBytes(os, im.getBytes());
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    static void writeDefineString(OutputStream os, int id)
    {
        try
        {
            os.write(GC_DEFINE_STRING);
            writeInt(os, id);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    static void writeSetString(OutputStream os, int id, String s)
    {
        try
        {
            os.write(GC_SET_STRING);
            writeInt(os, id);
            writeString(os, s);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    // primitive encoding

    /**
     * Zig-zag variable-length integer: 7 bits a byte, low bits first, high bit set on all but the
     * last byte.
     */
    static void writeInt(OutputStream os, int v) throws IOException
    {
        int z = (v << 1) ^ (v >> 31);
        while ((z & ~0x7F) != 0)
        {
            os.write((z & 0x7F) | 0x80);
            z >>>= 7;
        }
        os.write(z);
    }

    static void writeFixedInt(OutputStream os, int v) throws IOException
    {
        os.write(v >>> 24);
        os.write(v >>> 16);
        os.write(v >>> 8);
        os.write(v);
    }

    /**
     * A null string is written as length -1.
     */
    static void writeString(OutputStream os, String s) throws IOException
    {
        if (s == null)
        {
            writeInt(os, -1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(os, b.length);
        os.write(b);
    }

    static void writeBytes(OutputStream os, byte[] b) throws IOException
    {
        writeInt(os, b.length);
        os.write(b);
    }

    protected OutputStream m_Out;
    private int m_Width;
    private int m_Height;
    private int m_Orientation;
    private int m_OriginX;
    private int m_OriginY;
}
