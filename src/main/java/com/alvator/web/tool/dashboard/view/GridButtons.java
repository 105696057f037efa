/*
 * Renders a grid as a table of radio buttons or checkboxes, one per value, using the layout from
 * GridGrid. build sets the table's id, class and style and passes the grid selection to
 * buildLayout. buildGridCell creates each input with a label, and buildGridOnClick attaches the
 * click handler. In single select every radio shares the grid id as its name, so the browser
 * allows one choice; in multi select each checkbox is named by its own cell id.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.perspective.model.Font;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.PerspectiveSession;

import java.util.BitSet;

public class GridButtons extends GridGrid
{
   public GridButtons(GridState state, GridContent content)
   {
      super(state, content);
   }

   @Override
   public void build(HTMLElement root)
   {
      PerspectiveSession ps = PerspectiveSession.getCurrentSession();
      String gridId = HTMLGridView2.getHTMLId(ps, "grid");
      Font font = m_Content.getFont();

      HTMLElement grid = new HTMLElement("table");
      grid.setAttribute("id", gridId);
      if (m_Content.isSingleSelect())
         grid.setAttribute("class", "pml-grid-radio");
      else
         grid.setAttribute("class", "pml-grid-checkbox");
      Style style = new Style();
      style.add("width", "100%");
      style.add("border-collapse", "collapse");
      HTMLUtil.setStyle(style, font);
      // The font's background color is removed, so the table sets none of its own.
      style.remove("background-color");
      grid.addStyle(style);
      buildLayout(grid, gridId, m_State.getGridSelection());
      root.addChild(grid);
   }

   @Override
   protected HTMLElement buildGridCell(String gridId, BitSet sel,
                                       String[] values, int idx, String id)
   {
      HTMLElement field = new HTMLElement("td");
      HTMLElement rowtable = new HTMLElement("table");
      HTMLElement row = new HTMLElement("tr");
      field.setAttribute("id", id);
      field.setAttribute("id", id);
      HTMLElement input = new HTMLElement("input");
      if (m_Content.isSingleSelect())
      {
         row.setAttribute("class", "grid-radio-row");
         input.setAttribute("type", "radio");
         // A shared name groups the radios so only one can be checked.
         input.setAttribute("name", gridId);
      }
      else
      {
         row.setAttribute("class", "grid-checkbox-row");
         input.setAttribute("type", "checkbox");
         input.setAttribute("name", id);
      }
      // The "-button" suffix matches the label's for attribute, so clicking the label toggles the
      // input.
      input.setAttribute("id", id + "-button");
      input.setAttribute("value", values[idx]);
      // Selection bit idx belongs to values[idx].
      if (sel.get(idx))
         input.setAttribute("checked", "true");

      HTMLElement label = new HTMLElement("label");
      label.setAttribute("for", id + "-button");
      label.addText(values[idx]);

      row.addChild(td(input));
      row.addChild(td(label));
      rowtable.addChild(row);
      field.addChild(rowtable);
      return (field);
   }

   @Override
   protected void buildGridOnClick(String id, HTMLElement field)
   {
      // Takes the field's first child; for a cell from buildGridCell this is the inner table
      // holding both the input and the label.
      HTMLElement input = (HTMLElement)field.getChildren().get(0);
      input.setAttribute("onclick", "Dashboard.buttonsSelect('" + id + "',event)");
   }

   protected HTMLElement td(HTMLElement e)
   {
      HTMLElement td = new HTMLElement("td");
      td.addChild(e);
      return (td);
   }
}
