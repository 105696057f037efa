package com.alvator.report2.physical;

import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.RenderContext;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.util.VariableSubstitution;
import com.alvator.util.StringUtil;

import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//=============================================================================
//  PhysicalRenderContext
//=============================================================================
/**
 * Contains the information relevant to the rendering of a page.
 */
public abstract class PhysicalRenderContext extends RenderContext
{
	public PhysicalRenderContext(
		PhysicalRenderer renderer,
		int hPageNo,
		Page p,
		Map<String, Object> cache )
	{
		super( cache );
		m_Renderer = renderer;
		m_FontMeasurerFactory = new AWTFontMeasurerFactory();
		m_Page = p;
		m_HPageNo = hPageNo;
		// Must run after m_Page is set, since it reads the page number and count.
		buildVariableSubstitution();

		PageSetup ps = p.getPageSetup();
		int mleft = ps.getLeft();
		int mright = ps.getRight();
		int width = ps.getWidth();
		// hPageNo starts at 1, so the first horizontal page has no shift. Example: width 12240,
		// margins 1440 each, page 2 gives (12240-1440-1440)*1 = 9360 twips.
		m_HShift = ( width - mleft - mright ) * ( m_HPageNo - 1 );
	}

	/**
	 * Gets the render details for the specified mime type.
	 */
	public RenderDetails getRenderDetails( String mimeType )
	{
		return m_Renderer.getRenderDetails( mimeType );
	}


	public Page getPage()
	{
		return m_Page;
	}


	/**
	 * Gets the current horizontal shift in twips. Currently this is the amount to
	 * shift the remaining printing to get the next horizontal page's printing.
	 */
	public int getHShift()
	{
		return m_HShift;
	}

	/**
	 * Returns the translation of the context. This is relative to the original
	 * render context and not the current translation. The purpose of this is to
	 * allow nested render contexts to be capable of rendering with the correct
	 * translation.
	 */
	public abstract Point getOffset();

	/**
	 * Substitutes variables inside a string.
	 */
	public String substituteVariables(
		String s )
	{
		// The page number and count tokens are replaced before the "#", "##" and "@" map is
		// applied.
		s = StringUtil.findAndReplace( s, RenderConstants.PAGE_NUMBER_STRING, m_PageNumber );
		s = StringUtil.findAndReplace( s, RenderConstants.PAGE_COUNT_STRING, m_PageCount );
		return m_VariableSubstitution.substitute( s );
	}

	/**
	 * Renders the specified collection of elements.
	 */
	public void render(
		Iterator<LogicalElement> it )
	{
		// Uses up the iterator, passing this context to the renderer for each element in order.
		while( it.hasNext() )
			m_Renderer.render2( this, it.next() );
	}

	/**
	 * Gets an IFontMeasurer object for measuring font grid information.
	 */
	public IFontMeasurer getFontMeasurer( Font f )
	{
		// Each context has its own AWT measurer factory.
		return m_FontMeasurerFactory.getInstance( f );
	}

	/**
	 * Does nothing here; subclasses that override it call super after undoing their own changes.
	 */
	@Override
	public void dispose()
	{
	}

	/**
	 * Builds a map of substitution keys.
	 */
	protected void buildVariableSubstitution()
	{
		Map<String, String> map = new HashMap<String, String>();
		m_PageNumber = Integer.toString( m_Page.getPageNumber() );
		m_PageCount = Integer.toString( m_Page.getPageCount() );
		map.put( "#", m_PageNumber );
		map.put( "##", m_PageCount );
		// "@" gives text such as "3 of 10".
		map.put( "@", m_PageNumber + " of " + m_PageCount );
		m_VariableSubstitution = new VariableSubstitution( map );
	}

	protected PhysicalRenderer m_Renderer;
	protected IFontMeasurerFactory m_FontMeasurerFactory;
	protected Page m_Page;
	protected String m_MimeType;
	protected VariableSubstitution m_VariableSubstitution;
	protected int m_HPageNo;
	protected int m_HShift; // how many twips in the output file to shift left.
	protected String m_PageNumber;
	protected String m_PageCount;
}
