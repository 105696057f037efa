/*
 * Wizard tab that edits the MeterUi of the chart's MeterType: overall range, units, three colours
 * and a list of intervals. entered fills the widgets once and copies the intervals into a working
 * list. The table reads that list through IntervalModel, and its plus, edit and minus commands
 * change it through MeterIntervalDialog or by removal. exited writes the widgets back and replaces
 * the MeterUi's intervals with the working list. exited does nothing until entered has run at
 * least once.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.MeterInterval;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.MeterUi;
import com.alvator.ui.ColorViewPanel;
import com.alvator.ui.EditableTable;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

class MeterTab
   extends TabComponent
   implements ActionListener
{
   /**
    * Only builds widgets and layout. Values are loaded later, in entered.
    */
   public MeterTab(MeterPage page)
   {
      m_Page = page;

      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      ArchLayout layout = new ArchLayout();
      setLayout(layout);

      m_Intervals = new ArrayList<MeterInterval>();
      m_Model = new IntervalModel();
      m_Table = new EditableTable(m_Model, true, false);
      m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      // The table's plus, edit and minus commands arrive in actionPerformed through this listener.
      m_Table.addActionListener(this);

      // Both range fields share one size: 80 pixels wide at the default text-field height.
      Dimension sz = m_Min.getPreferredSize();
      sz.width = 80;
      m_Min.setPreferredSize(sz);
      m_Max.setPreferredSize(sz);

      add(MIN_LABEL, new JLabel(Messages.getString("MeterTab.MINIMUM"))); //$NON-NLS-1$
      add(MAX_LABEL, new JLabel(Messages.getString("MeterTab.MAXIMUM"))); //$NON-NLS-1$
      add(UNITS_LABEL, new JLabel(Messages.getString("MeterTab.UNITS"))); //$NON-NLS-1$

      add(BG_LABEL, new JLabel(Messages.getString("MeterTab.BACKGROUND"))); //$NON-NLS-1$
      add(VAL_LABEL, new JLabel(Messages.getString("MeterTab.VALUE"))); //$NON-NLS-1$
      add(NEEDLE_LABEL, new JLabel(Messages.getString("MeterTab.NEEDLE"))); //$NON-NLS-1$

      add(MIN, m_Min);
      add(MAX, m_Max);
      add(UNITS, m_Units);
      add(BG, m_Paint);
      add(VAL, m_ValuePaint);
      add(NEEDLE, m_NeedlePaint);

      add(TABLE, m_Table);

      layout.vCenter(MIN_LABEL, MIN);
      layout.vCenter(MAX_LABEL, MAX);
      layout.vCenter(BG_LABEL, BG);
      layout.vCenter(VAL_LABEL, VAL);
      layout.vCenter(NEEDLE_LABEL, NEEDLE);
      layout.vCenter(UNITS_LABEL, UNITS);

      layout.stickLeft(MIN_LABEL);
      layout.stickLeft(BG_LABEL);
      layout.stickLeft(VAL_LABEL);
      layout.stickLeft(NEEDLE_LABEL);

      layout.stickTop(MIN);
      layout.stickTop(MAX);
      layout.stickTop(UNITS);

      // MIN starts 10 pixels right of the widest of the four left-hand labels, so the background,
      // value and needle pickers aligned below it share the same column.
      layout.putRight(MIN, MIN_LABEL + "," + BG_LABEL + "," + VAL_LABEL + "," + NEEDLE_LABEL, 10); //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      layout.putRight(MAX_LABEL, MIN, 10);
      layout.putRight(MAX, MAX_LABEL, 10);
      layout.putRight(UNITS_LABEL, MAX, 10);
      layout.putRight(UNITS, UNITS_LABEL, 10);

      layout.alignBelow(BG, MIN, 3);
      layout.alignBelow(VAL, BG, 3);
      layout.alignBelow(NEEDLE, VAL, 3);
      layout.stickRight(BG);
      layout.stickRight(VAL);
      layout.stickRight(NEEDLE);
      layout.stickRight(UNITS);

      // The interval table takes the remaining space under the needle picker, stretched to the
      // left, right and bottom edges.
      layout.putBelow(TABLE, NEEDLE, 5);
      layout.stickLeft(TABLE);
      layout.stickRight(TABLE);
      layout.stickBottom(TABLE);
   }

   public void setEnabled(boolean b)
   {
      super.setEnabled(b);
      SwingUtil.setEnabled(this, b);
   }

   /**
    * Loads only on the first entry. Re-entering keeps unsaved edits and avoids adding the
    * intervals to m_Intervals twice.
    */
   public void entered()
   {
      if (!m_Initialized)
      {
         IChart chart = m_Page.getChart();
         MeterType type = (MeterType)chart.getChartType();
         MeterUi mui = type.getMeterUi();

         // The range is shown through the default-locale number format, which keeps three fraction
         // digits by default. For example, 0.12345 is shown as "0.123", and that rounded value is
         // what exited parses back.
         m_Min.setText(m_Format.format(mui.getRangeMin()));
         m_Max.setText(m_Format.format(mui.getRangeMax()));
         m_Units.setText(mui.getUnit());

         // The MeterUi stores colours as names. They are looked up here and turned back into names
         // in exited.
         m_Paint.setColor(StandardColor.lookup(mui.getPlotBackground()));
         m_ValuePaint.setColor(StandardColor.lookup(mui.getValueColor()));
         m_NeedlePaint.setColor(StandardColor.lookup(mui.getNeedleColor()));

         int count = mui.getIntervalCount();

         // If a copy throws, the error is logged and the intervals copied before it stay in the
         // list.
         try
         {
            for (int i = 0; i < count; i++)
            {
               MeterInterval mi = mui.getInterval(i);
               // Shallow copies let the dialog edit intervals without touching the MeterUi until
               // exited copies the list back.
               m_Intervals.add((MeterInterval)mi.shallowCopy());
            }
         }
         catch (Exception ex)
         {
            m_Log.error(Messages.getString("MeterTab.ERROR1") + ex, ex); //$NON-NLS-1$
         }

         m_Model.fireTableDataChanged();
         m_Initialized = true;
      }
   }

   public void exited()
   {
      // Without this guard, a tab that was never entered would write empty fields and clear every
      // interval, because m_Intervals would still be empty.
      if (!m_Initialized)
         return;

      IChart chart = m_Page.getChart();
      MeterType type = (MeterType)chart.getChartType();
      MeterUi mui = type.getMeterUi();

      // Holds the label of the field currently being parsed, so the error message can name it.
      String number = null;

      try
      {
         number = Messages.getString("MeterTab.OVERALL_MIN"); //$NON-NLS-1$
         // NumberFormat.parse reads a leading number and ignores the rest, so "12abc" sets 12. A
         // failure on the minimum also skips the maximum, but units, colours and intervals below
         // are still written.
         mui.setRangeMin(m_Format.parse(m_Min.getText()).doubleValue());
         number = Messages.getString("MeterTab.OVERALL_MAX"); //$NON-NLS-1$
         mui.setRangeMax(m_Format.parse(m_Max.getText()).doubleValue());
      }
      catch (ParseException ex)
      {
         Elixir.error(Messages.getString("MeterTab.ERROR2") + number); //$NON-NLS-1$
      }

      mui.setUnit(m_Units.getText());

      mui.setPlotBackground(StandardColor.getColorName(m_Paint.getColor()));
      mui.setValueColor(StandardColor.getColorName(m_ValuePaint.getColor()));
      mui.setNeedleColor(StandardColor.getColorName(m_NeedlePaint.getColor()));

      // The MeterUi's intervals are replaced wholesale with the working list, including any
      // additions, edits and removals.
      mui.removeAllIntervals();
      mui.addAllIntervals(m_Intervals);
   }

   /**
    * A read-only wizard disables every editing widget on this tab.
    */
   public void updatePanels(IWizard wiz)
   {
      boolean enabled = !wiz.isReadOnly();

      m_Min.setEnabled(enabled);
      m_Max.setEnabled(enabled);
      m_Paint.setEnabled(enabled);
      m_ValuePaint.setEnabled(enabled);
      m_NeedlePaint.setEnabled(enabled);
      m_Table.setEnabled(enabled);
      m_Units.setEnabled(enabled);
   }

   public String getName()
   {
      return Messages.getString("MeterTab.METER"); //$NON-NLS-1$
   }

   public String getMessage()
   {
      return Messages.getString("MeterTab.MESSAGE"); //$NON-NLS-1$
   }

   public void actionPerformed(ActionEvent ev)
   {
      String cmd = ev.getActionCommand();

      if ("plus".equals(cmd)) //$NON-NLS-1$
      {
         ElixirFrame f = Elixir.get(ElixirFrame.class);
         // A new interval is appended only when the dialog finishes with OK. Cancelling discards
         // it.
         MeterInterval mi = new MeterInterval();
         MeterIntervalDialog dlg = new MeterIntervalDialog(f.getFrame(), mi);
         f.showModal(dlg);

         if (dlg.isFinished())
         {
            // pos is the index the appended row receives. For example, with three intervals
            // already listed, row 3 is inserted.
            int pos = m_Intervals.size();
            m_Intervals.add(mi);
            m_Model.fireTableRowsInserted(pos, pos);
         }
      }
      else if ("edit".equals(cmd)) //$NON-NLS-1$
      {
         // Requires a selected row. The row index is used directly as the list index, and the
         // dialog edits that list element in place.
         int pos = m_Table.getSelectedRow();
         ElixirFrame f = Elixir.get(ElixirFrame.class);
         MeterInterval mi = m_Intervals.get(pos);
         MeterIntervalDialog dlg = new MeterIntervalDialog(f.getFrame(), mi);
         f.showModal(dlg);

         if (dlg.isFinished())
         {
            m_Model.fireTableRowsUpdated(pos, pos);
         }
      }
      else if ("minus".equals(cmd)) //$NON-NLS-1$
      {
         // The objects are collected first and then removed together. Removing by index one at a
         // time would shift later positions: with [a, b, c] and rows 1 and 2 selected, the second
         // index would no longer exist.
         int[] pos = m_Table.getSelectedRows();
         List<MeterInterval> del = new ArrayList<MeterInterval>();

         for (int i = 0; i < pos.length; i++)
            del.add(m_Intervals.get(pos[i]));

         m_Intervals.removeAll(del);
         m_Model.fireTableDataChanged();
      }
   }

   public void performFinish()
   {
   }

   /**
    * Right-aligned text field used for the numeric range inputs.
    */
   private JTextField textField()
   {
      JTextField field = new JTextField();
      field.setHorizontalAlignment(JTextField.RIGHT);
      return field;
   }

   /**
    * Table model backed directly by m_Intervals, so it must be notified whenever the list changes.
    * Columns 0, 1 and 2 show name, minimum and maximum; any other column yields null.
    */
   private class IntervalModel
      extends ElxTableModel
   {
      public IntervalModel()
      {
         super(Messages.RESOURCE_BUNDLE, COLUMNS);
      }

      public int getRowCount()
      {
         return m_Intervals.size();
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         MeterInterval mi = m_Intervals.get(rowIndex);

         switch (columnIndex)
         {
            case 0:
               return mi.getName();
            case 1:
               return new Double(mi.getMin());
            case 2:
               return new Double(mi.getMax());
         }

         return null;
      }
   }

   private MeterPage m_Page;
   private JTextField m_Min = textField();
   private JTextField m_Max = textField();
   private ColorViewPanel m_Paint = new ColorViewPanel();
   private ColorViewPanel m_ValuePaint = new ColorViewPanel();
   private ColorViewPanel m_NeedlePaint = new ColorViewPanel();
   private EditableTable m_Table;
   private IntervalModel m_Model;
   private JTextField m_Units = new JTextField(20);
   private List<MeterInterval> m_Intervals;
   private boolean m_Initialized;
   /**
    * Default-locale format shared by entered and exited, so display and parsing use the same
    * separators.
    */
   private NumberFormat m_Format = NumberFormat.getNumberInstance();

   private static final Logger m_Log = Logger.getLogger(MeterTab.class);

   private static final String MIN_LABEL = "min-label"; //$NON-NLS-1$
   private static final String MAX_LABEL = "max-label"; //$NON-NLS-1$
   private static final String UNITS_LABEL = "units-label"; //$NON-NLS-1$
   private static final String BG_LABEL = "bg-label"; //$NON-NLS-1$
   private static final String VAL_LABEL = "val-label"; //$NON-NLS-1$
   private static final String NEEDLE_LABEL = "needle-label"; //$NON-NLS-1$
   private static final String MIN = "min"; //$NON-NLS-1$
   private static final String MAX = "max"; //$NON-NLS-1$
   private static final String BG = "bg"; //$NON-NLS-1$
   private static final String VAL = "val"; //$NON-NLS-1$
   private static final String NEEDLE = "needle"; //$NON-NLS-1$
   private static final String UNITS = "units"; //$NON-NLS-1$
   private static final String TABLE = "table"; //$NON-NLS-1$

   /**
    * Message keys for the three interval columns, handed to ElxTableModel together with the
    * resource bundle.
    */
   private static final String[] COLUMNS = new String[]
   {
      "MeterTab.NAME", //$NON-NLS-1$
      "MeterTab.MIN", //$NON-NLS-1$
      "MeterTab.MAX" //$NON-NLS-1$
   };
}
