/*
 * Turns a logical report into an Excel workbook with one sheet per page. renderPage sets the
 * page-number variables and creates an XLSSheet. It then walks the header, body parts and footer,
 * placing each element relative to the sheet's running X/Y cursor, and renders the sheet through
 * the shared XLSRenderContext, which writes into the workbook. The cursor moves down by each
 * holder's height, and columns are laid out side by side before the cursor returns to the left.
 * The context calls back into substitute to fill page numbers and variables into text, and close
 * writes the workbook only if at least one sheet was rendered.
 */
package com.alvator.report2.physical.xls;

import com.alvator.report2.RenderConstants;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.util.ImageLoader;
import com.alvator.report2.util.VariableSubstitution;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class XLSGenerator
{
    /**
     * Snap thresholds handed to the sheet's row and column positions:
     * BIG_SNAP when snapping is on, NO_SNAP otherwise.
     */
    private static final int       BIG_SNAP = 80;
    private static final int NO_SNAP = 4;
    
    /**
     * The workbook is created on the stream at once, inside the context; a null multiplier keeps
     * the context's default column-width multiplier.
     */
    public XLSGenerator(LogicalReport report, OutputStream os, Integer multiplier)
    throws IOException
    {
        m_RenderContext = new XLSRenderContext(this, report, os, multiplier);
        m_Report = report;
    }
    
    /**
     * Only affects sheets created afterwards through newSheet.
     */
    public void setSnap(boolean snap)
    {
        m_Snap = snap;  
    }
    
    public void setForceNumbersAsText(boolean force)
    {
		m_ForceNumbersAsText = force;
	}
	
	public boolean isForceNumbersAsText()
	{
		return m_ForceNumbersAsText;
	}

    /**
     * Used only for Image elements; Glint and SVG elements carry their own resolution.
     */
    @Deprecated
    public void setImageResolution (int dpi)
    {
        m_ImageResolution = dpi;
    }
    
    public Logger getLogger()
    {
        return m_Log;
    }

    /**
     * Counts only sheets that rendered without an exception.
     */
    public int getPageCount()
    {
        return m_Pages.size();
    }

    /**
     * For page 2 of 5 the variables become "#" = "2", "##" = "5" and "@" = "2 of 5", and they stay
     * in the shared map until the next page overwrites them.
     */
    public void renderPage(Page page) throws IOException
    {
        Map<String, String> map = m_VariableSubstitution.getMap();
        m_PageNumber = Integer.toString(page.getPageNumber());
        m_PageCount = Integer.toString(page.getPageCount());
        map.put("#", m_PageNumber);
        map.put("##", m_PageCount);
        map.put("@",  m_PageNumber + " of " + m_PageCount);
        
        PageSetup ps = page.getPageSetup();
        // The title is computed before this sheet joins m_Pages, so a generated title numbers it
        // as the next page.
        XLSSheet sheet = newSheet(getTitle(page), ps);

        PageHeader ph = page.getPageHeader();
        if (ph != null)
            renderElements(sheet, ph);
            
        Body body = page.getBody();
        for (BodyPart bp : body.getBodyPartList())
            renderElements(sheet, bp); 
            
        PageFooter pf = page.getPageFooter();

        if (pf != null) {
            // Pins the footer to the bottom of the page: height 16838, bottom margin 1440 and
            // footer height 500 give y = 14898. The relative offset lands the cursor there
            // whatever the body height, and it can move the cursor up if the body ran past that
            // point.
            int y = ps.getHeight() - ps.getBottom() - pf.getHeight();
            sheet.offsetY(y - sheet.getY());
            renderElements(sheet, pf);
        }
        
        // A sheet that fails to render is not added to m_Pages, and the cause is kept on the
        // wrapped IOException.
        try {
            sheet.render(m_RenderContext);
            m_Pages.add(sheet);
        }
        catch (Exception ex) {
            IOException wrapped = new IOException("Error rendering sheet: " + ex);
            wrapped.initCause(ex);
            throw wrapped;
        }
    }

    public void close()
    throws IOException
    {
        try {
            // dispose in the finally block runs even when writing the workbook fails.
            if (!m_Pages.isEmpty())  
                m_RenderContext.close();
        }
        finally {
            m_RenderContext.dispose();
        }
    }
    
    public XLSSheet newSheet(String title, PageSetup ps)
    {
        return new XLSSheet(title, (m_Snap ? BIG_SNAP : NO_SNAP), ps);
    }

    /**
     * A null holder adds nothing and does not move the cursor.
     */
    protected void renderElements(XLSSheet sheet, LogicalElementHolder holder)
    throws IOException
    {   
        if (holder == null)
            return;      
        // Each column starts at the same Y. renderColumn moves the cursor down by the column's
        // height, and offsetY(-colHeight) undoes it. X advances by width plus gap except after the
        // last column. Afterwards X is restored, and Y moves down by the tallest column: heights
        // 300 and 500 leave Y 500 below the start.
        if (holder instanceof Columns) {
            Columns columns = (Columns)holder;
            int maxHeight = 0;
            int x = sheet.getX();
            for (Iterator<Column> it = columns.getColumnIterator(); it.hasNext(); ) {
                Column col  = it.next();
                int colHeight = renderColumn(sheet, col);
                maxHeight = Math.max(maxHeight, colHeight);
                if (it.hasNext())
                    sheet.offsetX(col.getWidth() + col.getSpaceAfter());
                sheet.offsetY(-colHeight);
            }
    
            sheet.offsetX(x - sheet.getX());
            sheet.offsetY(maxHeight);
        }
        else {
            // Elements are placed at the current cursor, and the cursor then moves by the holder's
            // declared height, not by the extent of its elements.
            for (LogicalElement element : holder.getLogicalElementList())
                renderElement(sheet, element, null);

            sheet.offsetY(holder.getHeight());
        }
    }

    /**
     * Returns the total vertical distance the cursor moved, which the caller needs to move back to
     * the column top.
     */
    protected int renderColumn(XLSSheet sheet, Column column)
    throws IOException
    {   
        int totalHeight = 0;
        for (BodyPart bp : column.getBodyPartList()) {
            renderElements(sheet, bp);
            int height = bp.getHeight() + bp.getSpaceAfter();
            // renderElements has already advanced by the part's height, so only the gap after it
            // is added here.
            sheet.offsetY(bp.getSpaceAfter());
            totalHeight += height;
        }
        return totalHeight;
    }

    protected void renderElement(XLSSheet sheet, LogicalElement e, Rectangle enclosingRect)
    throws IOException
    {
        // An empty rectangle is added only if visible. A rectangle whose first child is Text
        // becomes a single XLSText for the whole rectangle. Any other rectangle recurses with
        // itself as the enclosing rectangle, so its children take its bounds.
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle)e;
            
            if (rc.getLogicalElementCount() == 0) {
                Color c = StandardColor.lookup(rc.getBackgroundColor());
                if (c.getAlpha() > 0  || rc.getBorderStyle() != null) // only for visible rectangles
                    sheet.add(new XLSRectangle(rc));
            }
            else {
                LogicalElement child = rc.getLogicalElement(0);   
                if (child instanceof Text) {
                    sheet.add(new XLSText(rc));
                }
                else {
                    for (LogicalElement elem : rc.getLogicalElementList())
                        renderElement(sheet, elem, rc);
                }
            }
        }
        else {

            int left, top, width, height;

            // Inside a rectangle, the child is drawn over the rectangle's bounds rather than its
            // own.
            if (enclosingRect != null) {
                left   = enclosingRect.getLeft();
                top    = enclosingRect.getTop();
                width  = enclosingRect.getWidth(); 
                height = enclosingRect.getHeight();
            } 
            else {
                left   = e.getLeft();
                top    = e.getTop();
                width  = e.getWidth(); 
                height = e.getHeight();
            }
            
            
            if (e instanceof Image) {
                Image im = (Image)e;
                BufferedImage image = (BufferedImage)im.getImage();
                if (image == null) {
                    java.awt.Image raw = ImageLoader.loadFromPath(m_RenderContext, im.getPicture());
                    if (raw != null) {
                        // Images that are not BufferedImage are drawn into an ARGB buffer of the
                        // same size, so the rest of this branch only handles BufferedImage.
                        if (!(raw instanceof BufferedImage)) {
                            image = new BufferedImage (
                                    raw.getWidth(null), raw.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                            Graphics g = image.getGraphics();
                            g.drawImage(raw, 0, 0, null);
                            g.dispose();
                        }
                        else {
                            image = (BufferedImage) raw;
                        }
                    }
                }
                
                if (image != null) {
                    // Caches the loaded image on the element, so later renders skip loading from
                    // the path.
                    im.setImage(image);
                    XLSImage img = new XLSImage(left, top, width, height);
                    img.setImage(ImageUtil.getImage(enclosingRect, im, m_ImageResolution));
                    sheet.add(img);
                }
                else
                    m_Log.warn("image is null for " + im.getPicture());
                
                
            }
            else if (e instanceof Glint) {

                XLSImage img = new XLSImage(left, top, width, height);
                Glint glint = (Glint)e;
                
                // A Glint with zero width or height, or with a resolution of zero or less, adds
                // nothing to the sheet.
                if (glint.getWidth() > 0 && glint.getHeight() > 0) {
                    int imageResolution = glint.getImageResolution();
                    if (imageResolution > 0) {
                        img.setImage(ImageUtil.getImage(glint, imageResolution));
                        sheet.add(img);
                    }
                }
            }
            else if (e instanceof SVG) {
                XLSImage img = new XLSImage(left, top, width, height);
                SVG svg = (SVG)e;
                // Same rules as for Glint: zero size or a non-positive resolution adds nothing.
                if (svg.getWidth() > 0 && svg.getHeight() > 0) {
                    int imageResolution = svg.getImageResolution();
                    if (imageResolution > 0) {
                        img.setImage(ImageUtil.getImage(enclosingRect, 
                                        svg, imageResolution));
                        sheet.add(img);
                    }
                }
            }
        }
    }
    
    /**
     * Uses the page name if set; otherwise it builds caption plus " Page n", cutting the caption
     * so the total fits 31 characters. A 40-character caption with " Page 3" (7 characters) is cut
     * to 24 characters.
     */
    private String getTitle(Page page)
    {
        String ret = page.getName();
        if (StringUtil.isEmpty(ret)) {
            String caption = m_Report.getCaption();
            String ext = " Page " + getPageNo();
            if ((caption.length() + ext.length()) > 31) {
                caption = caption.substring(0, 31 - ext.length()); 
            }
            ret = caption + ext;
        }       
        return ensureNameHasValidChars(ret);
    }
    
    /**
     * The number is one-based and counts only sheets already rendered.
     */
    private int getPageNo()
    {
        return m_Pages.size() + 1;
    }

    /**
     * Page number and count tokens are replaced first; the remaining variables, including "#",
     * "##" and "@" set in renderPage, are then filled from the shared map.
     */
    public String substitute(String s)
    {
        s =  StringUtil.findAndReplace(s, RenderConstants.PAGE_NUMBER_STRING, m_PageNumber);
        s = StringUtil.findAndReplace(s, RenderConstants.PAGE_COUNT_STRING, m_PageCount);
        return m_VariableSubstitution.substitute(s);
    }
    
    private String ensureNameHasValidChars(String name)
    {   
        // Every listed character becomes an underscore, and the result is then capped at 31
        // characters, whether the name came from the page or was generated.
        name = name.replace('/', '_');    // cant have any of these chars
        name = name.replace('\\', '_');   
        name = name.replace('?', '_');
        name = name.replace('*', '_');
        name = name.replace('[', '_');
        name = name.replace(']', '_');
        name = name.replace(':', '_');
        name = name.replace('{', '_');
        if (name.length() > 31)
            name = name.substring(0, 31);
        return name;
    }

    private boolean                  m_Snap;
    private boolean                  m_ForceNumbersAsText;
    private XLSRenderContext         m_RenderContext;
    /**
     * The map is shared by all pages and updated at the start of each renderPage.
     */
    private VariableSubstitution     m_VariableSubstitution = new VariableSubstitution();
    private LogicalReport            m_Report;
    private String                   m_PageNumber;
    private String                   m_PageCount;
    /**
     * Rendered sheets; the size drives the page count, generated title numbers and whether close
     * writes the workbook.
     */
    private List<XLSSheet>           m_Pages = new ArrayList<XLSSheet>();
    
    @Deprecated
    private int                      m_ImageResolution = 72;

    private static final Logger  m_Log = Logger.getLogger(XLSGenerator.class);
}
