package com.alvator.rtf;

import com.alvator.glint.AbstractGlint;
import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The GlintRTF class.
 * A eliGlint engine for RTF page generation.
 * A Glint that intercepts all rendering operations and draws Rich Text Format.
 */
public class GlintRTF extends AbstractGlint {

	/**
	 * Create GlintRTF.
	 * @param word2003 if true generate RTF expected by MS Word 2003, otherwise default RTF
	 */
	public GlintRTF (boolean word2003) {
		m_Word2003 = word2003;
	}

	/**
	 * Add chunk of RTF applicable to entire document.
	 * @param chunk An RTFChunk object
	 */
	public void addGlobal (RTFChunk chunk) {
		m_Globals.add (chunk);
	}

	/**
	 * Initialize the Glint.
	 * @param width the width for this printable area
	 * @param height the height for this printable area
	 * @param orientation {RS_PORTRAIT|RS_LANDSCAPE}
	 */
	public void init (int width, int height, int orientation) {
		// Only the first call records the page size and orientation, since an orientation of 0
		// means none is set yet. Later calls keep the first size but still start a new page and
		// reset the origin and clip to the full page.
		if (m_Orientation == 0) {
			m_Width = width;
			m_Height = height;
			m_Orientation = orientation;
		}

		// Initialize state
		m_CurrentPage = new RTFPage ();
		m_Pages.add (m_CurrentPage);
		m_OffsetX = 0;
		m_OffsetY = 0;
		m_ClipLeft = 0;
		m_ClipTop = 0;
		m_ClipRight = m_Width;
		m_ClipBottom = m_Height;
	}

	/**
	 * Get width of rendered area.
	 */
	public int getWidth () {
		return	m_Width;
	}

	/**
	 * Get height of rendered area.
	 */
	public int getHeight () {
		return m_Height;
	}

	/**
	 * Get orientation of rendered document.
	 * @return either {RS_PORTRAIT|RS_LANDSCAPE} that were set by Glint.init()
	 */
	public int getOrientation () {
		return m_Orientation;
	}

	/**
	 * Offset all subsequent coordinates by given amount.
	 * @param x the amount to increment the x
	 * @param y the amount to increment the y
	 */
	public void offsetOrigin (int x, int y) {
		// Offsets add to each other, whereas setOrigin replaces the origin outright.
		m_OffsetX += x;
		m_OffsetY += y;
	}

	/**
	 * Set absolute origin.
	 * @param x the absolute new origin
	 * @param y the absolute new origin
	 */
	public void setOrigin (int x, int y) {
		m_OffsetX = x;
		m_OffsetY = y;
	}

	/**
	 * Get x origin in logical coordinates.
	 */
	public int getOriginX () {
		return m_OffsetX;
	}

	/**
	 * Get y origin in logical coordinates.
	 */
	public int getOriginY () {
		return m_OffsetY;
	}

	/**
	 * Set a URL.
	 * All drawText calls between this and resetURL will be enabled as hyperlinks
	 * pointing to the given URL.
	 * @param url The URL of a hyper-link
	 * @param description Further information about the URL
	 */
	public void setURL (String url, String description) {
		try {
			m_URLs.push (new URL (url));
		} catch (java.net.MalformedURLException ex) {
			// A null is pushed even for a malformed URL, so the matching resetURL still pops this
			// entry and the stack stays balanced.
			m_URLs.push (null);
		}
	}

	/**
	 * Reset the URL.
	 */
	public void resetURL () {
		m_URLs.pop ();
	}

