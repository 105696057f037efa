/*
 * Edits an ordered list of cube measures, each a name, a function and a pattern, in a table with
 * add, remove, edit, up and down actions. The panel's list m_Measures is shared with the inner
 * MeasureModel: each change goes through the model so the table gets the matching insert, delete
 * or update event, and the wizard container is then told to refresh its buttons. Adding and
 * editing open the modal MeasureDialog, which writes the user's choices into the measure it was
 * given. Its name choices come from the column names of the schema passed to setSchema, and
 * function values are shown through FunctionFactory.getI18N in both the table and the dialog.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class MeasurePanel extends JPanel implements ActionListener 
{
  // --- PRIVATE MEMBERS ---
  
  private IWizard m_Wizard;
  /**
   * Reports its button presses to this panel as action commands, which actionPerformed routes.
   */
  private OrderedEditableTable m_Table;
  /**
   * Reads and changes the outer panel's m_Measures list rather than holding its own rows.
   */
  private MeasureModel m_Model;
  /**
   * Source of the name choices offered in the dialog; while null the name combo is empty.
   */
  private DataSchema m_Schema;
  
  // --- PANEL INTERFACE ---
  
  public MeasurePanel(IWizard aWizard)
  {
    m_Wizard = aWizard;
    setLayout(new BorderLayout());
    
    m_Model = new MeasureModel();
    m_Table = new OrderedEditableTable(m_Model, true, false);
    m_Table.setSingleSelectionMode();
    m_Table.setColumnWidth(0, 100);
    m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // Column 1 reports Function.class in getColumnClass, so this renderer draws only the function
    // cells, as localized text.
    m_Table.setDefaultRenderer(Function.class, new FunctionCellRenderer());
    m_Table.addActionListener(this);
    
    add(m_Table);
    // m_Wizard must be non-null because updateButtons dereferences it; a wizard without a
    // container is tolerated.
    updateButtons();
  }
  
  /**
   * Only dialogs opened afterwards see the new columns, because each dialog fills its name combo
   * once, when it is built.
   */
  public void setSchema(DataSchema aSchema)
  {
    m_Schema = aSchema;
    updateButtons();
  }
  
  @Override
  public void actionPerformed(ActionEvent anEvent)
  {
    String aCmd = anEvent.getActionCommand();
    if ("plus".equals(aCmd))
    {
      addMeasure();
    }
    else if ("minus".equals(aCmd))
    {
      removeMeasure();
    }
    else if ("edit".equals(aCmd))
    {
      editMeasure();
    }
    else if ("up".equals(aCmd))
    {
      upMeasure();
    }
    else if ("down".equals(aCmd))
    {
      downMeasure();
    }
    // Runs after every command, including unrecognized ones, so the wizard can re-check the page
    // whenever the measure list may have changed.
    updateButtons();
  }
  
  /**
   * Reads the shared list directly, so it always matches the model's row count.
   */
  public int getMeasureCount()
  {
    return m_Measures.size();
  }
  
  public IMeasure getMeasure(int idx)
  {
    return m_Measures.get(idx);
  }
  
  /**
   * Appends without opening a dialog and without a duplicate check; unlike the command path, it
   * does not refresh the wizard buttons.
   */
  public void addMeasure(IMeasure m)
  {
    m_Model.addMeasure(m);
  }
  
  /**
   * Opens the dialog on a fresh holder and appends the result only on OK, then selects the new
   * row. Any exception is printed and swallowed, so the panel stays usable.
   */
  public void addMeasure()
  {
    try
    {
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      String title = I18N.ENSEMBLE.getString("MeasurePanel.AddMeasure");
      MeasureDialog dlg = new MeasureDialog(f.getFrame(), title, new MeasureHolder());
      f.showModal(dlg);
      if (dlg.isOk())
      {
        IMeasure m = dlg.getMeasure();
        m_Model.addMeasure(m);
        // The measure was just appended, so this is normally the last index, for example 3 when
        // the list had three entries before.
        int idx = m_Measures.indexOf(m);
        m_Table.select(idx);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * The dialog edits the selected measure object in place, so on OK the model only has to fire an
   * update for its row; on cancel the setters are never called and the measure is unchanged.
   */
  public void editMeasure()
  {
    int idx = m_Table.getSelectedRow();
    IMeasure m = m_Measures.get(idx);
    
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    String title = I18N.ENSEMBLE.getString("MeasurePanel.EditMeasure");
    MeasureDialog dlg = new MeasureDialog(f.getFrame(), title, m);
    f.showModal(dlg);
    if (dlg.isOk()) m_Model.updateMeasure(m);
  }
  
  /**
   * The model looks the row up with indexOf, so removal goes by equality with the selected entry.
   */
  public void removeMeasure()
  {
    int row = m_Table.getSelectedRow();
    IMeasure m = m_Measures.get(row);
    m_Model.removeMeasure(m);
  }
  
  /**
   * Expects a selected row of at least 1. Selection follows the moved entry: moving row 3 up puts
   * it at index 2, and index 2 is selected.
   */
  public void upMeasure()
  {
    int row = m_Table.getSelectedRow();
    m_Model.moveUp(row);
    m_Table.select(row - 1);
  }
  
  /**
   * Expects the selected row to be below the last one; moving row 1 down puts it at index 2, which
   * is then selected.
   */
  public void downMeasure()
  {
    int row = m_Table.getSelectedRow();
    m_Model.moveDown(row);
    m_Table.select(row + 1);
  }
  
  /**
   * Forwards the flag to the table so its rows and buttons are disabled along with the panel.
   */
  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    m_Table.setEnabled(b);
  }
  
  protected void updateButtons()
  {
    IWizardContainer c = m_Wizard.getContainer();
    if (c != null) c.updateButtons();
  }
  
  /**
   * Returns the schema's column names in column order, for example three names for a three-column
   * schema, or an empty array when no schema has been set.
   */
  protected String[] getSchemaColumns()
  {
    String[] ret = null;
    if (m_Schema == null)
    {
      ret = new String[0];
    }
    else
    {
      ret = new String[m_Schema.getColumnCount()];
      for (int i = 0; i < ret.length; i++)
      {
        ret[i] = m_Schema.getColumnName(i);
      }      
    }
    return ret;
  }
  
  // --- MODEL ---
  
  List<IMeasure> m_Measures = new ArrayList<IMeasure>();
  
  /**
   * Header resource keys, handed to ElxTableModel together with the I18N.ENSEMBLE bundle.
   */
  static final String[] COLUMNS = {
    "TableModel.Name",
    "TableModel.Function",
    "TableModel.Pattern"
  };
  
  private class MeasureModel extends ElxTableModel
  {
    public MeasureModel()
    {
      super(I18N.ENSEMBLE, COLUMNS);
    }
    
    /**
     * Index 1 reports Function.class so the Function renderer set on the table is used for that
     * column; any index past 2 gives null.
     */
    public Class<?> getColumnClass(int idx)
    {
      if (idx == 0) return String.class;
      if (idx == 1) return Function.class;
      if (idx == 2) return String.class;
      return null;
    }
    
    public int getRowCount()
    {
      return m_Measures.size();
    }
    
    /**
     * Any column other than 0 and 1 returns the pattern.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      IMeasure m = m_Measures.get(rowIndex);
      if (columnIndex == 0) return m.getName();
      if (columnIndex == 1) return m.getFunction();
      return m.getPattern();
    }
    
    public void addMeasure(IMeasure m)
    {
      // Taken before the add, the old size is the new row's index, for example 4 when four
      // measures were present.
      int row = m_Measures.size();
      m_Measures.add(m);
      fireTableRowsInserted(row, row);
    }
    
    public void removeMeasure(IMeasure m)
    {
      // Looked up before removing so the delete event carries the row the entry used to occupy.
      int row = m_Measures.indexOf(m);
      if (row >= 0)
      {
        m_Measures.remove(m);
        fireTableRowsDeleted(row, row);
      }
    }
    
    public void updateMeasure(IMeasure m)
    {
      int row = m_Measures.indexOf(m);
      if (row >= 0)
      {
        fireTableRowsUpdated(row, row);
      }
    }
    
    /**
     * For idx 2 the entry is removed from 2 and reinserted at 1; the row count does not change, so
     * an update over rows 1 to 2 repaints both swapped rows.
     */
    public void moveUp(int idx)
    {
      IMeasure obj = m_Measures.remove(idx);
      m_Measures.add(idx - 1, obj);
      fireTableRowsUpdated(idx-1, idx);
    }
    
    /**
     * For idx 2 the entry moves to 3, and rows 2 to 3 are repainted; idx + 1 must not pass the
     * last index of the shortened list.
     */
    public void moveDown(int idx)
    {
      IMeasure obj = m_Measures.remove(idx);
      m_Measures.add(idx + 1, obj);
      fireTableRowsUpdated(idx, idx + 1);
    }
  }
  
  // --- I18N ---
  
  private class FunctionCellRenderer extends DefaultTableCellRenderer
  {
    public FunctionCellRenderer()
    {
      setFont(UIManager.getFont("Tree.font"));
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                                                   boolean hasFocus, int row, int column)
    {
      // Swaps the raw value for its localized form before the default label rendering runs.
      Object newValue = FunctionFactory.getI18N(value);
      return super.getTableCellRendererComponent(table, newValue, isSelected, hasFocus, row, column);
    }
  }
    
  // --- MEASURE DIALOG ---
  
  public class MeasureDialog extends JDialog
  {
    /**
     * Edited in place by ok(); cancel() sets it to null, so getMeasure returns null after a
     * cancel.
     */
    private IMeasure m_Measure;
    private JComboBox m_Name; 
    private JComboBox m_Function;
    private JTextField m_Pattern;
    
    private JButton m_Ok;
    /**
     * Set only by ok(), so closing the dialog in any other way leaves it false.
     */
    private boolean m_IsOk;
    
    public MeasureDialog(JFrame f, String name, IMeasure m)
    {
      super(f, name, true);
      m_Measure = m;
      
      ArchLayout layout = new ArchLayout();
      JPanel panel = new JPanel(layout);
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      getContentPane().add(panel);
      
      panel.add(SwingFactory.newLabel("name-label"));
      panel.add(SwingFactory.newLabel("function-label"));
      panel.add(SwingFactory.newLabel("pattern-label"));
            
      // If the measure's name is not among the columns, the combo keeps its default selection: the
      // first column, or nothing when the schema is empty.
      m_Name = new JComboBox(getSchemaColumns());
      m_Name.setSelectedItem(m_Measure.getName());
      m_Name.addItemListener(new CodeBlock(this, "checkEnabled"));
      panel.add("name", m_Name);
      
      IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
      m_Function = new JComboBox(ff.getAllCube());
      m_Function.setRenderer(new FunctionComboRenderer());
      // The measure stores only a function name; this maps it to a Function object of the cube
      // data type so it can be preselected, and ok() maps it back with getName.
      m_Function.setSelectedItem(ff.getFunction(CubeHelper.CUBE_DATA_TYPE, m_Measure.getFunction()));
      m_Function.addItemListener(new CodeBlock(this, "checkEnabled"));
      panel.add("function", m_Function);
      
      m_Pattern = new JTextField();
      m_Pattern.setText(m_Measure.getPattern());
      panel.add("pattern", m_Pattern);
      
      m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
      panel.add("ok", m_Ok);
      JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
      panel.add("cancel", cancel);
      
      I18N.ENSEMBLE_MAP.injectComponents("MeasureDialog.", this);
      positionComponents(layout);
      setLocationRelativeTo(f);
      
      // Sets the OK button's initial state from the preselected name and function.
      checkEnabled();
    }
    
    /**
     * Places the labels at the left and the fields to their right, each field below the previous
     * one, with OK and Cancel at the right under the pattern field. It then packs the dialog and
     * widens the packed size by 20 pixels.
     */
    private void positionComponents(ArchLayout layout)
    {
      layout.stickLeft("name-label");
      layout.vCenter("name-label", "name");
      
      layout.stickLeft("function-label");
      layout.vCenter("function-label", "function");
      
      layout.stickLeft("pattern-label");
      layout.vCenter("pattern-label", "pattern");
      
      layout.putRight("name", "name-label,function-label,pattern-label", 10);
      layout.stickRight("name");
      layout.stickTop("name");
   
      layout.alignBelow("function", "name");
      layout.stickRight("function");
      
      layout.alignBelow("pattern", "function");
      layout.stickRight("pattern");
      
      layout.putLeft("ok", "cancel", -10);
      layout.vCenter("ok", "cancel");
      layout.stickRight("cancel");
      layout.putBelow("cancel", "pattern", 5);
     
      pack();
      Dimension dim = getPreferredSize();
      setSize(dim.width+20, dim.height);
    }
    
    public void ok()
    {
      // The casts rely on checkEnabled: OK is enabled only when both a name and a function are
      // selected, so neither is null here.
      m_Measure.setName((String) m_Name.getSelectedItem());
      Function fn = (Function) m_Function.getSelectedItem();
      m_Measure.setFunction(fn.getName());
      m_Measure.setPattern(m_Pattern.getText());
      
      m_IsOk = true;
      dispose();
    }
    
    public void cancel()
    {
      m_Measure = null;
      dispose();
    }
    
    public boolean isOk()
    {
      return m_IsOk;
    }
    
    public IMeasure getMeasure()
    {
      return m_Measure;
    }
    
    /**
     * An empty schema leaves no name selected, so OK stays disabled until a column name and a
     * function are both chosen.
     */
    public void checkEnabled()
    {
      m_Ok.setEnabled(StringUtil.notEmpty((String) m_Name.getSelectedItem())
                      && m_Function.getSelectedItem() != null);
    }
  }
  
  /**
   * Applies the same localized function display to the dialog's function combo as the table
   * renderer uses.
   */
  private static class FunctionComboRenderer extends DefaultListCellRenderer 
  {
    public Component getListCellRendererComponent(JList list, Object value, 
                                                  int index, boolean isSelected, 
                                                  boolean cellHasFocus) 
    {
      Object newValue = FunctionFactory.getI18N(value);
      return super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);
    }
  }
}
