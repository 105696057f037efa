/*
 * Holds the jxl workbook for the whole report and the one sheet currently being written.
 * createEmptySheet must run for each page before its elements render. It opens a new sheet, sizes
 * rows and columns from the page's row and column Position boundaries, and applies the page setup.
 * Elements then call mergeCells, getRow/getColumn, addCell and addImage against that current
 * sheet. Text substitution, error logging and the numbers-as-text flag are delegated to the
 * generator, and close writes and closes the workbook.
 */
package com.alvator.report2.physical.xls;

import com.alvator.arch.Elixir;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.RenderContext;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.physical.xls.jxl.CellStyleManager;
import com.alvator.report2.physical.xls.jxl.FontManager;
import com.alvator.report2.raw.model.PageSetup;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jxl.CellView;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.CellFormat;
import jxl.format.PageOrientation;
import jxl.format.PaperSize;
import jxl.write.WritableCell;
import jxl.write.WritableHyperlink;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.log4j.Logger;

public class XLSRenderContext extends RenderContext
{   
    /**
     * Scales a column's width in layout units into the jxl column width; the constructor can
     * replace it for one context.
     */
    public static int DEFAULT_MULTIPLIER = 46; 
    /**
     * Read once when the class loads, so later property changes have no effect.
     */
    public static boolean INSERT_MERGED_TRAILER_FIX = needsMergedTrailerFix();
    