	/**
	 * Draw a line.
	 * Draw a line between two points using the specified pen.
	 * @param pen   the pen drawing from point1 to point2
	 * @param x1    line start point
	 * @param y1    line start point
	 * @param x2    line end point
	 * @param y2    line end point
	 */
	public void drawLine (PenId pen, int x1, int y1, int x2, int y2) {
		// The clip test uses the line's bounding box, which is the same for either point order. A
		// horizontal or vertical line has a zero-size box.
		int x = Math.min (x1, x2);
		int y = Math.min (y1, y2);
		int width = Math.abs (x1-x2);
		int height = Math.abs (y1-y2);

		// Check whether line is within clipping region
		if (notVisible (x, y, width, height)) return;
			
		Pen thePen = getPen (pen);
		int style = thePen.getStyle();
		String lineStyle = "Solid";
		// Pen style 2 maps to dashes and 3 to dots, and every other value is drawn solid.
		if (style == 2) lineStyle = "Dashes";
		if (style == 3) lineStyle = "Dots";
		Color color = thePen.getColor();

		RTFLine line = new RTFLine ();
		line.setEnds (m_OffsetX + x1, m_OffsetY + y1, m_OffsetX + x2, m_OffsetY + y2);
		line.setLineWidth (thePen.getWidth());
		line.setLineStyle (lineStyle);
		line.setLineColor (color.getAWTColor());
		m_CurrentPage.addChunk (line);
	}

	/**
	 * Draw a number of connected line segments.
	 * @param pen   the pen drawing from point1 to point2
	 * @param xs    an array of x coordinates
	 * @param ys    an array of y coordinates
	 */
	public void drawPolyline (PenId pen, int[] xs, int[] ys) {
		// Points are paired by index, so both arrays must be the same length.
		if (xs.length != ys.length) throw new IllegalArgumentException ("xs length != ys length");
		Pen thePen = getPen (pen);
		int style = thePen.getStyle();
		String lineStyle = "Solid";
		if (style == 2) lineStyle = "Dashes";
		if (style == 3) lineStyle = "Dots";
		Color color = thePen.getColor();
	
		// Apply offset to x and y
		int[] xoff = new int [xs.length];
		int[] yoff = new int [xs.length];
		for (int i = 0; i < xs.length; i++) {
			xoff[i] = xs[i] + m_OffsetX;	
			yoff[i] = ys[i] + m_OffsetY;	
		}

		RTFPolyline polyline = new RTFPolyline ();
		polyline.setPoints (xoff, yoff);
		polyline.setLineWidth (thePen.getWidth());
		polyline.setLineStyle (lineStyle);
		polyline.setLineColor (color.getAWTColor());
		m_CurrentPage.addChunk (polyline);
	}
	
	/**
	 * Draw a rectangle.
	 * Draw the outline of a rectangle using a pen.
	 * Fill the rectangle with a solid drawn from the logical brush.
	 * @param pen   a pen defining border colour
	 * @param fill  a brush defining the fill colour
	 * @param x     left top corner
	 * @param y     left top corner
	 * @param width    rectangle width
	 * @param height   rectangle height
	 */
	public void drawRect (PenId pen, ColorId fill, int x, int y, int width, int height) {
		drawRoundRect (pen, fill, x, y, width, height, 0, 0);
	}

	/**
	 * Draw a cell rect.
	 * Draw the outline of a cell_rectangle using a pen.
	 * Fill the cell_rectangle with a solid drawn from the logical brush.
	 * @param pen   a pen defining border colour
	 * @param fill  a brush defining the fill colour
	 * @param x     left top corner
	 * @param y     left top corner
	 * @param width    rectangle width
	 * @param height   rectangle height
	 * @param sides    a bitmap indicating sides of rectangle to draw { LS_CELL_TOP | LS_CELL_LEFT | LS_CELL_BOTTOM | LS_CELL_RIGHT }
	 */
	public void drawCellRect (PenId pen, ColorId fill, int x, int y, int width, int height, int sides) {

		// Check whether line is within clipping region
		if (notVisible (x, y, width, height)) return;
			
		Pen thePen = getPen (pen);
		int style = thePen.getStyle();
		String lineStyle = "Solid";
		if (style == 2) lineStyle = "Dashes";
		if (style == 3) lineStyle = "Dots";
		Color lineColor = thePen.getColor();
		Color fillColor = getColor (fill);

		RTFCellRect rect = new RTFCellRect ();
		x += m_OffsetX;
		// Only the horizontal extent is trimmed to the clip; y and height are kept as given. For
		// example, x=-50 after the origin with clipLeft 0 and width 200 becomes x=0, width 150.
		if (x < m_ClipLeft) {
			width -= (m_ClipLeft - x);
			x = m_ClipLeft;
		}
		if (x + width > m_ClipRight) {
			width = m_ClipRight - x;
		}
		rect.setBounds (x, m_OffsetY+y, width, height);
		rect.setLineWidth (thePen.getWidth());
		rect.setLineStyle (lineStyle);
		rect.setLineColor (lineColor.getAWTColor());
		rect.setFillColor (fillColor.getAWTColor());
		rect.setSides (sides);
		m_CurrentPage.addChunk (rect);
	}

