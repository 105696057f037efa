/*
 * Lays out a report page as fixed-width text for a line printer and writes it to a stream.
 * renderPage sets the page variables, starts a fresh LPTPage, then walks the header, body and
 * footer in that order, moving the shared cursor m_X/m_Y down by each part's height. renderChunk
 * places each Text at the cursor plus its own offset. LPTPage turns positions into rows and
 * columns by dividing by m_CharSize and keeps one growable LPTLine per row. Nothing is written
 * until the page is laid out; rows are then joined by m_LineFeed and the page ends with
 * m_FormFeed.
 */
package com.alvator.report2.physical.lpt;

import com.alvator.report2.RenderConstants;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.IBody;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.physical.PhysicalRenderer;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.util.VariableSubstitution;
import com.alvator.util.StringUtil;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LPTRenderer extends PhysicalRenderer
{
	/**
	 * The character cell size defaults to 150 by 300 layout units. A CharacterWidth or
	 * CharacterHeight parameter that is absent or not an integer leaves its default in place; any
	 * other failure is rethrown as a RenderException.
	 */
	public LPTRenderer(RenderDetails rd) throws RenderException
	{
		super(null);

		try
		{
			int charWidth = 150;
			int charHeight = 300;

			String cw = rd.getParameterValue("CharacterWidth");
			String ch = rd.getParameterValue("CharacterHeight");

			try
			{
				if (cw != null)
					charWidth = Integer.parseInt(cw);
			}
			catch (NumberFormatException e)
			{
			}

			try
			{
				if (ch != null)
					charHeight = Integer.parseInt(ch);
			}
			catch (NumberFormatException e)
			{
			}

			m_CharSize = new Dimension(charWidth, charHeight);
		}
		catch (Throwable ex)
		{
			throw new RenderException("LPTRenderer: " + ex, ex);
		}
	}

	public void renderPage(Page page, OutputStream os) throws IOException
	{
		// The substitution map is kept across pages, so each call overwrites the three page keys;
		// for page 3 of 7 they become "3", "7" and "3 of 7".
		Map<String, String> map = m_VariableSubstitution.getMap();

		m_PageNumber = Integer.toString(page.getPageNumber());	
		m_PageCount = Integer.toString(page.getPageCount());
		
		map.put("#", m_PageNumber);
		map.put("##", m_PageCount);
		map.put("@", m_PageNumber + " of " + m_PageCount);

		// A new page and cursor on each call keep text from an earlier page out of this one.
		m_Page = new LPTPage();
		m_X = 0;
		m_Y = 0;

		PageHeader pageheader = page.getPageHeader();

		if (pageheader != null)
		{
			renderChunk(pageheader);
			m_Y += pageheader.getHeight();
		}
	
		Body body = page.getBody();

		if (body != null)
			renderBody(body);

		// The footer starts wherever the body left m_Y, not at a fixed position.
		PageFooter pagefooter = page.getPageFooter();

		if (pagefooter != null)
		{
			renderChunk(pagefooter);
			m_Y += pagefooter.getHeight();
		}

		m_Page.write(os);
	}
	
	/**
	 * Plain parts stack downward by their height plus space after, and a Columns group recurses
	 * into each of its columns.
	 */
	private void renderBody(IBody body) 
	{
		for (BodyPart c : body.getBodyPartList()) {
			if (c instanceof Columns) {
				// Every column starts at the same y. Afterwards y moves to the bottom of the
				// tallest column and x goes back to where the group started.
				int x = m_X;
				int y = m_Y;
				int maxY = y;
				Columns cols = (Columns)c;
				int count = cols.getColumnCount();
				for (int i = 0; i < count; i++) {
					Column col = cols.getColumn(i);
					renderBody(col);
					m_X += col.getWidth() + col.getSpaceAfter();
					maxY = Math.max(maxY, m_Y);
					m_Y = y;
				}
				m_X = x;
				m_Y = maxY;
			} else {
				renderChunk(c);
				m_Y += c.getHeight() + c.getSpaceAfter();
			}
		}
	}

	private class LPTPage
	{
		public LPTPage()
		{
		}

		/**
		 * Layout units become a row and columns by integer division. With the 150 by 300 default,
		 * x=1500, y=900 and w=1500 give row 3, column 10 and a 10-character field. Right-aligned
		 * "abc" then starts at 10+10-3=17. Centered "abcd" starts at 13, and a centered
		 * 14-character text keeps characters 2 to 11. Left keeps the start of text that is too
		 * long, and Right keeps its end. Any other alignment is logged and the text is dropped.
		 */
		public void addLine(String txt, int x, int y, int w, String align)
		{
			LPTLine line = getLine(y / m_CharSize.height);
			int start = x / m_CharSize.width;
			int len = txt.length();
			int width = w / m_CharSize.width;

			if ("Left".equals(align))
			{
				if (len > width)
				{
					txt = txt.substring(0, width);
				}

				line.putString(txt, start);
			}
			else if ("Right".equals(align))
			{
				if (len > width)
				{
					txt = txt.substring(len - width);
					len = width;
				}

				line.putString(txt, start + width - len);
			}
			else if ("Center".equals(align))
			{
				if (len > width)
				{
					int cutStart = (len - width) / 2;

					txt = txt.substring(cutStart, cutStart + width);
					len = width;
				}
				else if (len < width)
				{
					start += (width - len) / 2;
				}

				line.putString(txt, start);
			}
			else
			{
				m_Log.warn("Unsupported alignment: " + align);
			}
		}

		/**
		 * Rows are separated by m_LineFeed, but none follows the last row. The form feed always
		 * ends the page, even when the page has no rows. OutputStream.write writes each char as
		 * one byte.
		 */
		public void write(OutputStream os) throws IOException
		{
			Iterator<LPTLine> it = m_Lines.iterator();

			while (it.hasNext())
			{
				LPTLine line = it.next();
				char[] chars = line.getChars();

				for (int i = 0; i < chars.length; ++i)
					os.write(chars[i]);

				if (it.hasNext())
				{
					int len = m_LineFeed.length();

					for (int i = 0; i < len; ++i)
						os.write(m_LineFeed.charAt(i));
				}
			}

			int len = m_FormFeed.length();

			for (int i = 0; i < len; ++i)
				os.write(m_FormFeed.charAt(i));			
		}

		/**
		 * Creates empty rows up to the requested index, so a row that is never touched still
		 * prints as a blank line.
		 */
		private LPTLine getLine(int y)
		{
			while (y >= m_Lines.size())
				m_Lines.add(new LPTLine());

			return m_Lines.get(y);
		}

		private List<LPTLine> m_Lines = new ArrayList<LPTLine>();
	}

	private class LPTLine
	{
		public LPTLine()
		{
		}

		/**
		 * Grows the row to exactly x plus the text length and fills any gap after the old end with
		 * spaces. Text already in the row is kept and is overwritten only where the new string
		 * lands.
		 */
		public void putString(String s, int x)
		{
			int len = s.length();

			if (m_Line.length < x + len)
			{
				char[] newLine = new char[x + len];

				for (int i = 0; i < m_Line.length; ++i)
					newLine[i] = m_Line[i];

				for (int i = m_Line.length; i < x; ++i)
					newLine[i] = ' ';

				m_Line = newLine;
			}

			for (int i = 0; i < len; ++i)
				m_Line[x + i] = s.charAt(i);
		}

		public char[] getChars()
		{
			return m_Line;
		}

		private char[] m_Line = new char[0];
	}

	/**
	 * Nested holders recurse with the same cursor, so their Text offsets are relative to the
	 * origin of the enclosing chunk.
	 */
	private void renderChunk(ILogicalElementHolder chunk)
	{
		for (LogicalElement e : chunk.getLogicalElementList())
		{
			if (e instanceof Text)
			{
				Text txt = (Text)e;
				int left = txt.getLeft();
				int top = txt.getTop();
				int width = txt.getWidth();
				String s = substituteVariables(txt.getText());

				m_Page.addLine(s, m_X + left, m_Y + top, width, txt.getTextAlign());
			}
			else if (e instanceof ILogicalElementHolder)
			{
				renderChunk((ILogicalElementHolder)e);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private String substituteVariables(String s)
	{
		s = StringUtil.findAndReplace(s, RenderConstants.PAGE_NUMBER_STRING, m_PageNumber);
		s = StringUtil.findAndReplace(s, RenderConstants.PAGE_COUNT_STRING, m_PageCount);
		return m_VariableSubstitution.substitute(s);
	}	
		
	protected VariableSubstitution m_VariableSubstitution = new VariableSubstitution();
	
	protected Dimension m_CharSize;
	/**
	 * The line feed is CR LF, and each page ends with CR followed by a form feed.
	 */
	protected String m_LineFeed = new String(new char[] { '\r', '\n' });
	protected String m_FormFeed = new String(new char[] { '\r', '\f' });
	protected LPTPage m_Page;
	protected int m_X = 0;
	protected int m_Y = 0;
	protected String m_PageNumber;
	protected String m_PageCount;
	
	private static final Logger m_Log = Logger.getLogger(LPTRenderer.class);	
}
