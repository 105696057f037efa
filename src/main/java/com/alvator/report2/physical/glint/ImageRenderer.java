/*
 * Draws a logical Image element onto the glint. The image comes from one of three places: a cache
 * entry in the render context keyed by the picture string, bytes loaded from that string through
 * URLLoader, or the element's in-memory image encoded as PNG. Only URL-loaded images are put in
 * the cache, together with their glint image id. The image is then placed by size mode, Clip,
 * Stretch or Zoom. If no image could be obtained, a crossed-out rectangle is drawn in its place.
 */
package com.alvator.report2.physical.glint;

import com.alvator.glint.Color;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.IGlint;
import com.alvator.glint.Pen;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.util.URLLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ImageRenderer extends BasicPhysicalRenderer
{
    @Override
    public void render(PhysicalRenderContext cxt, LogicalElement e)
    {
        Image log = (Image)e;
        GlintRenderContext gcxt = (GlintRenderContext)cxt;
        IGlint g = gcxt.getGlint();
        int x = log.getLeft();
        int y = log.getTop();
        int w = log.getWidth();
        int h = log.getHeight();
        String key = log.getPicture();
        com.alvator.glint.Image gim = null;
        IGlint.ImageId imId = null;
        // A cached entry may hold an image whose id is still null; the id is defined on this glint
        // and written back, so later renders reuse it.
        CacheItem ci = (CacheItem)cxt.getCache(key);
        if (ci != null)
        {
            imId = ci.imageId;
            gim = ci.image;
            if (imId == null)
            {
                imId = g.defineImage(gim);
                ci.imageId = imId;
            }
        }
        else
        {
            // With no in-memory image, the picture string is treated as a location to load bytes
            // from.
            if (log.getImage() == null)
            {
                try
                {
                    byte[] bytes = URLLoader.load(key);
                    gim = com.alvator.glint.Image.getInstance(bytes, key);
                    imId = g.defineImage(gim);
                    // Only URL-loaded images are cached; in-memory images are re-encoded and
                    // redefined on each render.
                    gcxt.setCache(key, new CacheItem(imId, gim));
                }
                catch (IOException ex)
                {
                    m_Log.error("Can't load " + key + ": " + ex);
                }
            }
            else
            {
                try
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The PNG round trip gives Image.getInstance the byte form it takes; a failing
                    // cast or encode falls into the catch, leaving gim null.
                    ImageIO.write((RenderedImage)log.getImage(), "PNG", baos);
                    gim = com.alvator.glint.Image.getInstance(baos.toByteArray(),key);
                    imId = g.defineImage(gim);
                }
                catch (Exception ex)
                {
                    m_Log.error("Can't generate image: " + ex);
                }
            }
        }
        if (gim != null)
        {
            int pictureAlignment = Alignment.getAlignmentId(log.getHorizontalAlign(), log.getVerticalAlign());
            String sizeMode = log.getSizeMode();
            int iw = gim.getWidth();
            int ih = gim.getHeight();
            // Pixel sizes are multiplied by 20 so they can be compared with the element rectangle;
            // Clip divides the factor back out before passing source pixels.
            Dimension imageSize = new Dimension(iw * 20, ih * 20);
            Rectangle imageRect = new Rectangle(x, y, w, h);
            if (sizeMode.equals("Clip"))
            {
                // clipImageRect trims the source and destination rectangles for the alignment, and
                // the source is then divided by 20 back into pixels.
                Rectangle srcRc = new Rectangle(0, 0, iw * 20, ih * 20);
                Rectangle dstRc = new Rectangle(x, y, w, h);
                com.alvator.report2.raw.constants.Alignment.clipImageRect(srcRc, dstRc, pictureAlignment);
                g.drawSubImage(imId,
                        dstRc.x, dstRc.y,
                        srcRc.x / 20, srcRc.y / 20,
                        srcRc.width / 20, srcRc.height / 20);
            }
            else if (sizeMode.equals("Stretch"))
            {
                // Stretch fills the whole box and ignores the aspect ratio.
                g.drawScaledImage(imId, x, y, w, h);
            }
            else if (sizeMode.equals("Zoom"))
            {
                // Zoom keeps the aspect ratio using the smaller ratio: a 4000 by 2000 box and a
                // 100 by 100 pixel image (2000 by 2000) give wRatio 2 and hRatio 1, so the size is
                // 2000 by 2000, aligned inside the box; any other size mode draws nothing.
                double wRatio = (double)w / (double)imageSize.width;
                double hRatio = (double)h / (double)imageSize.height;
                if (wRatio >= hRatio)
                {
                    imageSize.width = (int)(hRatio * imageSize.width);
                    imageSize.height = h;
                }
                else
                {
                    imageSize.width = w;
                    imageSize.height = (int)(wRatio * imageSize.height);
                }
                imageRect = Alignment.positionRect(imageRect, imageSize, pictureAlignment);
                g.drawScaledSubImage(imId,
                        imageRect.x, imageRect.y, imageRect.width, imageRect.height,
                        0, 0, iw, ih);
            }
        }
        else
        {
            // Placeholder: an outline with both diagonals, drawn with a new 1-wide black pen and
            // fill color id 0; the diagonals end at w-1 and h-1 so they stay within the outline.
            IGlint.ColorId hollow = new IGlint.ColorId((short)0);
            IGlint.PenId black = g.definePen(Pen.newInstance(Color.BLACK, 1));
            m_Log.warn("Can't locate image: " + key);
            g.drawRect(black, hollow, x, y, w, h);
            g.drawLine(black, x, y, x + w - 1, y + h - 1);
            g.drawLine(black, x + w - 1, y, x, y + h - 1);
        }
    }

    protected Logger getLog()
    {
        return m_Log;
    }


    /**
     * Mutable cache entry whose imageId may start as null and be set on the first render that
     * needs it.
     */
    public static class CacheItem
    {
        public IGlint.ImageId imageId;
        public com.alvator.glint.Image image;
        public CacheItem(IGlint.ImageId imageId, com.alvator.glint.Image image)
        {
            this.imageId = imageId;
            this.image = image;
        }
    }

    private static Logger m_Log = Logger.getLogger(ImageRenderer.class);
}
