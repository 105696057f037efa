/*
 * Renders a grid as a drop-down list inside a form, with an optional label cell in front of it.
 * Option values are positions, not the grid values: 0 is a blank choice, i+1 stands for values[i],
 * and in multi select values.length+1 is "*". The blank option is selected when the selection is
 * empty, and when every value is selected in multi select only "*" is marked.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;
import com.alvator.util.StringUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.PerspectiveSession;

import java.util.BitSet;

public class GridCombo
{
   public static void buildCombo(GridState state, GridContent content,
                                 HTMLElement root)
   {
      HTMLElement form = new HTMLElement("form");
      form.setAttribute("class", "pml-grid-combo");
      HTMLElement table = new HTMLElement("table");
      HTMLElement tr = new HTMLElement("tr");

      String comboLabel = content.getComboLabel();
      if (StringUtil.notEmpty(comboLabel))
      {
         HTMLElement span = new HTMLElement("td");
         span.addText(comboLabel);
         Style tstyle = new Style();
         HTMLUtil.setStyle(tstyle, content.getFont());
         // The label keeps the font's other styling but no background, and does not wrap.
         tstyle.remove("background-color");
         tstyle.add("white-space", "nowrap");
         span.addStyle(tstyle);
         tr.addChild(span);
      }

      PerspectiveSession ps = PerspectiveSession.getCurrentSession();
      HTMLElement combo = new HTMLElement("select");
      String id = HTMLGridView2.getHTMLId(ps, "combo");
      combo.setAttribute("id", id);
      Style cstyle = new Style();
      HTMLUtil.setStyle(cstyle, content.getFont());
      cstyle.add("width", "100%");
      combo.addStyle(cstyle);

      BitSet sel = state.getGridSelection();
      // all only applies to multi select; isAll decides it from the selection bits.
      boolean all = !content.isSingleSelect() && HTMLGridView2.isAll(sel);

      // With three values the options are 0 for blank, 1 to 3 for the values and 4 for "*".
      combo.addChild(buildChoice("", 0, sel.isEmpty()));
      String[] values = state.getValues();
      for (int i = 0; i < values.length; i++)
         combo.addChild(buildChoice(values[i], i + 1, !all && sel.get(i)));

      if (!content.isSingleSelect())
         combo.addChild(buildChoice("*", values.length + 1, all));

      // The handler receives the select's id so it can read the chosen position.
      if (content.isSingleSelect())
         combo.setAttribute("onchange", "Dashboard.comboSingleSelect('" + id + "')");
      else
         combo.setAttribute("onchange", "Dashboard.comboMultiSelect('" + id + "')");

      HTMLElement td = new HTMLElement("td");
      td.addChild(combo);
      tr.addChild(td);

      table.addChild(tr);

      form.addChild(table);
      root.addChild(form);
   }

   private static HTMLElement buildChoice(String name, int idx, boolean selected)
   {
      HTMLElement choice = new HTMLElement("option");
      choice.setAttribute("value", String.valueOf(idx));
      choice.addText(name);
      if (selected)
         choice.setAttribute("selected", "true");
      return (choice);
   }
}
