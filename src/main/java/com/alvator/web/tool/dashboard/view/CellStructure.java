/*
 * Grid model of a dashboard table: a column-major array of cells that is filled with content
 * cells, expanded for spans and then rendered to XML or HTML. fillInBlanks must run after all
 * content cells are added and before output is generated, so that positions covered by a row or
 * column span hold a LinkedCell and produce no element. Positions left null produce an empty cell.
 * generateHTML also replaces each content cell's id with one prefixed by the table id.
 */
package com.alvator.web.tool.dashboard.view;

import org.jdom2.Element;
import org.jdom2.Namespace;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;

/**
 * Class for holding layout structure and information of the dashboard table
 * elements
 *
 */
public class CellStructure
{
   private String m_Id;
   private int m_Rows, m_Columns;
   private Cell[][] m_Cells;

   /**
    * Width is the column count and height the row count; the array is indexed [column][row].
    */
   public CellStructure(int width, int height)
   {
      m_Rows = height;
      m_Columns = width;
      m_Cells = new Cell[m_Columns][m_Rows];
   }

   public void setId(String id)
   {
      m_Id = id;
   }

   public String getId()
   {
      return m_Id;
   }

   public int getColumnCount()
   {
      return m_Columns;
   }

   public int getRowCount()
   {
      return m_Rows;
   }

   public ContentCell addContentCell(int row, int col)
   {
      // Each position may hold only one content cell; a second add for the same spot throws.
      if (m_Cells[col][row] != null)
         throw new RuntimeException("Cell " + col + "," + row + " already used");
      m_Cells[col][row] = new ContentCell();
      if (col >= m_Columns || row >= m_Rows)
         throw new RuntimeException("Cell " + col + "," + row + " out of range");
      return ((ContentCell)m_Cells[col][row]);
   }

   /**
    * Covered positions share one LinkedCell pointing at the owner, e.g. a cell at column 1, row 0
    * with colSpan 2 and rowSpan 2 links (2,0), (1,1) and (2,1). Spans must fit inside the grid or
    * the indexing fails.
    */
   public void fillInBlanks()
   {
      for (int r = 0; r < m_Rows; r++)
      {
         for (int c = 0; c < m_Columns; c++)
         {
            Cell cell = m_Cells[c][r];
            if (cell instanceof ContentCell)
            {
               ContentCell cc = (ContentCell)cell;
               if (cc.rowSpan > 1 || cc.colSpan > 1)
               {
                  LinkedCell link = new LinkedCell(cell);
                  for (int ri = 0; ri < cc.rowSpan; ri++)
                  {
                     for (int ci = 0; ci < cc.colSpan; ci++)
                     {
                        if (!(ci == 0 && ri == 0))
                           m_Cells[c + ci][r + ri] = link;
                     }
                  }
               }
            }
         }
      }
   }

   public Element generateXML(Namespace ns)
   {
      Element cells = new Element("cells", ns);
      for (int r = 0; r < m_Rows; r++)
      {
         Element row = new Element("row", ns);
         for (int c = 0; c < m_Columns; c++)
         {
            Cell cell = m_Cells[c][r];
            // LinkedCell positions emit nothing, since the owner's rowspan and colspan attributes
            // cover them.
            if (cell instanceof ContentCell)
            {
               Element e = new Element("cell", ns);
               ((ContentCell)cell).buildXML(e);
               row.addContent(e);
            }
            else if (cell == null)
            {
               Element e = new Element("cell", ns);
               row.addContent(e);
            }
         }
         cells.addContent(row);
      }
      return (cells);
   }

   public HTMLElement generateHTML()
   {
      HTMLElement table = new HTMLElement("table");
      table.setAttribute("id", m_Id);
      Style s = new Style();
      s.add("border-collapse", "collapse");
      table.addStyle(s);
      for (int r = 0; r < m_Rows; r++)
      {
         HTMLElement row = new HTMLElement("tr");
         for (int c = 0; c < m_Columns; c++)
         {
            Cell cell = m_Cells[c][r];
            if (cell instanceof ContentCell)
            {
               HTMLElement e = new HTMLElement("td");
               ContentCell cc = (ContentCell)cell;
               if (cc.id != null)
               {
                  // The cell's id is replaced in place with the table-prefixed form, which
                  // buildHTML writes as the td id and the click handler receives.
                  String cellId = m_Id + "-" + cc.id;
                  cc.id = cellId;
                  e.setAttribute("onclick", "Dashboard.cubeSelect('" +
                                 cellId + "',event)");
               }
               cc.buildHTML(e);
               row.addChild(e);
            }
            else if (cell == null)
            {
               HTMLElement e = new HTMLElement("td");
               row.addChild(e);
            }
         }
         table.addChild(row);
      }
      return (table);
   }

   /**
    * Common type for content cells and span placeholders.
    */
   public static class Cell { }

   public static class LinkedCell extends Cell
   {
      /**
       * The cell whose span covers this position.
       */
      public Cell owner;

      public LinkedCell(Cell owner)
      {
         this.owner = owner;
      }
   }
}
