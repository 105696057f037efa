package com.alvator.glint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alvator.glint.g.GraphicsToGlint;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.glint.print.GlintPrintable;
import com.alvator.glint.print.GlintPrintables;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import scala.collection.JavaConverters;

/**
 * Writes a two-page document with EyeWriter, reads it back with EyeReader and checks the page
 * setups and the commands each page replays; a shape with a hole drawn through GraphicsToGlint
 * leaves the hole empty.
 */
public class EyeRoundTripTest
{
    @Test
    public void twoPagesRoundTrip() throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        EyeWriter writer = new EyeWriter("Sample", baos, true);
        PrintAttributes pa = new PrintAttributes();
        pa.put("Copies", "2");
        writer.setPrintAttributes(pa);
        IGlint.StringId total = writer.getResourceManager().defineString();

        IGlint p1 = writer.newPage();
        p1.init(11906, 16838, 1);
        IGlint.FontId font = p1.defineFont(Font.newInstance("Serif", Font.BOLD, 240));
        IGlint.ColorId black = p1.defineColor(Color.BLACK);
        IGlint.PenId pen = p1.definePen(Pen.newInstance(Color.BLACK, 20));
        p1.drawText(font, black, 100, 300, 1, "Page one");
        p1.drawLine(pen, 0, 400, 2000, 400);
        p1.drawRect(pen, p1.defineColor(Color.WHITE), 100, 500, 1000, 600);
        p1.flush();

        IGlint p2 = writer.newPage();
        p2.init(16838, 11906, 2);
        IGlint.FontId font2 = p2.defineFont(Font.newInstance("Serif", Font.BOLD, 240));
        assertEquals(font.id, font2.id);
        p2.offsetOrigin(50, 60);
        p2.drawText(font2, p2.defineColor(Color.BLUE), 200, 300, 2, "Page two of "
            + (char)(GraphicsCodes.STRING_CHAR_BASE + total.id));
        p2.drawLine(p2.definePen(Pen.newInstance(Color.BLUE, 40, 2)), 10, 20, 30, 40);
        p2.drawCellRect(p2.definePen(Pen.NONE), p2.defineColor(Color.BLACK), 0, 0, 100, 200, 5);
        p2.flush();

        writer.getResourceManager().setString(total, "2");
        writer.setTick(new TOC(null, "Master", 0, 0, 0));
        new TOC(writer.getTick(), "Chapter", 2, 0, 100);
        writer.close();

        EyeReader reader = new EyeReader(new ByteArrayInputStream(baos.toByteArray()));
        assertEquals("Sample", reader.getName());
        assertEquals(2, reader.getPageCount());
        assertEquals(new IEye.PageSetup(11906, 16838, 1), reader.getPageSetup(1));
        assertEquals(16838, reader.getPageSetup(2).width);
        assertEquals(11906, reader.getPageSetup(2).height);
        assertEquals(2, reader.getPageSetup(2).orientation);
        assertEquals(11906, reader.getWidth());
        assertEquals("2", reader.getPrintAttributes().get("Copies"));
        assertNotNull(reader.getTick());
        assertEquals("Chapter", reader.getTick().getChildIterator().next().getTitle());

        Recorder r1 = new Recorder();
        reader.getResources(r1);
        reader.getPage(1, r1);
        assertEquals(list(
            "init 11906 16838 1",
            "text Serif,240,1 #ff000000 100 300 1 Page one",
            "line Pen(#ff000000,20,1) 0 400 2000 400",
            "rect Pen(#ff000000,20,1) #ffffffff 100 500 1000 600",
            "flush"), r1.calls);

