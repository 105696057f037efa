package com.alvator.glint;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plays a Glint stream (as written by GlintOutput or held in an Eye section) into an IGlint.
 * Resource ids in the stream are mapped to the ids the target returns when the resources are
 * defined on it, so any device can be the target. The mapping lives as long as this object, so
 * the resource section of an Eye and its pages can be played one after the other.
 */
public class GlintInput implements GraphicsCodes
{
    /**
     * Plays a whole stream into g.
     * @param hasHeader true if the stream starts with the GlintOutput header
     * @throws UncheckedIOException if the stream cannot be read or is not a Glint stream
     */
    public static void read(InputStream is, boolean hasHeader, IGlint g)
    {
        GlintInput in = new GlintInput(g);
        try
        {
            in.play(is, hasHeader, 0, 0, true);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Plays a whole stream into g with its origin moved by x,y (in twentieths of a point) once
     * the stream's page is initialised.
     */
    public static void read(InputStream is, boolean hasHeader, IGlint g, float x, float y)
    {
        GlintInput in = new GlintInput(g);
        try
        {
            in.play(is, hasHeader, Math.round(x), Math.round(y), true);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    GlintInput(IGlint target)
    {
        this(target, null);
    }

    /**
     * @param imageCache decoded images by stream id, shared by inputs playing the same document;
     * null to decode every time
     */
    GlintInput(IGlint target, Map<Integer, Image> imageCache)
    {
        m_Target = target;
        m_ImageCache = imageCache;
        // Id 0 of pens and colours is "none" in every stream.
        m_Pens.set(0, target.definePen(Pen.NONE).id);
        m_Colors.set(0, target.defineColor(Color.NONE).id);
    }

    IGlint getTarget()
    {
        return m_Target;
    }

    /**
     * Plays records up to the end of the stream or GC_END.
     * @param flushAfterInit if true and the records included an init, the target is flushed at
     * the end, ending the page the init began
     */
    void play(InputStream in, boolean hasHeader, int dx, int dy, boolean flushAfterInit) throws IOException
    {
        if (hasHeader)
        {
            int magic = readFixedInt(in);
            if (magic != GLINT_MAGIC)
            {
                throw new IOException("Not a Glint stream");
            }
            int version = readInt(in);
            if (version > GLINT_VERSION)
            {
                throw new IOException("Unsupported Glint version " + version);
            }
        }
        boolean offset = false;
        boolean initialised = false;
        if (dx != 0 || dy != 0)
        {
            m_Target.offsetOrigin(dx, dy);
            offset = true;
        }
        IGlint g = m_Target;
        int code;
        while ((code = in.read()) > 0)
        {
            switch (code)
            {
            case GC_INIT:
            {
                int w = readInt(in);
                int h = readInt(in);
                int o = readInt(in);
                if (offset)
                {
                    g.offsetOrigin(-dx, -dy);
                }
                g.init(w, h, o);
                if (offset)
                {
                    g.offsetOrigin(dx, dy);
                }
                initialised = true;
                break;
            }
            case GC_DEFINE_FONT:
            {
                int id = readInt(in);
                String name = readString(in);
                int style = readInt(in);
                int size = readInt(in);
                m_Fonts.set(id, g.defineFont(Font.newInstance(name, style, size)).id);
                break;
            }
            case GC_DEFINE_COLOR:
            {
                int id = readInt(in);
                m_Colors.set(id, g.defineColor(Color.newInstance(readFixedInt(in))).id);
                break;
            }
            case GC_DEFINE_PEN:
            {
                int id = readInt(in);
                Color c = Color.newInstance(readFixedInt(in));
                int width = readInt(in);
                int style = readInt(in);
                Pen p = (c.isNone() && width == 0 && style == 0) ? Pen.NONE : Pen.newInstance(c, width, style);
                m_Pens.set(id, g.definePen(p).id);
                break;
            }
            case GC_DEFINE_IMAGE:
            {
                int id = readInt(in);
                String key = readString(in);
                byte[] bytes = readBytes(in);
                Image im = m_ImageCache == null ? null : m_ImageCache.get(Integer.valueOf(id));
                if (im == null)
                {
                    im = Image.getInstance(bytes, key);
                    if (m_ImageCache != null)
                    {
                        m_ImageCache.put(Integer.valueOf(id), im);
                    }
                }
                m_Images.set(id, g.defineImage(im).id);
                break;
            }
            case GC_DEFINE_STRING:
                m_Strings.set(readInt(in), g.defineString().id);
                break;
            case GC_SET_STRING:
            {
                int id = readInt(in);
                g.setString(new IGlint.StringId(m_Strings.get(id)), readString(in));
                break;
            }
            case GC_LINE:
                g.drawLine(pen(in), readInt(in), readInt(in), readInt(in), readInt(in));
                break;
            case GC_POLYLINE:
            {
                IGlint.PenId pen = pen(in);
                int[][] pts = readPoints(in);
                g.drawPolyline(pen, pts[0], pts[1]);
                break;
            }
            case GC_RECT:
                g.drawRect(pen(in), color(in), readInt(in), readInt(in), readInt(in), readInt(in));
                break;
            case GC_CELL_RECT:
                g.drawCellRect(pen(in), color(in), readInt(in), readInt(in), readInt(in), readInt(in), readInt(in));
                break;
            case GC_ROUND_RECT:
                g.drawRoundRect(pen(in), color(in), readInt(in), readInt(in), readInt(in), readInt(in),
                    readInt(in), readInt(in));
                break;
            case GC_ROUND_CELL_RECT:
                g.drawRoundCellRect(pen(in), color(in), readInt(in), readInt(in), readInt(in), readInt(in),
                    readInt(in), readInt(in), readInt(in));
                break;
            case GC_ELLIPSE:
                g.drawEllipse(pen(in), color(in), readInt(in), readInt(in), readInt(in), readInt(in));
                break;
            case GC_POLYGON:
            {
                IGlint.PenId pen = pen(in);
                IGlint.ColorId fill = color(in);
                int[][] pts = readPoints(in);
                g.drawPolygon(pen, fill, pts[0], pts[1]);
                break;
            }
            case GC_IMAGE:
                g.drawImage(image(in), readInt(in), readInt(in));
                break;
            case GC_SCALED_IMAGE:
                g.drawScaledImage(image(in), readInt(in), readInt(in), readInt(in), readInt(in));
                break;
            case GC_SUB_IMAGE:
                g.drawSubImage(image(in), readInt(in), readInt(in), readInt(in), readInt(in), readInt(in),
                    readInt(in));
                break;
            case GC_SCALED_SUB_IMAGE:
                g.drawScaledSubImage(image(in), readInt(in), readInt(in), readInt(in), readInt(in),
                    readInt(in), readInt(in), readInt(in), readInt(in));
                break;
            case GC_TEXT:
                g.drawText(font(in), color(in), readInt(in), readInt(in), readInt(in), text(in));
                break;
            case GC_JUSTIFIED_TEXT:
                g.drawJustifiedText(font(in), color(in), readInt(in), readInt(in), readInt(in), text(in));
                break;
            case GC_ROTATED_TEXT:
                g.drawRotatedText(font(in), color(in), readInt(in), readInt(in), readInt(in), readInt(in),
                    text(in));
                break;
            case GC_ROTATED_JUSTIFIED_TEXT:
                g.drawRotatedJustifiedText(font(in), color(in), readInt(in), readInt(in), readInt(in),
                    readInt(in), text(in));
                break;
            case GC_RTF:
                g.drawRTF(readInt(in), readInt(in), readInt(in), readInt(in), readString(in));
                break;
            case GC_OFFSET_ORIGIN:
                g.offsetOrigin(readInt(in), readInt(in));
                break;
            case GC_SET_ORIGIN:
                // Absolute origins in the stream are relative to where it was placed.
                g.setOrigin(readInt(in) + (offset ? dx : 0), readInt(in) + (offset ? dy : 0));
                break;
            case GC_SET_URL:
                g.setURL(readString(in), readString(in));
                break;
            case GC_RESET_URL:
                g.resetURL();
                break;
            case GC_PUSH_CLIP:
                g.pushClip(readInt(in), readInt(in), readInt(in), readInt(in));
                break;
            case GC_PUSH_ROUND_CLIP:
                g.pushClip(readInt(in), readInt(in), readInt(in), readInt(in), readInt(in), readInt(in),
                    readInt(in));
                break;
            case GC_POP_CLIP:
                g.popClip();
                break;
            case GC_PASS_THROUGH:
            {
                String mime = readString(in);
                byte[] bytes = readBytes(in);
                if (g instanceof IPassThrough)
                {
                    ((IPassThrough)g).passThrough(mime, bytes);
                }
                break;
            }
            default:
                throw new IOException("Bad Glint opcode " + code);
            }
        }
        if (offset)
        {
            g.offsetOrigin(-dx, -dy);
        }
        if (initialised && flushAfterInit)
        {
            g.flush();
        }
    }

    private IGlint.PenId pen(InputStream in) throws IOException
    {
        return new IGlint.PenId(m_Pens.get(readInt(in)));
    }

    private IGlint.ColorId color(InputStream in) throws IOException
    {
        return new IGlint.ColorId(m_Colors.get(readInt(in)));
    }

    private IGlint.FontId font(InputStream in) throws IOException
    {
        return new IGlint.FontId(m_Fonts.get(readInt(in)));
    }

    private IGlint.ImageId image(InputStream in) throws IOException
    {
        return new IGlint.ImageId(m_Images.get(readInt(in)));
    }

    /**
     * Reads a text and renumbers the characters that stand for string resources.
     */
    private String text(InputStream in) throws IOException
    {
        String s = readString(in);
        if (s == null || m_Strings.size() == 0)
        {
            return s;
        }
        char[] cs = s.toCharArray();
        boolean changed = false;
        for (int i = 0; i < cs.length; i++)
        {
            int id = cs[i] - STRING_CHAR_BASE;
            if (id >= 0 && id < m_Strings.size())
            {
                char c = (char)(STRING_CHAR_BASE + m_Strings.get(id));
                changed |= c != cs[i];
                cs[i] = c;
            }
        }
        return changed ? new String(cs) : s;
    }

    private static int[][] readPoints(InputStream in) throws IOException
    {
        int n = readInt(in);
        int[] xs = new int[n];
        int[] ys = new int[n];
        for (int i = 0; i < n; i++)
        {
            xs[i] = readInt(in);
            ys[i] = readInt(in);
        }
        return new int[][] { xs, ys };
    }

    // primitive decoding, the reverse of GlintOutput's

    static int readInt(InputStream in) throws IOException
    {
        int z = 0;
        int shift = 0;
        int b;
        do
        {
            b = in.read();
            if (b < 0)
            {
                throw new EOFException("Truncated Glint stream");
            }
            z |= (b & 0x7F) << shift;
            shift += 7;
        }
        while ((b & 0x80) != 0 && shift < 35);
        return (z >>> 1) ^ -(z & 1);
    }

    static int readFixedInt(InputStream in) throws IOException
    {
        int v = 0;
        for (int i = 0; i < 4; i++)
        {
            int b = in.read();
            if (b < 0)
            {
                throw new EOFException("Truncated Glint stream");
            }
            v = (v << 8) | b;
        }
        return v;
    }

    static String readString(InputStream in) throws IOException
    {
        int n = readInt(in);
        if (n < 0)
        {
            return null;
        }
        return new String(readFully(in, n), StandardCharsets.UTF_8);
    }

    static byte[] readBytes(InputStream in) throws IOException
    {
        return readFully(in, readInt(in));
    }

    static byte[] readFully(InputStream in, int n) throws IOException
    {
        if (n < 0)
        {
            throw new IOException("Bad length in Glint stream");
        }
        byte[] b = new byte[n];
        int off = 0;
        while (off < n)
        {
            int r = in.read(b, off, n - off);
            if (r < 0)
            {
                throw new EOFException("Truncated Glint stream");
            }
            off += r;
        }
        return b;
    }

    /**
     * Stream id to target id; ids never defined map to themselves.
     */
    private static final class IdMap
    {
        int get(int id)
        {
            return id >= 0 && id < m_Size && m_Ids[id] >= 0 ? m_Ids[id] : id;
        }

        void set(int id, int target)
        {
            if (id < 0)
            {
                return;
            }
            if (id >= m_Ids.length)
            {
                int[] n = new int[Math.max(id + 1, m_Ids.length * 2)];
                java.util.Arrays.fill(n, -1);
                System.arraycopy(m_Ids, 0, n, 0, m_Size);
                m_Ids = n;
            }
            m_Ids[id] = target;
            m_Size = Math.max(m_Size, id + 1);
        }

        int size()
        {
            return m_Size;
        }

        private int[] m_Ids = new int[] { -1, -1, -1, -1, -1, -1, -1, -1 };
        private int m_Size;
    }

    private final IGlint m_Target;
    private final Map<Integer, Image> m_ImageCache;
    private final IdMap m_Fonts = new IdMap();
    private final IdMap m_Colors = new IdMap();
    private final IdMap m_Pens = new IdMap();
    private final IdMap m_Images = new IdMap();
    private final IdMap m_Strings = new IdMap();
}
