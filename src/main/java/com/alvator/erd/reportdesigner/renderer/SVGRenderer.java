/*
 * Draws SVG elements from one image cached on the element at a pixel size. When that image is
 * missing or its size differs from the rectangle divided by 20, a background SVGLoader is started,
 * or the target size of the running one is updated. The loader builds an SVG document from the
 * element's JDOM document or from its location, rasterizes it, and repaints the chunk. A location
 * starting with "=" is evaluated as a script, and one ending in ".wmf" is transcoded. Load errors
 * show a cross, and a static map tracks the loaders in flight per element.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.graphics.GRectangle;
import com.alvator.graphics.GraphicsConstants;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.SVG;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.svg.ElxSVGFactory;
import com.alvator.svg.SVGToImage;
import com.alvator.ui.SwingWorker;
import com.alvator.util.FileUtil;
import com.alvator.util.URLLoader;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.wmf.tosvg.WMFTranscoder;
import org.apache.log4j.Logger;
import org.w3c.dom.svg.SVGDocument;

/**
 * Draw a SVG image onto the current Graphics context.
 */
public class SVGRenderer extends UiElementRenderer
{
    protected void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
    {
        SVG svg = (SVG)e;

        Rectangle imageRect = grc.getChildRect();
        int rectWidth = imageRect.width/20;
        int rectHeight = imageRect.height/20;

        // A rectangle under 20 units on either side has zero pixel size and draws nothing.
        if (rectWidth > 0 && rectHeight > 0) {
            Graphics2D g = cxt.getGraphics();
			//If image load error show the x.
			if (svg.isLoadError()) {
				// The error check comes before the image check, so a cached image is not drawn
				// once the error is set.
				Rectangle rc = imageRect;
				g.setColor(Color.BLACK);
				g.setStroke(GraphicsConstants.THIN_LINE);
				g.drawLine(rc.x, rc.y, rc.x + rc.width, rc.y + rc.height);
				g.drawLine(rc.x + rc.width, rc.y, rc.x, rc.y + rc.height);
				return;
			}

            Image im = svg.getImage();
            // A 2000x1000 rectangle needs a 100x50 image; any other size starts a reload, and this
            // paint draws nothing for the element.
            if (im == null || im.getWidth(null) != rectWidth || im.getHeight(null) != rectHeight) {
                load(svg, cxt.getChunk(), rectWidth, rectHeight);
            }
            else {
                g.drawImage(im,
                            imageRect.x,
                            imageRect.y,
                            imageRect.width,
                            imageRect.height,
                            null);
            }
        }
    }

    protected boolean hasCurvedClip()
    {
        return true;
    }

    /**
     * If a loader is already running, only its target size is updated; the worker reads that size
     * when it converts. Otherwise a new entry and worker are created. The method is synchronized
     * together with removeLoader.
     */
    static synchronized void load(SVG svg, Chunk chunk, int width, int height)
    {
        LoadInfo info = m_Loaders.get(svg);

        if (info != null) {
            info.width = width;
            info.height = height;
        }
        else {
            info = new LoadInfo(width, height);
            m_Loaders.put(svg, info);
            new SVGLoader(svg, chunk, info).start();
        }
    }

    static synchronized void removeLoader(SVG svg)
    {
        m_Loaders.remove(svg);
    }

    /**
     * A JDOM document held by the element takes precedence over its location. Every failure is
     * logged and returns null, and the caller treats null as a load error.
     */
    protected static SVGDocument buildSVGContent(SVG raw)
    {
        Document doc = raw.getDocument();
        if (doc != null) {
            try {
                return ElxSVGFactory.buildFromJDOM(doc);
            }
            catch (JDOMException ex) {
                m_Log.error("Unable to convert JDOM to SVGDocument: "+ex, ex);
                return null;
            }
        }
        else {
            String svgLocation = raw.getLocation();

            if (svgLocation == null) {
                m_Log.error("No SVG Location found");
                return null;
            }

            svgLocation = svgLocation.trim();

            // A leading "=" marks an expression evaluated by the current RenderStack's script
            // engine; String.valueOf turns a null result into "null".
            if (svgLocation.startsWith("=")) {
                ScriptEngine se = RenderStack.current().getScriptEngine();
                svgLocation = String.valueOf(se.evaluate(svgLocation));
            }

            // The suffix check is case-sensitive, so ".WMF" takes the SVG path below.
            if (svgLocation.endsWith(".wmf")) { // WMF file should be loaded using a transcoder.
                InputStream is = null;
                try {
                    is = getInputStream(svgLocation);

                    TranscoderInput input = new TranscoderInput(is);
                    TranscoderOutput output = new TranscoderOutput();

                    WMFTranscoder t = new WMFTranscoder();
                    t.transcode(input, output);
                    return (SVGDocument)output.getDocument();
                }
                catch (Exception ex) {
                    m_Log.error("Error reading WMF: "+ex, ex);
                    return null;
                }
                finally {
                    FileUtil.close(is);
                }
            }

            try {
                // Any location that is not a WMF file is passed on as a URI.
                return ElxSVGFactory.buildFromURI(svgLocation);
            }
            catch (Exception ex) {
                m_Log.error("Error reading SVG (" + svgLocation + "): " + ex, ex);
                return null;
            }
        }
    }

    /**
     * A URL is opened directly; anything else is looked up as a file through the current
     * RenderStack. It returns null and logs an error when neither finds the source.
     */
    private static InputStream getInputStream(String source) throws IOException
    {
        if (URLUtil.isURL(source)) {
            return URLLoader.getInputStream(source);
        }

        FileObject fo = RenderStack.current().getFile(source);

        if (fo != null) {
            return fo.getInputStream();
        }

        m_Log.error("Location not found: "+source);
        return null;
    }

    /**
     * Maps each element with a load in flight to its target size; the worker's finished method
     * removes the entry.
     */
    private static Map<SVG,LoadInfo> m_Loaders = new HashMap<SVG,LoadInfo>();

    /**
     * Holds the target pixel size, which load writes and the running worker reads.
     */
    private static class LoadInfo
    {
        public LoadInfo(int w, int h)
        {
            width = w;
            height = h;
        }

        public int width;
        public int height;
    }

    private static class SVGLoader extends SwingWorker
    {
        public SVGLoader(SVG svg, Chunk chunk, LoadInfo info)
        {
            m_SVG = svg;
            m_Chunk = chunk;
            m_Info = info;
        }

        /**
         * Runs off the painting thread. A null document or a failed conversion sets the load
         * error; a success stores the image.
         */
        public Object construct()
        {
            SVGDocument svgDoc = SVGRenderer.buildSVGContent(m_SVG);
            if (svgDoc != null) {
				Image im = SVGToImage.convert(svgDoc, new Dimension(m_Info.width, m_Info.height));
                if (im != null) {
                    m_SVG.setImage(im);
                }
				else {
					m_SVG.setLoadError(true);
				}
            }
            else {
				m_SVG.setLoadError(true);
			}
            return null;
        }

        /**
         * Removing the entry lets the next size change start a new loader. Repaints when an
         * image exists or the load failed.
         */
        public void finished()
        {
            super.finished();
            SVGRenderer.removeLoader(m_SVG);
            Image im = m_SVG.getImage();
            if (im != null || m_SVG.isLoadError()) {
                m_Chunk.repaint();
            }
        }

        private SVG m_SVG;
        private Chunk m_Chunk;
        private LoadInfo m_Info;
    }
    
    public static Logger m_Log = Logger.getLogger(SVGRenderer.class);
}
