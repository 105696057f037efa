/*
 * Renders a list of string values as an HTML table whose cells carry selection classes and click
 * handlers. build styles the table, fills it through buildLayout, then appends a style sheet
 * defining the two cell classes. The state supplies the values and a BitSet of selected value
 * indexes. The content supplies the cells per row or column, the fill direction, the font and the
 * selection mode.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.perspective.model.Font;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.html.StyleSheet;
import com.alvator.web.tool.dashboard.PerspectiveSession;

import java.util.ArrayList;
import java.util.BitSet;

public class GridGrid {
  
  protected final GridState m_State;
  protected final GridContent m_Content;
  
  public GridGrid (GridState state, GridContent content) {
    m_State = state;
    m_Content = content;
  }
  
  public void build (HTMLElement root) {
    PerspectiveSession ps = PerspectiveSession.getCurrentSession();
    // The generated id also prefixes both cell class names, so the style sheet built later matches
    // only this grid's cells.
    String gridId = HTMLGridView2.getHTMLId(ps,"grid");
    Font font = m_Content.getFont();

    // create the grid
    HTMLElement grid = new HTMLElement("table");
    grid.setAttribute("id", gridId);
    grid.setAttribute("class", "pml-grid");
    Style style = new Style();
    style.add("width", "100%");
    style.add("border-width", "1px");
    style.add("border-color", "gray");
    style.add("border-style", "solid");
    style.add("border-collapse", "collapse");

    // add font
    HTMLUtil.setStyle(style, font);
    grid.addStyle(style);

    // create the grid layout
    buildLayout(grid, gridId, m_State.getGridSelection());
    root.addChild(grid);

    // build styles
    buildGridStyles(root, gridId, font);
  }
  
  /**
   * Defines the two classes buildGridCell assigns; they differ only in the selection colors, each
   * read from the font with the given default string passed to HTMLUtil.
   */
  protected void buildGridStyles (HTMLElement root, String gridId, Font font) {
    StyleSheet gridStyles = new StyleSheet();
    
    // default style
    Style textStyle = new Style();
    textStyle.add("border-width", "1px");
    textStyle.add("border-color", "gray");
    textStyle.add("border-style", "solid");
    textStyle.add("cursor", "pointer");
    gridStyles.addStyle("." + gridId + "-text", textStyle);
    
    // selection style
    Style selStyle = new Style();
    selStyle.add("border-width", "1px");
    selStyle.add("border-color", "gray");
    selStyle.add("border-style", "solid");
    selStyle.add("cursor", "pointer");
    HTMLUtil.setStyle(selStyle, "color",
        font.getSelectionForeground(), "Black");
    HTMLUtil.setStyle(selStyle, "background-color",
        font.getSelectionBackground(), "rgb(184,207,229)");
    gridStyles.addStyle("." + gridId + "-sel", selStyle);
    
    root.addChild(gridStyles);
  }
  
  protected void buildLayout (HTMLElement grid, String gridId,
      BitSet sel) {
    PerspectiveSession ps = PerspectiveSession.getCurrentSession();
    String[] values = m_State.getValues();
    int len = m_Content.getLength();
    // alt is the ceiling of values.length / len, the number of rows (horizontal) or columns
    // (otherwise) needed: 7 values with length 3 give 2, raised to 3 by the remainder of 1.
    int alt = values.length / len;
    if (values.length % len > 0) alt += 1;
    
    // Row-wise populating
    if ("Horizontal".equals(m_Content.getDirection())) {
      for (int i = 0; i < alt; i++) {
        HTMLElement row = new HTMLElement("tr");
        for (int j = 0; j < len; j++) {
          int idx = (i * len) + j;
          // Ends the last, partial row early.
          if (idx >= values.length) break;
          String id = HTMLGridView2.getHTMLId(ps,"cell");
          HTMLElement field = buildGridCell(gridId, sel, values, idx, id);
          buildGridOnClick(id, field);
          row.addChild(field);
        }
        grid.addChild(row);
      }
    }
    
    // Column-wise populating
    else {
      // create a row for each position within a column
      ArrayList<HTMLElement> listOfRow = new ArrayList<HTMLElement>(); 
      // All len rows exist up front so each value joins the row of its position in the current
      // column; 7 values with length 3 leave rows of 3, 2 and 2 cells.
      for (int i = 0; i < len; i++) {
        HTMLElement row = new HTMLElement("tr");
        listOfRow.add(row);
        grid.addChild(row);
      }
      int idx = 0;
      for (int j = 0; j < alt; j++) {
        // i advances only through listOfRow.get(i++) in the body, idx on every pass; once the
        // values run out the break repeats for each remaining column.
        for (int i = 0; i < len; idx++) {
          if (idx >= values.length) break;
          String id = HTMLGridView2.getHTMLId(ps,"cell");
          HTMLElement field = buildGridCell(gridId, sel, values, idx, id);
          buildGridOnClick(id, field);
          HTMLElement row = listOfRow.get(i++);
          row.addChild(field);
        } 
      }
    }
  }

  protected HTMLElement buildGridCell(String gridId, BitSet sel,
      String[] values, int idx, String id) {
    HTMLElement field = new HTMLElement("td");
    field.setAttribute("id", id);
    // The BitSet is indexed by position in the values array, not by row or column.
    if (sel.get(idx))
      field.setAttribute("class", gridId + "-sel");
    else
      field.setAttribute("class", gridId + "-text");   
    field.addText(values[idx]);
    return field;
  }

  protected void buildGridOnClick(String id, HTMLElement field) {
    // Single select wins; the toggle flag is consulted only when it is off, and multi-select is
    // the last case.
    if (m_Content.isSingleSelect())
      field.setAttribute("onclick", "Dashboard.gridSingleSelect('" + id + "',event)");
    else
      if (m_Content.isToggle())
        field.setAttribute("onclick", "Dashboard.gridToggleSelect('" + id + "',event)");  
      else          
        field.setAttribute("onclick", "Dashboard.gridMultiSelect('" + id + "',event)");       
  }

}
