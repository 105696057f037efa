/*
 * Draws a logical Text element on a page, either through Java2D or through iText's PDF text API.
 * render reads the "RenderTextAPI" flag from the context's PDF render details. Only unrotated text
 * in a PDFRenderContext with that flag goes to APIRender; all other text goes to simpleRender,
 * which draws on the context's Graphics2D with rotation, alignment, underline and strikethrough,
 * plus an optional link area. APIRender either writes plain cases straight into the PDF content
 * stream or lays the text out with ColumnText, using buildFont and getPhrase. For a "${##"
 * page-count marker, it reserves zeros and then lays the context's page-count template over them.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.graphics.TextAlignment;
import com.alvator.graphics.font.Font;
import com.alvator.pdf.ElxPdfGraphics2D;
import com.alvator.report2.font.FontUtil;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.physical.GraphicalRenderContext;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.StandardColor;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringStepper;
import com.alvator.util.StringUtil;
import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.text.AttributedString;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Has no instance fields, so one instance can render any number of elements. All shared state is
 * static: the OPTIMIZED switch, the random generator for link field names and the logger.
 */
public class TextRenderer2 implements IPhysicalRenderer
	{
	public TextRenderer2()
		{
		}
	
	//---------------------------------------------------------------------
	// IPhysicalRenderer interface. 
	//---------------------------------------------------------------------
	
	private static final boolean AVOID_TEXTLAYOUT = true;

	/**
	 * e must be a Text or the cast throws ClassCastException. When there are no PDF render
	 * details, renderTextAPI stays false and simpleRender is used. Orientation must be exactly 0
	 * to reach APIRender; any other value, even 360, takes the Java2D path.
	 */
	public void render(PhysicalRenderContext cxt, LogicalElement e)
		{	
		boolean renderTextAPI = false;
		RenderDetails rd = cxt.getRenderDetails("application/pdf");
		if (rd != null)
			renderTextAPI = rd.isSet("RenderTextAPI");
		
		Text log = (Text) e;
		if (!(cxt instanceof PDFRenderContext))
			simpleRender(cxt, log);
		else if (log.getOrientation() == 0 && renderTextAPI)
			APIRender((PDFRenderContext)cxt, log);
		else
			simpleRender(cxt, log);	
		}

	private void simpleRender(PhysicalRenderContext cxt, Text log)
		{
		// Variables are substituted before the emptiness test, so text that expands to nothing
		// draws nothing and adds no link.
		String text = cxt.substituteVariables(log.getText());
		if (StringUtil.isEmpty(text))
			return;
		
		// The context must be a GraphicalRenderContext or this cast throws.
		GraphicalRenderContext gcxt = (GraphicalRenderContext)cxt;
		// Model coordinates are scaled by 1/20 as floats; for example, a left of 1450 becomes x
		// 72.5.
		float x = log.getLeft() / 20.0f;
		float y = log.getTop() / 20.0f;
		float w = log.getWidth() / 20.0f;
		float h = log.getHeight() / 20.0f;
		TextAlignment align = TextAlignment.get(log.getTextAlign());	
		Font font = FontUtil.getFont(log);
		
		//-----------------------------------------------------------------
		// Make sure the color is defined, and if it's none, forget about 
		// it.
		//-----------------------------------------------------------------

		Graphics2D g = (Graphics2D)gcxt.getGraphics();
		java.awt.Font awtFont = FontUtil.getAWTFont(font);
		g.setFont(awtFont);
		// A NONE colour returns before any translation or rotation is applied, so there is nothing
		// to undo; the font set on g above stays in place.
		Color color = StandardColor.lookup(log.getFontColor());
		if (color == StandardColor.NONE)
			return;
		g.setColor(color);

		//-----------------------------------------------------------------
		// Obtain a font render context so that we can create the text
		// layout.
		//-----------------------------------------------------------------
		
		FontRenderContext frc = g.getFontRenderContext();
		// The layout built from these attributes supplies the advance and ascent for every
		// alignment, but it is drawn directly only for justified text.
		AttributedString as = new AttributedString(text);
		as.addAttribute(TextAttribute.FONT, g.getFont());
		as.addAttribute(TextAttribute.FOREGROUND, g.getColor());
		boolean cjk = true;
		if (log.isFontBold())
			as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		if (log.isFontItalic())
			as.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		if (log.isFontUnderline())
			as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		if (log.isFontStrikethrough())
			as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		
		// TextLayout rejects an empty string with IllegalArgumentException, which the earlier
		// isEmpty check rules out.
		TextLayout layout = new TextLayout(as.getIterator(), frc);
		
		//-----------------------------------------------------------------
		// Rotate any text if necessary. We want an orientation between
		// 0 and 360 degrees, then constrain it to 4 orientations;
		// portrait, landscape, portrait_upside_down, landscape_upside_down
		//-----------------------------------------------------------------
		
		int orientation = log.getOrientation();
		// Normalises into the range 0 to 359; for example, -90 becomes 270 and 450 becomes 90.
		while (orientation < 0)
			orientation += 360;
		while (orientation >= 360)
			orientation -= 360;

		float width = 0;
		// Each quadrant moves the origin to the corner where the text starts and rotates there, so
		// drawing always happens at (0, 0). width becomes the box side the text runs along: the
		// height for the quarter-turn cases, the width otherwise.
		if (orientation < 90)
			{
			g.translate(x, y);
			width = w;
			}
		else if (orientation < 180)
			{
			g.translate(x + w, y);
			g.rotate(Math.PI / 2);
			width = h;
			}
		else if (orientation < 270)
			{
			g.translate(x + w, y + h);
			g.rotate(Math.PI);
			width = w;
			}
		else
			{
			g.translate(x, y + h);
			g.rotate(-Math.PI / 2);
			width = h;
			}

		//-----------------------------------------------------------------
		// If we're just doing a left, right or center alignment, then we 
		// can just use drawString.
		//-----------------------------------------------------------------
		
		if (align == TextAlignment.LEFT || align == TextAlignment.RIGHT || align == TextAlignment.CENTER)
			{
			float left = 0;
			float textWidth = layout.getAdvance();
			// For a 200-wide side and a 50-wide text, right alignment gives left 150 and center
			// gives 75. Text wider than the side gives a negative left and overflows to the left.
			if (align == TextAlignment.RIGHT)
				left = width - textWidth;
			else if (align == TextAlignment.CENTER)
				left = (width - textWidth) / 2;
			float ascent = layout.getAscent();
			// Drawing the baseline at the ascent puts the top of the glyphs on the box's top edge.
			g.drawString(text, left, ascent);
			if (log.isFontUnderline() || log.isFontStrikethrough())
				{
				// Underline and strikethrough are stroked separately, at the font's offsets
				// measured from the baseline, across the measured advance.
				LineMetrics lm = awtFont.getLineMetrics(text, frc);
				if (log.isFontUnderline())
					{
					float offset = lm.getUnderlineOffset() + ascent;
					float thick = lm.getUnderlineThickness();
					g.setStroke(new BasicStroke(thick));
					GeneralPath path = new GeneralPath();
					path.moveTo(left, offset);
					path.lineTo(left + textWidth, offset);
					g.draw(path);
					}
				if (log.isFontStrikethrough())
					{
					float offset = lm.getStrikethroughOffset() + ascent;
					float thick = lm.getStrikethroughThickness();
					g.setStroke(new BasicStroke(thick));
					GeneralPath path = new GeneralPath();
					path.moveTo(left, offset);
					path.lineTo(left + textWidth, offset);
					g.draw(path);
					}
				}
			}
			
		//-----------------------------------------------------------------
		// For justified text, we need to do a bit more work.
		//-----------------------------------------------------------------
		
		else if (align == TextAlignment.JUSTIFY)
			{
			// Stretches the line to the full length of the side it runs along: the box width or
			// height, depending on rotation.
			layout = layout.getJustifiedLayout(width);
			layout.draw(g, 0, layout.getAscent());
			}
	
		//-----------------------------------------------------------------
		// Undo the translation and rotation.
		//-----------------------------------------------------------------
		
		if (orientation < 90)
			g.translate(-x, -y);
		else if (orientation < 180)
			{
			// Reverses the setup for this quadrant, rotating back before translating back, so g's
			// transform returns to what it was for the next element.
			g.rotate(-Math.PI / 2);
			g.translate(-x - w, -y);
			}
		else if (orientation < 270)
			{
			g.rotate(-Math.PI);
			g.translate(-x - w, -y - h);
			}
		else
			{
			g.rotate(Math.PI / 2);
			g.translate(-x, -y - h);
			}
			
		String url = log.getURL();
		// A link is added only when this graphical context is also a PDF context.
		if (StringUtil.notEmpty(url) && (cxt instanceof PDFRenderContext))
			{
			PDFRenderContext pcxt = (PDFRenderContext)cxt;
			PdfContentByte cb = pcxt.getDirectContent();
			PdfAction action = new PdfAction(url);
			// The link covers the unrotated box: its lower-left (x, y+h) and upper-right (x+w, y)
			// are mapped into PDF coordinates, where y grows upward.
			Point2D llpt = pcxt.transform(x, y + h);
			Point2D urpt = pcxt.transform(x + w, y);
			cb.setAction
				(
				action,
				(float) llpt.getX(),
				(float) llpt.getY(),
				(float) urpt.getX(),
				(float) urpt.getY()
				);
			}
		}

	/**
	 * Public switch: when false, APIRender never uses the direct write and always lays text out
	 * with ColumnText.
	 */
	public static boolean OPTIMIZED = true;
	
	/**
	 * Does no rotation, since render sends only orientation 0 here. Every write is bracketed by
	 * saveState and restoreState on the direct content, and any exception is logged rather than
	 * rethrown.
	 */
	private void APIRender(PDFRenderContext cxt, Text log)
		{
		String txt = log.getText();
		txt = cxt.substituteVariables(txt);
		if (StringUtil.isEmpty(txt))
			return;
			
		Color fontColor = StandardColor.lookup(log.getFontColor());
		if (fontColor == StandardColor.NONE)
			return;
			
		PageNo pNo = null;
		if (cxt.useTemplatePageCount())
			{
			// Only the first "${##" occurrence becomes a page-count placeholder.
			int idx = txt.indexOf("${##");
			if (idx >= 0)
				{
				//---------------------------------------------------------
				// Starts with "${##" followed by an optional width up to
				// a '}'. Replace the template with place holder zeros of
				// that width; we'll fill it in later with the actual page
				// count.
				//---------------------------------------------------------

				pNo = new PageNo();
				pNo.idx = idx;
				// Width defaults to 4 when no number is given; a number that fails to parse is
				// logged and the default kept. A marker with width 3 becomes "000".
				pNo.width = 4;
				
				StrBuffer sb = new StrBuffer();
				sb.append(txt.substring(0, pNo.idx));
				
				// Skips the four marker characters.
				String rest = txt.substring(idx + 4);
				StringStepper ss = new StringStepper(rest);
				String sw = ss.upTo('}');
				if (StringUtil.notEmpty(sw))
					try
						{
						pNo.width = Integer.parseInt(sw);
						}
					catch (NumberFormatException ex)
						{
						m_Log.warn("Can't parse page number width: " + sw);
						}
					
				// getPhrase and the template placement later depend on pNo.idx and pNo.width
				// pointing exactly at these zeros in the rewritten text.
				for (int i = 0; i < pNo.width; i++)
					sb.append('0');
				ss.advance();

				//---------------------------------------------------------
				// Now append the rest of the text after the template
				//---------------------------------------------------------
				
				if (!ss.atEnd())
					sb.append(ss.remainder());
				txt = sb.toString();
				}
			}
		
		PDFRenderContext pcxt = cxt;
		// Integer division truncates here, unlike simpleRender's float scaling: a left of 1450
		// gives x 72, not 72.5.
		int x = log.getLeft() / 20;
		int y = log.getTop() / 20;
		int w = log.getWidth() / 20;
		int h = log.getHeight() / 20;
		Rectangle rc = new Rectangle(x, y, w, h);
		TextAlignment align = TextAlignment.get(log.getTextAlign());
		Font rawFont = FontUtil.getFont(log);
		java.awt.Font awtFont = FontUtil.getAWTFont(rawFont);

		ElxPdfGraphics2D g = (ElxPdfGraphics2D)pcxt.getGraphics();
		// The layout is used only to detect right-to-left text and to supply the ascent for the
		// column bottom.
		TextLayout layout = new TextLayout(txt, awtFont, g.getFontRenderContext());
		boolean bRTL = !layout.isLeftToRight();
		AffineTransform at = g.getTransform();
		// Only the translation part of the graphics transform is folded into the rectangle.
		rc.x = (int)(rc.x + at.getTranslateX());
		rc.y = (int)(rc.y + at.getTranslateY());
		
		PdfContentByte cb = pcxt.getDirectContent();
		cb.saveState();
		try
			{
			fontColor.getAlpha();
				
			// The context's font mapper turns the AWT font into the BaseFont used for both
			// measuring and output.
			BaseFont baseFont = pcxt.getFontMapper().awtToPdf(awtFont);
			boolean justified = (align == TextAlignment.JUSTIFY);
			// An encoding of UnicodeBigUnmarked is treated as CJK here; buildFont uses the same
			// test to pass bold and italic to iText.
			boolean isCJK = "UnicodeBigUnmarked".equals(baseFont.getEncoding());
			
			// CJK fonts with bold or italic style are not rendered by the
			// direct write below.
			boolean plainStyle = (!log.isFontStrikethrough() && !log.isFontUnderline());
			if(isCJK && (log.isFontBold() || log.isFontItalic()))
				{
				plainStyle = false;
				}

			boolean noURL = StringUtil.isEmpty(log.getURL());

			//-------------------------------------------------------------
			// Direct write it to the PDF byte content if it's a simple
			// case, it's quite a bit faster.
			//-------------------------------------------------------------
			
			if (OPTIMIZED && plainStyle && noURL && !bRTL && !justified && pNo==null)
				{
				float pageHeight = pcxt.getPageHeight() / 20f;
				float xpos = rc.x;
				// PDF y grows upward, so the baseline is the page height minus the box top, minus
				// the element's ascent, minus 1. For example, page 792, top 100 and ascent 10 give
				// 681.
				float ypos = pageHeight - rc.y - log.getAscent() / 20f - 1;
				// Uses awtFont.getSize() as it is, while the ColumnText path scales the font size
				// by 1/20.
				cb.setFontAndSize(baseFont, awtFont.getSize());
				cb.setColorFill(fontColor);
				// For any other alignment nothing is written here, because justified text never
				// reaches this branch.
				if (align == TextAlignment.LEFT)
					{
					cb.beginText();
					cb.showTextAligned(PdfContentByte.ALIGN_LEFT, txt, xpos, ypos, 0);
					cb.endText();
					}
				else if (align == TextAlignment.RIGHT)
					{
					// Right alignment anchors at the box's right edge; center adds half the scaled
					// width, since dividing by 40 is half of dividing by 20.
					xpos += log.getWidth() / 20f;
					cb.beginText();
					cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, txt, xpos, ypos, 0);
					cb.endText();
					}
				else if (align == TextAlignment.CENTER)
					{
					xpos += log.getWidth() / 40f;
					cb.beginText();
					cb.showTextAligned(PdfContentByte.ALIGN_CENTER, txt, xpos, ypos, 0);
					cb.endText();
					}
				}
			
			//-------------------------------------------------------------
			// Otherwise, produce the string as a PDF text object.
			//-------------------------------------------------------------
			
			else
				{
				com.lowagie.text.Font font = buildFont(pcxt, log, baseFont, fontColor);
				ColumnText ct = new ColumnText(cb);
				int iTextAlign = Element.ALIGN_LEFT;
				// For right-to-left text, left and right are swapped, because ColumnText with an
				// RTL run direction mirrors them. ALIGN_JUSTIFIED_ALL stretches the last line too,
				// which here is the only line.
				if (align == TextAlignment.LEFT)
					{
					if (bRTL)
						iTextAlign = Element.ALIGN_RIGHT;
					}
				else if (align == TextAlignment.RIGHT)
					{
					iTextAlign = bRTL ? Element.ALIGN_LEFT : Element.ALIGN_RIGHT;
					}
				else if (align == TextAlignment.CENTER)
					iTextAlign = Element.ALIGN_CENTER;
				else if (justified)
					iTextAlign = Element.ALIGN_JUSTIFIED_ALL;
				
				Phrase phrase = getPhrase(pcxt, log, txt, font, pNo, pcxt.getWriter());
				
				int pageHeight = pcxt.getPageHeight() / 20;
				float lowerLeftX = rc.x;
				// In PDF coordinates, the column bottom sits below the box top by the layout
				// ascent, and the column top by the raw font size less 1.
				float lowerLeftY = pageHeight - rc.y - layout.getAscent();
				float upperRightX = rc.x + rc.width;
				float upperRightY = pageHeight - rc.y - rawFont.getSize() + 1;
				
				if (!bRTL)
					ct.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
				else
					ct.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

				ct.addText(phrase);
				
				//---------------------------------------------------------
				// Work out how wide the text is going to be and widen the
				// column if the text doesn't fit.
				//---------------------------------------------------------
				
				float textWidth = baseFont.getWidthPoint(txt, rawFont.getSize()/ 20f);
				
				// A text wider than the column widens it so the line is not wrapped. Left
				// alignment grows it to the right, right alignment to the left, and center grows
				// it evenly on both sides: a column from 100 to 200 with 130-wide text gives a
				// diff of 30, so it becomes 85 to 215.
				if ( textWidth > (upperRightX - lowerLeftX ))
					{
					if (align == TextAlignment.LEFT)
						{
						upperRightX = (float) Math.ceil(lowerLeftX + textWidth);
						}
					else if (align == TextAlignment.RIGHT)
						{
						lowerLeftX = (float) Math.floor(upperRightX - textWidth);
						}
					else if (align == TextAlignment.CENTER)
						{
						//deal with center;
						float diff = textWidth - ( upperRightX - lowerLeftX );
						lowerLeftX = (float) Math.floor(lowerLeftX - (diff/2) );
						upperRightX = lowerLeftX + (float) Math.ceil(textWidth);
						}
					else if (justified)
						{
						upperRightX = lowerLeftX + textWidth;
						}
	
					}
				ct.setSimpleColumn(lowerLeftX, lowerLeftY, upperRightX, upperRightY, 0f, iTextAlign);
				// Writes the phrase into the direct content inside the graphics state saved above.
				ct.go();

				if (pNo != null)
					{
					// The shared template is created once per context, using this text's font and
					// size; later markers reuse it whatever their own font.
					if (!cxt.hasPageCountTemplate())
						cxt.definePageCountTemplate(baseFont, rawFont.getSize() / 20f);

					//-----------------------------------------------------
					// We need to work out the horizontal position of the
					// place holder.
					//-----------------------------------------------------
					
					String s = txt.substring(0, pNo.idx);
					// The placeholder's x is the width of the text before the marker, added to the
					// column start as set by the alignment. For right alignment with upperRightX
					// 300, textWidth 80 and a prefix 30 wide, px is 250.
					float width = baseFont.getWidthPoint(s, rawFont.getSize()/ 20f);
					float px;
					if (align == TextAlignment.LEFT)
						{
						px = lowerLeftX + width;
						}
					else if (align == TextAlignment.RIGHT)
						{
						px = upperRightX - textWidth + width;
						}
					else if (align == TextAlignment.CENTER)
						{
						float diff = (upperRightX - lowerLeftX) - textWidth;
						px = lowerLeftX + diff / 2 + width;
						}
					else
						{
						px = lowerLeftX + width;
						}
					// The template is drawn over the invisible zeros at the column bottom in the
					// text colour, and the fill colour is reset afterwards.
					cb.setColorFill(fontColor);
					cb.addTemplate(cxt.getPageCountTemplate(),px,lowerLeftY);
					cb.resetRGBColorFill();
					}
				}
			}
		catch (Exception e)
			{
			// Failures are only logged, so one bad element does not stop the page, and the finally
			// block keeps saveState and restoreState balanced.
			m_Log.error("drawText: " + e);
			e.printStackTrace();
			}
		finally
			{
			cb.restoreState();
			}
		}
	
	//=======================================================================
	// buildFont
	//=======================================================================
	
	protected static com.lowagie.text.Font buildFont(PDFRenderContext pcxt, Text log, BaseFont baseFont, Color fontColor)
		{
		// Bold and italic are set on the iText font only for TTC or CJK fonts; underline and
		// strikethrough are always added. Size is log.getFontSize() scaled by 1/20, so 240 gives
		// 12.
		int fontStyle = com.lowagie.text.Font.NORMAL;
		boolean ttcFont = pcxt.isPostscriptNameTTCFont(baseFont.getPostscriptFontName());
		if (ttcFont || "UnicodeBigUnmarked".equals(baseFont.getEncoding()))
			{
			if (log.isFontItalic())
				fontStyle |= com.lowagie.text.Font.ITALIC;
			if (log.isFontBold())
				fontStyle |= com.lowagie.text.Font.BOLD;
			}
		if (log.isFontUnderline())
			fontStyle |= com.lowagie.text.Font.UNDERLINE;
		if (log.isFontStrikethrough())
			fontStyle |= com.lowagie.text.Font.STRIKETHRU;

		return new com.lowagie.text.Font(baseFont, log.getFontSize() / 20f, fontStyle, fontColor);
		}

	/**
	 * Without a marker there are three cases, in order: a URL gives one chunk carrying a button
	 * annotation; otherwise an enabled font selector lets the context add further fonts for the
	 * text; otherwise a plain phrase is returned. With a marker, txt must already hold the zeros
	 * at pNo.idx.
	 */
	protected Phrase getPhrase(PDFRenderContext pcxt, Text log, String txt, com.lowagie.text.Font font, PageNo pNo, PdfWriter writer)
			throws DocumentException, IOException
		{
		if (pNo == null)
			{
			String url = log.getURL();
			if (url != null && url.trim().length() != 0)
				{
				Chunk chunk = new Chunk(txt, font);
				chunk.setAnnotation(createButtonLink(writer,log.getId(), log.getURL(), log.getURLDescription()));
				return new Phrase(chunk);
				}
			else if (pcxt.isUseFontSelector())
				{
				FontSelector fs = new FontSelector();
				fs.addFont(font);
				pcxt.updateFontSelector(fs, font);
				return fs.process(txt);
				}
			else
				return new Phrase(txt, font);
			}
		else
			{
			String url = log.getURL();
			
			//---------------------------------------------------------
			// We need to split the thing into three separate chunks. The
			// middle chunk is invisible and is filled in later with the
			// actual page count.
			//---------------------------------------------------------

			Chunk c1 = new Chunk(txt.substring(0, pNo.idx), font);
			// Splits the text into prefix, placeholder and suffix using the indexes recorded in
			// pNo.
			Chunk c2 = new Chunk(txt.substring(pNo.idx, pNo.idx + pNo.width), font);
			// Invisible render mode keeps the zeros' width in the line without painting them,
			// leaving the gap that the page-count template fills.
			c2.setTextRenderMode(PdfContentByte.TEXT_RENDER_MODE_INVISIBLE, 0, null);
			Chunk c3 = new Chunk(txt.substring(pNo.idx + pNo.width), font);
			
			if (StringUtil.notEmpty(url))
				{
				// One button annotation is attached to all three chunks.
				PdfFormField button = createButtonLink(writer,log.getId(), log.getURL(), log.getURLDescription());
				c1.setAnnotation(button);
				c2.setAnnotation(button);
				c3.setAnnotation(button);
				}
			
			Phrase p = new Phrase();
			p.add(c1);
			p.add(c2);
			p.add(c3);
			return p;
			}
		}

	//=======================================================================
	// Accessors
	//=======================================================================
	
	protected Logger getLog()
		{
		return m_Log;
		}
	
	//---------------------------------------------------------------------
	// createButtonLink
	//---------------------------------------------------------------------
	
	private static PdfFormField createButtonLink(PdfWriter writer, String fieldname, String url, String urldesc)
		{
		// The push button gets a zero-sized widget with no highlight and carries the URL action.
		PdfFormField button = PdfFormField.createPushButton(writer);
		button.setAction(new PdfAction(url));
		button.setWidget(new com.lowagie.text.Rectangle(0f, 0f, 0f, 0f), PdfAnnotation.HIGHLIGHT_NONE);
		String name = fieldname;
		// A random suffix is appended to the element id, or used alone when there is no id, so
		// repeated elements get different field names.
		String id = Integer.toString(GENERATOR.nextInt());
		if (StringUtil.isEmpty(name))
			name = id;
		else
			name = name + id;
		button.setFieldName(name);
		// The field's user name is the description when one is given, otherwise the URL itself.
		if (!StringUtil.isEmpty(urldesc))
			button.setUserName(urldesc);
		else
			button.setUserName(url);
		return button;
		}
	
	//=======================================================================
	// Static data
	//=======================================================================
	
	private static final boolean SAVE_STATE = true;
	/**
	 * Seeded from the clock; supplies only the numeric suffix of link field names.
	 */
	private static final Random GENERATOR = new Random(System.currentTimeMillis());

	private static Logger m_Log = Logger.getLogger(TextRenderer2.class);
	
	/**
	 * idx is the marker's start index in the rewritten text, and width is the number of
	 * placeholder zeros written there.
	 */
	private static class PageNo
		{
		public int idx;
		public int width;
		}
	}
