/*
 * Configures plain HTML output: each source gets the same streamed logical engine, built once in
 * the constructor, pages go to a PlainHTMLPageListener, and fonts are measured through AWT.
 */
package com.alvator.report2.engine;

import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.IFontMeasurerFactory;

/** A plain (i.e. no zip extras) HTML pipeline.
 *
 */
public class HTMLPipeline extends AbstractPipeline
{
	public HTMLPipeline()
	{
		m_Features.put("DefaultFileExtension", ".html");

		m_StreamedLogicalRenderer = new StreamedLogicalRendererEngine();
	}

	public String getMimeType()
	{
		return "text/html";
	}

	@Override
	public IFontMeasurerFactory getFontMeasurerFactory()
	{
		return new AWTFontMeasurerFactory(false, false);
	}

	/**
	 * The source is never consulted, and after dispose this returns null.
	 */
	@Override
	public LogicalRendererEngine getLogicalRendererEngine(Source in)
	{
		return m_StreamedLogicalRenderer;
	}

	@Override
	public PageListener getPageListener(Result out)
	{
		return new PlainHTMLPageListener(out);
	}

	@Override
	public void dispose()
	{
		m_StreamedLogicalRenderer = null;
		super.dispose();
	}

	private LogicalRendererEngine m_StreamedLogicalRenderer;
}
