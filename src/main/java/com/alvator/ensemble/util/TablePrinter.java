/*
 * Prints a JTable by splitting it into a grid of pages that run across the columns first, then
 * down in bands of rows. On the first print call, init walks the table with Page.calcEnds to fix
 * each page's column and row ranges from the imageable size. Each print call then paints three
 * things for one page: the header slice (only for pages in the first row band), the body slice,
 * and a centred page-number footer. Each slice is painted by shifting the graphics origin and
 * clipping to the page's pixel range.
 */
package com.alvator.ensemble.util;

import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *  The print job.
 */
public class TablePrinter implements Printable
{

   public TablePrinter(JTable table)
   {
      m_Table = table;
      m_Header = m_Table.getTableHeader();
      m_ColModel = m_Header.getColumnModel();
      m_ColCount = m_Table.getColumnCount();
      m_RowCount = m_Table.getRowCount();
   }

   public int print(Graphics g, PageFormat pageFormat, int pageIndex)
      throws PrinterException
   {
      // The layout is computed once from the first PageFormat; later calls reuse it even if the
      // format differs.
      if (!m_Initialized)
         init(pageFormat);

      // Returning NO_SUCH_PAGE past the last page ends the print job.
      if (pageIndex < 0 || pageIndex >= m_Pages.size())
         return(NO_SUCH_PAGE);

      Graphics2D   g2 = (Graphics2D)g;
      Page        p = m_Pages.get(pageIndex);

      printHeader(pageFormat, g2, p);
      printSheet(pageFormat, g2, p);
      printFooter(pageFormat, pageIndex, g2);

      return(PAGE_EXISTS);
   }

   private void printHeader(
      PageFormat  pageFormat,
      Graphics2D  g2,
      Page        p)
   {
      if (p.hasColHeader())
      {
         double   x = pageFormat.getImageableX();
         double   y = pageFormat.getImageableY();
         int      startX = getColOffset(p.getStartCol());
         int      stopX = getColOffset(p.getEndCol());

         g2.translate(x, y);
         // Shifting by -startX puts the page's first column at the imageable left edge; e.g.
         // startCol 2 with 100-pixel columns gives startX 200.
         g2.translate(-startX, 0);
         Shape oldClip = g2.getClip();
         // The clip keeps painting to this page's columns; it is one pixel narrower and shorter
         // than the header slice.
         g2.setClip(new Rectangle(startX, 0, stopX - startX - 1,
            m_Header.getHeight() - 1));
         m_Header.paint(g2);
         g2.setClip(oldClip);
         g2.translate(startX, 0);
         // The translations are undone in reverse order so the body and footer start from the
         // original origin.
         g2.translate(-x, -y);
      }
   }

   private void printSheet(
      PageFormat  pageFormat,
      Graphics2D  g2,
      Page        p)
   {
      double   x = pageFormat.getImageableX();
      double   y = pageFormat.getImageableY();
      int      startX = getColOffset(p.getStartCol());
      int      stopX = getColOffset(p.getEndCol());
      int      startY = getRowOffset(p.getStartRow());
      int      stopY = getRowOffset(p.getEndRow());

      // The body moves below the header only on pages that show one, matching the height reserved
      // in calcEnds.
      if (p.hasColHeader())
         y += m_Header.getHeight();

      g2.translate(x, y);
      g2.translate(-startX, -startY);
      Shape    oldClip = g2.getClip();
      // The clip covers rows startRow up to endRow (exclusive) and the page's columns, so
      // neighbouring pages' cells are not drawn.
      g2.setClip(new Rectangle(startX, startY, stopX - startX, stopY - startY));

      m_Table.paint(g2);
      g2.setClip(oldClip);
      g2.translate(startX, startY);
      g2.translate(-x, -y);
   }

   private void printFooter(
      PageFormat  pageFormat,
      int         pageIndex,
      Graphics2D  g2)
   {
      double      x = pageFormat.getImageableX();
      double      y = pageFormat.getImageableY();
      double      width = pageFormat.getImageableWidth();
      double      height = pageFormat.getImageableHeight();
      String      txt = I18NUtil.getString(I18N.ENSEMBLE,
                        "Printer.PageNumber", new Object[] { pageIndex + 1 });

      g2.setFont(FOOTER_FONT);

      FontMetrics fm = g2.getFontMetrics();
      // The text is centred horizontally in the imageable width, with its baseline set one descent
      // above the bottom edge.
      int         tx = (int)(x + (width - fm.stringWidth(txt)) / 2);
      int         ty = (int)(y + height - fm.getDescent());

      g2.drawString(txt, tx, ty);
   }