	/**
	 * Draw a rounded rectangle.
	 * Draw the outline of a rectangle using a pen.
	 * Fill the rectangle with a solid drawn from the logical brush.
	 * @param pen   a pen defining border colour
	 * @param fill  a brush defining the fill colour
	 * @param x     left top corner
	 * @param y     left top corner
	 * @param width    rectangle width
	 * @param height   rectangle height
	 * @param rx    horizontal roundness
	 * @param ry    vertical roundness
	 */
	public void drawRoundRect (PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry) {

		// Check whether line is within clipping region
		if (notVisible (x, y, width, height)) return;
			
		Pen thePen = getPen (pen);
		int style = thePen.getStyle();
		String lineStyle = "Solid";
		if (style == 2) lineStyle = "Dashes";
		if (style == 3) lineStyle = "Dots";
		Color lineColor = thePen.getColor();
		Color fillColor = getColor (fill);

		RTFRect rect = new RTFRect ();
		x += m_OffsetX;
		if (x < m_ClipLeft) {
			width -= (m_ClipLeft - x);
			x = m_ClipLeft;
		}
		if (x + width > m_ClipRight) {
			width = m_ClipRight - x;
		}
		rect.setBounds (x, y+m_OffsetY, width, height);
		rect.setLineWidth (thePen.getWidth());
		rect.setLineStyle (lineStyle);
		rect.setLineColor (lineColor.getAWTColor());
		rect.setFillColor (fillColor.getAWTColor());
		// A single radius is the average of rx and ry, so rx=10 and ry=20 give 15. drawRect passes
		// 0 and 0, which gives square corners.
		rect.setRoundingRadius ((rx+ry)/2);
		m_CurrentPage.addChunk (rect);
	}

	/**
	 * Draw a rounded cell rect.
	 * Draw the outline of a cell rectangle using a pen.
	 * Fill the rectangle with a solid drawn from the logical brush.
	 * @param pen   a pen defining border colour
	 * @param fill  a brush defining the fill colour
	 * @param x     left top corner
	 * @param y     left top corner
	 * @param width    rectangle width
	 * @param height   rectangle height
	 * @param rx    horizontal roundness
	 * @param ry    vertical roundness
	 * @param sides    a bitmap indicating sides of rectangle to draw { LS_CELL_TOP | LS_CELL_LEFT | LS_CELL_BOTTOM | LS_CELL_RIGHT }
	 */
	public void drawRoundCellRect (PenId pen, ColorId fill, int x, int y, int width, int height, int rx, int ry, int sides) {

		// Check whether line is within clipping region
		if (notVisible (x, y, width, height)) return;
			
		Pen thePen = getPen (pen);
		int style = thePen.getStyle();
		String lineStyle = "Solid";
		if (style == 2) lineStyle = "Dashes";
		if (style == 3) lineStyle = "Dots";
		Color lineColor = thePen.getColor();
		Color fillColor = getColor (fill);

		RTFCellRect rect = new RTFCellRect ();
		x += m_OffsetX;
		if (x < m_ClipLeft) {
			width -= (m_ClipLeft - x);
			x = m_ClipLeft;
		}
		if (x + width > m_ClipRight) {
			width = m_ClipRight - x;
		}
		rect.setBounds (x, m_OffsetY+y, width, height);
		rect.setLineWidth (thePen.getWidth());
		rect.setLineStyle (lineStyle);
		rect.setLineColor (lineColor.getAWTColor());
		rect.setFillColor (fillColor.getAWTColor());
		rect.setSides (sides);
		// TODO: Deal with radius
		m_CurrentPage.addChunk (rect);
	}
	
