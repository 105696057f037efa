/*
 * Measures text for PDF output. It converts the report's font size from twips (20 per point) to
 * points, obtains an iText BaseFont, and returns every width and metric scaled back to twips. The
 * BaseFont comes from a FontMapper entry in FONT_MAPPED when one exists for the AWT font name.
 * Otherwise it comes from the PDF generator's default AWT-to-PDF mapper. Vertical metrics are
 * computed once in the constructor and cached.
 */
package com.alvator.report2.engine;

import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.report2.font.FontUtil;
import com.alvator.report2.physical.pdf.PDFGenerator;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;
import java.util.HashMap;

public class PDFFontMeasurer implements IFontMeasurer
{
	/**
	 * Static, so mappings are shared by all measurers; keyed by the AWT font name.
	 */
	private static HashMap<String, Object> FONT_MAPPED = new HashMap<String, Object>();

	private BaseFont m_BaseFont;

	private Font m_GraphicFont;

	// PDF don't want size in twips so lets have the size in points
	private int m_GraphicFontSize;

	// Size in points keeping any fractional part, used for measuring
	private float m_GraphicFontPointSize;

	private float m_Ascent;

	private float m_Descent;

	private float m_Leading;

	private float m_Height;

	public PDFFontMeasurer(Font font)
	{
		m_GraphicFont = font;
		// Integer division drops any fraction, e.g. 230 twips gives 11 here but 11.5 on the next
		// line.
		m_GraphicFontSize = m_GraphicFont.getSize() / 20;
		m_GraphicFontPointSize = m_GraphicFont.getSize() / 20.0F;

		java.awt.Font f = FontUtil.getAWTFont(m_GraphicFont);

		String systemFontName = f.getFontName();
		
		String encoding = BaseFont.WINANSI;
		boolean bEmbedded = false;

		Object objFontMapper = FONT_MAPPED.get(systemFontName);
		// With a mapping, the PDF font name, encoding and embedding flag replace the defaults of
		// WINANSI and not embedded.
		if (objFontMapper != null)
		{
			FontMapper fm = (FontMapper) objFontMapper;
			systemFontName = fm.m_PDFFontName;
			encoding = fm.m_Encoding;
			bEmbedded = fm.m_Embedded;
			try
			{
				m_BaseFont = BaseFont.createFont(systemFontName, encoding, bEmbedded);
			}
			catch (DocumentException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			m_BaseFont = PDFGenerator.getDefaultFontMapper().awtToPdf(f);
		}

		cacheMetrics();

	}

	@Override
	public float getWidth(String s)
	{
		// Measured in points at the fractional size, then multiplied by 20 to return twips, e.g.
		// 5.5 points becomes 110 twips.
		return m_BaseFont.getWidthPoint(s, m_GraphicFontPointSize) * 20.0F;
	}

	public float getCharWidth(char ch)
	{
		return m_BaseFont.getWidthPoint(ch, m_GraphicFontPointSize) * 20.0F;
	}

	public float getWidth(String s, int offset, int len)
	{
		String newString = s.substring(offset, offset + len);
		return this.getWidth(newString);
	}

	@Override
	public float getWidth(char[] cs, int offset, int len)
	{
		// The whole array is turned into a string before the requested range is taken, so offset
		// and len must lie within the array or substring throws.
		String newString = new String(cs).substring(offset, offset + len);
		return this.getWidth(newString);
	}

	@Override
	public float getHeight()
	{
		return m_Height;
	}

	private void cacheMetrics()
	{
		// metrics are converted from points to twips
		m_Ascent = m_BaseFont.getFontDescriptor(BaseFont.AWT_ASCENT, m_GraphicFontPointSize) * 20.0F;

		// Negated so that a descent reported as negative is stored as a positive distance, letting
		// the height below be a plain sum.
		m_Descent = -m_BaseFont.getFontDescriptor(BaseFont.AWT_DESCENT, m_GraphicFontPointSize) * 20.0F;

		m_Leading = m_BaseFont.getFontDescriptor(BaseFont.AWT_LEADING, m_GraphicFontPointSize) * 20.0F;

		// Line height is ascent plus descent plus leading, all in twips.
		m_Height = m_Ascent + m_Descent + m_Leading;
	}

	@Override
	public float getAscent()
	{
		return m_Ascent;
	}

	@Override
	public float getDescent()
	{
		return m_Descent;
	}

	@Override
	public float getLeading()
	{
		return m_Leading;
	}

	/**
	 * A PDF font name, encoding and embedding flag used in place of the default mapping for one
	 * AWT font name.
	 */
	public static class FontMapper
	{
		public String m_FontName;

		public String m_PDFFontName;

		public String m_Encoding;

		public boolean m_Embedded;
	}
}
