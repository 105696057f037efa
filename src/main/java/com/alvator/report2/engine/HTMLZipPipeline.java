/*
 * Configures HTML output packed as a zip, picking one of four logical engines per source from the
 * render details stored under this pipeline's mime type. The engines are built once in the
 * constructor, shared by every call and dropped by dispose; pages always go to an
 * HTMLPageListener.
 */
package com.alvator.report2.engine;

import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.report2.raw.model.RenderDetails;

/** An HTML pipeline producing a zip archive.
 *
 */
public class HTMLZipPipeline extends AbstractPipeline
{
	public HTMLZipPipeline()
	{
		m_Features.put("DefaultFileExtension", ".html.zip");

		m_StreamedLogicalRenderer = new StreamedLogicalRendererEngine();
		m_SectionedLogicalRenderer = new SectionedLogicalRendererEngine();
		m_PagedLogicalRenderer = new PagedLogicalRendererEngine();
		m_TreeLogicalRenderer = new TreeLogicalRendererEngine();
	}

	public String getMimeType()
	{
		return "application/x-html-zip";
	}

	@Override
	public IFontMeasurerFactory getFontMeasurerFactory()
	{
		return new AWTFontMeasurerFactory(false, false);
	}

	@Override
	public LogicalRendererEngine getLogicalRendererEngine(Source in)
	{
		// Flags are tested in a fixed order and the first one set wins: Paged, then Sectioned,
		// then Tree, else streamed. With no render details Paged stays true, so the paged engine
		// is returned; details with Paged unset and both Sectioned and Tree set give the sectioned
		// engine.
		boolean paged = true;
		boolean sectioned = false;
		boolean tree = false;

		RenderDetails rd = in.getRawReport().getRenderDetails(getMimeType());

		if (rd != null)
		{
			paged = rd.isSet("Paged");
		}

		if (paged)
		{
			return m_PagedLogicalRenderer;
		}

		if (rd != null)
		{
			sectioned = rd.isSet("Sectioned");
		}

		if (sectioned)
		{
			return m_SectionedLogicalRenderer;
		}

		if (rd != null)
		{
			tree = rd.isSet("Tree");
		}

		if (tree)
		{
			return m_TreeLogicalRenderer;
		}

		return m_StreamedLogicalRenderer;
	}

	@Override
	public PageListener getPageListener(Result out)
	{
		return new HTMLPageListener(out);
	}

	@Override
	public void dispose()
	{
		m_StreamedLogicalRenderer = null;
		m_SectionedLogicalRenderer = null;
		m_PagedLogicalRenderer = null;
		m_TreeLogicalRenderer = null;
		super.dispose();
	}

	private LogicalRendererEngine m_StreamedLogicalRenderer;
	private LogicalRendererEngine m_SectionedLogicalRenderer;
	private LogicalRendererEngine m_PagedLogicalRenderer;
	private LogicalRendererEngine m_TreeLogicalRenderer;
}
