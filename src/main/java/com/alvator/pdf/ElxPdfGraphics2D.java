package com.alvator.pdf;

import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfGraphics2DBridge;

/**
 * PdfGraphics2D that also lets renderers set the fill and stroke transparency (0..255) of the
 * content byte directly, e.g. for backgrounds and borders drawn with a partly transparent colour.
 */
public class ElxPdfGraphics2D extends PdfGraphics2DBridge
{
	public ElxPdfGraphics2D(PdfContentByte cb, float width, float height, FontMapper fontMapper, boolean onlyShapes)
	{
		super(cb, width, height, fontMapper, onlyShapes, false, 0.95f);
	}

	/**
	 * Sets the opacity of fills that follow; 255 is opaque.
	 */
	public void setFillGState(int alpha)
	{
		alpha = clamp(alpha);
		if (alpha == currentFillGState)
			return;
		currentFillGState = alpha;
		PdfGState gs = fillGState[alpha];
		if (gs == null)
		{
			gs = new PdfGState();
			gs.setFillOpacity(alpha / 255f);
			fillGState[alpha] = gs;
		}
		getContent().setGState(gs);
	}

	/**
	 * Sets the opacity of strokes that follow; 255 is opaque.
	 */
	public void setStrokeGState(int alpha)
	{
		alpha = clamp(alpha);
		if (alpha == currentStrokeGState)
			return;
		currentStrokeGState = alpha;
		PdfGState gs = strokeGState[alpha];
		if (gs == null)
		{
			gs = new PdfGState();
			gs.setStrokeOpacity(alpha / 255f);
			strokeGState[alpha] = gs;
		}
		getContent().setGState(gs);
	}

	private static int clamp(int alpha)
	{
		return alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
	}
}
