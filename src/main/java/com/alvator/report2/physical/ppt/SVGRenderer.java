/*
 * Places an SVG element on the slide as a raster image. When the element's image resolution is
 * positive, ImageUtil rasterises it at that resolution. The bitmap is then added at the renderer's
 * X/Y offset plus the element's left/top, using the element's width and height. A zero or negative
 * resolution adds nothing.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.opc.ppt.Slide;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.physical.xls.ImageUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class SVGRenderer {
    public SVGRenderer(PPTRenderer renderer, Slide slide, SVG svg) throws IOException {
        m_Renderer = renderer;
        m_Slide = slide;
        m_SVG = svg;
        int imageResolution = m_SVG.getImageResolution();
        
        if (imageResolution > 0) {
            final BufferedImage image = ImageUtil.getImage(null, m_SVG, imageResolution);
            int xoff = m_Renderer.getXOffset();
            int yoff = m_Renderer.getYOffset();
            int left = m_SVG.getLeft();
            int top = m_SVG.getTop();
            int width = m_SVG.getWidth();
            int height = m_SVG.getHeight();
            Rectangle rect = new Rectangle(xoff + left, yoff + top, width, height);
            m_Slide.addImage(rect, image);
        }
    }
    
    private final PPTRenderer m_Renderer;
    private final Slide m_Slide;
    private final SVG m_SVG;
}
