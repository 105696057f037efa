/*
 * Translates drawing calls from the glint graphics interface into PCL printer commands written to
 * a PCLStream. The static startOutput and endOutput calls bracket the whole job, and init must run
 * at the start of each page before anything is drawn; it sets sides, orientation and paper size.
 * Drawing coordinates are in twips (1440 per inch). They are shifted by the current origin and
 * halved into decipoints before output. Text selects fonts through PCLConfig and downloads each
 * font only once per printer reset. Images are rasterised with AWT at DPI and sent either as
 * RLE-compressed 24-bit RGB rows or as dithered 1-bit rows.
 */
package com.alvator.report2.engine;

import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.Image;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.font.IFontMeasurerFactory;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import org.apache.log4j.Logger;

/**
 * An IGlint implementation which targets PCL rather than Glint binary
 */
public class GlintPCL implements com.alvator.glint.IGlint,
        com.alvator.glint.IPassThrough {

    /**
     * Ids from PCLConfig of fonts already sent to the printer since the last reset; cleared on a
     * reset so the fonts are downloaded again.
     */
    private Set<Integer> m_DownloadedFonts = new HashSet<Integer>();
    private PCLConfig m_Config;
    private PCLStream m_Output;
    private final int m_Sides;
    /**
     * Number of init calls since the first page or the last reset; a value of 1 marks the first
     * page of a run, which gets the sides command.
     */
    private int m_InitCount;
    private int m_Width;
    private int m_Height;
    private int m_Orientation;
    /**
     * Tracks whether the stream is in PCL or HP-GL/2, so enterPCL and enterHPGL2 emit a switch
     * only when the mode actually changes.
     */
    private int m_Mode = MODE_PCL;
    /**
     * Origin in twips, added to the coordinates of text, image and rectangle calls.
     */
    private int m_OffsetX;
    private int m_OffsetY;
    private Map<String, Integer> m_FontMap = new HashMap<String, Integer>();
    /**
     * Glint font id most recently selected on the printer; -1 means none, so the next selectFont
     * always emits a selection.
     */
    private int m_FontId = -1;

    public static final int SIDES_ONE_SIDED = 0;
    public static final int SIDES_TWO_SIDED_LONG_EDGE = 1;
    public static final int SIDES_TWO_SIDED_SHORT_EDGE = 2;
    public static final int SIDES_IGNORE = 99;

    /**
     * Raster resolution for images in pixels per inch; the static block may override it with the
     * elx.glintpcl.dpi property.
     */
    public static int DPI = 150;
    public static boolean COLOUR = true;
    private static NumberFormat m_1DP;
    private static NumberFormat m_2DP;

    private static final String RESET = "\033E";
    private static final String EXIT_LANGUAGE = "\033%-12345X";

    private static final int MODE_PCL = 2;
    private static final int MODE_HPGL2 = 3;

    /**
     * Emits the universal exit language sequence and then a reset so the printer starts in a known
     * state; call once before the first page.
     */
    public static void startOutput(PCLStream pc) {

        m_Log.info("GlintPCL version 2009-04-21.2");
        pc.add(EXIT_LANGUAGE);
        pc.add(RESET);
    }

    /**
     * Emits a closing sequence, then the exit language and reset, and flushes the stream; call
     * once after the last page.
     */
    public static void endOutput(PCLStream pc) {

        pc.add("\033&l1T");
        pc.add(EXIT_LANGUAGE);
        pc.add(RESET);
        pc.flush();
    }

    public static void setNoCopies(PCLStream pc, int count) {

        pc.add("\033&l" + count + "X");
    }

    public GlintPCL(PCLConfig config, PCLStream pc, int sides) {

        m_Config = config;
        m_Output = pc;
        m_Sides = sides;
        m_ResourceManager = new ResourceManager();
    }

    public void defineFontSlot(String name, int slot) {

        m_FontMap.put(name, new Integer(slot));
    }

    /**
     * IGlint methods we implement
     */
    public void init(int width, int height, int orientation) {

        // The counter starts at 0, so the first call makes it 1. Because m_Width starts at 0, that
        // first call also sees a size change, but no reset is sent for it.
        ++m_InitCount;
        m_Orientation = orientation;

        boolean sizeChanged = false;
        if (m_Width != width) {
            m_Width = width;
            sizeChanged = true;
        }
        if (m_Height != height) {
            m_Height = height;
            sizeChanged = true;
        }

        //if the page size changes, re-init
        if (sizeChanged && m_InitCount > 1) {
            m_Output.add(RESET);
            m_InitCount = 1;
            m_DownloadedFonts.clear();
            m_FontId = -1;
        }

        if (m_InitCount == 1 && m_Sides != SIDES_IGNORE) {
            // The SIDES_ constant value is written directly into the command, for example
            // SIDES_TWO_SIDED_LONG_EDGE produces 1.
            m_Output.add("\033&l" + m_Sides + "S");
        }

        // Only on later pages of a duplex run, never on the first page after a reset.
        if (m_InitCount > 1 && isDuplex()) {
            m_Output.add("\033&a0G");
        }

        //Set portrait or landscape
        int pclOrientation = 0;
        if (orientation == GraphicsCodes.RS_LANDSCAPE) {
            pclOrientation = 1;
        }
        m_Output.add("\033&l" + pclOrientation + "O");

        //output page size
        outputPageSize();

        // Fixed value placed in the unit command.
        int seedRow = 7200;
        m_Output.add("\033&u" + seedRow + "D");

        m_Output.add("\033&l0E");

        m_Output.add("\033&a0L");
    }//init

    public void setPCLOffset(int x, int y) {

        // Converts twips to decipoints, for example 1440 twips (one inch) becomes 720.
        m_Output.add("\033&l" + decipoints(x) + "U");
        m_Output.add("\033&l" + decipoints(y) + "Z");
    }

    private boolean isDuplex() {

        return m_Sides == SIDES_TWO_SIDED_LONG_EDGE
                || m_Sides == SIDES_TWO_SIDED_SHORT_EDGE;
    }

    /**
     * Emits the frame position and size exactly as passed, without origin offset or decipoint
     * conversion, then switches to HP-GL/2 and initialises it; when already in HP-GL/2 nothing is
     * sent.
     */
    public void enterHPGL2(int x, int y, int w, int h) {

        if (m_Mode != MODE_HPGL2) {
            m_Output.add("\033&a" + x + "H" + "\033&a" + y + "V");
            m_Output.add("\033*c" + w + "X" + "\033*c" + h + "Y");
            m_Output.add("\033c0T");
            m_Output.add("\033%0B");
            m_Output.add("IN;");
            m_Mode = MODE_HPGL2;
        }
    }

    public void enterPCL() {

        if (m_Mode != MODE_PCL) {
            m_Output.add("\033%0A");
            m_Mode = MODE_PCL;
        }
    }//enterPCL

    /**
     * Support for embedding raw PCL within the output stream
     */
    public void passThrough(String mimeType, byte[] bytes) {

        // Switches back to PCL before the check, so even an unrecognised mime type, which is
        // dropped, leaves the stream in PCL mode.
        enterPCL();
        if ("application/vnd.hp-pcl".equals(mimeType)) {
            m_Output.add(bytes);
        }
    }

    /****************************************************************
     * Resource Definitions
     ****************************************************************/

    private ResourceManager m_ResourceManager;

    /**
     * All define and get methods delegate to m_ResourceManager, which flush sets to null; none of
     * them may be called after flush.
     */
    public com.alvator.glint.IGlint.FontId defineFont(
            com.alvator.glint.Font font) {

        return m_ResourceManager.defineFont(font);
    }

    public com.alvator.glint.IGlint.ColorId defineColor(
            com.alvator.glint.Color color) {

        return m_ResourceManager.defineColor(color);
    }

    public com.alvator.glint.IGlint.ImageId defineImage(
            com.alvator.glint.Image im) {

        return m_ResourceManager.defineImage(im);
    }

    public com.alvator.glint.IGlint.PenId definePen(
            com.alvator.glint.Pen pen) {

        return m_ResourceManager.definePen(pen);
    }

    public com.alvator.glint.IGlint.StringId defineString() {

        return m_ResourceManager.defineString();
    }

    public void setString(StringId id, String s) {

        m_ResourceManager.setString(id, s);
    }

    public com.alvator.glint.Font getFont(FontId id) {

        return m_ResourceManager.getFont(id);
    }

    public com.alvator.glint.Color getColor(ColorId id) {

        return m_ResourceManager.getColor(id);
    }

    public com.alvator.glint.Image getImage(ImageId id) {

        return m_ResourceManager.getImage(id);
    }

    public com.alvator.glint.Pen getPen(PenId id) {

        return m_ResourceManager.getPen(id);
    }

    public String getString(StringId id) {

        return m_ResourceManager.getString(id);
    }

    public int getWidth() {

        return m_Width;
    }

    public int getHeight() {

        return m_Height;
    }

    public int getOrientation() {

        return m_Orientation;
    }

    public void offsetOrigin(int x, int y) {

        m_OffsetX += x;
        m_OffsetY += y;
    }

    public void setOrigin(int x, int y) {

        m_OffsetX = x;
        m_OffsetY = y;
    }

    public int getOriginX() {

        return m_OffsetX;
    }

    public int getOriginY() {

        return m_OffsetY;
    }

    public void setURL(String url, String description) {
        //ignore
    }

    public void resetURL() {
        //ignore
    }

    public void drawLine(PenId pen, int x1, int y1, int x2, int y2) {

        //not yet implemented
    }

    public void drawPolyline(PenId pen, int[] xs, int[] ys) {

        //not yet implemented
    }

    public void drawRect(PenId pen, ColorId fill, int x, int y, int width,
            int height) {

        // SIDE_ALL draws all four edges of the border.
        drawCellRect(pen, fill, x, y, width, height, GraphicsCodes.SIDE_ALL);
    }

    public void drawCellRect(PenId pen, ColorId fill, int x, int y, int width,
            int height, int sides) {

        if (fill.id != 0 || pen.id != 0) {
            enterPCL();
            // Every drawing call sets print direction 0 first, so a rotation left behind by
            // drawRotatedText does not carry over.
            m_Output.add("\033&a0P");
            if (pen.id != 0) {
                x = x + m_OffsetX;
                y = y + m_OffsetY;
                com.alvator.glint.Pen p = getPen(pen);
                int pw = p.getWidth();
                // Each selected side is drawn as a solid bar pw thick, placed inside the box.
                if (pw > 0) {
                    if ((sides & GraphicsCodes.SIDE_TOP) != 0) {
                        m_Output.add("\033&a" + decipoints(x) + "H");
                        m_Output.add("\033&a" + decipoints(y) + "V");
                        m_Output.add("\033*c" + decipoints(width) + "h"
                                + decipoints(pw) + "v0P");
                    }
                    if ((sides & GraphicsCodes.SIDE_RIGHT) != 0) {
                        //right
                        m_Output.add("\033&a" + decipoints(x + width - pw)
                                + "H");
                        m_Output.add("\033&a" + decipoints(y) + "V");
                        m_Output.add("\033*c" + decipoints(pw) + "h"
                                + decipoints(height) + "v0P");
                    }
                    if ((sides & GraphicsCodes.SIDE_BOTTOM) != 0) {
                        m_Output.add("\033&a" + decipoints(x) + "H");
                        // The bottom bar likewise starts pw above the bottom edge, so it stays
                        // within the height.
                        m_Output.add("\033&a" + decipoints(y + height - pw)
                                + "V");
                        m_Output.add("\033*c" + decipoints(width) + "h"
                                + decipoints(pw) + "v0P");
                    }
                    if ((sides & GraphicsCodes.SIDE_LEFT) != 0) {
                        //left
                        m_Output.add("\033&a" + decipoints(x) + "H");
                        m_Output.add("\033&a" + decipoints(y) + "V");
                        m_Output.add("\033*c" + decipoints(pw) + "h"
                                + decipoints(height) + "v0P");
                    }
                }
            }
        }
    }

    public void drawRoundRect(PenId pen, ColorId fill, int x, int y,
            int width, int height, int rx, int ry) {
    }

    public void drawRoundCellRect(PenId pen, ColorId fill, int x, int y,
            int width, int height, int rx, int ry, int sides) {
    }

    public void drawEllipse(PenId pen, ColorId fill, int x, int y,
            int width, int height) {
    }

    public void drawPolygon(PenId pen, ColorId fill, int[] xs, int[] ys) {
    }

    public void drawImage(ImageId im, int x, int y) {

        Image image = getImage(im);
        java.awt.Image awtImage = image.asAWTImage();
        // AWT image sizes are taken as 72 per inch and scaled to DPI, for example 144 pixels at
        // DPI 150 become 300.
        int w = (awtImage.getWidth(null) * DPI) / 72;
        int h = (awtImage.getHeight(null) * DPI) / 72;
        if (w > 0 && h > 0) {
            BufferedImage bim = createImage(w, h);
            Graphics2D g2 = (Graphics2D) bim.getGraphics();
            g2.setColor(java.awt.Color.white);
            // The buffer is filled with white first, so transparent source pixels print as white;
            // the ARGB alpha is not sent.
            g2.fillRect(0, 0, w, h);
            g2.scale(DPI / 72f, DPI / 72f);
            g2.drawImage(awtImage, 0, 0, null);
            g2.dispose();
            drawImage(bim, x, y);
            bim.flush();
        }
    }

    private void drawImage(BufferedImage bim, int x, int y) {

        x += m_OffsetX;
        y += m_OffsetY;

        // Offsets are applied in this method, so the public image methods pass unshifted
        // coordinates.
        enterPCL();

        m_Output.add("\033&a0P");
        m_Output.add("\033&a" + decipoints(x) + "H");
        m_Output.add("\033&a" + decipoints(y) + "V");

        // COLOUR must agree with the buffer type chosen by createImage, since both read the same
        // static flag.
        if (COLOUR) {
            outputColour(bim);
        }
        else {
            outputDithered(bim);
        }

        //Raster end
        m_Output.add("\033*rC");
    }

    private void outputDithered(BufferedImage bim) {


        int w = bim.getWidth();
        int h = bim.getHeight();

        m_Output.add("\033*r0F");

        //Image resolution and dimensions
        m_Output.add("\033*t" + DPI + "R");
        m_Output.add("\033*r" + w + "S");
        m_Output.add("\033*r" + h + "T");

        m_Output.add("\033*b0M");

        //Raster start
        m_Output.add("\033*r1A");

        // Reads all pixels into one packed array; start moves by w to reach each row.
        int[] rgb = bim.getRGB(0, 0, w, h, null, 0, w);
        int start = 0;

        //Data
        BitSet bits = new BitSet();
        for (int i = 0; i < h; ++i) {
            bits.clear();

            for (int j = 0; j < w; ++j) {
                int val = rgb[start + j];
                // Uses only the low 8 bits of the packed RGB value, which is the blue channel.
                // Values below 128 print black, 128 to 195 print a checkerboard, and 196 or more
                // stay white.
                int test = val & 0xFF;
                if (test < 128) {
                    bits.set(j);
                }
                else if (test < 196) {
                    if (dither(j, i)) {
                        bits.set(j);
                    }
                }
            }
            // Each row is sent with its own byte count; the row ends at the last black pixel.
            byte[] row = toByteArray(bits);
            m_Output.add("\033*b" + row.length + "W");
            m_Output.add(row);
            start += w;
        }
    }

    private void outputColour(BufferedImage bim) {

        int w = bim.getWidth();
        int h = bim.getHeight();

        m_Output.add("\033*r0F");

        //Image resolution and dimensions
        m_Output.add("\033*t" + DPI + "R");
        m_Output.add("\033*r" + w + "S");
        m_Output.add("\033*r" + h + "T");

        m_Output.add("\033*r3U");  //use RGB colour model

        //Configure image data
        m_Output.add("\033*r0F");
        // Six configuration bytes, sent with a count that matches their length.
        byte[] Header24 = {
            0, 3, 0, 8, 8, 8
        };
        m_Output.add("\033*v6W");
        m_Output.add(Header24);

        //Raster start
        m_Output.add("\033*r1A");

        // Selects the compression used for the rows; each row is encoded by rle before sending.
        m_Output.add("\033*b1M"); //Compress the data

        int[] rgb = bim.getRGB(0, 0, w, h, null, 0, w);

        byte[] row = new byte[w * 3];

        for (int i = 0; i < row.length; ++i) {
            row[i] = 0;
        }

        //Data
        int start = 0;
        // Each pixel becomes three bytes in red, green, blue order, and the whole row is
        // compressed and sent on its own.
        for (int i = 0; i < h; ++i) {
            for (int j = 0; j < w; ++j) {
                int pixel = rgb[start + j];
                row[j * 3] = (byte) ((pixel >> 16) & 0xFF);
                row[j * 3 + 1] = (byte) ((pixel >> 8) & 0xFF);
                row[j * 3 + 2] = (byte) (pixel & 0xFF);
            }
            sendRow(rle(row));
            start += w;
        }
    }//outputColour

    protected void sendPlane(byte[] data) {

        m_Output.add("\033*b" + data.length + "V");
        m_Output.add(data);
    }

    protected void sendRow(byte[] data) {
        m_Output.add("\033*b" + data.length + "W");
        m_Output.add(data);
    }

    protected BufferedImage createImage(int w, int h) {
        return new BufferedImage(w, h, COLOUR ? BufferedImage.TYPE_INT_ARGB
                : BufferedImage.TYPE_BYTE_GRAY);
    }


    private boolean dither(int x, int y) {

        // True when x and y are both even or both odd, which gives a checkerboard that blackens
        // half of the mid-grey pixels.
        return (x & 0x1) == (y & 0x1);
    }

    //Converts a BitSet to a byte array
    private static byte[] toByteArray(BitSet bits) {

        // bits.length() is one past the highest set bit, so pixels after the last black one are
        // not stored. An empty set still yields one zero byte.
        byte[] bytes = new byte[bits.length() / 8 + 1];
        for (int i = 0; i < bits.length(); i++) {
            if (bits.get(i)) {
                // The most significant bit comes first; for example, set bits 0 and 9 give length
                // 10, two bytes, 0x80 and 0x40.
                bytes[i / 8] |= 1 << (7 - i % 8);
            }
        }
        return bytes;
    }

    public void drawScaledImage(ImageId im, int x, int y, int width, int height) {

        Image image = getImage(im);
        java.awt.Image awtImage = image.asAWTImage();
        // Here the target size is in twips, so 1440 twips at DPI 150 make 150 pixels.
        int w = (width * DPI) / 1440;
        int h = (height * DPI) / 1440;
        if (w > 0 && h > 0) {
            BufferedImage bim = createImage(w, h);
            Graphics2D g2 = (Graphics2D) bim.getGraphics();
            g2.setColor(java.awt.Color.white);
            g2.fillRect(0, 0, w, h);
            g2.drawImage(awtImage, 0, 0, w, h, null);
            g2.dispose();
            drawImage(bim, x, y);
            bim.flush();
        }
    }

    public void drawSubImage(ImageId im, int x, int y, int srcX, int srcY,
            int srcWidth, int srcHeight) {
        Image image = getImage(im);
        java.awt.Image awtImage = image.asAWTImage();
        // The source region is sized at 72 per inch, like drawImage, and only srcX to
        // srcX+srcWidth is copied.
        int w = (srcWidth * DPI) / 72;
        int h = (srcHeight * DPI) / 72;
        if (w > 0 && h > 0) {
            BufferedImage bim = createImage(w, h);
            Graphics2D g2 = (Graphics2D) bim.getGraphics();
            g2.setColor(java.awt.Color.white);
            g2.fillRect(0, 0, w, h);
            g2.drawImage(awtImage, 0, 0, w, h, srcX, srcY, srcX + srcWidth, srcY
                    + srcHeight, null);
            g2.dispose();
            drawImage(bim, x, y);
            bim.flush();
        }
    }

    public void drawScaledSubImage(ImageId im, int dstX, int dstY, int dstWidth,
            int dstHeight, int srcX, int srcY, int srcWidth, int srcHeight) {
        Image image = getImage(im);
        java.awt.Image awtImage = image.asAWTImage();
        // The destination size is in twips, as in drawScaledImage, while the source rectangle is
        // in image pixels.
        int w = (dstWidth * DPI) / 1440;
        int h = (dstHeight * DPI) / 1440;
        if (w > 0 && h > 0) {
            BufferedImage bim = createImage(w, h);
            Graphics2D g2 = (Graphics2D) bim.getGraphics();
            g2.setColor(java.awt.Color.white);
            g2.fillRect(0, 0, w, h);
            g2.drawImage(awtImage, 0, 0, w, h, srcX, srcY, srcX + srcWidth, srcY
                    + srcHeight, null);
            g2.dispose();
            drawImage(bim, dstX, dstY);
            bim.flush();
        }
    }

    public void drawText(FontId font, ColorId rgb, int x, int y, int align,
            String txt) {

        x += m_OffsetX;
        y += m_OffsetY;

        enterPCL();

        if (align == GraphicsCodes.ALIGN_LEFT) {  //left aligned
            m_Output.add("\033&a0P");
            m_Output.add("\033&a" + decipoints(x) + "H");
            m_Output.add("\033&a" + decipoints(y) + "V");
            selectFont(font);
            m_Output.add(txt);
        }
        else if (align == GraphicsCodes.ALIGN_RIGHT) {  //right aligned
            Font font2 = getFont(font);  //a Glint font
            // Builds a measuring font from the glint font so the text width can be computed.
            com.alvator.graphics.font.Font f = new com.alvator.graphics.font.Font(font2.getName(), font2.isBold(), font2.isItalic(), font2.getSize());
            IFontMeasurerFactory fmf = new PCLFontMeasurerFactory();
            IFontMeasurer fm = fmf.getInstance(f);
            float width = fm.getWidth(txt);
            m_Output.add("\033&a0P");
            // Moves the start left by the measured width, so the text ends at x.
            m_Output.add("\033&a" + decipoints((int) (x - width)) + "H");
            m_Output.add("\033&a" + decipoints(y) + "V");
            selectFont(font);
            m_Output.add(txt);
        }
    }

    public void drawJustifiedText(FontId font, ColorId rgb, int x, int y,
            int width, String txt) {
    }

    public void drawRotatedText(FontId font, ColorId rgb, int x, int y,
            int align, int degreesClockwise, String txt) {

        x += m_OffsetX;
        y += m_OffsetY;

        enterPCL();

        if (align == GraphicsCodes.ALIGN_LEFT) {  //left aligned
            m_Output.add("\033&a0P");
            m_Output.add("\033&a" + decipoints(x) + "H");
            m_Output.add("\033&a" + decipoints(y) + "V");
            selectFont(font);
            if (degreesClockwise != 0) {
                // The rotation is sent after positioning and font selection, so the cursor
                // position is set with direction 0.
                m_Output.add("\033&a" + degreesClockwise + "P");
            }
            m_Output.add(txt);
        }
    }

    public void drawRotatedJustifiedText(FontId font, ColorId rgb, int x,
            int y, int width, int degreesClockwise, String txt) {
    }

    public void drawRTF(int x, int y, int width, int height, String rtfSource) {
    }

    public void pushClip(int x, int y, int width, int height) {
    }

    public void pushClip(int x, int y, int width, int height, int rx, int ry, int sides) {
    }

    public void popClip() {
    }

    public void flush() {
        // Drops the resource manager, so this must be the last call on this object.
        m_ResourceManager = null;
    }

    private void outputPageSize() {

        // Code 2 (letter) is used whenever no listed size matches exactly.
        int no = 2; //default to letter
        Dimension test = null;
        // Puts the shorter side first, so a landscape page matches the same portrait paper size.
        if (m_Width < m_Height) {
            test = new Dimension(m_Width, m_Height);
        }
        else {
            test = new Dimension(m_Height, m_Width);
        }

        Dimension a4 = getSize(MediaSizeName.ISO_A4);
        Dimension a3 = getSize(MediaSizeName.ISO_A3);
        Dimension exec = getSize(MediaSizeName.EXECUTIVE);
        Dimension ledger = getSize(MediaSizeName.LEDGER);
        Dimension legal = getSize(MediaSizeName.NA_LEGAL);
        Dimension letter = getSize(MediaSizeName.NA_LETTER);

        // Comparison is exact in twips, after the truncation in getSize; a page that differs by
        // one twip falls back to letter.
        if (test.equals(a4)) {
            no = 26;
        }
        else if (test.equals(a3)) {
            no = 27;
        }
        else if (test.equals(exec)) {
            no = 1;
        }
        else if (test.equals(ledger)) {
            no = 6;
        }
        else if (test.equals(legal)) {
            no = 3;
        }
        else if (test.equals(letter)) {
            no = 2;
        }

        m_Output.add("\033&l" + no + "A");
    }

    private Dimension getSize(MediaSizeName msn) {

        MediaSize ms = MediaSize.getMediaSizeForName(msn);
        // Inches times 1440 truncated to int gives twips, the unit of m_Width and m_Height.
        int width = (int) (ms.getX(MediaSize.INCH) * 1440f);
        int height = (int) (ms.getY(MediaSize.INCH) * 1440f);
        return new Dimension(width, height);
    }

    private void selectFont(FontId fontId) {

        //Get the font name.  Configure it if necessary.
        if (m_FontId != fontId.id) {
            com.alvator.glint.Font f = getFont(fontId);
            Integer id = new Integer(m_Config.getFontId(f.getName()));
            // The header and the font data are written once per PCLConfig font id until a reset
            // clears the set.
            if (!m_DownloadedFonts.contains(id)) {
                m_Config.writeHeader(id, m_Output);
                m_Config.writeBytes(id, m_Output);
                m_DownloadedFonts.add(id);
            }
            // Sizes are in twentieths of a point, for example 240 becomes 12.0, formatted to one
            // decimal.
            float size = f.getSize() / 20f;
            m_Config.selectFont(id, pt1dp(size), f.isBold(), f.isItalic(),
                    m_Output);
            m_FontId = fontId.id;
        }
    }

    private int decipoints(int twips) {

        // Integer division by 2 truncates, for example 1441 twips become 720.
        return twips / 2;  //decipoints
    }

    private String pt1dp(float pts) {

        return m_1DP.format(pts);
    }//pt1dp

    /**
     * Encodes the bytes as pairs of (extra repeats, value), where the count is 0 to 255, so one
     * pair covers at most 256 bytes. For example, {5,5,5,7} becomes {2,5,0,7}, and an empty input
     * gives an empty result.
     */
    static public byte[] rle(byte[] in) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int idx = 0;
        while (idx < in.length) {
            int value = in[idx];
            int count = 0;
            ++idx;
            while (idx < in.length && in[idx] == value && count < 255) {
                ++count;
                ++idx;
            }
            baos.write(count);
            baos.write(value);
        }
        return baos.toByteArray();
    }

    static {
        m_1DP = NumberFormat.getNumberInstance();
        m_1DP.setMinimumFractionDigits(1);
        m_1DP.setMaximumFractionDigits(1);
        m_2DP = NumberFormat.getNumberInstance();
        m_2DP.setMinimumFractionDigits(2);
        m_2DP.setMaximumFractionDigits(2);

        String dpi = System.getProperty("elx.glintpcl.dpi");
        String color = System.getProperty("elx.glintpcl.color");

        try {
            if (dpi != null) {
                int value = Integer.parseInt(dpi);
                // Only these values are accepted; any other number leaves DPI at 150 and logs a
                // warning, and a non-numeric value is caught and logged as an error.
                if (value == 75 || value == 100 || value == 150 || value == 200
                        || value == 300 || value == 600) {

                    DPI = value;
                }
                else {
                    // Calls Logger.getLogger directly because m_Log is declared later and is still
                    // null while this static block runs.
                    Logger.getLogger(GlintPCL.class).warn(
                            "elx.glintpcl.dpi must be 75,100,150,200,300 or 600 (default is 150)");
                }
            }
        }
        catch (Exception ex) {
            Logger.getLogger(GlintPCL.class).error(
                    "Can't read elx.glintpcl.dpi: " + dpi);
        }

        if (color != null) {
            color = color.toLowerCase();
            // Case-insensitive yes or true turns colour on; any other value present turns it off,
            // and an absent property keeps the default.
            COLOUR = "yes".equals(color) || "true".equals(color);
        }
    }

    private static final Logger m_Log = Logger.getLogger(GlintPCL.class);
}//GlintPCL
