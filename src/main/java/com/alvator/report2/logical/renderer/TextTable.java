package com.alvator.report2.logical.renderer;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.datasource.filter.FilteredDefinition;
import com.alvator.data2.datasource.filter.JavaScriptFilter;
import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.TreeNode;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.js.BasicScope;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.CellRender;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.FormatUtil;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * A class designed to build and hold a textual representation of a
 * data grid.
 */
public class TextTable 
{
  /**
   * Constructs a text table for the given data.
   * @param rowGrouping a <code>Grouping</code> for the rows
   * @param colGrouping a <code>Grouping</code> for the columns
   * @param rowTotalsAfter a <code>boolean</code> for rows
   * @param colTotalsAfter a <code>boolean</code> for columns
   * @param table a <code>DataTable</code> containing the cross tab cell values
   * @param fm an <code>IFontMeasurer[]</code> the measurers to use for layout
   * @param measures a <code>CubeMeasure[]</code> defining the measures/cubeDefinition/formatting
   * @param skipCols an <code>int</code> value defining how many columns to ignore on the left
   * @param skipRows an <code>int</code> value defining the number of column header levels
   * @param height an <code>int</code> value defining the line height
   */
  public TextTable(CubeGrouping rowGrouping,CubeGrouping colGrouping,boolean rowTotalsAfter, boolean colTotalsAfter,  
                    DataTable table,IFontMeasurer[] fm, CubeMeasure[] measures,int skipCols, int skipRows, int height){
    m_Table = table;
    m_FontMeasurers = fm;
    m_SkipCols = skipCols;
    // skipRows is the number of column header levels; getLevel subtracts from it.
    m_ColLevels = skipRows;// used just to figure out the hierarchy level
    m_LineHeight = height;

    m_Schema = m_Table.getSchema();

    // This must exist before the FilterHolders below, which hand it to their JavaScript filters.
    m_BaseScope = new BasicScope();

    // Create filter holders for each measure.
    FilterHolder[] fhs = new FilterHolder[measures.length];
    for(int i=0; i < fhs.length; i ++){
      // Columns interleave the measures, so column j uses measure j % measures.length. Each
      // holder's schema takes the type of that measure's first column.
      fhs[i] = new FilterHolder(measures[i],m_Schema.getColumnType(m_SkipCols + i));
    }
    
    // Create Column objects that will hold the Label objects we build.
    int count = m_Schema.getColumnCount();
    // The first m_SkipCols schema columns are row headers and get no Column.
    m_Columns = new Column[count - m_SkipCols];
    for(int i = 0; i < m_Columns.length; i ++){
      m_Columns[i] = new Column();
      m_Columns[i].setLevel(Integer.valueOf( getLevel(i) ));
    }

    // Collect the nodes in the order they would be rendered
    List<TreeNode> rowNodes = buildNodes(rowGrouping.getRoot(),rowTotalsAfter);
    List<TreeNode> colNodes = buildNodes(colGrouping.getRoot(),colTotalsAfter);

    // Process all records.
    DataRecord[] recs = m_Table.getRecords();
    for(int i = 0; i < recs.length; i ++){
      boolean totalRow = !rowNodes.get(i).isLeaf();
      
      // Process all cells in this record.
      for(int j = 0; j < m_Columns.length; j ++){
        boolean totalCell = (totalRow || !colNodes.get(j / measures.length).isLeaf());
        CubeMeasure m = measures[j % measures.length];
        FilterHolder fh = fhs[j % measures.length];
        Object data = recs[i].getData(m_SkipCols + j);

        Label label = new Label();
        label.setBackgroundColor(m.getBackgroundColor());
        
        // various copyRectAttrs...
        Rectangle rc = label.getRectangle();
        rc.setBorderLeft(m.isBorderLeft());
        rc.setBorderRight(m.isBorderRight());
        rc.setBorderTop(m.isBorderTop());
        rc.setBorderBottom(m.isBorderBottom());
        rc.setBorderColor(m.getBorderColor());
        rc.setBorderStyle(m.getBorderStyle());
        rc.setBorderWidth(m.getBorderWidth());
        rc.setPaddingLeft(m.getPaddingLeft());
        rc.setPaddingTop(m.getPaddingTop());
        rc.setPaddingRight(m.getPaddingRight());
        rc.setPaddingBottom(m.getPaddingBottom());

        // Keep each cell together.
        rc.setKeepTogether(true);
        
        // we'll set the widths later when all values are known
        
        if(m.isShowText() && data != null){
          // format the actual value
          String name = getFormattedString(data,m);
          
          // Add the label text.
          label.setText(m_FontMeasurers[j % measures.length],name,m.getTextAlignment());
          
          // Add text attribute defaults.
          label.setFontColor(m.getFontColor());
          label.setFontName(m.getFontName());
          label.setFontBold(m.isFontBold());
          label.setFontItalic(m.isFontItalic());
          label.setFontSize(m.getFontSize());
          label.setFontUnderline(m.isFontUnderline());
          label.setFontStrikethrough(m.isFontStrikethrough());
        }
        
        // Create a valid state for the filter.
        Object[] obj = new Object[1];
        obj[0] = data;
        // A one-column record lets every filter test this cell alone, as "Value".
        DataRecord rec = new DataRecord(fh.schema,obj);

        // Set the base scope variables that can be used in the tests...
        m_BaseScope.put("Row",Integer.valueOf(i));
        m_BaseScope.put("Column",Integer.valueOf(j));

        // figure out the row level here too
        int rowLevel = 0;
        // This counts the trailing null row-header columns. For example, headers A, null, null
        // give RowLevel 2, and a fully filled detail row gives 0.
        for (int r = m_SkipCols-1; r >= 0; r--) {
            if (recs[i].getData(r) != null) {
                break;
            }
            rowLevel++;
        }
        m_BaseScope.put("RowLevel",Integer.valueOf(rowLevel));
        Integer colLevel = m_Columns[j].getLevel();
        m_BaseScope.put("ColumnLevel",colLevel);
        
        // Cell renders apply only to non-total cells; total cells keep the measure's default look.
        if (!totalCell) {
            // do the cell-render processing
            filterLoop: try{
              // The first matching renderer wins. If a filter throws, the remaining renderers for
              // this cell are skipped, but the cell is still output.
              for(int k = 0; k < fh.filters.length; k ++){
                // Check each cell renderer and see if it matches.
                if(fh.filters[k].accept(rec)){
                  // Apply formatting if so.
                  CellRender cr = m.getCellRender(k);
                  label.setBackgroundColor(cr.getBackground());
                  label.setFontColor(cr.getForeground());
                  if (m.isShowIcon() && StringUtil.notEmpty(cr.getIconName())) {
                      label.setImage(cr.getIconName(),m.getIconAlignment());
                  }
                  // Break from the filter loop which will continue the record loop.
                  break filterLoop;
                }
              }
            }catch(Throwable t){
              // we'll just log and ignore the problem with the render
              m_Log.warn("problem during cell render processing: " + t,t);
            }
        }
        
        // The height is forced after layout so that every row advances exactly m_LineHeight in
        // Column.addLabel, whatever the measured text height.
        label.layout();
        // reset to the preferred increment
        label.setHeight(m_LineHeight);
        m_Columns[j].addLabel(label);
      }
    }
    
    // adjust the X positions for each of the columns
    // and apply the widest value for each one
    int x = 0;
    // Columns are packed left to right with no gap, and every label is widened to its column's
    // widest label.
    for(int i = 0; i < m_Columns.length; i++) {
      m_Columns[i].setLeft(x);
      m_Columns[i].setWidths();
      x += m_Columns[i].getWidth();
    }
  }
  
