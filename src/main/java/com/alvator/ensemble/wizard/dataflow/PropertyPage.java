/*
 * Shows, read-only, the parameters that the data-flow object reports, with each parameter's name
 * and default value in a two-column table. The table and its model are built when the wizard is
 * attached.
 */
package com.alvator.ensemble.wizard.dataflow;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;

class PropertyPage extends WizardPage 
{
  private DataFlowGO m_GO;
  /**
   * Created in setWizard, so it is null until the page has been given its wizard.
   */
  private PropertyModel m_Model;
  
  private JTable m_Table;
  
  public PropertyPage(DataFlowGO aGO) 
  {
    super("Properties", null);
    m_GO = aGO;
    I18N.ENSEMBLE_MAP.injectObject(null, this, "DataFlowPropertiesPage");
  }
  
  public void setWizard(IWizard newWizard)
  {
    super.setWizard(newWizard);
    
    m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    m_Component.setLayout(new BorderLayout());
    
    m_Model = new PropertyModel();
    m_Table = SwingFactory.newTable();
    m_Table.setModel(m_Model);
    m_Component.add(new JScrollPane(m_Table));
  }
  
  static final String[] COLUMNS = {
    "TableModel.Name",
    "TableModel.DefaultValue"
  };
  
  private class PropertyModel extends ElxTableModel
  {
    private List<Parameter> m_Parameters;
    
    public PropertyModel()
    {
      super(I18N.ENSEMBLE, COLUMNS);
      // The parameters are read once, when the model is built, so later changes to the flow object
      // are not shown.
      ArgumentMap map = new ArgumentMap();
      m_GO.buildParameters(map);
      m_Parameters = map.getParameters();
    }
    
    public int getRowCount()
    {
      return m_Parameters.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      if (columnIndex == 0) return m_Parameters.get(rowIndex).getName();
      // Any column other than 0 gives the default value.
      return m_Parameters.get(rowIndex).getDefaultValue();
    }
    
  }
}