        Recorder r2 = new Recorder();
        reader.getResources(r2);
        reader.getPage(2, r2);
        assertEquals(list(
            "init 16838 11906 2",
            "origin 50 60",
            "text Serif,240,1 #ff0000ff 200 300 2 Page two of 2",
            "line Pen(#ff0000ff,40,2) 10 20 30 40",
            "cell None #ff000000 0 0 100 200 5",
            "flush"), r2.calls);
    }

    @Test
    public void filledShapeKeepsItsHoleEmpty() throws Exception
    {
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
        g2.setColor(java.awt.Color.WHITE);
        g2.fillRect(0, 0, 100, 100);
        IGlint glint = new GlintGraphics2D(g2);
        glint.init(2000, 2000, 1);
        GraphicsToGlint g = new GraphicsToGlint(glint, new Rectangle(0, 0, 100, 100));
        g.setColor(java.awt.Color.BLACK);
        Area ring = new Area(new Rectangle(10, 10, 80, 80));
        ring.subtract(new Area(new Rectangle(30, 30, 40, 40)));
        g.fill(ring);
        g2.dispose();

        assertEquals(0x000000, img.getRGB(20, 50) & 0xffffff);
        assertEquals(0xffffff, img.getRGB(50, 50) & 0xffffff);
    }

    @Test
    public void printingGivesTheSecondPage() throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        EyeWriter writer = new EyeWriter("Two", baos, true);
        for (int i = 0; i < 2; i++)
        {
            IGlint p = writer.newPage();
            p.init(11906, 16838, 1);
            p.flush();
        }
        writer.close();
        GlintPrintables pr = new GlintPrintables(JavaConverters.asScalaBuffer(Collections.singletonList(
            new GlintPrintable(new EyeReader(new ByteArrayInputStream(baos.toByteArray()))))).toList());
        Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        assertEquals(Printable.PAGE_EXISTS, pr.print(g, pr.getPageFormat(1), 1));
        g.dispose();
    }

    private static List<String> list(String... s)
    {
        List<String> ret = new ArrayList<String>();
        for (String x : s)
        {
            ret.add(x);
        }
        return ret;
    }

    /**
     * Records the drawing calls as text, with resources spelled out and string placeholders
     * replaced.
     */
    private static class Recorder extends AbstractGlint
    {
        List<String> calls = new ArrayList<String>();
        private int m_X;
        private int m_Y;

        private String text(String s)
        {
            StringBuilder sb = new StringBuilder();
            for (char c : s.toCharArray())
            {
                int id = c - GraphicsCodes.STRING_CHAR_BASE;
                sb.append(id >= 0 && id < m_StringList.size() ? m_StringList.get(id) : String.valueOf(c));
            }
            return sb.toString();
        }

        public void init(int width, int height, int orientation) { calls.add("init " + width + " " + height + " " + orientation); }
        public int getWidth() { return 0; }
        public int getHeight() { return 0; }
        public int getOrientation() { return 0; }
        public void drawLine(PenId pen, int x1, int y1, int x2, int y2) { calls.add("line " + getPen(pen) + " " + x1 + " " + y1 + " " + x2 + " " + y2); }
        public void drawPolyline(PenId pen, int[] xs, int[] ys) { calls.add("polyline"); }
        public void drawRect(PenId pen, ColorId fill, int x, int y, int w, int h) { calls.add("rect " + getPen(pen) + " " + getColor(fill) + " " + x + " " + y + " " + w + " " + h); }
        public void drawCellRect(PenId pen, ColorId fill, int x, int y, int w, int h, int sides) { calls.add("cell " + (pen.id == 0 ? "None" : getPen(pen).toString()) + " " + (fill.id == 0 ? "None" : getColor(fill).toString()) + " " + x + " " + y + " " + w + " " + h + " " + sides); }
        public void drawRoundRect(PenId pen, ColorId fill, int x, int y, int w, int h, int rx, int ry) { calls.add("roundrect"); }
        public void drawRoundCellRect(PenId pen, ColorId fill, int x, int y, int w, int h, int rx, int ry, int sides) { calls.add("roundcell"); }
        public void drawEllipse(PenId pen, ColorId fill, int x, int y, int w, int h) { calls.add("ellipse"); }
        public void drawPolygon(PenId pen, ColorId fill, int[] xs, int[] ys) { calls.add("polygon"); }
        public void drawImage(ImageId im, int x, int y) { calls.add("image"); }
        public void drawScaledImage(ImageId im, int x, int y, int w, int h) { calls.add("scaledimage"); }
        public void drawSubImage(ImageId im, int x, int y, int sx, int sy, int sw, int sh) { calls.add("subimage"); }
        public void drawScaledSubImage(ImageId im, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) { calls.add("scaledsubimage"); }
        public void offsetOrigin(int x, int y) { m_X += x; m_Y += y; calls.add("origin " + x + " " + y); }
        public void setOrigin(int x, int y) { m_X = x; m_Y = y; calls.add("setorigin " + x + " " + y); }
        public int getOriginX() { return m_X; }
        public int getOriginY() { return m_Y; }
        public void setURL(String url, String description) { calls.add("url " + url); }
        public void resetURL() { calls.add("reseturl"); }
        public void pushClip(int x, int y, int w, int h) { calls.add("clip"); }
        public void pushClip(int x, int y, int w, int h, int rx, int ry, int sides) { calls.add("roundclip"); }
        public void popClip() { calls.add("popclip"); }
        public void drawText(FontId font, ColorId rgb, int x, int y, int align, String txt) { calls.add("text " + getFont(font) + " " + getColor(rgb) + " " + x + " " + y + " " + align + " " + text(txt)); }
        public void drawJustifiedText(FontId font, ColorId rgb, int x, int y, int width, String txt) { calls.add("justified"); }
        public void drawRotatedText(FontId font, ColorId rgb, int x, int y, int align, int deg, String txt) { calls.add("rotated"); }
        public void drawRotatedJustifiedText(FontId font, ColorId rgb, int x, int y, int width, int deg, String txt) { calls.add("rotatedjustified"); }
        public void drawRTF(int x, int y, int w, int h, String txt) { calls.add("rtf"); }
        public void flush() { calls.add("flush"); }
    }
}
