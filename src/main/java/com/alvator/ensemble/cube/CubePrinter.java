/*
 * Prints a data sheet with its column and row headers as a series of pages, splitting it into
 * page-sized blocks of columns and rows the first time print is called. Pages run across all
 * columns of one band of rows before moving down to the next band, so page indexes go left to
 * right, then top to bottom. For each page the shared Graphics2D is translated and clipped in turn
 * for the column header, the row header and the body, so each whole component paints but only that
 * page's slice shows. Every step undoes its translation before the next one runs. The column
 * header appears only on pages of the first row band, and the row header only on pages of the
 * first column band.
 */
package com.alvator.ensemble.cube;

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

public class CubePrinter implements Printable
{
   /**
    * Column and row counts are read once here and are used for all page layout.
    */
   public CubePrinter(DataSheet sheet)
   {
      m_Sheet     = sheet;
      m_ColHeader = m_Sheet.getColumnHeader();
      m_RowHeader = m_Sheet.getRowHeader();

      m_ColCount = m_ColHeader.getColumnCount();
      m_RowCount = m_RowHeader.getRowCount();
   }

   public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
   {
      // Layout is computed once, from the page format of the first call; later calls with another
      // format reuse the same pages.
      if (!m_Initialized)
      {
         init(pageFormat);
      }

      // Answering NO_SUCH_PAGE for an index past the last page is how a Printable tells the print
      // system where the document ends.
      if (pageIndex < 0 || pageIndex >= m_Pages.size())
      {
         return NO_SUCH_PAGE;
      }

      Graphics2D g2 = (Graphics2D) g;
      Page p = m_Pages.get(pageIndex);

      printColHeader(pageFormat, g2, p);
      printRowHeader(pageFormat, g2, p);
      printSheet    (pageFormat, g2, p);
      printFooter   (pageFormat, pageIndex, g2);

      return PAGE_EXISTS;
   }

   private void printColHeader(PageFormat pageFormat, Graphics2D g2, Page p)
   {
      if (p.hasColHeader())
      {
         double x = pageFormat.getImageableX();
         double y = pageFormat.getImageableY();

         // These are the pixel positions of the page's first column and of the column just past
         // its last, so their difference is the width of this page's column block.
         int startX = getColOffset(p.getStartCol());
         int stopX  = getColOffset(p.getEndCol());

         if (p.hasRowHeader())
         {
            x += m_RowHeader.getWidth();
         }

         // Moving by -startX puts column startX at the left edge of the printable area, or just
         // after the row header when this page carries one.
         g2.translate(x, y);
         g2.translate(-startX, 0);

         Shape oldClip = g2.getClip();
         g2.setClip(new Rectangle(startX, 0, stopX - startX - 1, m_ColHeader.getHeight() - 1));

         m_ColHeader.paint(g2);

         g2.setClip(oldClip);
         g2.translate(startX, 0);
         // Translations are undone in reverse, so the next print step starts from the untranslated
         // graphics.
         g2.translate(-x, -y);
      }
   }

   private void printRowHeader(PageFormat pageFormat, Graphics2D g2, Page p)
   {
      if (p.hasRowHeader())
      {
         double x = pageFormat.getImageableX();
         double y = pageFormat.getImageableY();

         int startY = getRowOffset(p.getStartRow());
         int stopY  = getRowOffset(p.getEndRow());

         if (p.hasColHeader())
         {
            y += m_ColHeader.getHeight();
         }

         g2.translate(x, y);
         g2.translate(0, -startY);

         Shape oldClip = g2.getClip();
         g2.setClip(new Rectangle(0, startY, m_RowHeader.getWidth() - 1, stopY - startY - 1));

         m_RowHeader.paint(g2);

         g2.setClip(oldClip);
         g2.translate(0, startY);
         g2.translate(-x, -y);
      }
   }

   private void printSheet(PageFormat pageFormat, Graphics2D g2, Page p)
   {
      double x = pageFormat.getImageableX();
      double y = pageFormat.getImageableY();

      int startX = getColOffset(p.getStartCol());
      int stopX  = getColOffset(p.getEndCol());
      int startY = getRowOffset(p.getStartRow());
      int stopY  = getRowOffset(p.getEndRow());

      if (p.hasRowHeader())
      {
         x += m_RowHeader.getWidth();
      }

      if (p.hasColHeader())
      {
         y += m_ColHeader.getHeight();
      }

      g2.translate(x, y);
      g2.translate(-startX, -startY);

      Shape oldClip = g2.getClip();
      // The body clip spans the full block, so only the cells of this page's columns and rows are
      // drawn.
      g2.setClip(new Rectangle(startX, startY, stopX - startX, stopY - startY));

      m_Sheet.paint(g2);

      g2.setClip(oldClip);
      g2.translate(startX, startY);
      g2.translate(-x, -y);
   }

