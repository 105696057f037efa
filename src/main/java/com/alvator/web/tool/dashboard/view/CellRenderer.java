/*
 * Formats a cube measure value into a ContentCell and picks a conditional render rule for it. The
 * constructor builds one filter per cell render of the measure, each testing a column named
 * "Value" against the given schema. Callers must call setRecord before setTableCellProperties,
 * because that method writes the value into the record's "Value" column and then runs the filters
 * in order. The first filter that accepts the record decides the extra style class and the icon.
 * Total cells skip rule matching and never show an icon.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.datasource.filter.FilteredDefinition;
import com.alvator.perspective.model.CellRender;
import com.alvator.perspective.model.CubeMeasure;
import com.alvator.report2.raw.model.FormatUtil;
import com.alvator.ui.StandardColor;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.awt.Color;
import java.text.Format;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Class for customizing the cube measure values in the cube view
 *
 */
public class CellRenderer
{
   /**
    * Position of the measure, used only to build the per-rule CSS class name.
    */
   private int m_CubeMeasureIndex;
   private CubeMeasure m_CubeMeasure;
   private DataSchema m_DataSchema;
   /**
    * One filter per cell render, in the same order, so filter i corresponds to getCellRender(i).
    */
   private Filter[] m_Filters;

   /**
    * Record reused for every cell; its "Value" column is overwritten on each call to
    * setTableCellProperties.
    */
   private DataRecord m_Record;
   /**
    * When true, rules are not matched, the text is kept even if the measure hides text, and the
    * icon is cleared.
    */
   private boolean m_IsTotal;

   public CellRenderer(int idx, CubeMeasure cm, DataSchema ds)
   {
      m_CubeMeasureIndex = idx;
      m_CubeMeasure = cm;
      m_DataSchema = ds;
      // Must run after the measure and schema fields are set, since initFilters reads both.
      initFilters();
   }

   public void setRecord(DataRecord rec, boolean isTotal)
   {
      m_Record = rec;
      m_IsTotal = isTotal;
   }

   /**
    * The prefix is put in front of the rule's class, e.g. prefix "p1-", measure index 2 and rule 0
    * give "p1-cellstyle_2_0 " followed by the cell's earlier style.
    */
   public void setTableCellProperties(String idPrefix, ContentCell cell, Object value,
                                      int row, int column)
   {
      Format f = null;
      com.alvator.report2.raw.model.Format format = m_CubeMeasure.getFormat();
      if (format != null)
      {
         f = format.getFormatter();
         if (f == null)
         {
            // Built with the JVM default locale and cached on the format only when building
            // succeeds, so a null result is rebuilt on the next call.
            f = FormatUtil.buildFormatter(format, Locale.getDefault());
            if (f != null)
               format.setFormatter(f);
         }
      }

      try
      {
         if (f != null)
            cell.text = f.format(value);
         else
         {
            // With no formatter, or when formatting throws, the plain string form is used; a null
            // value leaves the cell's previous text in place.
            if (value != null)
               cell.text = String.valueOf(value);
         }
      }
      catch (Throwable  t)
      {
         if (value != null)
            cell.text = String.valueOf(value);
      }

      try
      {
         // modify the record for our tests
         DataSchema schema = m_Record.getSchema();
         // Without a "Value" column the record keeps its old data and the filters test that
         // instead.
         int idx = schema.getColumnIndex("Value");
         if (idx >= 0) m_Record.setData(idx, value);
         // choose a renderer
         if (!m_IsTotal)
         {
            // The first accepting filter wins; later rules are not checked.
            for (int i = 0; i < m_Filters.length; i++)
            {
               if (m_Filters[i].accept(m_Record))
               {
                  CellRender cr = m_CubeMeasure.getCellRender(i);
                  cell.style = (idPrefix + "cellstyle_" + m_CubeMeasureIndex + "_" +
                               i + " " + cell.style);
                  cell.icon = cr.getIconName();
                  if (cell.icon != null &&
                      cell.icon.startsWith("repository:"))
                  {
                     // The 11-character "repository:" prefix is swapped for "/repository", e.g.
                     // "repository:/img/a.png" becomes a URL built from "/repository/img/a.png".
                     cell.icon = DashboardEngine.buildURL("/repository" +
                        cell.icon.substring(11));
                  }
                  break;
               }
            }
         }
      }
      catch (Throwable t)
      {
         // Rule errors are only logged, with the stack trace only at debug level; the text and
         // alignments below are still applied.
         if (m_Log.isDebugEnabled())
            m_Log.warn("Error choosing renderer: " + t, t);
         else
            m_Log.warn("Error choosing renderer: " + t);
      }
      // set final properties
      if (!m_IsTotal)
      {
         // Hiding text applies to non-total cells only.
         if (!m_CubeMeasure.isShowText()) cell.text = null;
      }
      if ((m_IsTotal) || !m_CubeMeasure.isShowIcon())
         cell.icon = null;
      cell.textAlign = m_CubeMeasure.getTextAlignment();
      cell.iconAlign = m_CubeMeasure.getIconAlignment();
   }

   /**
    * Resolves the name through StandardColor, falling back to defaultValue when the name is empty.
    */
   public static String htmlColor(String name, String defaultValue)
   {
      if (StringUtil.notEmpty(name))
         return (htmlColor(StandardColor.lookup(name)));
      return (htmlColor(StandardColor.lookup(defaultValue)));
   }

   /**
    * Builds "#rrggbb" from the red, green and blue channels, e.g. 255, 8, 0 gives "#ff0800"; alpha
    * is ignored.
    */
   public static String htmlColor(Color c)
   {
      StrBuffer sb = new StrBuffer();
      sb.append('#');
      hex(sb, c.getRed());
      hex(sb, c.getGreen());
      hex(sb, c.getBlue());
      return (sb.toString());
   }

   private static void hex(StrBuffer sb, int i)
   {
      // Pads values below 16 so each channel takes two hex digits.
      if (i < 16) sb.append('0');
      sb.append(Integer.toHexString(i));
   }

   //
   // Private.
   //

   private void initFilters()
   {
      // One push context is shared by every filter when binding it to the schema.
      DefaultPushContext cxt = new DefaultPushContext();
      m_Filters = new Filter[m_CubeMeasure.getCellRenderCount()];
      for (int i = 0; i < m_Filters.length; i++)
      {
         CellRender cr = m_CubeMeasure.getCellRender(i);
         // name doesn't really matter since we'll set the data directly
         // (and replace it each time the filter is used)
         m_Filters[i] = FilteredDefinition.getFilter("Value",
                                                     cr.getWhen(), cr.getTest());
         try
         {
            // On failure the filter is still kept in the array and used when rules are matched.
            m_Filters[i].setSchema(cxt, m_DataSchema);
         }
         catch (DataException ex)
         {
            m_Log.warn("Can't set test schema: " + ex);
         }
      }
   }

   private static final Logger m_Log = Logger.getLogger(CellRenderer.class);
}