  /**
   * Only leaves and nodes showing totals are collected. showAfter true lists a node after its
   * children (post-order); false lists it before them (pre-order).
   */
  private static List<TreeNode> buildNodes(TreeNode n, boolean showAfter) 
  {
      // the list of nodes in the correct order
      List<TreeNode> all = new ArrayList<TreeNode>();
      buildNodes(n, all, showAfter);
      return (all);
  }
  
  private static void buildNodes(TreeNode n, List<TreeNode> list, boolean showAfter) {
      if (showAfter) {
          for(TreeNode child : n.getChildren()) {
              buildNodes(child, list, showAfter);
          }
          // the totals for this node
          if (n.isLeaf() || n.isShowTotals()) {
              list.add(n);
          }
      } else {
          // the totals for this node
          if (n.isLeaf() || n.isShowTotals()) {
              list.add(n);
          }
          for(TreeNode child : n.getChildren()) {
              buildNodes(child, list, showAfter);
          }
      }
      
  }
  
  /**
   * Adjusts (potentially) the X positions of all of the columns.
   * Ensures after adjusting that a column doesn't overlap the divide between
   * the first page and second pages, and between each subsequent pages.
   * 
   * @param firstWidth the number of horizontals that can be printed on the first page
   * @param subsequentWidth the number of horizontals that can be printed on the subsequent pages
   */
  public void adjustColumns(int firstWidth, int subsequentWidth) {
    // A column that would straddle a page edge is moved to start 20 units past that edge, and
    // later columns follow from there. For example, with firstWidth 500, a column at 480 of width
    // 40 moves to 520, and the next starts at 560.
    int xpos = 0;
    for (int i = 0; i < m_Columns.length; i++) {
      // adjust this column
      int left = xpos;
      int width = m_Columns[i].getWidth();
      if (left < firstWidth && left + width > firstWidth) {
        // adjust the position of this column off the first page
        int newX = firstWidth + 20;
        m_Columns[i].setLeft(newX);
        xpos = newX + width;
      } else if (left > firstWidth) {
        // how much off the first page
        left -= firstWidth;
        // where is this on the page boundaries
        int offset = firstWidth;
        // This reduces left to a position within its own subsequent page. For example, with first
        // 500 and subsequent 400, left 1000 becomes 100 with offset 900.
        while (left > subsequentWidth) {
            left -= subsequentWidth;
            offset += subsequentWidth;
        }
        if (left < subsequentWidth && left + width > subsequentWidth) {
            // adjust this as well
            int newX = offset + subsequentWidth + 20;
            m_Columns[i].setLeft(newX);
            xpos = newX + width;
        } else {
            m_Columns[i].setLeft(xpos);
            xpos += width;
        }
      } else {
        // This also covers a column starting exactly at firstWidth, which already begins on the
        // next page.
        m_Columns[i].setLeft(xpos);
        xpos += width;
      }
    }
  }