   protected void init(PageFormat pageFormat)
   {
      m_Initialized = true;
      m_Pages = new ArrayList<Page>();

      int   col = 0;
      int   row = 0;

      // Pages are produced left to right, then top to bottom; e.g. 5 columns fitting 3 per page
      // and rows fitting 40 per page give pages (col 0,row 0), (col 3,row 0), (col 0,row 40), and
      // so on.
      while (true)
      {
         Page        p = new Page(col, row);
         p.calcEnds(pageFormat);
         m_Pages.add(p);

         col = p.getEndCol();
         // Moving to the next row band happens only after a page reaches the last column.
         if (col == m_ColCount)
         {
            col = 0;
            row = p.getEndRow();
            // The loop stops once a row band reaches the row count.
            if (row >= m_RowCount)
               break;
         }
      }
   }

   /**
    * The offset is the summed width of the columns before idx, so passing an exclusive end index
    * gives the right edge of the range.
    */
   protected int getColOffset(int idx)
   {
      int   offset = 0;

      for (int i = 0; i < idx; ++i)
      {
         TableColumn col = m_ColModel.getColumn(i);
         offset += col.getWidth();
      }

      return(offset);
   }

   protected int getRowOffset(int idx)
   {
      int   offset = 0;

      // Row heights are summed one by one, so rows of different heights are handled; the cost
      // grows with idx.
      for (int i = 0; i < idx; ++i)
         offset += m_Table.getRowHeight(i);

      return(offset);
   }

   private class Page
   {
      public Page(int startCol, int startRow)
      {
         // Only pages in the first row band carry the column header.
         m_HasColHeader = (startRow == 0);
         m_StartCol = startCol;
         m_StartRow = startRow;
      }

      public int getEndCol()  {  return(m_EndCol);    }

      public int getEndRow()  {  return(m_EndRow);    }

      public int getStartCol()   {  return(m_StartCol);  }

      public int getStartRow()   {  return(m_StartRow);  }

      public boolean hasColHeader()
      {
         return(m_HasColHeader);
      }

      public void calcEnds(PageFormat pf)
      {
         double   width = pf.getImageableWidth();

         m_EndCol = m_StartCol;
         // The first column is always taken, even if it is wider than the page, so each page
         // advances at least one column.
         TableColumn col = m_ColModel.getColumn(m_EndCol++);
         width -= col.getWidth();
         while (m_EndCol < m_ColCount)
         {
            col = m_ColModel.getColumn(m_EndCol);
            width -= col.getWidth();
            // m_EndCol is exclusive, and the column that overflows is left for the next page; e.g.
            // width 500 with columns of 200 each gives 300, then 100, then -100, so m_EndCol stops
            // at start + 2.
            if (width < 0)
               break;
            ++m_EndCol;
         }

         double   height = pf.getImageableHeight();
         // Space for the footer, plus the header on first-band pages, is taken out before rows are
         // fitted.
         height -= FOOTER_HEIGHT;

         if (m_HasColHeader)
            height -= m_Header.getHeight();

         m_EndRow = m_StartRow;
         // As with columns, the first row is always taken, so each page advances at least one row.
         height -= m_Table.getRowHeight(m_EndRow++);
         while (m_EndRow < m_RowCount)
         {
            height -= m_Table.getRowHeight(m_EndRow);
            if (height < 0)
               break;
            ++m_EndRow;
         }
      }

      private boolean   m_HasColHeader;
      private int       m_StartCol;
      private int       m_EndCol;
      private int       m_StartRow;
      private int       m_EndRow;
   }

   /**
    * The number of pixels kept free at the bottom of each page for the page-number line.
    */
   private static final int      FOOTER_HEIGHT = 15;
   private static final Font     FOOTER_FONT
      = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

   JTable                        m_Table;
   JTableHeader                  m_Header;
   TableColumnModel              m_ColModel;
   int                           m_ColCount;
   int                           m_RowCount;
   boolean                       m_Initialized;
   List<Page>                    m_Pages;

}