    /**
     * The system property wins over the render factory's property. Only "no" or "false", in any
     * case, disable the trailer; a missing or other value enables it.
     */
    public static boolean needsMergedTrailerFix()
    {
        String value = System.getProperty("elx.xlspipeline.merge-trailer");
        if (value == null) {
            IRenderFactory rf = Elixir.get(IRenderFactory.class);
            value = rf.getProperty("elx.xlspipeline.merge-trailer");
        }
        
        if (value != null) {
            if (value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false"))
                return false;
        }
        
        return true;
    }

    public XLSRenderContext(XLSGenerator gen, LogicalReport logical, OutputStream os, Integer multiplier)
    throws IOException
    {
        super(null);
        m_Generator = gen;
        m_CellStyleManager = new CellStyleManager(this);
        m_FontManager = new FontManager();
        m_Output = os;
        WorkbookSettings ws = new WorkbookSettings();
        ws.setExcel9File(true);
        m_Workbook = Workbook.createWorkbook(m_Output, ws);
        if (multiplier != null) {
        	m_Multiplier = multiplier;
        }
    }
    
    public boolean isForceNumbersAsText()
    {
    	return m_Generator.isForceNumbersAsText();
    }

    /**
     * Each gap between consecutive boundary entries becomes one row or column, so n boundaries
     * give n - 1 rows or columns.
     */
    public void createEmptySheet(String title, PageSetup ps, Position colP, Position rowP)
    {
        m_Log.debug("createSheet");
        m_ColPosition = colP;
        m_RowPosition = rowP;
        m_Sheet = m_Workbook.createSheet(title, Integer.MAX_VALUE);
        m_Sheet.insertColumn(0);
        m_Sheet.insertRow(0);

        SheetSettings settings = m_Sheet.getSettings();
        settings.setOrientation((("Portrait".equals(ps.getOrientation())) ? 
            PageOrientation.PORTRAIT : PageOrientation.LANDSCAPE));
        // Page setup values are divided by 1440 per inch for jxl's inch margins; right, bottom,
        // header and footer margins are fixed at zero.
        settings.setLeftMargin(ps.getLeft()/1440.0);
        settings.setRightMargin(0/1440.0);
        settings.setTopMargin(ps.getTop()/1440.0);
        settings.setBottomMargin(0/1440.0);
        settings.setHeaderMargin(0/1440.0);
        settings.setFooterMargin(0/1440.0);
        
        setPaperSize(settings, ps);
        
        int rowCount = rowP.getSize();
        int colCount = colP.getSize();
        
        try {
		    for (int rownum=0; rownum<rowCount-1; rownum++) {
			    int height = rowP.get(rownum+1) - rowP.get(rownum);
			    // jxl takes row heights in twentieths of a point, hence the factor 20.
			    m_Sheet.setRowView(rownum, height * 20);
		    }
		    
		    // merge cells in the row after the content (see elx.xlspipeline.merge-trailer)
		    if (INSERT_MERGED_TRAILER_FIX)
		    {		    
                try {
                    // Row index rowCount is the first row after the rowCount - 1 sized rows. With
                    // 5 column boundaries, columns 0 to 3 are merged, which spans all content
                    // columns. With 1 or 2 boundaries, a fixed range of columns 0 to 2 is merged.
                    if (colCount > 2)
                        m_Sheet.mergeCells(0, rowCount, colCount-2, rowCount);
                    else if (colCount > 0){
                        m_Sheet.mergeCells(0, rowCount, 2, rowCount);
                    }
                }
                catch (WriteException ex) { 
                    m_Log.error(ex.toString(), ex);
                }
            }
            
        }
        catch (RowsExceededException ex) {
m_Log.error(ex.toString(), ex);
        }
		for (int cellnum=0; cellnum<colCount-1; cellnum++) {
			int diff = colP.get(cellnum+1) - colP.get(cellnum);
			// A gap of 100 layout units gives a column width of 100 × 46 = 4600 with the default
			// multiplier.
			int width = (diff * m_Multiplier);
			CellView cv = new CellView();
			cv.setSize(width);
			m_Sheet.setColumnView(cellnum, cv);
		}
    }

    /**
     * Converts the element's edges to a start index and span, and merges only when both spans are
     * positive and at least one exceeds 1. Rows 3 with span 2 merge rows 3 to 4, and a single cell
     * is left alone.
     */
    public void mergeCells(XLSElement e) throws WriteException
    {
        int rowspan = m_RowPosition.getSpan(e.getTop(), e.getBottom());
        int rowFrom = m_RowPosition.getIndex(e.getTop());
        int colspan = m_ColPosition.getSpan(e.getLeft(), e.getRight());
        int colFrom = m_ColPosition.getIndex(e.getLeft());
        if (rowspan > 0 && colspan > 0) 
            if (rowspan > 1 || colspan > 1) {
            int rowTo = rowFrom + rowspan - 1;
            int colTo = colFrom + colspan - 1;
            try {
            
                m_Sheet.mergeCells(colFrom, rowFrom, colTo, rowTo);
            }
            catch (RowsExceededException ex) {
                // A row overflow while merging is logged, and rendering continues.
                m_Log.warn("Rows Exceeded Exception during merging");
            }

        }
    }

    public int getRow(int pos)
    {
        return m_RowPosition.getIndex(pos);
    }

    public int getColumn(int pos)
    {
        return m_ColPosition.getIndex(pos);
    }

    public String substitute(String s)
    {
        return m_Generator.substitute(s);
    }

    public FontManager getFontManager()
    {
        return m_FontManager;
    }

    public CellFormat getCellFormat(CellStyleManager.CellStyle style) throws WriteException
    { 
        return m_CellStyleManager.getCellFormat(style);
    }

    /**
     * A cell beyond the row limit is logged and dropped rather than failing the sheet.
     */
    public void addCell(WritableCell cell) throws WriteException
    {
        try {
            m_Sheet.addCell(cell);
        }
        catch (RowsExceededException ex) {
            m_Log.warn("RowsExceededException adding cell " + cell);
        }
    }

    /**
     * A malformed URL is logged, and no link is added.
     */
    public void addHyperlink(int colNo, int rowNo, String url) throws WriteException
    {
        try {
            WritableHyperlink link = new WritableHyperlink(colNo, rowNo, new URL(url)); 
            m_Sheet.addHyperlink(link);
        }
        catch (MalformedURLException ex) {
            m_Log.warn("URL malformed: " + url);
        }
    }

    public void addImage(WritableImage img) throws WriteException
    {
        m_Sheet.addImage(img);
    }
    
    /**
     * Writes the data first, then closes; a close failure becomes an IOException carrying only the
     * message.
     */
    public void close()
    throws IOException
    {
        m_Workbook.write();
        try {
            m_Workbook.close();
        }
        catch (WriteException ex) {
            throw new IOException("Error closing: " + ex);
        }
        
    }
    
    public void error(String msg, Throwable t)
    {
        m_Generator.getLogger().error(msg, t);
    }
    
    /**
     * PAPERS and PAPER_CODES are parallel by index and matched exactly; an unknown paper name
     * leaves the paper size unchanged.
     */
    private void setPaperSize(SheetSettings settings, PageSetup ps)
    {
        String paper = ps.getPaper();
        for(int i=0; i<PAPERS.length; i++) {
            if (PAPERS[i].equals(paper)) {
                settings.setPaperSize(PAPER_CODES[i]);
                return;
            }
        }
    }
    
    private int                m_Multiplier = DEFAULT_MULTIPLIER;
    private XLSGenerator       m_Generator;
    private OutputStream       m_Output;
    private WritableWorkbook   m_Workbook;
    private WritableSheet      m_Sheet;
    private Position           m_ColPosition;
    private Position           m_RowPosition;
    private CellStyleManager   m_CellStyleManager;
    private FontManager        m_FontManager;
    private static final Logger  m_Log = Logger.getLogger(XLSRenderContext.class);
    
    private static final String[] PAPERS = new String[] { "iso-a4", "iso-a3", "iso-a5", "na-letter", "na-legal", "iso-b5" };
    private static final PaperSize[] PAPER_CODES = new PaperSize[] { PaperSize.A4, PaperSize.A3, PaperSize.A5, PaperSize.LETTER, PaperSize.LEGAL, PaperSize.B5 }; 
}