	/**
	 * Draw an ellipse.
	 * Draw the outline of an elipse using a pen.
	 * Fill the ellipse with a solid drawn from the logical brush.
	 * @param pen   a pen defining border colour
	 * @param fill  a brush defining the fill colour
	 * @param x     left top corner
	 * @param y     left top corner
	 * @param width    rectangle width
	 * @param height   rectangle height
	 */
	public void drawEllipse (PenId pen, ColorId fill, int x, int y, int width, int height) {

		// Check whether line is within clipping region
		if (notVisible (x, y, width, height)) return;
			
		Pen thePen = getPen (pen);
		int style = thePen.getStyle();
		String lineStyle = "Solid";
		if (style == 2) lineStyle = "Dashes";
		if (style == 3) lineStyle = "Dots";
		Color lineColor = thePen.getColor();
		Color fillColor = getColor (fill);

		RTFEllipse ellipse = new RTFEllipse ();
		ellipse.setBounds (m_OffsetX + x, m_OffsetY + y, width, height);
		ellipse.setLineWidth (thePen.getWidth());
		ellipse.setLineStyle (lineStyle);
		ellipse.setLineColor (lineColor.getAWTColor());
		ellipse.setFillColor (fillColor.getAWTColor());
		m_CurrentPage.addChunk (ellipse);
	}

	/**
	 * Draw a polygon.
	 * Draw the outline of a polygon using a pen.
	 * Fill the polygon with a solid drawn from the logical brush.
	 * @param pen   a pen defining border colour
	 * @param fill  a brush defining the fill colour
	 * @param xs    array of x values
	 * @param ys    array of y values
	 */
	public void drawPolygon (PenId pen, ColorId fill, int[] xs, int[] ys) {
		// TODO: Implement
	}

	/**
	 * Draw an Image.
	 * Draw an image that has previously been cached in the eliGlint Engine.
	 * Image drawn in its default size at point local to current origin.
	 * @param im the internal Glint image id
	 * @param x the point to draw image at
	 * @param y the point to draw image at
	 */
	public void drawImage (ImageId im, int x, int y) {
		Image theImage = getImage (im);
		RTFImage image = new RTFImage ();
		int width = theImage.getWidth();
		int height = theImage.getHeight();
		// Check whether image is within clipping region
		if (notVisible (x, y, width*20, height*20)) return;
		image.setBounds (m_OffsetX + x, m_OffsetY + y, width*20, height*20);
		image.setAlignment (9);
		image.setSizeMode ("Clip");
		image.setWord2003 (m_Word2003);
		image.setImage (getBufferedImage (theImage.asAWTImage(), 0, 0, width, height));
		m_CurrentPage.addChunk (image);
	}

	/**
	 * Draw a scaled Image.
	 * Draw an image that has previously been cached in the eliGlint Engine.
	 * Image drawn scaled to required size at point local to current origin.
	 * @param im the Glint image id
	 * @param x the point to draw image at
	 * @param y the point to draw image at
	 * @param width the desired drawn image width
	 * @param height the desired drawn image height
	 */
	public void drawScaledImage (ImageId im, int x, int y, int width, int height) {
		// Check whether image is within clipping region
		if (notVisible (x, y, width, height)) return;
		Image theImage = getImage (im);
		RTFImage image = new RTFImage ();
		image.setBounds (m_OffsetX + x, m_OffsetY + y, width, height);
		image.setAlignment (9);
		image.setSizeMode ("Stretch");
		image.setWord2003 (m_Word2003);
		image.setImage (getBufferedImage (theImage.asAWTImage(), 0, 0, theImage.getWidth(), theImage.getHeight()));
		m_CurrentPage.addChunk (image);
	}

