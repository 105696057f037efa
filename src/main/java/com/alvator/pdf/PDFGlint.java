package com.alvator.pdf;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;
import com.alvator.glint.g2d.Glint2DContext;
import com.alvator.glint.g2d.URLMap;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.rtf.RtfGraphicsWalker;
import com.alvator.rtf.RtfGroup;
import com.alvator.rtf.RtfReader;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * IGlint device drawing onto a Graphics2D. Glint coordinates are twentieths of a point; init
 * scales by 1/20 so one Glint unit becomes 1/20 point. Resource ids are held by Glint2DContext.
 */
public class PDFGlint implements IGlint, GraphicsCodes
{
	public PDFGlint(PdfWriter writer, FontMapper fm, Graphics2D g)
	{
		this.g = g;
		cxt = new Glint2DContext(g);
	}

	// interface IGlint
	/**
  * Initialize the output device with a given width, height, and orientation.
  */
	public void init(int width, int height, int orientation)
	{
		// Must be called before any drawing. The scale set here is undone by flush.
		m_Width = width;
		m_Height = height;
		m_Orientation = orientation;

		//Need to scale all data by 1/20
		g.scale(1.0/20.0, 1.0/20.0);
	}

	/**
	 * Get the width
	 */

	public int getWidth()
	{
		return m_Width;
	}

	/**
	 * Get the height
	 */
	public int getHeight()
	{
		return m_Height;
	}

	/**
	 * Get the orientation
	 */
	public int getOrientation()
	{
		return m_Orientation;
	}

	public URLMap getURLMap()
	{
		return cxt.getURLMap();
	}

	/**
  * Create the given Font in the output device, returning the assigned FontId
  * reference.
  */
	public FontId defineFont(Font f)
	{
		return cxt.addFont(f);
	}

	/**
  * Create the given Color in the output device, returning the assigned
  * ColorId reference.
  */
	public ColorId defineColor(Color c)
	{
		return cxt.addColor(c);
	}

	/**
  * Create the given Image in the output device, returning the assigned
  * ImageId reference.
  */
	public ImageId defineImage(Image im)
	{
		ImageId ret = cxt.addImage(im);

		return ret;
	}

	/**
  * Create the given Pen in the output device, returning the assigned PenId
  * reference.
  */
	public PenId definePen(Pen p)
	{
		return cxt.addPen(p);
	}

	/**
   * Allocate a new String.
  */
	public StringId defineString()
	{
		return cxt.addString();
	}

	/**
   * Define the value of an existing String.
  */
	public void setString(StringId id, String s)
	{
		cxt.setString(id, s);
	}

	/**
  * Return the Font associated with a given FontId reference.
  */
	public Font getFont(FontId id)
	{
		return cxt.getFont(id);
	}

	/**
  * Return the Color associated with a given ColorId reference.
  */
	public Color getColor(ColorId id)
	{
		return cxt.getColor(id);
	}

	/**
   * Return the Image associated with a given ImageId reference.
  */
	public Image getImage(ImageId id)
	{
		return cxt.getImage(id);
	}

	/**
   * Return the Pen associated with a given PenId reference.
   */
	public Pen getPen(PenId id)
	{
		return cxt.getPen(id);
	}

	/**
   * Return a String associated with a given StringId reference.
   */
	public String getString(StringId id)
	{
		return cxt.getString(id);
	}

