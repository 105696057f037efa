package com.lowagie.text.pdf;

/**
 * Opens iText's package-private PdfGraphics2D constructor to subclasses in other packages.
 * It adds nothing else; subclasses keep every PdfGraphics2D behaviour.
 */
public class PdfGraphics2DBridge extends PdfGraphics2D
{
	protected PdfGraphics2DBridge(PdfContentByte cb, float width, float height, FontMapper fontMapper,
			boolean onlyShapes, boolean convertImagesToJPEG, float quality)
	{
		super(cb, width, height, fontMapper, onlyShapes, convertImagesToJPEG, quality);
	}
}
