/*
 * Turns an SVG element into a raster image sized in points, lays it over a background and draws it
 * scaled into the element's box. render stores the context, element and point size in fields, then
 * calls refreshBufferImage, which reads those fields, and then paint. Because the state lives in
 * fields, paint and refreshBufferImage only work after render has set them.
 */
package com.alvator.report2.physical.glint;

import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.util.MetricConvertor;
import com.alvator.svg.SVGToImage;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * Class that handles the rendering of <b>SVG</b> element.
 *
 */
public final class SVGRenderer extends BasicPhysicalRenderer {

    private GlintRenderContext m_Context;
    private SVG m_Element;
    private int m_Width;
    private int m_Height;
    private BufferedImage m_BufferedImage;
    /**
     * Suffix for each defined image key. It grows by one on every paint that draws, so keys run
     * SVG0, SVG1 and so on for this instance.
     */
    private int m_KeyId;

    /**
    * Renders the <b>SVG</b> element.
    */
    @Override
    public void render(PhysicalRenderContext cxt, LogicalElement e) {
        SVG log = (SVG) e;
        m_Context = (GlintRenderContext) cxt;
        m_Element = log;
        // The raster is sized in points converted from twips, while paint passes the element's own
        // width and height to drawScaledImage.
        m_Width = MetricConvertor.twipToPoint(log.getWidth());
        m_Height = MetricConvertor.twipToPoint(log.getHeight());
        refreshBufferImage(log);
        paint(m_Context.getGlint(), log);
    }

    public void paint(IGlint g, SVG log) {
        // Null unless the latest conversion succeeded; in that case nothing is drawn.
        if (m_BufferedImage != null) {
            IGlint.ImageId im = g.defineImage(Image.getInstance(m_BufferedImage, "SVG" + m_KeyId));
            m_KeyId++;
            g.drawScaledImage(im, log.getLeft(), log.getTop(), log.getWidth(), log.getHeight());
        }
    }

    public void refreshBufferImage(SVG svg) {
        try {
            m_BufferedImage = SVGToImage.convert(svg.getDocument(), new Dimension(m_Width, m_Height));
            BufferedImage im = new BufferedImage(m_Width, m_Height, m_BufferedImage.getType());
            Graphics g = im.getGraphics();
            // The default background is white with alpha 0, so the image stays transparent unless
            // the background style is Normal.
            Color background = new Color(255, 255, 255, 0);
            if ("Normal".equals(m_Element.getBackgroundStyle())) {
                background = StandardColor.lookup(m_Element.getBackgroundColor());
            }
            g.setColor(background);
            g.fillRect(0, 0, m_Width, m_Height);
            g.drawImage(m_BufferedImage, 0, 0, null);
            g.dispose();
            m_BufferedImage.flush();
            m_BufferedImage = im;
        } catch (Exception ex) {
            // If convert throws, the field still holds the image from an earlier render. Clearing
            // it here keeps that stale image from being drawn.
            m_BufferedImage = null;
            m_Log.error("Exception: " + ex);
        }
    }

    private static Logger m_Log = Logger.getLogger(SVGRenderer.class);
}
