/*
 * Sets up PDF output: a paged logical renderer engine, a PDFPageListener for each Result, and the
 * .pdf default file extension.
 */
package com.alvator.report2.engine;

import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.report2.physical.pdf.PDFFactory;

public class PDFPipeline extends AbstractPipeline
{
	public PDFPipeline()
	{
		m_Features.put("DefaultFileExtension", ".pdf");
		
		// A single engine is created here and returned for every source until dispose clears it.
		m_LogicalRenderer = new PagedLogicalRendererEngine();
	}
	
	public LogicalRendererEngine getLogicalRendererEngine(Source in)
	{
		return m_LogicalRenderer;
	}
	
	public PageListener getPageListener(Result out)
	{
		return new PDFPageListener(out);
	}
	
	public IFontMeasurerFactory getFontMeasurerFactory()
	{
		// Each call builds a new factory, so font measurers are cached per factory and not shared
		// between calls.
		return new PDFFontMeasurerFactory();
	}
	
	@Override
	public void dispose()
	{
		m_LogicalRenderer = null;
		super.dispose();
	}
	
	protected LogicalRendererEngine m_LogicalRenderer;
	
	public static final PDFFactory FACTORY = new PDFFactory();
}
