/*
 * An img element whose src, size and placement attributes are worked out from a BufferedImage, a
 * size mode ("Stretch", "Clip" or "Zoom") and an alignment. The work happens only when the
 * attributes are read. setBounds keeps the width and height and ignores x and y. getAttributes
 * runs buildImage, which asks the HTMLGenerator for an id for the image to use as src. canShare
 * reports whether the element's rendering suits sharing.
 */
package com.alvator.report2.html;

import com.alvator.report2.raw.constants.Alignment;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

public class HTMLImage extends HTMLElement implements HTMLConstants {

	
	public HTMLImage(HTMLGenerator gen) {
		super("img");
		m_Generator = gen;
	}
	
	public void setImage(BufferedImage im) {
		// A null image is rejected here, so buildImage never sees one.
		if (im==null) { throw new IllegalArgumentException("image null"); }
		m_Image=im;
	}
	
	public void setSizeMode(String mode) {
		m_SizeMode=mode;
	}
	
	public void setAlignment(int align) {
		m_Alignment=align;
	}
	
	public void setBounds(int x, int y, int width, int height) {
        m_Width=width;
        m_Height=height;
    }
	
	/**
	 * Attributes are computed when they are read, so the setters may be called in any order before
	 * output. An IOException is rethrown unchecked.
	 */
	public Map<String,String> getAttributes() {
		if (m_Image!=null) {
			try {
				buildImage();
			} catch (IOException ex) {
				throw new RuntimeException("Error building image: "+ex,ex);
			}
		}
			
		return super.getAttributes();
	}
	
	protected void buildImage() throws IOException {
        // With a width of zero or less, no src or size attributes are added.
        if (m_Width<=0) { return; }
		BufferedImage src = null;
		// In Clip mode the image is cropped to the box, using the alignment, before an id is
		// requested. The id therefore refers to the cropped image.
		if ("Clip".equals(m_SizeMode)) {
            src = ImageUtil.clip(m_Image,new Dimension(m_Width,m_Height),m_Alignment);
        } else {
            src = m_Image;
        }
        
        String srcId = m_Generator.getImageId(src);
        addAttribute("src",srcId);
		// In Stretch mode the box size is written, so the browser scales the whole image to fit
		// it.
		if ("Stretch".equals(m_SizeMode)) {
			addAttribute("width",Integer.toString(m_Width));
			addAttribute("height",Integer.toString(m_Height));
		} else if ("Clip".equals(m_SizeMode)) {
			Dimension imSz = new Dimension(src.getWidth(),src.getHeight());
			Point pt = Alignment.getTopLeft(imSz,new Dimension(m_Width,m_Height),m_Alignment);
			// A non-zero offset of the cropped image within the box is applied as a relative
			// shift. A zero offset gets absolute positioning instead.
			if (pt.x!=0 || pt.y!=0) {
				Style s = new Style();
				s.add("position","relative");
				s.add("left",Integer.toString(pt.x)+"px");
				s.add("top",Integer.toString(pt.y)+"px");
				addStyle(s);
			} else {
				Style s = new Style();
				s.add("position","absolute");
				addStyle(s);
			}
			addAttribute("width",Integer.toString(src.getWidth()));
			addAttribute("height",Integer.toString(src.getHeight()));
			
            
        } else if ("Zoom".equals(m_SizeMode)) {
        	// The image is scaled by the smaller ratio so that it fits inside the box and keeps
        	// its aspect. For a 400x200 image in a 100x100 box, zoomX is 0.25 and zoomY is 0.5, so
        	// zoom is 0.25 and the output is 100x50.
        	double zoomX = (double)m_Width/(double)src.getWidth();
        	double zoomY = (double)m_Height/(double)src.getHeight();
        	double zoom = Math.min(zoomX,zoomY);
        	Dimension imSz = new Dimension((int)(src.getWidth()*zoom),(int)(src.getHeight()*zoom));
			Point pt = Alignment.getTopLeft(imSz,new Dimension(m_Width,m_Height),m_Alignment);
			if (pt.x!=0 || pt.y!=0) {
				Style s = new Style();
				s.add("position","relative");
				s.add("left",Integer.toString(pt.x)+"px");
				s.add("top",Integer.toString(pt.y)+"px");
				addStyle(s);
			}
			addAttribute("width",Integer.toString((int)(src.getWidth()*zoom)));
			addAttribute("height",Integer.toString((int)(src.getHeight()*zoom)));
			
        }
	}
	
	/**
	 * Stretch and Zoom always return true. Clip returns true only when the image is no larger than
	 * the box in both dimensions. Any other or null mode returns false.
	 */
	protected boolean canShare() {
		if ("Stretch".equals(m_SizeMode)) { return true; }
		if ("Zoom".equals(m_SizeMode)) { return true; }
		if ("Clip".equals(m_SizeMode)) {
			int w = m_Image.getWidth();
			int h = m_Image.getHeight();
			if (w<=m_Width && h<=m_Height) { return true; }
		}
		return false;
	}
	
	private HTMLGenerator m_Generator;
	private BufferedImage m_Image;
	private String m_SizeMode;
	private int m_Alignment;
	private int m_Width;
    private int m_Height;
}
