/*
 * Shows a report's sequence steps in an ordered, editable table with four columns: report,
 * section, data source and enabled. It reacts to the table's toolbar commands by changing the
 * report's step list through a wizard, the clipboard or reordering, and it marks the report dirty
 * after most of these changes. Renderers draw a cell in red when its referenced report, section or
 * data source cannot be resolved. An empty report name means the current report.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.erd.util.DerivedTableModel;
import com.alvator.property.Name;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.sax.BeanUtil;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SectionInvocationPanel extends JPanel
  implements ActionListener, PropertyChangeListener
{

  RawReport m_Report;
  DerivedTableModel m_Model;
  OrderedEditableTable m_Table;
  Repository m_Repository;

  public SectionInvocationPanel(RawReport report)
  {
    m_Report = report;

    m_Repository = Elixir.get(Repository.class);

    setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("SectionInvocationPanel.render-seq.text"))));
    setLayout(new BorderLayout());

    DerivedTableModel.Column[] cols = new DerivedTableModel.Column[4];
    cols[0] = new DerivedTableModel.Column(name("SectionInvocation.ReportName"));
    cols[1] = new DerivedTableModel.Column(name("SectionInvocation.SectionName"));
    cols[2] = new DerivedTableModel.Column(name("SectionInvocation.DataSourceName"));
    // Editing the Enabled column reports back through propertyChange, which marks the report
    // dirty.
    cols[3] = new DerivedTableModel.NotifierColumn(name("SectionInvocation.Enabled"),0,this);

    m_Model = new DerivedTableModel(m_Report,m_Report.getSequenceStepList(), "RawReport.SequenceStep",cols);

    m_Table = new OrderedEditableTable(m_Model,true);
    m_Table.setSingleSelectionMode();
    m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    
    m_Table.setColumnRenderer(0, new ReportNameRenderer());
    m_Table.setColumnRenderer(1, new SectionNameRenderer());
    m_Table.setColumnRenderer(2, new DataSourceNameRenderer());

    // Prevent enabled column from expanding
    TableColumnModel model = m_Table.getTable().getColumnModel();
    TableColumn col = model.getColumn(3);
    int width = (new JLabel(I18N.ERD.getString("UI.enabled"))).getPreferredSize().width+40;
    col.setPreferredWidth(width);
    col.setMaxWidth(width);

    m_Table.addActionListener(this);

    add(m_Table);
  }

  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    SwingUtil.setEnabled(this,b);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    m_Report.setDirty(true);
  }

  /**
   * Command strings come from the OrderedEditableTable's buttons. For "plus", the new step is
   * enabled by default and is added only if the wizard reports it finished; it is then selected as
   * the last row (count − 1). "up" and "down" select the row index that moveUp or moveDown
   * returns, so the selection follows the moved step. "paste" adds only the SectionInvocation
   * objects held by the clipboard holder and ignores any other content.
   */
  public void actionPerformed(ActionEvent ev)
  {
    String command = ev.getActionCommand();

    if("plus".equals(command))
    {
      SectionInvocation si = new SectionInvocation();
      si.setEnabled(true);

      SectionInvocationWizard wiz = new SectionInvocationWizard(m_Report, si);
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      f.showWizard(wiz);

      if(wiz.isFinished())
      {
        m_Report.addSequenceStep(si);
        m_Table.select(m_Report.getSequenceStepCount()-1);
        m_Report.setDirty(true);
      }
    }
    else if("edit".equals(command))
    {
      int row = m_Table.getSelectedRow();
      if(row >= 0)
      {
        SectionInvocation si = (SectionInvocation)m_Report.getSequenceStep(row);
        SectionInvocationWizard wiz = new SectionInvocationWizard(m_Report, si);
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(wiz);
      }
    }
    else if("minus".equals(command))
    {
      int row = m_Table.getSelectedRow();
      SectionInvocation si = (SectionInvocation)m_Report.getSequenceStep(row);
      m_Report.removeSequenceStep(si);
      m_Report.setDirty(true);
    }
    else if("copy".equals(command))
    {
      int row = m_Table.getSelectedRow();
      SectionInvocation si = (SectionInvocation)m_Report.getSequenceStep(row);
      Holder h = new Holder();
      h.addContent(si);
      ClipboardUtil.setHolder(h);
    }
    else if("paste".equals(command))
    {
      Holder h = ClipboardUtil.getHolder();
      for(Iterator it=h.getContentIterator(); it.hasNext();)
      {
        Object o = it.next();
        if(o instanceof SectionInvocation)
        {
          SectionInvocation si = (SectionInvocation)o;
          m_Report.addSequenceStep(si);
          m_Report.setDirty(true);
        }
      }
    }
    else if("up".equals(command))
    {
     	int idx = m_Table.getSelectedRow();
      m_Table.select(m_Model.moveUp(idx));
      m_Report.setDirty(true);
    }
    else if("down".equals(command))
    {
     	int idx = m_Table.getSelectedRow();
      m_Table.select(m_Model.moveDown(idx));
      m_Report.setDirty(true);
    }
  }

  private Name name(String s)
  {
    return BeanUtil.getName(s);
  }

  /**
   * Resolves which report a row refers to. An empty name in column 0 means this panel's own
   * report, and a name with no repository file, or one whose read throws IOException, gives null.
   * Every call asks ReportLoader.readRML again, and nothing here caches the result, even though
   * the renderers call this for each painted cell.
   */
  protected RawReport getReport(int row)
  {
    String name = (String)m_Model.getValueAt(row, 0);
    if(StringUtil.isEmpty(name))
      return m_Report;

    FileObject fo = m_Repository.getFile(name);
    if(fo == null)
      return null;

    try
    {
      return ReportLoader.readRML(fo);
    }
    catch(IOException ex)
    {
      return null;
    }
  }

  /**
   * Read once, when the class loads.
   */
  private static Color DEFAULT_COLOR = UIManager.getColor("Table.foreground");

  /**
   * Keeps the default renderer's look and switches only the foreground colour, based on the
   * subclass's isValid check.
   */
  private abstract class AbstractTCR extends DefaultTableCellRenderer
  {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column)
    {
      Component c = super.getTableCellRendererComponent
                (table,value,isSelected,hasFocus,row,column);
      c.setForeground(isValid(value, row) ? DEFAULT_COLOR : Color.RED);
      return c;
    }
    
    protected abstract boolean isValid(Object value, int row);
  }

  private class ReportNameRenderer extends AbstractTCR
  {
    /**
     * An empty report name is valid because it refers to the current report.
     */
    @Override
    protected boolean isValid(Object value, int row)
    {
      String s = (String)value;
      if(StringUtil.isEmpty(s))
        return true;

      return m_Repository.getFile(s)!=null;
    }
  }

  private class SectionNameRenderer extends AbstractTCR
  {
    /**
     * A section name is valid when it is empty, or when the row's report loads and contains a
     * section of that name. An unloadable report makes any non-empty name invalid.
     */
    @Override
    protected boolean isValid(Object value, int row)
    {
      String s = (String)value;
      if(StringUtil.isEmpty(s))
        return true;

      RawReport report = getReport(row);
      if(report == null)
        return false;
      
      return report.getSection(s)!=null;
    }
  }

  private class DataSourceNameRenderer extends AbstractTCR
  {
    /**
     * Checks the row's own report first and falls back to this report's data sources. So a name is
     * accepted if either report defines it, and also when the row's report cannot be loaded but
     * this report defines the name.
     */
    @Override
    protected boolean isValid(Object value, int row)
    {
      String s = (String)value;
      if(StringUtil.isEmpty(s))
        return true;

      RawReport report = getReport(row);
      if(report == null || report == m_Report)
        return m_Report.getDataSource(s)!=null;
      else if (report.getDataSource(s)!=null)
        return true;
      else
        return m_Report.getDataSource(s)!=null;
    }
  }


}
