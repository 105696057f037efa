/*
 * Listens to page-source events and draws logical report pages onto Java graphics, building a
 * table-of-contents tree along the way. startReport stores the page source and creates the master
 * TOC root, and endReport flushes cached images and clears that state, so rendering and TOC
 * queries belong between those two calls. renderPage draws the watermark, header, body, footer and
 * annotations in turn, and hands each logical element to a renderer that the factory looks up by
 * tag name. Translator objects record the offsets applied while stacking body parts and columns so
 * those offsets can be undone exactly. The cache map is given to every render context and outlives
 * single pages.
 */
package com.alvator.report2.physical;

import com.alvator.glint.TOC;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.Annotation;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.Detail;
import com.alvator.report2.logical.model.GroupFooter;
import com.alvator.report2.logical.model.ITOCElement;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.ReportFooter;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.util.MetricConvertor;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class PhysicalRenderer implements PageListener {
    
    /**
     * Constructor
     */
    public PhysicalRenderer(
                    IPhysicalRendererFactory factory
    ) {
        // render2 looks renderers up through this factory, so it must be set before any page is
        // rendered; setRendererFactory can swap it later.
        m_PhysicalRendererFactory = factory;
    }
    
    public void setRendererFactory(
                    IPhysicalRendererFactory factory
    ) {
        m_PhysicalRendererFactory = factory;
    }
    
    @Override
    public void startReport(
                    PageSource psrc
    ) throws RenderException {    
        // Any Throwable, errors included, is logged and rethrown as a RenderException, so callers
        // only have to handle that one type.
        try {
            m_PageSource        = psrc;
        
            /*
             * Create Master TOC
             */
            m_MasterTOC         = new TOC(null, "Master", 0, 0, 0);
            // The root sits at page 0 and offset 0,0, and TOC entries pushed later hang below it;
            // m_TOCLevel counts how many of them are open.
            m_CurrentTOC        = m_MasterTOC;
            m_TOCLevel          = 0;
        } catch (Throwable ex) {
            m_Log.error("PhysicalRenderer: " + ex);
            throw new RenderException("PhysicalRenderer: " + ex, ex);
        }
    }
    
    @Override
    public void startPageSequence(
                    PageSequence ps
    ) throws RenderException {
    }
    
    @Override
    public void addPage(
                    Page p
    ) throws RenderException {
    }
    
    @Override
    public void endPageSequence(
                    PageSequence ps
    ) throws RenderException {
    }
    
    @Override
    public void endReport(
                    PageSource psrc
    ) {
        // Cached images are flushed before the map is cleared. After this call getRootTOC returns
        // null, so the TOC has to be read before the report ends.
        disposeCache();
        m_PageSource   = null;
        m_MasterTOC    = null;
        m_CurrentTOC   = null;
    }
    
    public RenderDetails getRenderDetails(
                    String      mimeType
    ) {
        // Reads from the current page source, so it only works between startReport and endReport.
        LogicalReport lr = m_PageSource.getLogicalReport();
        return lr.getRenderDetails(mimeType);
    }
    
    public Iterator<TOC> getTOCIterator() {
        // Only the root's children are iterated; the "Master" root itself is left out.
        return m_MasterTOC.getChildIterator(); 
    }
    
    public TOC getRootTOC() {
        return m_MasterTOC; 
    }
    
    protected boolean isRenderAnnotations() {
        LogicalReport lr = m_PageSource.getLogicalReport();
        Parameter param = lr.getParameter("render.annotations");
        // The value must be exactly "Yes", case included. A missing parameter or any other value
        // turns annotations off.
        return param != null && "Yes".equals(param.getValue());
    }
    
    protected void disposeCache() {
        Iterator <Object> it = m_Cache.values().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Only Image entries need flushing; all other cached objects are simply dropped by the
            // clear below.
            if (o instanceof Image) {
                ((Image) o).flush();        
            }
        }
        m_Cache.clear();        
    }
    
    /**
     * Render the page to an image
     *
     * @param   page            The page
     * @param   hidx        The page's horizontal index
     * @param   dpi             The DPI
     * @param   type            The BufferedImage type
     * @return  The image
     */
    public BufferedImage renderPageToImage(
                    Page        page,
                    int            hidx,
                    int         dpi,
                    int            type
    ) {
        PageSetup ps = page.getPageSetup(); 
        // Page sizes are in twips, 1440 per inch, so pixels = twips * dpi / 1440. A 12240-twip
        // (8.5 inch) width at 96 dpi gives 816 pixels. Multiplying before dividing keeps
        // precision, and integer division truncates.
        int width  = ps.getWidth() * dpi / 1440;
        int height = ps.getHeight() * dpi / 1440;
        
        BufferedImage im = new BufferedImage(width, height, type);
        Graphics2D    g  = im.createGraphics();
        try {
			// A new BufferedImage starts with all pixels zero, so the page is painted white before
			// anything is drawn on it.
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);
            g.setColor(Color.black);
            // The drawing code works in points, 72 per inch, so scaling by dpi/72 maps points to
            // pixels; at 144 dpi each point covers 2 pixels.
            g.scale(dpi / 72.0, dpi / 72.0);
            renderPage(page, hidx, g);
        } finally {
            // Disposing in finally releases the graphics even when rendering throws.
            g.dispose();
        }
        return im;
    }
    
    /**
     * Render the page to Java Graphics
     *
     * @param page              The page
     * @param hidx              The page's horizontal index
     * @param g                 The graphics
     */
    public void renderPage(
                    Page        page,
                    int         hidx,
                    Graphics    g
    ) {
        // The context gets the shared cache, so whatever it stores there stays available for later
        // pages until endReport clears it.
        GraphicalRenderContext cxt = new GraphicalRenderContext(this, g, hidx + 1, page, m_Cache);
        try {
            renderPage(cxt, page);
        } finally {
            // Disposed in finally so the context is released even if a renderer throws.
            cxt.dispose();
        }
    }

    /**
     * Render the page
     *        
     * @param cxt               The render context
     * @param page              The page
     */
    public void renderPage(
                    GraphicalRenderContext cxt,
                    Page            page
    ) {
        // Stays 0 when there is no header, which makes the later undo translate a no-op.
        int                     headerHeight = 0;

        PageSetup ps   = page.getPageSetup(); 
        // Margins are converted from twips to points to match the point-based coordinate space.
        int left       = MetricConvertor.twipToPoint(ps.getLeft());
        int top        = MetricConvertor.twipToPoint(ps.getTop());
        
        /*
         * First render the watermark
         */
        Page watermark = page.getWatermark(); 
        // The watermark is a whole page. It is rendered recursively before this page's margin
        // shift, so the page content draws over it, and its own shifts are undone inside that
        // call.
        if (watermark != null) {
            renderPage(cxt, watermark);
        }
        
        /*
         * Render the items on the page
         */
        cxt.translate(left, top);
        
        /*
         * Page header
         */        
        PageHeader header = page.getPageHeader();
        if (header != null) {
            renderChunk2(cxt, header);
            // Moving the origin down by the header height makes the body start directly below the
            // header.
            headerHeight = MetricConvertor.twipToPoint(header.getHeight()); 
            cxt.translate(0, headerHeight);
        }
        
        /*
         * Page body
         */
        Body body = page.getBody();
        if (body != null) {
            // The Translator collects every downward move made while stacking body parts, and
            // revert undoes them all, bringing the origin back to the top of the body.
            Translator t = new Translator(cxt);
            renderBody(cxt, body, t);
            t.revert();
        }
        
        // Undoes the header shift, so the footer is placed relative to the top margin.
        cxt.translate(0, -headerHeight);
        
        /*
         * Page footer
         */
        PageFooter footer = page.getPageFooter(); 
        if (footer != null) {

            int footerHeight = footer.getHeight();    
            // The footer sits at the bottom of the printable area: page height minus top and
            // bottom margins minus footer height, worked out in twips before conversion. For
            // example 15840 - 1440 - 1440 - 720 = 12240 twips, which is 612 points below the top
            // margin.
            int startOfFooter = MetricConvertor.twipToPoint(
                            ps.getHeight() -
                            ps.getTop() -
                            ps.getBottom() -
                            footerHeight 
            );     

            cxt.translate(0, startOfFooter);
        
            renderChunk2(cxt, footer);
        
            // Restores the origin to the top margin so the margin undo below returns exactly to
            // the page origin.
            cxt.translate(0, -startOfFooter);
        }
 
        /*
         * Undo top-level translate 
         */
        cxt.translate(-left, -top);
 
        /*
         * Render annotations
         */
        if (isRenderAnnotations()) {
            // Annotations are drawn after every translation has been undone, so they are
            // positioned from the page's own origin and on top of all other content.
            m_Log.debug("Rendering annotations");
            Iterator<Annotation> it = page.getAnnotationIterator();
            while (it.hasNext()) {
                Annotation a = it.next();
                m_Log.debug("Rendering annotation for page " + a.getPage()); 
                renderChunk2(cxt, a);
            }
        }
    }
    
    /**
     * This renders the Body, delegating its Columns to renderColumns.
     *
     * @param cxt - context
     * @param body - body
     * @param t - translation context
     */
    protected void renderBody(
                    GraphicalRenderContext cxt,
                    Body            body,
                    Translator      t
    ) {
        // Body parts stack downward. Each plain part draws at the current origin and then the
        // shared translator moves down by its height plus space after, in points. Columns are
        // handed to renderColumns, which also advances t.
        Iterator <BodyPart>        it = body.getBodyPartIterator();
        while (it.hasNext()) {
            BodyPart c = it.next();
            if (c instanceof Columns) {
                renderColumns(cxt, (Columns) c, t);
            } else {
                renderChunk2(cxt, c);
                int height = MetricConvertor.twipToPoint(c.getHeight());
                int spaceAfter = MetricConvertor.twipToPoint(c.getSpaceAfter());
                t.translate(0, height + spaceAfter);
            }
        }
    }
    
    protected void renderColumns(
                    GraphicalRenderContext cxt,
                    Columns         columns,
                    Translator      t
    ) {
        // Each column draws downward from the same top. Its Y offset is measured, then revertY
        // returns to the top and X moves right by width plus space after. The body then advances
        // by the tallest column: columns of 100 and 150 points move it down 150. These heights
        // include the last part's space after.
        int maxHeight = 0;
        // A separate translator, so the column moves can be undone without touching the body
        // translator t.
        Translator t2 = new Translator(cxt);
        
        Iterator <Column> it = columns.getColumnIterator();
        while (it.hasNext()) {
            Column col = it.next();
            renderColumn(cxt, col, t2);
            
            // Max height of all columns
            maxHeight = Math.max(maxHeight, t2.getY());
            
            // The last column skips revertY and the X shift. The t2.revert below undoes its X and
            // Y offsets together.
            if (it.hasNext()) {
                // If there is another column then translate x by columns width + spaceAfter
                int width = MetricConvertor.twipToPoint(col.getWidth());
                int spaceAfter = MetricConvertor.twipToPoint(col.getSpaceAfter());
                
                // Revert Y out of 2nd translate context
                t2.revertY();
                
                // Now translate by x into the 2nd translate context
                t2.translate(width + spaceAfter, 0);
            }
        }
        
        // Revert out of 2nd translate context
        t2.revert();
        
        // Translate down by the max height of all columns but not across.
        t.translate(0, maxHeight);
    }

    protected void renderColumn(
                    GraphicalRenderContext cxt,
                    Column          column,
                    Translator      t
    ) {
        // Same stacking as renderBody, but onto the column's translator, so its getY afterwards is
        // the column's total height including spacing.
        Iterator <BodyPart> it = column.getBodyPartIterator();
        while (it.hasNext()) {
            BodyPart bp = it.next();
            renderChunk2(cxt, bp);
            int height = MetricConvertor.twipToPoint(bp.getHeight());
            int spaceAfter = MetricConvertor.twipToPoint(bp.getSpaceAfter());
            t.translate(0, height + spaceAfter);
        }
    }

    protected void renderChunk2(
                    GraphicalRenderContext cxt,
                    LogicalElementHolder chunk
    ) {
        // The TOC entry is pushed before drawing, so it records the chunk's own origin as its
        // position.
        boolean isTOC = chunk instanceof ITOCElement && RenderUtil.isValidTOC(chunk);
        if (isTOC) {
            pushTOC(cxt, (ITOCElement) chunk);
        }
        
        String background = chunk.getBackgroundColor();
        if (StringUtil.notEmpty(background)) {
            
            // Twips divided by 20 gives points. The fill starts at 0,0 because the context is
            // already translated to the chunk's position.
            int width = chunk.getWidth() / 20;
            int height = chunk.getHeight() / 20;
            
            Graphics g = cxt.getGraphics();
            g.setColor(StandardColor.lookup(background));
            g.fillRect(0, 0, width, height);
        }
        
        Iterator <LogicalElement> it = chunk.getLogicalElementIterator();
        while (it.hasNext()) {
            LogicalElement e = it.next();
            render2(cxt, e);
        }
        
        // The single & evaluates both operands. Requiring m_TOCLevel > 0 stops a pop past the
        // root. Only Detail, GroupFooter and ReportFooter chunks flagged as table of contents
        // close their entry here; other entries stay open until pushTOC trims the stack.
        if (RenderUtil.isValidTOC(chunk) & m_TOCLevel > 0) {
            if (chunk instanceof Detail) {
                if (((Detail) chunk).isTableOfContents()) {
                    popTOC();
                }
            } else if (chunk instanceof GroupFooter) {
                if (((GroupFooter) chunk).isTableOfContents()) {
                    popTOC();
                }
            } else if (chunk instanceof ReportFooter) {
                if (((ReportFooter) chunk).isTableOfContents()) {
                    popTOC();
                }
            }
        }
    }
    
    protected void render2(
                    PhysicalRenderContext cxt,
                    LogicalElement  e
    ) {
        // pushTOC only adds an entry when the element reports isTableOfContents, so this check is
        // just the first filter.
        boolean isTOC = e instanceof Rectangle && RenderUtil.isValidTOC(e);
        if (isTOC) {
            pushTOC(cxt, (ITOCElement) e);
        }
        
        String name = e.getTagName();
        
        try {
            // An unmapped tag name gives a null renderer, and the element is skipped without any
            // message.
            IPhysicalRenderer r = m_PhysicalRendererFactory.getRenderer(name);
            if (r != null) {
                r.render(cxt, e);
            }
        } catch (RenderException ex) {
            // The failure is logged and not rethrown, so one bad element does not stop the page,
            // and the TOC step below still runs.
            m_Log.error("Error rendering " + name + ": " + ex, ex);
        }
        
        if (e instanceof Rectangle && RenderUtil.isValidTOC(e)) {
            Rectangle rc = (Rectangle) e;
            int level = rc.getTOCLevel();
            // A level of -1 moves the current entry up to its parent without changing m_TOCLevel.
            if (level == -1) {
                m_CurrentTOC = m_CurrentTOC.getParent();
            }
        }
    }

    protected void pushTOC(
                    PhysicalRenderContext cxt,
                    ITOCElement        itoc
    ) {
        if (itoc.isTableOfContents()) {
            // Pops until the open depth equals the element's level, then pushes one entry. For
            // example, at depth 3 a level-1 element pops twice and its new entry becomes depth 2.
            while (m_TOCLevel > itoc.getTOCLevel()) {
                popTOC();
            }
            String title = itoc.getTOCTitle();
            Page page = cxt.getPage();
            Point offset = cxt.getOffset();
            PageSetup ps = page.getPageSetup(); 
            // Y is counted up from the page bottom: a 792-point page with an offset of 100 gives
            // 692.
            int y = MetricConvertor.twipToPoint(ps.getHeight()) - offset.y;
            // The new entry is created with the current entry as its parent and becomes the
            // current one.
            m_CurrentTOC = new TOC(
                            m_CurrentTOC,
                            title,
                            page.getPageNumber(),
                            offset.x,
                            y
            );
            m_TOCLevel++;
        }
    }

    /**
     * Has no bounds check of its own; renderChunk2 checks m_TOCLevel > 0 before calling it.
     */
    protected void popTOC() {
        m_CurrentTOC = m_CurrentTOC.getParent();
        m_TOCLevel--;
    }


    protected IPhysicalRendererFactory m_PhysicalRendererFactory;
    protected PageSource      m_PageSource;
    protected TOC             m_MasterTOC;
    protected TOC             m_CurrentTOC;
    protected int             m_HorizontalWidth;
    /**
     * Keyed by string and shared with every render context; disposeCache flushes the images in it
     * and empties it at endReport.
     */
    protected Map <String, Object>     m_Cache = new HashMap <String, Object> ();
    /**
     * Number of TOC entries below the master root that are still open; pushTOC raises it and
     * popTOC lowers it.
     */
    protected int             m_TOCLevel;

    protected static Logger    m_Log = Logger.getLogger(PhysicalRenderer.class);
}
