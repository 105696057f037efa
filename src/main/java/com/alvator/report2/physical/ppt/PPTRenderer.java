/*
 * Builds a PowerPoint package from laid-out report pages. The constructor sets up the package
 * relationships and a Presentation whose slide size comes from the given PageSetup. Each addPage
 * closes the previous slide and renders the page into a new one. endReport adds the last slide,
 * then adds every part plus the content types and writes them through ZipWriter. Rendering walks
 * the header, body parts and footer, moving the shared X and Y offsets that element renderers
 * read, so elements are placed correctly only while their chunk is rendering.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.opc.ContentTypes;
import com.alvator.opc.Part;
import com.alvator.opc.Relationship;
import com.alvator.opc.RelationshipsPart;
import com.alvator.opc.ZipWriter;
import com.alvator.opc.ppt.Presentation;
import com.alvator.opc.ppt.Slide;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.Grid;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Line;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;
import com.alvator.util.VariableSubstitution;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class PPTRenderer implements VariableSubstitution.ICallback
{
	public PPTRenderer(RenderDetails rd, PageSetup ps) throws IOException
	{
		m_RenderDetails = rd;

		int width = (int)(ps.getWidth()*635L);
		int height = (int)(ps.getHeight()*635L);
		Dimension sz = new Dimension(width, height);

		// Note that slides cannot be of different sizes in PPT
		
		m_Package = new com.alvator.opc.Package();		
		RelationshipsPart master = m_Package.getRelationships();
		
		// package relationships
		master.addRelationship(new Relationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument","ppt/presentation.xml"));
		master.addRelationship(new Relationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties","docProps/app.xml"));
		master.addRelationship(new Relationship("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties","docProps/core.xml"));
		master.addRelationship(new Relationship("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail","docProps/thumbnail.wmf"));

		m_Presentation = new Presentation("/ppt/presentation.xml", sz);
	}
	public void addPage(Page p) throws IOException
	{
		// A slide is appended only when the next page starts or the report ends, so the slide
		// being filled is added exactly once.
		if(m_CurrentSlide != null)
		{
			m_Presentation.addSlide(m_CurrentSlide);
		}
		renderPage(p);
	}
	public int getXOffset()
	{
		return m_XOffset;
	}
	public int getYOffset()
	{
		return m_YOffset;
	}
	public PPTRenderContext getRenderContext()
	{
		return m_RenderContext;
	}
	public RenderDetails getRenderDetails()
	{
		return m_RenderDetails;
	}
	/**
	 * Substitution callback: # yields the current page number, ## the page count, and any other
	 * name null. Both values are set by renderPageContents, so they follow the page being
	 * rendered.
	 */
	public String getValue(String name)
	{
		if("#".equals(name))
			return String.valueOf(m_PageNo);
		if("##".equals(name))
			return String.valueOf(m_PageCount);
		return null; 
	}
	private void renderPage(Page p) throws IOException
	{
		// Pre-incrementing numbers slide parts from 1.
		m_CurrentSlide = new Slide(m_Presentation.getIDGenerator(), "/ppt/slides/slide" + (++m_SlideNumber) + ".xml");
		Page watermark = p.getWatermark();
		// The watermark is added first, so the page's own content, added later, sits above it.
		if(watermark != null)
			renderPageContents(watermark);
		renderPageContents(p);
	}
	private void renderPageContents(Page p) throws IOException
	{
		PageSetup ps = p.getPageSetup(); 
		// Offsets restart at the page margins on each call, so the watermark and the page each
		// begin at their own top-left corner.
		m_XOffset = ps.getLeft();
		m_YOffset = ps.getTop();

		m_PageNo = p.getPageNumber();
		m_PageCount = p.getPageCount();

		PageHeader ph = p.getPageHeader();
		if(ph != null)
		{
			renderChunk(ph);
			// Each chunk is stacked below the previous one by advancing Y by its height.
			m_YOffset += ph.getHeight();
		}
		for(BodyPart bp : p.getBody().getBodyPartList())
		{
			renderChunk(bp);
			m_YOffset += bp.getHeight();
		}
		PageFooter pf = p.getPageFooter();
		if(pf != null)
		{
			int footerHeight = pf.getHeight();

			// The footer is pinned above the bottom margin instead of following the body. For
			// example, page height 15000, bottom margin 1000 and footer height 500 put it at Y
			// 13500.
			int startOfFooter = ps.getHeight() - ps.getBottom() - footerHeight;
			m_YOffset = startOfFooter;
			renderChunk(pf);
		}
	}
	private void renderChunk(LogicalElementHolder holder) throws IOException
	{

		// Columns lay their parts side by side. Each column starts at the same Y, and X moves
		// right by the column width plus its space after. Afterwards X is restored and Y sits
		// below the tallest column.
		if(holder instanceof Columns)
		{
			Columns columns = (Columns)holder;
			int maxHeight = 0;
			int xInitial = m_XOffset;
			int yInitial = m_YOffset;
			for(Iterator<Column> it = columns.getColumnIterator(); it.hasNext(); )
			{
				Column col = it.next();
				int colHeight = renderColumn(col);
				maxHeight = Math.max(maxHeight, colHeight);
				// No step is taken after the last column, since X is restored right after the
				// loop.
				if(it.hasNext())
				{
					int width = col.getWidth() + col.getSpaceAfter();
					m_XOffset += width;
				}
				m_YOffset = yInitial;
			}
			m_XOffset = xInitial;
			m_YOffset = yInitial + maxHeight;
			return;
		}

		// A background color, when set, is drawn as a filled rectangle before the elements, so
		// they are added above it.
		String bg = holder.getBackgroundColor();
		if(StringUtil.notEmpty(bg))
		{
			int width  = holder.getWidth();
			int height = holder.getHeight();

			Rectangle rc = new Rectangle(m_XOffset, m_YOffset, width, height);
			m_CurrentSlide.addRectangle(rc, StandardColor.lookup(bg), 0, null, 0);
		}
		for(LogicalElement log : holder.getLogicalElementList())
		{
			renderElement(log);
		}
	}
	private int renderColumn(Column column) throws IOException
	{
		int totalHeight = 0;
		for(BodyPart bp : column.getBodyPartList())
		{
			renderChunk(bp);
			// The Y offset inside the column advances by each part's height plus its spaceAfter,
			// the same amount the returned height includes.
			int height = bp.getHeight() + bp.getSpaceAfter();
			m_YOffset += height;
			totalHeight += height;
		}
		return totalHeight;
	}
	/**
	 * Each renderer draws in its constructor, so creating one is enough to put the element on the
	 * current slide. null and unrecognised element types are ignored.
	 */
	public void renderElement(LogicalElement log) throws IOException
	{
		if(log == null)
			return;
		
		if(log instanceof com.alvator.report2.logical.model.Rectangle)
			new RectRenderer(this, this.m_CurrentSlide, (com.alvator.report2.logical.model.Rectangle)log); 
		else if(log instanceof Grid)
			new GridRenderer(this, this.m_CurrentSlide, (Grid)log); 
		else if(log instanceof Text)
			new TextRenderer(this, this.m_CurrentSlide, (Text)log);
		else if(log instanceof Image)
			new ImageRenderer(this, this.m_CurrentSlide, (Image)log);
		else if(log instanceof Line)
			new LineRenderer(this, this.m_CurrentSlide, (Line)log);
		else if(log instanceof Glint)
			new GlintRenderer(this, this.m_CurrentSlide, (Glint)log);
		else if(log instanceof SVG)
			new SVGRenderer(this, this.m_CurrentSlide, (SVG)log);
	}
	/**
	 * Call this once, after the last addPage. It flushes the open slide and adds the presentation
	 * and its sub-parts. The content types part is created from the package last, once all the
	 * other parts are in it.
	 */
	public void endReport(OutputStream os) throws IOException
	{
		if(this.m_CurrentSlide != null)
		{
			m_Presentation.addSlide(m_CurrentSlide);
		}
		m_Package.addPart(m_Presentation);
		for(Part part : m_Presentation.getSubParts())
			m_Package.addPart(part);

		m_Package.addPart(new ContentTypes(m_Package));

		ZipWriter.write(m_Package, os, false);
	}
	private final RenderDetails m_RenderDetails;
	private final PPTRenderContext m_RenderContext = new PPTRenderContext(); // a context maintained for the whole report

	private final com.alvator.opc.Package m_Package;
	private final Presentation m_Presentation;
	
	/**
	 * The slide being filled; null until the first page.
	 */
	private Slide m_CurrentSlide;
	private int m_SlideNumber;

	/**
	 * Current origin in slide units, moved as chunks render and read by every element renderer.
	 */
	private int m_XOffset;
	private int m_YOffset;
	
	private int m_PageNo;
	private int m_PageCount;
}
