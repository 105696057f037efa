package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/** A page listener for rendering pages to a Glint report stream.
 *
 */
public class GlintStreamPageListener implements PageListener
{
	/** Constructor.
	 *
	 *  @param result The stream result.
	 */
	public GlintStreamPageListener(Result result)
	{
		m_Result = result;
	}

	/** Tells the page listener that a report is beginning.
	 * 
	 * @param psrc The page source for the report
	 */
	@Override
    public void startReport(PageSource psrc)
	{
		m_PageSource = psrc;
	}

	/** Initialises the listener.
	 */
	private void init() throws RenderException
	{
		// Set first, so init runs at most once even when opening the stream fails.
		m_Initialised = true;

		try
		{
			RenderDetails rd = m_PageSource.getRenderDetails();

			m_Paged = isPaged(rd);
			m_FillBackground = isFillBackground(rd);
			m_OutputStream = m_Result.getOutputStream();
			boolean shareImages = true;
			m_Renderer = new GlintRenderer(m_OutputStream, true);
			m_Renderer.startReport(m_PageSource);
		} catch (IOException ex)
		{
			throw new RenderException("Can't open output stream: " + ex, ex);
		}
	}

	/** Tells the page listener that a page sequence is beginning.
	 * 
	 * @param ps The page sequence
	 */
	@Override
    public void startPageSequence(PageSequence ps) throws RenderException
	{
		// Initialisation waits for the first page sequence. If a report has none, the renderer is
		// never opened and endReport leaves the stream alone.
		if (!m_Initialised)
		{
			init();
		}

		m_Renderer.startPageSequence(ps);
	}

	/** Renders the specified page to the listener stream.
	 * 
	 * @param p The page
	 */
	@Override
    public void addPage(Page p) throws RenderException
	{
		// Continuous (non-paged) output resizes each page to its content before rendering.
		if (!m_Paged)
		{
			adjustHeight(p);
		}

		PageSetup ps = p.getPageSetup();
		// A wide page is split into horizontal slices. Each slice h is rendered in turn, from 0 to
		// hCount-1.
		int hCount = ps.getHorizontalPageCount();
		for (int h = 0; h < hCount; h++)
		{
			m_Renderer.renderPage(p, h, m_FillBackground);
		}
	}

	/** Tells the page listener that a page sequence has ended.
	 * 
	 * @param ps The page sequence
	 */
	@Override
    public void endPageSequence(PageSequence ps) throws RenderException
	{
	}

	/** Tells the page listener that a report has ended.
	 * 
	 * @param psrc The page source
	 */
	@Override
    public void endReport(PageSource psrc) throws RenderException
	{
		// Skips the close when no page sequence ever started. A second call after a successful
		// close also does nothing, because the fields are cleared below.
		if (m_Initialised && (m_Renderer != null) && (m_OutputStream != null))
		{
			try
			{
				try
				{
					m_Renderer.endReport(psrc);
				}
				finally
				{
					// The renderer must finish writing before the stream is closed.
					m_OutputStream.close();
				}
			} catch (IOException ex)
			{
				throw new RenderException("Can't close output stream: " + ex, ex);
			} finally
			{
				m_Result = null;
				m_Renderer = null;
				m_OutputStream = null;
			}
		}
	}

	/** Tests if the specified rendering details form represents page-based
	 * rendering.  This is true if the Paged parameter is "Yes" (the default).
	 *
	 *  @param rd The rendering details or null for default.
	 *  @return True if page-based rendering, false if continuous.
	 */
	public static boolean isPaged(RenderDetails rd)
	{
		if (rd == null)
		{
			return true;
		}

		// Only the exact, case-sensitive value "Yes" means paged. A missing parameter defaults to
		// "Yes", and any other value means continuous.
		return "Yes".equals(rd.getParameterValue("Paged", "Yes"));
	}

	/** Tests if the specified rendering details form require background
	 * fill for each page.  This is true if the FillBackground parameter is "Yes"
	 * (the default).
	 *
	 *  @param rd The rendering details or null for default.
	 *  @return False if the background should not be filled.
	 */
	public static boolean isFillBackground(RenderDetails rd)
	{
		if (rd == null)
		{
			return true;
		}

		// Same rule as isPaged: only an exact "Yes" or a missing parameter fills the background.
		return "Yes".equals(rd.getParameterValue("FillBackground", "Yes"));
	}

	/** Adjusts the size of the page to fit its whole content.
	 *
	 * @param page The logical page.
	 */
	public static void adjustHeight(Page page)
	{
		// Example: top 20, header 30, body parts 100 and 50, no footer, bottom 20 gives height
		// 220. A widest right edge of 500 with left and right margins of 10 gives width 520.
		PageSetup ps = page.getPageSetup();
		int width = 0;
		// Height starts at the top margin. Widths are element right edges without margins, so the
		// left and right margins are added at the end.
		int height = ps.getTop();

		PageHeader ph = page.getPageHeader();
		if (ph != null)
		{
			width = Math.max(width, getWidth(ph));
			height += ph.getHeight();
		}

		// The body is not null-checked. Part heights are summed, so parts are treated as stacked
		// vertically.
		Body body = page.getBody();
		Iterator<BodyPart> it = body.getBodyPartIterator();
		while (it.hasNext())
		{
			BodyPart bp = it.next();
			width = Math.max(width, getWidth(bp));
			height += bp.getHeight();
		}

		PageFooter pf = page.getPageFooter();
		if (pf != null)
		{
			width = Math.max(width, getWidth(pf));
			height += pf.getHeight();
		}

		width += ps.getLeft() + ps.getRight();
		height += ps.getBottom();

		ps.setWidth(width);
		ps.setHeight(height);
	}

	/** Gets the right-most position of the specified element holder.
	 *
	 * @param bp The element holder.
	 * @return The right-most point.
	 */
	private static int getWidth(LogicalElementHolder bp)
	{
		// An empty holder gives 0, so it never widens the page.
		int width = 0;
		Iterator<LogicalElement> it = bp.getLogicalElementIterator();
		while (it.hasNext())
		{
			LogicalElement e = it.next();
			width = Math.max(width, e.getLeft()+e.getWidth());
		}

		return width;
	}

    /** Have we been initialised?
     * 
     */
	private boolean m_Initialised;

    /** The page source.
     *
     */
	private PageSource m_PageSource;

    /** The result.
     * 
     */
	private Result m_Result;

    /** The output stream.
     * 
     */
	private OutputStream m_OutputStream;


    /** The renderer.
     * 
     */
	private EyeRenderer m_Renderer;

    /** Are we paged?
     * 
     */
    private boolean m_Paged;

    /** Fill the background?
     * 
     */
    private boolean m_FillBackground;
}