	/**
	 * Draw a sub-Image.
	 * @param im the Glint image id
	 * @param x the point to draw image at
	 * @param y the point to draw image at
	 * @param srcX the point in source of clipping rect
	 * @param srcY the point in source of clipping rect
	 * @param srcWidth the width of clipping rect
	 * @param srcHeight the height of clipping rect
	 */
	public void drawSubImage (ImageId im, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight) {
		// Check whether image is within clipping region
		if (notVisible (x, y, srcWidth*20, srcHeight*20)) return;
		Image theImage = getImage (im);
		RTFImage image = new RTFImage ();
		image.setBounds (m_OffsetX + x, m_OffsetY + y, srcWidth*20, srcHeight*20);
		image.setAlignment (9);
		image.setSizeMode ("Clip");
		image.setWord2003 (m_Word2003);
		image.setImage (getBufferedImage (theImage.asAWTImage(), srcX, srcY, srcWidth, srcHeight));
		m_CurrentPage.addChunk (image);
	}	

	/**
	 * Draw a scaled sub-Image.
	 * @param im the Glint image id
	 * @param dstX the point in destination to draw scaled rect at
	 * @param dstY the point in destination to draw scaled rect at
	 * @param dstWidth the desired width of scaled rect
	 * @param dstHeight the desired height of scaled rect 
	 * @param srcX the point in source of clipping rect
	 * @param srcY the point in source of clipping rect
	 * @param srcWidth the width of clipping rect
	 * @param srcHeight the height of clipping rect
	 */
	public void drawScaledSubImage (ImageId im, int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY, int srcWidth, int srcHeight) {
		// Check whether image is within clipping region
		if (notVisible (dstX, dstY, dstWidth, dstHeight)) return;
		Image theImage = getImage (im);
		RTFImage image = new RTFImage ();
		image.setBounds (m_OffsetX + dstX, m_OffsetY + dstY, dstWidth, dstHeight);
		image.setAlignment (9);
		image.setSizeMode ("Stretch");
		image.setWord2003 (m_Word2003);
		image.setImage (getBufferedImage (theImage.asAWTImage(), srcX, srcY, srcWidth, srcHeight));
		m_CurrentPage.addChunk (image);
	}
	
	/**
	 * Draw a line of text on one line.
	 * This operation does not observe text wrapping and doesn't insert any automatic line breaks.
	 * @param font the required font
	 * @param rgb the font colour
	 * @param x x position
	 * @param y y position 
	 * @param align { LS_ALIGN_TOP_LEFT | LS_ALIGN_BOTTOM_RIGHT | LS_ALIGN_CENTER_BOTTOM } 
	 * @param txt the text to draw (or a piece of it)
	 */
	public void drawText (FontId font, ColorId rgb, int x, int y, int align, String txt) {
		if (txt.length() == 0) return;
		Font theFont = getFont (font);
		TextLayout layout = getTextLayout (theFont, txt);
		// The layout advance is multiplied by 20 to match the units of the page coordinates. A
		// 50-unit advance gives 1000.
		int txtWidth = (int) (layout.getAdvance() * 20);
        
		// Build padding into the text space to account for any white space over space normally allowed
		int gap = (txtWidth * GAP_PERCENT) / 100;
		if (gap < MIN_GAP) gap = MIN_GAP;
		txtWidth += gap;
		String alignment = "Left";
		// For align 2 the given x is the right edge, and for align 3 it is the centre. Any other
		// value keeps x as the left edge.
		if (align == 2) {
			x -= txtWidth;
			alignment = "Right";
		} else if (align == 3) {
			x -= txtWidth / 2;
			alignment = "Center";
		}

		// Check whether text is within clipping region
		if (notVisible (x, y, txtWidth, ((int) layout.getAscent()) * 20)) return;
		TextLine line = new TextLine ();
		line.setAlignment (alignment);
		// y is taken as the baseline, so the box top is the baseline minus the ascent scaled by
		// 20.
		line.setBounds (m_OffsetX + x, (int) (m_OffsetY + y - (layout.getAscent() * 20)), txtWidth);
		line.setFont (font.id, theFont.getStyle(), theFont.getSize());
		line.setUnderline (theFont.isUnderlined());
		line.setStrikethrough (theFont.isStrikethrough());
		// The colour index is one less because buildColorTable leaves out the first entry of the
		// colour list.
		line.setFontColor (rgb.id - 1);
		// A null on top of the stack marks a malformed URL, and the text is then written without a
		// hyperlink.
		if (m_URLs.size() > 0 && m_URLs.get (m_URLs.size() - 1) != null) {
			line.setURL (m_URLs.get (m_URLs.size() - 1).toExternalForm());
		}
		line.setLine (txt);
		m_CurrentPage.addChunk (line);
	}