   private void printFooter(PageFormat pageFormat, int pageIndex, Graphics2D g2)
   {
      double x      = pageFormat.getImageableX     ();
      double y      = pageFormat.getImageableY     ();
      double width  = pageFormat.getImageableWidth ();
      double height = pageFormat.getImageableHeight();

      // Page numbers count from one, so index 0 prints as page 1.
      String txt = I18NUtil.getString(I18N.ENSEMBLE, "Printer.PageNumber", new Object[] { pageIndex + 1 });

      g2.setFont(FOOTER_FONT);
      FontMetrics fm = g2.getFontMetrics();

      int tx = (int) (x + (width  - fm.stringWidth(txt)) / 2.0);
      // The baseline sits above the bottom edge by the font descent, so descenders stay inside the
      // printable area; calcEnds reserves FOOTER_HEIGHT for this line.
      int ty = (int) (y + (height - fm.getDescent()));

      g2.drawString(txt, tx, ty);
   }

   /**
    * Example with three columns: a page ending at column 2 is followed by a page starting at
    * column 2 in the same row band. A page ending at column 3 wraps col back to 0 and sets row to
    * that page's end row, and the loop stops once that row equals the row count.
    */
   protected void init(PageFormat pageFormat)
   {
      m_Initialized = true;
      m_Pages       = new ArrayList<Page>();

      int col = 0;
      int row = 0;

      for (;;)
      {
         Page p = new Page(col, row);
         p.calcEnds(pageFormat);
         m_Pages.add(p);

         col = p.getEndCol();

         if (col == m_ColCount)
         {
            col = 0;
            row = p.getEndRow();

            if (row == m_RowCount)
            {
               break;
            }
         }
      }
   }

   /**
    * Sums the widths of the columns before idx; with widths 50 and 80, getColOffset(2) is 130.
    * Passing the column count gives the total width.
    */
   protected int getColOffset(int idx)
   {
      int offset = 0;

      for (int i = 0; i < idx; i++)
      {
         offset += m_ColHeader.getColumnWidth(i);
      }

      return offset;
   }

   /**
    * The same sum over row heights, used to find the vertical slice of a page.
    */
   protected int getRowOffset(int idx)
   {
      int offset = 0;

      for (int i = 0; i < idx; i++)
      {
         offset += m_RowHeader.getRowHeight(i);
      }

      return offset;
   }

   /**
    * One printed page. Its start indexes are inclusive, and its end indexes, set by calcEnds, are
    * exclusive.
    */
   private class Page
   {
      /**
       * A page carries a header only when it lies in the top row band or the left column band.
       */
      public Page(int startCol, int startRow)
      {
         m_HasColHeader = (startRow == 0);
         m_HasRowHeader = (startCol == 0);

         m_StartCol = startCol;
         m_StartRow = startRow;
      }

      public int getEndCol()
      {
         return m_EndCol;
      }

      public int getEndRow()
      {
         return m_EndRow;
      }

      public int getStartCol()
      {
         return m_StartCol;
      }

      public int getStartRow()
      {
         return m_StartRow;
      }

      public boolean hasColHeader()
      {
         return m_HasColHeader;
      }

      public boolean hasRowHeader()
      {
         return m_HasRowHeader;
      }

      /**
       * Worked case: imageable width 150, a row header of 20, and columns 50, 80, 60 starting at
       * column 0. That leaves 130; taking 50 leaves 80, taking 80 leaves 0, and 60 would drop
       * below zero. So the page ends at column 2 and holds columns 0 and 1.
       */
      public void calcEnds(PageFormat pf)
      {
         double width = pf.getImageableWidth();

         if (m_HasRowHeader)
         {
            width -= m_RowHeader.getWidth();
         }

         m_EndCol = m_StartCol;

         // Every page holds at least one column, even if it does not fit.
         width -= m_ColHeader.getColumnWidth(m_EndCol++);

         while (m_EndCol < m_ColCount)
         {
            width -= m_ColHeader.getColumnWidth(m_EndCol);

            if (width < 0)
            {
               break;
            }

            m_EndCol++;
         }

         double height = pf.getImageableHeight();

         // The footer line, and on the first row band the column header, are subtracted before any
         // rows are fitted.
         height -= FOOTER_HEIGHT;

         if (m_HasColHeader)
         {
            height -= m_ColHeader.getHeight();
         }

         m_EndRow = m_StartRow;

         // As with columns, the first row is always taken, so every page advances by at least one
         // row and the loop in init ends.
         height -= m_RowHeader.getRowHeight(m_EndRow++);

         while (m_EndRow < m_RowCount)
         {
            height -= m_RowHeader.getRowHeight(m_EndRow);

            if (height < 0)
            {
               break;
            }

            m_EndRow++;
         }
      }

      private boolean m_HasColHeader;
      private boolean m_HasRowHeader;
      private int     m_StartCol    ;
      private int     m_EndCol      ;
      private int     m_StartRow    ;
      private int     m_EndRow      ;
   }

   /**
    * Height kept free below the rows, in the same units as the page format's imageable height.
    */
   private static final int   FOOTER_HEIGHT = 15                                  ;
   private static final Font  FOOTER_FONT   = new Font("SansSerif", Font.PLAIN, 12);

   DataSheet m_Sheet;

   ColumnHeader2 m_ColHeader;
   RowHeader2    m_RowHeader;

   int m_ColCount;
   int m_RowCount;

   /**
    * Set by init; m_Pages holds the pages in print order.
    */
   boolean   m_Initialized;
   List<Page> m_Pages        ;
}
