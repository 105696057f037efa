/*
 * Draws pages into an iText PDF Graphics2D through PDFRenderContext, and otherwise falls back to
 * the base renderer. It also keeps per-document state for PDFGenerator: the order of rendered page
 * numbers, used to link outline entries, and caches of image templates and of loaded iText images.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.report2.engine.PDFPipeline;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.physical.PhysicalRenderer;
import com.alvator.util.URLLoader;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFPhysicalRenderer extends PhysicalRenderer
{
	public PDFPhysicalRenderer(PDFGenerator gen, PdfWriter writer, FontMapper fm)
	{
		super(PDFPipeline.FACTORY);
		m_Generator = gen;
		m_Writer = writer;
		m_FontMapper = fm;
	}

	public String getMimeType()
	{
		return "application/pdf";
	}

	public PDFGenerator getGenerator()
	{
		return m_Generator;
	}

	/**
	 * The position follows render order, one entry per sheet. indexOf returns the first sheet of
	 * that page number, and -1 if none.
	 */
	public int lookupPageIndex(int pageNo)
	{
		return m_PageList.indexOf(pageNo);		// returns -1 if not found
	}

	@Override
	public void renderPage(Page page, int hidx, Graphics g)
	{
		// The number is recorded once per sheet before drawing, even on the fallback path, so list
		// positions line up with PDF pages.
		m_PageList.add(Integer.valueOf(page.getPageNumber()));

		if (g instanceof PdfGraphics2D)
		{
			// hidx+1 gives the context a one-based sheet number.
			PDFRenderContext cxt = new PDFRenderContext(this, g, m_Writer, hidx+1, page, m_Cache); 
			cxt.setFontMapper(m_FontMapper);
			try
			{
				renderPage(cxt, page);
			}
			finally
			{
				cxt.dispose();
			}
		}
		else
			super.renderPage(page, hidx, g);
	}

	public void setImage(Image im, PdfTemplate obj)
	{
		m_Images.put(im, obj);
	}

	public PdfTemplate getImage(Image im)
	{
		return m_Images.get(im);
	}

	/**
	 * Failed loads are not cached, so they are retried on each call and return null.
	 */
	public com.lowagie.text.Image getITextImage(String url)
	{
		com.lowagie.text.Image ret = m_ITextImages.get(url);
		if (ret == null)
		{
			try
			{
				byte[] bytes = URLLoader.load(url);
				ret = com.lowagie.text.Image.getInstance(bytes);
				m_ITextImages.put(url, ret);
			}
			catch (Exception ex)
			{
				m_Log.error("Can't load URL " + url + " : " + ex);
			}
		}
		return ret;
	}

	private PDFGenerator m_Generator;
	private PdfWriter m_Writer;
	private FontMapper m_FontMapper;
	private List<Integer> m_PageList = new ArrayList<Integer>();

	// each image (per PDF document) gets one PdfTemplate
	private java.util.Map<Image, PdfTemplate> m_Images = new HashMap<Image, PdfTemplate>();
	// iText images cached per URL, so each is loaded only once
	private java.util.Map<String, com.lowagie.text.Image> m_ITextImages = new HashMap<String, com.lowagie.text.Image>();
}