	/**
	 * Draw lines of justified text.
	 * @param font the required font
	 * @param rgb the font colour
	 * @param x justification goal 
	 * @param y y position 
	 * @param width line length
	 * @param txt the text to draw (or a piece of it)
	 */
	public void drawJustifiedText (FontId font, ColorId rgb, int x, int y, int width, String txt) {
		// TODO: Justify the text
		drawText (font, rgb, x, y, 1, txt);
	}

	/**
	 * Draw a rotated line of text.
	 * Rotated text is not rendered in RTF output.
	 * @param font the required font
	 * @param rgb the font colour
	 * @param x x position
	 * @param y y position 
	 * @param align { LS_ALIGN_TOP_LEFT | LS_ALIGN_BOTTOM_RIGHT | LS_ALIGN_CENTER_BOTTOM } 
	 * @param degreesClockwise the rotation to apply
	 * @param txt the text to draw (or a piece of it)
	 */
	public void drawRotatedText (FontId font, ColorId rgb, int x, int y, int align, int degreesClockwise, String txt) {
	}

	/**
	 * Draw lines of rotated justified text.
	 * Rotated text is not rendered in RTF output.
	 * @param font the required font
	 * @param rgb the font colour
	 * @param x justification goal 
	 * @param y y position 
	 * @param width line length
	 * @param degreesClockwise the rotation to apply
	 * @param txt the text to draw (or a piece of it)
	 */
	public void drawRotatedJustifiedText (FontId font, ColorId rgb, int x, int y, int width, int degreesClockwise, String txt) {
	}

