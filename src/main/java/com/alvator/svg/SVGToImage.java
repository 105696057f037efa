/*
 * Renders an SVG document to a raster image of a given size with Batik's static renderer. convert
 * builds a graphics tree from the document, fits the root element's view box to the size, paints
 * it into an off-screen buffer and returns that buffer. Every failure returns null, and the reason
 * is only logged. getRenderingHints supplies quality-first hints to the renderer.
 */
package com.alvator.svg;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.renderer.StaticRenderer;
import org.apache.batik.script.InterpreterPool;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Utility class
 */
public class SVGToImage 
{
	/**
	 * Converts at the specified size
	 */
	public static BufferedImage convert(SVGDocument svgDoc, Dimension sz)
	{
		// sz is read here, outside the try block, so a null size throws rather than returning
		// null.
		m_Log.debug("convert to svg (" + sz.width + "," + sz.height + ")");
		
		try
		{
	        // create a renderer
	        StaticRenderer renderer =
	            new StaticRenderer(getRenderingHints(), new AffineTransform());
			
	        // build the bridge context
	        UserAgent userAgent = new UserAgentAdapter();
	        // Each call builds its own user agent, interpreter pool, loader and bridge context;
	        // none are shared between calls.
	        InterpreterPool pool = new InterpreterPool();
	        DocumentLoader loader = new DocumentLoader(userAgent);
	        BridgeContext ctx =
	            new BridgeContext(userAgent, pool, loader);
	
	        // compute the graphics node
	        GVTBuilder builder = new GVTBuilder();
	        // The builder turns the DOM into a graphics-node tree; a null result is logged and
	        // returned as null below.
	        GraphicsNode gvtRoot = builder.build(ctx, svgDoc);
	        
	        if (gvtRoot != null)
	        {
		        // set up the renderer 
		        renderer.setTree(gvtRoot);
		        
		        // set the transform to use
		        Element elt = svgDoc.getRootElement();
		        // The view transform fits the root element's viewBox into the target size; for
		        // example, a 0 0 50 50 viewBox drawn at 100x100 is scaled by 2.
		        renderer.setTransform(
		            ViewBox.getViewTransform(
		                null, elt, sz.width, sz.height, ctx));
		        
		        // update the off screen buffer
		        renderer.updateOffScreen(sz.width, sz.height);
		
		        // repaint the renderer
		        Rectangle r = new Rectangle(0, 0, sz.width, sz.height);
		        // Painting uses the tree, transform and buffer set above, so those three calls
		        // must come first.
		        renderer.repaint(r);
		
		        BufferedImage image = renderer.getOffScreen();
		        
		        if (image == null)
		            m_Log.error("SVG image is null");
		        
				return image;
	        }
	        else
	        {
	            m_Log.error("gvtRoot is null");
				return null;
	        }
		}
		catch(Exception ex)
		{
	        // Any exception is logged only at debug level and turns into a null result.
	        m_Log.debug(ex.toString());
	        return null;
		}
	}
	
    /**
     * Returns the rendering hints used for the SVG rendering
     */
    private static RenderingHints getRenderingHints()
    {
        // Turns on antialiasing for shapes and text, quality colour and rendering, and bilinear
        // image interpolation.
        RenderingHints rh = new RenderingHints(null);
        rh.put(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        rh.put(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        rh.put(
            RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        rh.put(
            RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        rh.put(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        return rh;
    }

	/** log instance */
	private static Logger m_Log = Logger.getLogger(SVGToImage.class);
}
