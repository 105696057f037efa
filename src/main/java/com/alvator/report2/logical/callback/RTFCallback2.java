/*
 * Draws a report element's text as RTF, either into a scaled bitmap or through the Glint drawing
 * interface, and paints a design-time preview. render reads the element's control source,
 * substitutes delimited placeholders, can measure the laid-out RTF to grow or shrink the element's
 * height, and then picks the output path the context asks for. renderDesign keeps the parsed RTF
 * tree in the element's cached-render slot, so later design paints skip loading and parsing. A
 * failure is stored in that slot too, and later paints then go straight to a plain text label.
 * Sizes arrive in units twenty times finer than the units the RTF is drawn in.
 */
package com.alvator.report2.logical.callback;

import com.alvator.glint.IGlint;
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.rtf.RtfGraphicsWalker;
import com.alvator.rtf.RtfGroup;
import com.alvator.rtf.RtfReader;
import com.alvator.util.URLLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
Handles RTF text
 */
public class RTFCallback2 implements Callback
{
    /** <code>{@value #START_RTF}</code> */
    public static final String START_RTF =  "$\\{";

    /** <code>{@value #END_RTF}</code> */
    public static final String END_RTF =  "\\}";

    /**
    render using Glint, or as an image
    */
    @Override
    public void render(CallbackElement e,
                CallbackContext cxt)
    {
        // The context size is divided by 20 with integer truncation, e.g. 1990 by 400 gives w=99,
        // h=20. A dimension under 20 becomes 0, and the method returns without drawing or
        // resizing.
        Dimension sz = cxt.getSize();
        int w = sz.width / 20;
        int h = sz.height / 20;
        if (w <= 0 || h <= 0)
        {
            return;
        }

        // Any failure below is only logged. A height already passed to setHeight before the
        // failure stays in place.
        try
        {
            ControlSource csrc = e.getControlSource();
            Object data = ControlSourceProcessor.getData(csrc);
            // String.valueOf turns a null data value into the text "null" rather than failing.
            String text = String.valueOf(data);
            // Placeholders are replaced through the context before any parsing, so both output
            // paths see the substituted RTF.
            text = cxt.substitute(text, START_RTF, END_RTF);

            // Stays null unless the grow/shrink branch parses the text, which lets the image
            // branch reuse that tree instead of parsing twice.
            RtfGroup root = null;

            if (e.isGrowable() || e.isShrinkable())
            {
                root = getRoot(text);

                // determine height
                BufferedImage im =
                    new BufferedImage(1, 1,
                        BufferedImage.TYPE_INT_ARGB);
                // The 1x1 scratch image only supplies a Graphics2D for measuring. Its hints match
                // the ones set on the final bitmap, so measuring and drawing use the same text
                // rendering settings.
                Graphics2D g2 = (Graphics2D) im.getGraphics();

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_ON);

                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);

                // getHeight lays the tree out at width w with unlimited height and returns the
                // walker's bottom coordinate.
                float height = getHeight(g2, root, w);

                g2.dispose();
                im.flush();

                // The height is rounded up and written back in the context's finer units. With
                // h=50 and a measured 63.2 on a growable element, h becomes 64 and setHeight gets
                // 1280. A measured 30.5 on a shrinkable element gives 31 and 620. Equal heights,
                // or a change the flags do not allow, leave h unchanged.
                if ((height > h) && e.isGrowable())
                {
                    h = (int) Math.ceil(height);
                    cxt.setHeight(h * 20);
                }
                else if ((height < h) && e.isShrinkable())
                {
                    h = (int) Math.ceil(height);
                    cxt.setHeight(h * 20);
                }
            }

            // set display
            if (cxt.showAsImage())
            {
                if (root == null)
                {
                    root = getRoot(text);
                }

                // Resolution is floored at 72, so the bitmap never has fewer pixels than drawing
                // units.
                int dpi = e.getImageResolution();
                if (dpi < 72)
                {
                    dpi = 72;
                }
                // Pixel size scales by dpi/72 and truncates, e.g. w=100 at 150 dpi gives 15000/72
                // = 208 pixels.
                int imWidth = w * dpi / 72;
                int imHeight = h * dpi / 72;

                BufferedImage im =
                    new BufferedImage(imWidth, imHeight,
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D gim = (Graphics2D) im.getGraphics();

                gim.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_ON);

                gim.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);

                gim.clipRect(0, 0, imWidth, imHeight);

                // Scaling by dpi/72 lets the walker draw into the unscaled w by h rectangle while
                // filling the larger bitmap.
                gim.scale(dpi / 72.0, dpi / 72.0);

                Rectangle rc = new Rectangle(0, 0, w, h);
                RtfGraphicsWalker walker = new RtfGraphicsWalker(
                    rc, gim);

                root.walk(walker);

                gim.dispose();
                im.flush();