	/**
	 * Draw a RTF string.
	 * @param x x start point
	 * @param y y start point 
	 * @param width RTF width
	 * @param height RTF height
	 * @param txt the the RTF to draw
	 */
	public void drawRTF (int x, int y, int width, int height, String txt) {
		try {
			byte[] bytes = txt.getBytes ("UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			RtfReader reader = new RtfReader (bais);
			RtfGroup root = reader.getTreeRoot();
			// The sizes are divided by 20 to get the pixel size of the image the RTF is rendered
			// into. Integer division truncates, so 1010 becomes 50 and is written back as 1000. A
			// size under 20 becomes 0, the BufferedImage constructor throws, and the error is only
			// logged.
			width /= 20; height /= 20;
			BufferedImage im = new BufferedImage (width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D gim = (Graphics2D)im.getGraphics();
			gim.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			gim.setRenderingHint (RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			gim.clipRect(0, 0, width, height);
			Rectangle rc = new Rectangle (0, 0, width, height);
			RtfGraphicsWalker walker = new RtfGraphicsWalker (rc, gim);
			root.walk (walker);
			gim.dispose();
			im.flush();
			RTFImage image = new RTFImage ();
			// The visibility test uses the size after rounding to whole multiples of 20.
			if (notVisible (x, y, width*20, height*20)) return;
			image.setBounds (m_OffsetX + x, m_OffsetY + y, width*20, height*20);
			image.setAlignment (9);
			image.setSizeMode ("Clip");
			image.setWord2003 (m_Word2003);
			image.setImage (im);
			m_CurrentPage.addChunk (image);
		} catch (Exception ex) {
			m_Log.error ("Can't drawRTF: " + ex, ex);
		}
	}

	/**
	 * Push clip rectangle.
	 * Set the specified rectangle as the current clip region
	 * for all future drawing operations,  
	 * until popClip is called.
	 * This rectangle should be intersected with the current clip region.
	 * @param x     relative to current origin
	 * @param y     relative to current origin
	 * @param width     of clip region
	 * @param height    of clip region
	 */
	public void pushClip(int x, int y, int width, int height) {
		// Saves the clip edges as they are, with the right and bottom edges in the Rectangle's
		// width and height fields rather than a size. popClip reads them back the same way, so
		// both methods must change together.
		m_ClipStack.push (new Rectangle (m_ClipLeft, m_ClipTop, m_ClipRight, m_ClipBottom));
		// The clip is kept in page coordinates with the current origin applied, and each push can
		// only narrow it. For example, clip 0..10000 with origin 500 and x=200, width=3000 gives
		// 700..3700.
		m_ClipLeft = Math.max (m_ClipLeft, m_OffsetX + x);
		m_ClipTop = Math.max (m_ClipTop, m_OffsetY + y);
		m_ClipRight = Math.min (m_ClipRight, m_OffsetX + x + width);
		m_ClipBottom = Math.min (m_ClipBottom, m_OffsetY + y + height);
	}

	/**
	 * Push clip rounded rectangle.
	 * Set the specified rounded rectangle as the current clip region
	 * for all future drawing operations,  
	 * until popClip is called.
	 * This rounded rectangle should be intersected with the current clip region.
	 * @param x     relative to current origin
	 * @param y     relative to current origin
	 * @param width     of clip region
	 * @param height    of clip region
	 * @param rx    horizontal roundness
	 * @param ry    vertical roundness
	 * @param sides    a bitmap indicating sides of rect to clip { LS_CELL_TOP | LS_CELL_LEFT | LS_CELL_BOTTOM | LS_CELL_RIGHT }
	 */
	public void pushClip(int x, int y, int width, int height, int rx, int ry, int sides) {
		// TODO: Deal with rx, ry and sides
		pushClip (x, y, width, height);
	}

	/**
	 * Un-set the current clip region.
	 * Restore the clip rectangle to what it was prior to the last pushClip.
	 */		
	public void popClip() {
		// Every popClip must pair with an earlier pushClip. On an empty stack, pop throws
		// EmptyStackException.
		Rectangle rc = m_ClipStack.pop();
		m_ClipLeft = rc.x;
		m_ClipTop = rc.y;
		m_ClipRight = rc.width;
		m_ClipBottom = rc.height;
	}

	/**
	 * Flush the output.
	 * Nothing is buffered here, so there is nothing to do.
	 */
	public void flush() {
	}

	/**
	 * Dispose of resources.
	 */
	public void dispose() {
		// Only the pages are disposed; the page list itself is kept.
		Iterator<RTFPage> it = m_Pages.iterator();
		while (it.hasNext()) {
			it.next().dispose();
		}
	}

	/**
	 * Write the whole RTF document.
	 * @param w the Writer
	 */
	public void writeTo (Writer w) throws IOException {
		// The font and colour tables are written before the globals and the pages.
		RTF rtf = new RTF (w);
		rtf.write (buildFontTable());
		rtf.write (buildColorTable());
		rtf.write (m_Globals);
		Iterator<RTFPage> it = m_Pages.iterator();
		while (it.hasNext()) {		
			rtf.write (it.next());
			// A page break goes only between pages, never after the last one.
			if (it.hasNext()) rtf.newPage();
		}
		rtf.close(); 
	}

	/**
	 * Get the TextLayout for the font and text given.
	 */
	protected TextLayout getTextLayout (Font f, String txt) {
		AttributedString as = new AttributedString (txt);
		as.addAttribute (TextAttribute.FONT, f.getAWTFont());
		// Measures with an identity transform and with antialiasing and fractional metrics off, so
		// the results do not depend on any device.
		return new TextLayout (as.getIterator(), new FontRenderContext (null, false, false));
	}

	/**
	 * Build the font table.
	 */
	protected FontTable buildFontTable() {
		FontTable table = new FontTable ();
		Iterator<Font> it = m_FontList.iterator ();
		while (it.hasNext()) {
			Font font = it.next ();
			String name = font.getName();
			// The logical "Serif" name is written as Times New Roman, and other names pass through
			// unchanged. One table entry is written per font in the font list, in list order.
			if ("Serif".equals (name)) name = "Times New Roman";
			table.addFont (name);
		}
		return table;
	}

	/**
	 * Build the color table.
	 */
	protected ColorTable buildColorTable() {
		ColorTable table = new ColorTable ();
		Iterator<Color> it = m_ColorList.iterator ();

		// First is a dummy colour (auto)
		it.next();
		while (it.hasNext()) {
			table.addColor (it.next ().getAWTColor());
		}
		return table;
	}

	/**
	 * Get a BufferedImage holding the given region of an image.
	 */
	protected BufferedImage getBufferedImage(java.awt.Image im, int x, int y, int width, int height) {
		BufferedImage ret = null;
		int imWidth = im.getWidth (null);
		int imHeight = im.getHeight (null);
		// When the whole image is wanted and it is already a BufferedImage, that same object is
		// returned, not a copy.
		if (x == 0 && y == 0 && width == imWidth && height == imHeight) {
			if (im instanceof BufferedImage) {
				ret = (BufferedImage) im;
			} else {
				// Other image types are drawn into a new ARGB buffer of the requested size.
				ret = new BufferedImage (width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics g = ret.getGraphics ();
				g.drawImage (im, 0, 0, null);
				g.dispose ();
			} 
		} else {
			ret = new BufferedImage (width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = ret.getGraphics ();
			// Copies only the source region srcX..srcX+width into the top-left of the new buffer,
			// at 1:1 scale.
			g.drawImage (im, 0, 0, width, height, x, y, x+width, y+height, null);
			g.dispose ();
		}
		return ret;
	}
	
	/**
	 * Return true if the defined area is wholly outside the current clipping area.
	 * @param x the x start point
	 * @param y the y start point
	 * @param width the width
	 * @param height the height
	 * @return true only if the area is not inside clipping area
	 */
	protected boolean notVisible (int x, int y, int width, int height) {
		// Callers pass coordinates before the origin is added, and this method adds it. An area
		// that only touches a clip edge counts as not visible. For example, with clipRight 1000,
		// x+offset = 1000 is rejected.
		if (x + m_OffsetX >= m_ClipRight) return true;
		if (y + m_OffsetY >= m_ClipBottom) return true;
		if (x + m_OffsetX + width <= m_ClipLeft) return true;
		if (y + m_OffsetY + height <= m_ClipTop) return true;
		return false;
	}

	/**
	 * Dimensions describing the size and orientation of the printable region.
	 */
	private int m_Width;
	private int m_Height;
	private int m_Orientation;
	private boolean m_Word2003;

	/**
	 * Working data used by the Glint during rendering.
	 */
	private RTFPage m_CurrentPage;
	private int m_OffsetX;
	private int m_OffsetY;
	private int m_ClipLeft;
	private int m_ClipTop;
	private int m_ClipRight;
	private int m_ClipBottom;

	/**
	 * Document content and the URL and clip stacks.
	 */
	private List<RTFChunk> m_Globals = new ArrayList<RTFChunk>();
	private List<RTFPage> m_Pages = new ArrayList<RTFPage>();
	private java.util.Stack<URL> m_URLs = new java.util.Stack<URL>();
	private java.util.Stack<Rectangle> m_ClipStack = new java.util.Stack<Rectangle>();
	private static final org.apache.log4j.Logger m_Log = org.apache.log4j.Logger.getLogger (GlintRTF.class);

	/**
	 * These values are in the same units as the text width, which has already been scaled by 20.
	 */
	public static final int GAP_PERCENT = 15;		// Percentage extra width to be allowed for text
	public static final int MIN_GAP = 100;			// Minimum extra width for text

}