  private int getLevel(int col) 
  {
      // look at the column name
      String name = m_Schema.getColumnName(m_SkipCols+col);
      String[] chunks = name.split("/");
      int count = 0;
      for (int i = 0; i < chunks.length; i++) {
        if (StringUtil.notEmpty(chunks[i])) {
            count++;
        }
      }
      // Fewer non-empty "/" parts means a higher level. With m_ColLevels 2, "A/B" gives 1 and "A"
      // gives 2.
      return (m_ColLevels - count + 1);
  }
  
  /**
   * Formats the given value for output using the formatting from the
   * CubeMeasure.
   * 
   * @param value a <code>Object</code> value
   * @param m a <code>CubeMeasure</code> value
   * @return a <code>String</code> value
   */
  private String getFormattedString(Object value, CubeMeasure m) 
  {
      // Put in a special case for strings to ignore formatting
      if(value != null && !(value instanceof String)) {
          // First double check all values, specifically the div/0 values
          if(value instanceof Double) { 
              Double d = (Double) value; 
              // NaN and infinite values, such as those from dividing by zero, print as an empty
              // string.
              if(d.isNaN() || d.isInfinite()) {
                  return("");
              }
          } else if(value instanceof Float) { 
              Float f = (Float) value;
              if(f.isNaN() || f.isInfinite()) {
                  return("");
              }
          }

          Format format = m.getFormat();
          if(format != null && !"None".equals(format.getType())) {
              java.text.Format formatter = format.getFormatter();
              if(formatter == null) {
                  Locale locale = m.getLocale();
                  formatter = FormatUtil.buildFormatter(format,locale);
                  format.setFormatter(formatter);
              }
              if(formatter != null) {
                  value = formatter.format(value);
              }
          }
      }
      // A null value returns null, not the text "null".
      return (value != null) ? String.valueOf(value) : (String) value;
  }
  
  /**
   * Returns the number of columns.
   * @return an <code>int</code> value
   */
  public int getColumnCount() 
  {
      return m_Columns.length;
  }

  /**
   * Returns the left of the given column.
   * @param col an <code>int</code> value
   * @return an <code>int</code> value
   */
  public int getColumnLeft(int col) 
  {
    return m_Columns[col].getLeft();
  }
  
  /**
   * Returns the width of the given column.
   * @param col an <code>int</code> value
   * @return an <code>int</code> value
   */
  public int getColumnWidth(int col) 
  {
    return m_Columns[col].getWidth();
  }
  
