/*
 * Draws RTF elements. A parsed RtfGroup cached on the element is walked straight into the
 * rectangle. With no cache, Field and Script sources show a placeholder label, while URL or inline
 * text is parsed, drawn and then cached. Any exception is logged and stored as the cache, so later
 * paints skip parsing and show the "RTF: " label with the display name. Every path clips to the
 * rectangle and scales by 20 to draw in pixel units, then restores the scale and clip.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.rtf.RtfGraphicsWalker;
import com.alvator.rtf.RtfGroup;
import com.alvator.rtf.RtfReader;
import com.alvator.util.URLLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class RTFRenderer extends UiElementRenderer
{
    protected void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
    {
        RTF rtf = (RTF)e;
        Rectangle rc = grc.getChildRect();
        Graphics2D g = cxt.getGraphics();

        ControlSource csrc = rtf.getControlSource();

        try {
            Object cache = rtf.getCachedRender();
            // Any cached value that is not an RtfGroup is a stored exception; it skips both
            // branches and falls to the label at the end.
            if (cache instanceof RtfGroup) {
                Shape oldClip = g.getClip();
                g.clip(rc);
                g.scale(20.0, 20.0);
                try {
                    // After scale(20) the coordinates are in pixels, so the walker gets the
                    // rectangle divided by 20; for example, 2000 units wide becomes 100.
                    Rectangle pixelRc = new Rectangle(rc.x/20, rc.y/20, rc.width/20, rc.height/20);
                    RtfGraphicsWalker walker = new RtfGraphicsWalker(pixelRc, g);
                    ((RtfGroup)cache).walk(walker);
                }
                finally {
                    // The finally block restores scale and clip even if the walk throws; the
                    // exception then reaches the outer catch.
                    g.scale(0.05, 0.05);
                    g.setClip(oldClip);
                }
                return;
            }

            if (cache == null) {
                // load errors fall through to the display name below
                String type = csrc.getType().intern();
                if ("Field" == type) {
                    Shape oldClip = g.getClip();

                    g.clip(rc);
                    // The translate comes before the scale, so the origin moves in rectangle units
                    // and the text is placed in pixels from 0,0; the steps are undone in reverse.
                    g.translate(rc.x, rc.y);
                    g.scale(20.0, 20.0);

                    Font font = new Font("SansSerif", Font.PLAIN, 12);
                    g.setFont(font);
                    FontMetrics fm = g.getFontMetrics();
                    g.setColor(Color.black);
                    // Drawing the baseline at the font ascent puts the top of the text at the top
                    // of the rectangle.
                    g.drawString(csrc.getDisplayNameValue(), 0, fm.getAscent());
                    g.scale(0.05, 0.05);
                    g.translate(-rc.x, -rc.y);
                    g.setClip(oldClip);

                    return;
                }
                else if ( "Script" == type) {
                    g.setColor(Color.black);
                    
                    Shape oldClip = g.getClip();
                    g.clip(rc);
                    g.translate(rc.x, rc.y);
                    g.scale(20.0, 20.0);                   
                    ElixirFrame f = Elixir.get(ElixirFrame.class);
                    ERDIcons.RTF.paintIcon(f.getFrame(), g, 0, 0);
                    
                    Font font = new Font("SansSerif", Font.PLAIN, 12);
                    g.setFont(font);
                    // The label starts 5 pixels to the right of the icon.
                    int x = ERDIcons.RTF.getIconWidth() + 5;
                    int y = 0;
                    y += g.getFontMetrics().getAscent();
                    g.drawString(I18N.ERD.getString("Rtf.ScriptedRTF"), x, y);
                    g.scale(0.05, 0.05);
                    g.translate(-rc.x, -rc.y);
                    g.setClip(oldClip);
                    return;
                }

                InputStream is = null;
                if ("URL" == type) {
                    is = URLLoader.getInputStream(csrc.getURL());
                }
                else {
                    // Any type other than URL, Field or Script is treated as inline RTF text,
                    // encoded as UTF-8.
                    String text = csrc.getText();
                    byte[] bytes = text.getBytes("UTF-8");
                    is = new ByteArrayInputStream(bytes);
                }

                // A null stream skips the parse and falls through to the label at the end.
                if (is != null) {
                    RtfGroup root;
                    try {
                        RtfReader reader = new RtfReader(is);
                        root = reader.getTreeRoot();
                    }
                    finally {
                        // The stream is closed whether or not parsing succeeds.
                        is.close();
                    }
                    Shape oldClip = g.getClip();
                    g.clip(rc);
                    g.scale(20.0, 20.0);
                    try {
                        Rectangle pixelRc = new Rectangle(rc.x/20, rc.y/20, rc.width/20, rc.height/20);
                        RtfGraphicsWalker walker = new RtfGraphicsWalker(pixelRc, g);
                        root.walk(walker);
                        // The tree is cached only after a walk that completed, so later paints
                        // skip the parse.
                        rtf.setCachedRender(root);
                    }
                    finally {
                        g.scale(0.05, 0.05);
                        g.setClip(oldClip);
                    }
                    return;
                }
            }
        }
        catch (Exception ex) {
            m_Log.warn("Can't renderDesign: " + ex, ex);
            // Storing the exception as the cache stops later paints from retrying the load.
            rtf.setCachedRender(ex);
        }

        // This fallback label is reached after an exception, a cached exception, or a null stream.
        String txt = csrc.getDisplayNameValue();

        g.setColor(Color.black);
        Shape oldClip = g.getClip();
        g.clip(rc);
        g.translate(rc.x, rc.y);
        g.scale(20.0, 20.0);

        Font font = new Font("SansSerif", Font.PLAIN, 12);
        g.setFont(font);
        int x = 0;
        int y = 0;
        y += g.getFontMetrics().getAscent();
        g.drawString("RTF: " + txt, x, y);
        g.scale(0.05, 0.05);
        g.translate(-rc.x, -rc.y);
        g.setClip(oldClip);
    }

    public static Logger m_Log = Logger.getLogger(RTFRenderer.class);
}