                cxt.setImage(im);
            }
            else
            {
                IGlint glint = cxt.getGlint();
                // Glint gets the substituted RTF text directly. Its box is the truncated size
                // multiplied back by 20, so a 1990-wide element is drawn 1980 wide.
                glint.drawRTF(0, 0, w * 20, h * 20, text);
                glint.flush();
            }
        }
        catch (Exception ex)
        {
            m_Log.error(ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * getBytes with a charset name declares UnsupportedEncodingException, an IOException, which
     * render's handler catches along with parse failures.
     */
    private RtfGroup getRoot(String text)
        throws IOException
    {
        byte[] bytes = text.getBytes("UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        RtfReader reader = new RtfReader(bais);
        return reader.getTreeRoot();
    }

    private float getHeight(Graphics2D g2, RtfGroup root, int width)
    {
        // A clip height of Integer.MAX_VALUE keeps the walk from being cut off vertically, so
        // getBottom reports the full laid-out height.
        Rectangle rc = new Rectangle(0, 0, width, Integer.MAX_VALUE);
        RtfGraphicsWalker walker = new RtfGraphicsWalker(
            rc, g2, true);

        root.walk(walker);
        return walker.getBottom();
    }

    /**
    render DESIGN (trivial image)
    */
    @Override
    public void renderDesign(CallbackElement e, Graphics2D g, Rectangle rc)
    {
        // Empty or negative design rectangles draw nothing and leave the cache untouched.
        if (rc.width <= 0 || rc.height <= 0) return;

        ControlSource csrc = e.getControlSource();

        try
        {
            // The cache has three states. An RtfGroup is redrawn, null means nothing has been
            // parsed yet, and any other object, such as a stored exception, skips to the text
            // label below.
            Object cache = e.getCachedRender();

            if (cache instanceof RtfGroup)
            {
                // render from RTF cache - optimal
                Shape oldClip = g.getClip();

                // The clip is set in device units and then the scale is applied, so the walker's
                // rectangle is rc divided by 20 with truncation. scale(0.05, 0.05) in finally
                // undoes the scale even if the walk throws.
                g.clip(rc);
                g.scale(20.0, 20.0);
                try
                {
                    Rectangle pixelRc = new Rectangle(rc.x / 20, rc.y / 20,
                        rc.width / 20, rc.height / 20);

                    RtfGraphicsWalker walker = new RtfGraphicsWalker(pixelRc, g);
                    ((RtfGroup) cache).walk(walker);
                }
                finally
                {
                    g.scale(0.05, 0.05);

                    g.setClip(oldClip);
                }
                return;
            }
            else if (cache == null)
            {
                // cache RTF then render from RTF
                String type = csrc.getType().intern();
                InputStream is = null;
                // Interning the type makes the == comparison with the literal work. A URL type is
                // read through URLLoader; any other type parses the control source's text.
                if ("URL" == type)
                {
                    is = URLLoader.getInputStream(csrc.getURL());
                }
                else
                {
                    String text = csrc.getText();
                    byte[] bytes = text.getBytes("UTF-8");
                    is = new ByteArrayInputStream(bytes);
                }

                // A null stream skips parsing and falls through to the text label without setting
                // the cache.
                if (is != null)
                {
                    // valid input source
                    RtfGroup root;
                    try
                    {
                        RtfReader reader = new RtfReader(is);
                        root = reader.getTreeRoot();
                    }
                    finally
                    {
                        is.close();
                    }

                    Shape oldClip = g.getClip();

                    g.clip(rc);
                    g.scale(20.0, 20.0);
                    try
                    {
                        Rectangle pixelRc = new Rectangle(rc.x / 20, rc.y / 20,
                            rc.width / 20, rc.height / 20);

                        RtfGraphicsWalker walker = new RtfGraphicsWalker(
                            pixelRc, g);

                        root.walk(walker);
                        // The tree is cached only after a complete walk. A failure while drawing
                        // leaves the exception in the cache instead of the tree.
                        e.setCachedRender(root);
                    }
                    finally
                    {
                        g.scale(0.05, 0.05);
                        g.setClip(oldClip);
                    }
                    return;
                }
                // we will render just text instead
            }
        }
        catch (Exception ex)
        {
            m_Log.warn("Can't renderDesign: " + ex, ex);
            // Storing the exception gives later calls a non-null, non-RtfGroup cache, so they skip
            // reparsing.
            e.setCachedRender(ex);
            // we will render just text instead
        }

        // Fallback label, reached after a failure, a null stream or a previously cached exception.
        String txt = csrc.getDisplayNameValue();

        g.setColor(Color.black);
        Shape oldClip = g.getClip();
        g.clip(rc);
        // Translating before scaling puts the label at rc's corner and draws the 12-unit font 20
        // times larger in device units. The undo steps below run in reverse order to restore the
        // transform.
        g.translate(rc.x, rc.y);
        g.scale(20.0, 20.0);

        Font font = new Font("SansSerif", Font.PLAIN, 12);
        g.setFont(font);

        int x = 0;
        int y = 0;

        // Moving the baseline down by the ascent puts the top of the text at the top of the
        // rectangle.
        y += g.getFontMetrics().getAscent();
        g.drawString("RTF: " + txt, x, y);

        g.scale(0.05, 0.05);
        g.translate(-rc.x, -rc.y);
        g.setClip(oldClip);
     }

    protected Logger getLog()
    {
        return m_Log;
    }

    /** logger */
    private static Logger m_Log = Logger.getLogger(RTFCallback2.class);
}