  /**
   * Sets the width of the given column.
   * @param col an <code>int</code> value
   * @param w an <code>int</code> value
   */
  public void setColumnWidth(int col,int w) 
  {
    // All later columns move by the width change. For example, widening 60 to 80 moves every later
    // label right by 20.
    int diff = w - m_Columns[col].getWidth();
    m_Columns[col].setWidth(w);
    // Shift all subsequent columns by the width difference.
    for(int i = col + 1; i < m_Columns.length; i++) {
      m_Columns[i].shiftLeft(diff);
    }
  }

  /**
   * Builds an iterator of all Labels.
   * @return an <code>Iterator</code> value
   */
  public Iterator<Label> getLabelIterator() 
  {
    List<Label> all = new ArrayList<Label>();
    for(int i = 0; i < m_Columns.length; i++) {
      m_Columns[i].buildAll(all);
    }
    return all.iterator();
  }

  /**
   * This is an inner class so its JavaScript filters can share the enclosing table's m_BaseScope.
   */
  private class FilterHolder
  {
    public FilterHolder(CubeMeasure m,DataType dataType)
    {
      // Create a default push context.
      DefaultPushContext cxt = new DefaultPushContext();

      // Create a schema definition for the DataRecord that our filters process.
      // This is a simple inline schema containing 1 column.
      schema = new DataSchema(true,new String[]{"Value"},new DataType[]{dataType});   
      
      // Create a filter for each cell renderer.
      filters = new Filter[m.getCellRenderCount()];
      for(int i = 0; i < filters.length; i ++){
        CellRender cr = m.getCellRender(i);
        filters[i] = FilteredDefinition.getFilter("Value",cr.getWhen(),cr.getTest()); 

        try {
          if(filters[i] instanceof JavaScriptFilter) {
            // share the base scope so tests can see the Row, Column and level values
            ((JavaScriptFilter) filters[i]).setBaseScope(m_BaseScope);
          }
          // If the schema cannot be set, the failure is logged and the filter is kept.
          filters[i].setSchema(cxt,schema);
        }catch (DataException ex) {
          m_Log.warn("Can't set test schema: " + ex);
        }
      }
    }

    public Filter[] filters;
    public DataSchema schema;
  }

  private class Column
  {
    public int getLeft() 
    {
      return m_X;
    }

    public int getWidth() 
    {
      return m_Width;
    }
    
    public void setWidth(int w) 
    {
      m_Width = w;
      // Every label is resized to the new column width.
      setWidths();
    }
    
    public void setLeft(int left) 
    {
      m_X = left;
      Iterator<Label> it = m_Labels.iterator();
      while (it.hasNext()) {
          it.next().setLeft(left);
      }
    }
    
    public void shiftLeft(int diff) 
    {
      Iterator<Label> it = m_Labels.iterator();
      while (it.hasNext()) {
        Label t = it.next();
        t.setLeft(t.getLeft()+diff);
      }
    }

    public void buildAll(List<Label> all) 
    {
      all.addAll(m_Labels);
    }

    public void addLabel(Label label) 
    {
      // Labels stack downward in the order added, and the column width grows to fit the widest
      // one.
      label.setTop(m_Y);
      m_Y += label.getHeight();

      m_Labels.add(label);
      if (label.getWidth() > m_Width) {
        m_Width = label.getWidth();
      }
    }
    
    public void setWidths() 
    {
      Iterator<Label> it = m_Labels.iterator();
      while (it.hasNext()) {
        it.next().setWidth(m_Width);
      }
    }
    
    public void setLevel(Integer level) 
    {
        m_Level = level;
    }
    
    public Integer getLevel() 
    {
        return (m_Level);
    }
    
    private int m_X = 0;
    private int m_Y = 0;
    private int m_Width;
    private List<Label> m_Labels = new ArrayList<Label>();
    private Integer m_Level;
  }

  private DataTable m_Table;
  private DataSchema m_Schema;
  
  private IFontMeasurer[] m_FontMeasurers;

  private int m_SkipCols; 
  private int m_ColLevels;
  private int m_LineHeight;

  private Column[] m_Columns;

  private BasicScope m_BaseScope;
  
  static final Logger m_Log = Logger.getLogger(TextTable.class);
}
