/*
 * Draws Image elements in the report designer. When the element holds no image and has no load
 * error, the paint draws nothing: it either starts a background load of the URL source, or builds
 * a blank image and runs the element's graphics script on it. Both store the image on the element,
 * so a later paint takes the drawing branch instead. That branch draws the image by its size mode,
 * or a cross when only a load error exists. The static loader map is shared by paint calls and
 * ImageWorker threads and allows one load per element at a time; each worker removes its entry and
 * repaints the chunk when it finishes.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.erd.UIConstants;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.Graphics2DWrapper;
import com.alvator.graphics.IGraphics2D;
import com.alvator.js.BasicScope;
import com.alvator.js.PrivilegedJavaProxy;
import com.alvator.js.ScriptException;
import com.alvator.js.ScriptManager;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.util.ImageLoader;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingWorker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

public class ImageRenderer extends UiElementRenderer
{
    public void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
    {
        // Note: drawing outside of this rect
        // yields undetermined results.
        Rectangle rc = grc.getChildRect();

        Image im = (Image)e;
        java.awt.Image image = im.getImage();
        Script script = im.getScript();
        // A script counts only when Script.isEmpty says it has text.
        boolean bGraphicsScript = !Script.isEmpty(script);

        // No image is drawn on this pass; the work here only prepares an image for a later
        // repaint.
        if (image == null && !im.isLoadError()) {
            ControlSource src = im.getControlSource();
            String type = src.getType();

            if ("URL".equals(type)) {
                loadAsync(im, cxt.getChunk(), src.getURL());
            }
            // Re-read after loadAsync, which runs on another thread, so the image may still be
            // null here; a non-URL source never gets one here, and a script then draws onto a
            // fresh blank image.
            image = im.getImage();
            if (image == null && bGraphicsScript) {
                image = createImage(im);
                try {
                    drawScriptedImage(image, script);
                }
                catch (IOException ex) {
                    // ignored
                }
            }
        }
        else {
            if (image != null) {
                // Render the image
                Graphics2D g = cxt.getGraphics();
                Rectangle imageRect = new Rectangle(rc);
                int iw = image.getWidth(null);
                int ih = image.getHeight(null);

                // The script runs again on every paint and draws over the pixels already in the
                // image.
                if (bGraphicsScript) {
                    try {
                        drawScriptedImage(image, script);
                    }
                    catch (IOException ex) {
                        // ignored
                    }
                }

                // Pixel sizes are scaled by 20 to match the rectangle's units; a 100x50 pixel
                // image covers 2000x1000.
                Dimension imageSize = new Dimension(iw*20, ih*20);
                String sizeMode = im.getSizeMode();

                int pictureAlignment = Alignment.getAlignmentId(im.getHorizontalAlign(),
                                                                im.getVerticalAlign());

                // Clip draws the image at its natural size, placed inside the rectangle by the
                // alignment, with no scaling to fit.
                if ("Clip".equals(sizeMode)) {
                    imageRect = Alignment.positionRect(imageRect, imageSize, pictureAlignment);
                    g.drawImage(image,
                                imageRect.x,
                                imageRect.y,
                                imageSize.width,
                                imageSize.height,
                                null);
                }
                else if ("Stretch".equals(sizeMode)) {
                    // Stretch maps the whole source image onto the whole rectangle, so the aspect
                    // ratio is not kept.
                    g.drawImage(image,
                                imageRect.x,
                                imageRect.y,
                                imageRect.x + imageRect.width,
                                imageRect.y + imageRect.height,
                                0,
                                0,
                                iw,
                                ih,
                                null);
                }
                else if ("Zoom".equals(sizeMode)) {
                    // Scale down the image to fit within the box.
                    double  wRatio, hRatio;

                    // The smaller of the two ratios sets the scale, so both sides fit and the
                    // aspect ratio is kept. Example: rect 3000x3000 and image 2000x1000 give
                    // wRatio 1.5 and hRatio 3, so the width becomes 3000 and the height
                    // (int)(1.5*1000)=1500.
                    wRatio = imageRect.width / (double)imageSize.width;
                    hRatio = imageRect.height / (double)imageSize.height;
                    
                    if (wRatio >= hRatio) {
                        imageSize.width = (int)(hRatio * imageSize.width);
                        imageSize.height = imageRect.height;
                    } else {
                        imageSize.width = imageRect.width;
                        imageSize.height = (int)(wRatio * imageSize.height);
                    }
                    imageRect = Alignment.positionRect(imageRect, imageSize, pictureAlignment);

                    g.drawImage(image,
                                imageRect.x,
                                imageRect.y,
                                imageRect.x + imageRect.width,
                                imageRect.y + imageRect.height,
                                0,
                                0,
                                iw,
                                ih,
                                null);
                }
            }
            else {
                // This is reached only when a load error is set and no image exists; it draws a
                // cross from corner to corner.
                Graphics2D g = cxt.getGraphics();
                g.setColor(Color.BLACK);
                g.setStroke(UIConstants.THIN_LINE);
                g.drawLine(rc.x, rc.y, rc.x + rc.width, rc.y + rc.height);
                g.drawLine(rc.x + rc.width, rc.y, rc.x, rc.y + rc.height);
            }
        }
    }

    /**
     * The map entry marks a load in progress, so repeated paints do not start a second worker for
     * the same element. The method is synchronized together with removeLoader, so the
     * check-and-put cannot interleave with a worker's removal.
     */
    static synchronized void loadAsync(Image img, Chunk chunk, String url)
    {
        if (m_Loaders.get(img) == null) {
            m_Loaders.put(img, url);
            new ImageWorker(img, chunk).start();
        }
    }

    static synchronized void removeLoader(Image img)
    {
        m_Loaders.remove(img);
    }
    
    protected boolean hasCurvedClip()
    {
        return true;
    }

    /**
     * Runs on the worker thread. A URL source is fetched through the element's resource provider,
     * and a null result sets the load error. Any other source type clears the image and sets the
     * error.
     */
    public static void loadImage(Image im)
    {
        java.awt.Image oldImage = im.getImage();

        ControlSource src = im.getControlSource();
        String type = src.getType();
        if ("URL".equals(type)) {
            IResourceProvider rp = im.getResourceProvider();
            String url = src.getURL();
            java.awt.Image newImage = ImageLoader.getImage(rp, url);
            // The old image is flushed only when the loader returned a different instance, because
            // the same instance stays in use.
            if (oldImage != null && oldImage != newImage) {
                oldImage.flush();
            }
            im.setImage(newImage);
            im.setLoadError(newImage == null);
        }
        else {
            if (oldImage != null) {
                oldImage.flush();
            }
            im.setImage(null);
            im.setLoadError(true);
        }
    }

    /**
     * Builds a blank image in pixels from the element size minus padding and one border width,
     * divided by 20. For example, width 2400 with padding 100 on each side and border 200 gives
     * (2400-200-200)/20 = 100 pixels. A size of zero or less makes the BufferedImage constructor
     * throw. The image is filled with the background colour, or white if the lookup fails, and
     * stored on the element.
     */
    private java.awt.Image createImage(Image e)
    {
        Color background = StandardColor.lookup(e.getBackgroundColor(), Color.WHITE);
        int width = (e.getWidth() - e.getPaddingLeft() - e.getPaddingRight() - e.getBorderWidth())/20;
        int height = (e.getHeight() - e.getPaddingTop() - e.getPaddingBottom() - e.getBorderWidth())/20;
        java.awt.Image image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        Color oldCol = g.getColor();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(oldCol);
        g.dispose();
        e.setImage(image);
        return image;
    }

    /**
     * Gives the script a privileged proxy of the image's graphics as "g" and the pixel bounds as
     * "rc", and runs it under the name ImagePaint. Script errors are swallowed by execute.
     */
    private void drawScriptedImage(java.awt.Image image, Script s) throws IOException
    {
        Graphics2D g = (Graphics2D)image.getGraphics();
        int h = image.getHeight(null);
        int w = image.getWidth(null);

        Map<String,Object> values = new HashMap<String,Object>();

        IGraphics2D gproxy = (IGraphics2D)PrivilegedJavaProxy.getProxy(IGraphics2D.class, new Graphics2DWrapper(g));
        Rectangle rc = new Rectangle(0, 0, w, h);

        values.put("g", gproxy);
        values.put("rc", rc);

        BasicScope scope = new BasicScope(values);
        execute(scope, "ImagePaint", s.getText());

        g.dispose();
    }

    /**
     * Evaluates the code in a new ScriptManager, with the given scope as the only scope. It
     * returns the result, or null if a ScriptException occurs.
     */
    public Object execute(BasicScope scope, String name, String code)
    {
        try {
            List<Scriptable> scopes = new ArrayList<Scriptable>();
            scopes.add(scope);
            ScriptManager sm = new ScriptManager(name);
            return sm.evaluate(scopes, name, code);
        }
        catch (ScriptException ex) {
            return null;
        }
    }
    
    /**
     * Maps each element with a load in flight to its URL; the entry is removed when the worker
     * finishes.
     */
    private static Map<Image,String> m_Loaders = new HashMap<Image,String>();

    private static class ImageWorker extends SwingWorker
    {
        public ImageWorker(Image img, Chunk chunk)
        {
            m_Image = img;
            m_Chunk = chunk;
        }

        /**
         * Runs the blocking load off the painting thread.
         */
        public Object construct()
        {
            ImageRenderer.loadImage(m_Image);
            return null;
        }

        /**
         * Removes the entry first so a later paint can retry. Repaints when an image exists or the
         * load failed, so the cross shows at once.
         */
        public void finished()
        {
            super.finished();
            ImageRenderer.removeLoader(m_Image);
            java.awt.Image im = m_Image.getImage();
            if (im != null || m_Image.isLoadError()) {
                m_Chunk.repaint();
            }
        }

        private Image m_Image;
        private Chunk m_Chunk;
    }
}
