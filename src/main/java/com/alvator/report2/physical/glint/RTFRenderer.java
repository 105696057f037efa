/*
 * Renders an RTF element through Swing. render loads the element's RTF text into an off-screen
 * JEditorPane configured with RTFEditorKit, paints the pane's root view into an ARGB BufferedImage
 * sized in points, and draws that image scaled into the element's box. Each call reuses and
 * overwrites the same pane and document, which belong to the renderer instance. Each call also
 * defines a new glint image under a per-instance counter key.
 */
package com.alvator.report2.physical.glint;

import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.RTF;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.util.MetricConvertor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.View;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.log4j.Logger;

public class RTFRenderer extends BasicPhysicalRenderer
{
    public RTFRenderer()
    {
        // The kit must be set before the document is fetched, so the document is the one the kit
        // created and can read RTF into.
        m_RTFEditorKit = new RTFEditorKit();
        m_EditorPane.setEditorKit(m_RTFEditorKit);
        m_Document = m_EditorPane.getDocument();
        m_EditorPane.updateUI();
    }

    @Override
    public void render(PhysicalRenderContext cxt, LogicalElement e)
    {
        m_Log.debug("Entered");
        RTF log = (RTF)e;
        GlintRenderContext gcxt = (GlintRenderContext)cxt;
        IGlint g = gcxt.getGlint();

        // The pane is laid out in points, while the final draw below uses the element's original
        // twip width and height, scaling the point-sized image up.
        int w = MetricConvertor.twipToPoint(log.getWidth());
        int h = MetricConvertor.twipToPoint(log.getHeight());
        m_EditorPane.setLocation(0, 0);
        m_EditorPane.setSize(new Dimension(w, h));
        try
        {
            // Clears the previous element's content before reading, since the document is shared
            // across calls.
            m_Document.remove(0, m_Document.getLength());
            StringReader sr = new StringReader(log.getText());
            m_RTFEditorKit.read(sr, m_Document, 0);
            View view = m_EditorPane.getUI().getRootView(m_EditorPane);
            // With dpi 72, gw equals w and gh equals h, and the scale of 1 leaves the drawing
            // unchanged.
            int dpi = 72;
            int gw = w * dpi / 72;
            int gh = h * dpi / 72;
            BufferedImage im = new BufferedImage(gw, gh, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gim = (Graphics2D)im.getGraphics();
            gim.clipRect(0, 0, gw, gh);
            gim.scale(1d, 1d);
            view.paint(gim, new Rectangle(0, 0, w, h));
            gim.dispose();
            // The key "RTF" plus the counter gives each rendered image its own id; the counter
            // advances only after a successful draw.
            g.drawScaledImage(
                    g.defineImage(Image.getInstance(im, "RTF" + m_KeyId)),
                    log.getLeft(),
                    log.getTop(),
                    log.getWidth(),
                    log.getHeight());
            m_KeyId++;
            im.flush();
        }
        catch (Exception ex)
        {
            m_Log.error(ex.toString());
            ex.printStackTrace();
        }
    }

    private RTFEditorKit m_RTFEditorKit;
    private JEditorPane m_EditorPane = new JEditorPane();
    private Document m_Document;
    private int m_KeyId;

    private static Logger m_Log = Logger.getLogger(RTFRenderer.class);
}