	/**
   * Draw a line with a given pen, from x1,y1 to x2,y2.
   */
	public void drawLine(PenId pen, int x1, int y1, int x2, int y2)
	{
		cxt.setPen(pen);
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * xs and ys must be the same length and non-empty; an empty array fails at xs[0].
	 */
	public void drawPolyline(PenId pen, int[] xs, int[] ys)
	{
		cxt.setPen(pen);

		GeneralPath gp = new GeneralPath();
		gp.moveTo(xs[0], ys[0]);
		for(int i = 1; i < xs.length; i++)
			gp.lineTo(xs[i], ys[i]);

		g.draw(gp);
	}

	/**
   * Draw a rectangle with a given pen and fill color (either may have id 0
   * to skip it) at x,y with width w and height h.
   */
	public void drawRect(PenId borderId, ColorId fillId, int x, int y, int w,
		int h)
	{
		// 15: border on all four sides
		drawCellRect(borderId, fillId, x, y, w, h, 15);
	}

	/**
	 * As above but only the border edges selected by sides are drawn
	 */
	public void drawCellRect(PenId borderId, ColorId fillId, int x, int y,
		int w, int h, int sides)
	{
		// An id of 0 skips the fill or the border. sides is passed to GRectangle unchanged; 15
		// draws all four.
		Rectangle shape = new Rectangle(x, y, w, h);
		GRectangle grc = new GRectangle(shape);
		if (fillId.id != 0)
			grc.setBackground(cxt.getColor(fillId).getAWTColor());
		if (borderId.id != 0)
		{
			Pen pen = cxt.getPen(borderId);
			grc.setBorder(BorderStyle.get(pen.getStyle()), pen.getWidth(),
        pen.getColor().getAWTColor(), sides);
		}
		grc.draw(g);
		// The URL region is recorded in origin-adjusted coordinates through m_Transform.
		addURLShape(cxt, grc.getShape());
	}

	public void drawRoundRect(PenId borderId, ColorId fillId, int x, int y,
		int w, int h, int rx, int ry)
	{
		// 15: border on all four sides
		drawRoundCellRect(borderId, fillId, x, y, w, h, rx, ry, 15);
	}

	public void drawRoundCellRect(PenId borderId, ColorId fillId, int x, int y,
		int w, int h, int rx, int ry, int sides)
	{
		Rectangle shape = new Rectangle(x, y, w, h);
		GRectangle grc = new GRectangle(shape);
		if (fillId.id != 0)
			grc.setBackground(cxt.getColor(fillId).getAWTColor());
		if (borderId.id != 0)
		{
			Pen pen = cxt.getPen(borderId);
			grc.setBorder(BorderStyle.get(pen.getStyle()), pen.getWidth(),
				pen.getColor().getAWTColor(), sides);	
			grc.setBorderRadius(rx, ry);
		}
		grc.draw(g);
		addURLShape(cxt, grc.getShape());
	}

	public void drawEllipse(PenId borderId, ColorId fillId, int x, int y,
		int w, int h)
	{
		render(borderId, fillId, new Ellipse2D.Float(x, y, w, h));
	}

	public void drawPolygon(PenId borderId, ColorId fillId, int[] xs, int[] ys)
	{
		// Construct a polygon
		GeneralPath gp = new GeneralPath();
		gp.moveTo(xs[0], ys[0]);
		for(int i = 1; i < xs.length; i++)
			gp.lineTo(xs[i], ys[i]);
		gp.closePath();

		render(borderId, fillId, gp);
	}

	/**
   * Draw the given Image at x,y, scaled to a width and height computed
   * to produce one fill-sized pixel for each image sample.
   */
	public void drawImage(ImageId imid, int x, int y)
	{
		Image im = cxt.getImage(imid);
		// One image pixel becomes 20 units, one point after the 1/20 scale. For example, 100
		// pixels wide gives 2000 units, which is 100 points.
		int w = im.getWidth()*20;
		int h = im.getHeight()*20;

    g.drawImage(im.asAWTImage(), x, y, w, h, null);

		if (cxt.hasURL())
		{
			addURLShape(cxt, new Rectangle(x, y, w, h));
		}
	}

	/**
   * Draw the given image at x,y, scaled to the width and height.
   */
	public void drawScaledImage(ImageId imid, int x, int y, int w, int h)
	{
		Image im = cxt.getImage(imid);

		// This drawImage form takes corner coordinates, not sizes, hence x + w and the full source
		// bounds.
		g.drawImage(im.asAWTImage(), x, y, x + w, y + h, 0, 0, im.getWidth(),
			im.getHeight(), null);
		if (cxt.hasURL())
		{
			addURLShape(cxt, new Rectangle(x, y, w, h));
		}
	}

	/**
   * Draw a subset of the given Image at x,y, with the origin of the subset
   * range specified by srcX,srcY and its size by srcWidth and srcHeight.
   * Each image sample is drawn as one fill-sized pixel.
   */
	public void drawSubImage(ImageId imid, int x, int y, int srcX, int srcY,
		int srcWidth, int srcHeight)
	{
		Image im = cxt.getImage(imid);
		// Each source sample is drawn 20 units, one point, wide.
		g.drawImage(im.asAWTImage(), x, y, x + (srcWidth*20),
			y + (srcHeight*20), srcX, srcY, srcX + srcWidth, srcY + srcHeight,
			null);
		if (cxt.hasURL())
		{
			addURLShape(cxt, new Rectangle(x, y, srcWidth*20, srcHeight*20));
		}
	}

	public void drawScaledSubImage(ImageId imid, int dstX, int dstY, int dstW,
		int dstH, int srcX, int srcY, int srcW, int srcH)
	{
		Image im = cxt.getImage(imid);
		g.drawImage(im.asAWTImage(), dstX, dstY, dstX + dstW, dstY + dstH, srcX,
      srcY, srcX + srcW, srcY + srcH, null);
		if (cxt.hasURL())
		{
			addURLShape(cxt, new Rectangle(dstX, dstY, dstW, dstH));
		}
	}

	/**
   * Offset the drawing origin by x,y.
   */
	public void offsetOrigin(int x, int y)
	{
		g.translate(x, y);
		// m_Transform tracks only the origin moves made here, so URL shapes can be mapped back to
		// page coordinates. The 1/20 scale is not part of it.
		m_Transform.translate(x, y);
	}

	/**
   * Set the drawing origin to x,y.
   */
	public void setOrigin(int x, int y)
	{
		// Moves by the difference from the current origin. For example, from (100,50),
		// setOrigin(30,80) translates by (-70,30).
		int oldX = (int)m_Transform.getTranslateX();
		int oldY = (int)m_Transform.getTranslateY();
		g.translate(-oldX + x, -oldY + y);
		m_Transform.translate(-oldX + x, -oldY + y);
	}

	public int getOriginX()
	{
		return (int)m_Transform.getTranslateX();
	}

	public int getOriginY()
	{
		return (int)m_Transform.getTranslateY();
	}

	/**
	 * Begin a URL clickable region.
   */
	public void setURL(String url, String description)
	{
		cxt.setURL(url, description);
	}

	/**
	 * End the current URL clickable region.
   */
	public void resetURL()
	{
		cxt.resetURL();
	}

	/**
   * Push the current clip onto a stack, and set a new clip to the
   * given x, y, w, h rectangle.
   */
	public void pushClip(int x, int y, int width, int height)
	{
		cxt.pushClip(g.getClip());
		g.clipRect(x, y, width, height);
	}

	/**
	 * Push the current clip onto a stack and set a new clip to the given
   * x, y, w, h rectangle with rounded corners rx, ry.
   */
	public void pushClip(int x, int y, int width, int height, int rx, int ry,
		int sides)
	{
		cxt.pushClip(g.getClip());

		GRectangle grc = new GRectangle(new Rectangle(x, y, width, height));
		grc.setBorderRadius(rx, ry);
		grc.setBorder(BorderStyle.SOLID, 0, java.awt.Color.BLACK, sides);

		Shape shape = grc.getShape();
		// Graphics2D.clip intersects with the current clip, so nested clips only narrow.
		g.clip(shape);
	}

	/**
   * Pop a previous clip of the stack and restores it
   */
	public void popClip()
	{
		// Must pair with a preceding pushClip.
		g.setClip(cxt.popClip());
	}

	/**
   * Draw text in a given font and color, using x,y as the origin
   * (bottom left corner of the origin character for
   * left and center justification). If align is right,
   * x is X coordinate of the right-most border.
   */
	public void drawText(FontId font, ColorId rgb, int x, int y, int align,
		String txt)
	{
		try
		{
			cxt.setFont(font);
			cxt.setColor(rgb.id);

			// The 20x scale cancels the device's 1/20, so text is measured and drawn in points at
			// the font's own size. Steps are undone in reverse order below.
			g.translate(x, y);
			g.scale(20.0, 20.0);
			FontMetrics fm = g.getFontMetrics();
			int width = fm.stringWidth(txt);

			if(cxt.isFontUnderlined())
				g.setStroke(PLAIN_STROKE);

			// align 1 is left, 2 is right and 3 is centre. Any other value draws nothing.
			if(align == 1)	// left
			{
				g.drawString(txt, 0, 0);
				if(cxt.isFontUnderlined())
					g.drawLine(0, 1, width, 1);
			}
			else if(align == 2)	// right
			{
				g.drawString(txt, -width, 0);
				if(cxt.isFontUnderlined())
					g.drawLine(-width, 1, 0, 1);
			}
			else if(align == 3)	// center
			{
				g.drawString(txt, -width/2, 0);
				if(cxt.isFontUnderlined())
					g.drawLine(-width/2, 1, width/2, 1);
			}
			g.scale(1.0/20.0, 1.0/20.0);
			g.translate(-x, -y);

			if (cxt.hasURL())
			{
				int height = fm.getHeight();
				addURLShape(cxt, new Rectangle(x, y-height*20, width*20, height*20));
			}
		}
		catch (Exception ex)
		{
			m_Log.error("Error in drawText(" +
				font.id + "," +
  			rgb.id + "," +
 				x + "," +
				y + "," +
				align + "," +
				txt + ") : " + ex, ex);
		}
	}

	/**
	 * Justified text is not drawn by this device.
   */
	public void drawJustifiedText(FontId font, ColorId rgb, int x, int y,
		int width, String txt)
	{
	}

	/**
   * Draw text in a given font and color, rotated clockwise. Origin is the
   * lowest, left-most corner of the text for texts with left justification.
   * If align is right, x is x-coord of the right-most border.
   * If align is center, x is the center of the point.
   */
	public void drawRotatedText(FontId font, ColorId rgb, int x, int y,
		int align, int degreesClockwise, String txt)
	{
		try
		{
			cxt.setFont(font);
			cxt.setColor(rgb.id);

			FontMetrics fm = g.getFontMetrics();

			double theta = - degreesClockwise * Math.PI/180.0;

			g.translate(x, y);
			g.rotate(theta, 0, 0);
			g.scale(20.0, 20.0);
			int width = fm.stringWidth(txt);

			if(cxt.isFontUnderlined())
				g.setStroke(PLAIN_STROKE);

			if(align == 1)	// left
			{
				g.drawString(txt, 0, 0);
				if(cxt.isFontUnderlined())
					g.drawLine(0, 1, width, 1);
			}
			else if(align == 2)	// right
			{
				g.drawString(txt, -width, 0);
				if(cxt.isFontUnderlined())
					g.drawLine(-width, 1, 0, 1);
			}
			else if(align == 3)	// center
			{
				g.drawString(txt, -width/2, 0);
				if(cxt.isFontUnderlined())
					g.drawLine(-width/2, 1, width/2, 1);
			}
			// Undo in reverse order: scale, then rotate, then translate, so the graphics returns
			// to its state before the call.
			g.scale(1.0/20.0, 1.0/20.0);
			g.rotate(-theta, 0, 0);
			g.translate(-x, -y);
		}
		catch (Exception ex)
		{
			m_Log.error("Error in drawRotatedText(" +
				font.id + "," +
				rgb.id + "," +
				x + "," +
				y + "," +
				align + "," +
				degreesClockwise + "," +
				txt + ") : " + ex, ex);
		}
	}

	/**
	 * Rotated justified text is not drawn by this device.
   */
	public void drawRotatedJustifiedText(FontId font, ColorId rgb, int x, int y,
		int width, int degreesClockwise, String txt)
	{
	}

	/**
	 * Draw RTF text
	 */
	public void drawRTF(int x, int y, int width, int height, String txt)
	{
		try
		{
			// The RTF reader takes a byte stream, so the text is fed to it as UTF-8.
			byte[] bytes = txt.getBytes("UTF-8");

			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			RtfReader reader = new RtfReader(bais);
			RtfGroup root = reader.getTreeRoot();

			// The walker draws after the 20x scale, so the bounds are given in points. Integer
			// division truncates, for example 1010/20 gives 50.
			Rectangle rc = new Rectangle(x/20, y/20, width/20, height/20);
			g.scale(20.0, 20.0);
			RtfGraphicsWalker walker = new RtfGraphicsWalker(rc, g);
			root.walk(walker);
			// 0.05 is 1/20, restoring the device scale.
			g.scale(0.05, 0.05);
		}
		catch (Exception ex)
		{
			m_Log.error("Error in drawRTF(): " + ex, ex);
		}
	}

	/**
   * Undo the 1/20 scaling applied in init.
   */
  public void flush()
	{
		g.scale(20.0, 20.0);
	}

	private void render(PenId borderId, ColorId fillId, Shape s)
	{
		// An id of 0 skips that part. The fill is drawn before the border so the border stays on
		// top.
		if (fillId.id != 0)
		{
			cxt.setColor(fillId.id);
			cxt.g.fill(s);
		}
		if (borderId.id != 0)
		{
			cxt.setPen(borderId);
			cxt.g.draw(s);
		}
		addURLShape(cxt, s);
	}

	private void addURLShape(Glint2DContext gcxt, Shape s)
	{
		// Maps the shape by the tracked origin so URL regions share one coordinate frame.
		s = m_Transform.createTransformedShape(s);
		gcxt.addURLShape(s);
	}

	private Graphics2D g;
	private Glint2DContext cxt;
	private int m_Width;
	private int m_Height;
	private int m_Orientation;

	/**
	 * Holds translations only, starting at the identity.
	 */
	private AffineTransform m_Transform = new AffineTransform();

	private final static BasicStroke PLAIN_STROKE =
    new BasicStroke(1.0f);

	private static Logger m_Log = Logger.getLogger(PDFGlint.class);
}
