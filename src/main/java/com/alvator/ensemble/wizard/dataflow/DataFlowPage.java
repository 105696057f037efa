/*
 * Provides the first data-flow wizard page, which lists the attributes of the flow object's schema
 * and lets the user inspect one of them by double-clicking. A double-click rebuilds the diagram's
 * composite data source from the flow's start object and finds the source for that start. If the
 * start needs parameters, it asks for their values, then pushes the data through an InfoBuilder
 * for the chosen column and shows the result in a ValuesDialog. The page is always complete and
 * has nothing to save on finish.
 */
package com.alvator.ensemble.wizard.dataflow;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.processor.attributes.AttributesSchemaPanel;
import com.alvator.data2.values.InfoBuilder;
import com.alvator.data2.values.ValuesDialog;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;

class DataFlowPage extends WizardPage
{
  // --- PRIVATE MEMBERS ---
  
  private final DataFlowGO m_GO;
  /**
   * Created in setWizard, so it is null until the page has been given its wizard.
   */
  private ResultSchemaPanel m_SchemaPanel;
  
  // --- PAGE INTERFACE ---
  
  public DataFlowPage(DataFlowGO aGO)
  {
    super("DataFlowType", "Properties");
    m_GO = aGO;
    I18N.ENSEMBLE_MAP.injectObject(null, this, "DataFlowPage");
  }
  
  /**
   * Builds the page's components, so it must run before the page is shown.
   */
  public void setWizard(IWizard newWizard)
  {
    super.setWizard(newWizard);
    
    m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    m_Component.setLayout(new BorderLayout());
    
    m_SchemaPanel = new AttributesSchemaPanel(true, true); 
    DataSchema schema = m_GO.getSchema();
    // Without a schema the panel is left empty.
    if (schema != null)
    {
      m_SchemaPanel.setSchema(schema, Collections.emptySet());
    }
    m_SchemaPanel.addDoubleClickListener(new DCL());
    
    m_Component.add(m_SchemaPanel, BorderLayout.CENTER);
  }

  /**
   * Nothing is written back, since the page only displays and inspects.
   */
  public void performFinish()
  {
  }

  public boolean canFlipToNextPage()
  {
    return true;
  }

  public boolean isPageComplete()
  {
    return true;
  }
  
  /**
   * Returns true without prompting when there are no parameters. Otherwise it runs a ParameterUI
   * wizard; lookups go through the current view's data source only when that view is a DSPanel. It
   * returns false if the user does not finish, and on success fills values with the entries.
   */
  protected static boolean getParams(List<Parameter> params, Map<String,String> values)
  {
    if (ParameterUtil.getParamCount(params) > 0)
    {
      IViewModel em = Elixir.get(IViewModel.class);
      IPanelView view = em.getCurrentView();
      ParameterUtil.DSLookup dsl = null;
      if (view instanceof DSPanel)
      {
        DSPanel dsp = (DSPanel) em.getCurrentView();
        IDataSource ds = dsp.getDataSource();
        dsl = new DataSourceDSL(ds);
      }
      ParameterUI ui = new ParameterUI(params, dsl);
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      f.showWizard(ui);
      if (! ui.isFinished()) return false;
      ui.populateProperties(values);
    }
    return true;
  }
  
  // --- DCL ---
  
  private class DCL implements DoubleClickListener
  {
    public void doubleClick(MouseEvent ev)
    {
      // Inspect the data source field
      String name = m_SchemaPanel.getSelectedName();
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      ValuesDialog dlg = new ValuesDialog(f.getFrame());
    
      // Assumes the flow sits on a composite diagram and starts at an in/out object.
      CompositeDiagram diagram = (CompositeDiagram) m_GO.getDiagram();
      CompositeDataSource csrc = diagram.getDataSource();
      
      InOutGO start = (InOutGO) m_GO.getStartGO();
      
      // Rebuilt before the lookup so the source reflects the diagram as it is now.
      csrc.rebuildFromDiagram(start);
      
      IDataSource src = csrc.getDataSource(start);
      // Falls back to the start object's own source when the composite has none for it and the
      // start is a plain data source object.
      if (src == null && start instanceof DataSourceGO)
      {
        src = ((DataSourceGO) start).getDataSource();
      }
      
      try
      {
        DataSchema schema = src.getSchema();
        if (schema != null)
        {
          // A name missing from the schema shows nothing, while a source without a schema beeps.
          int idx = schema.getColumnIndex(name);
          if (idx >= 0)
          {
            Map<String,String> values = new HashMap<String,String>();
            ArgumentMap argMap = new ArgumentMap();
            start.buildParameters(argMap);
            // If the user does not finish the parameter wizard, no data is pushed and no dialog is
            // shown.
            if (getParams(argMap.getParameters(), values))
            {
              DefaultPushContext cxt = new DefaultPushContext();
              cxt.setParameters(values);
              
              InfoBuilder builder = new InfoBuilder(src, idx);
              // Pushes the source's data, with the chosen parameter values, into the builder,
              // which gathers information for column idx.
              src.pushTo(cxt, builder);
              
              dlg.setColumnInfo(builder);
              dlg.setLocationRelativeTo(f.getFrame());
              f.showModal(dlg);
            }
          }
        }
        else
        {
          Toolkit.getDefaultToolkit().beep();
        }
      }
      catch (DataException ex)
      {
        // Errors from reading the schema or pushing the data are reported through Elixir.error.
        Elixir.error(I18N.ENSEMBLE.getString("InspectField.Exception"), ex);
      }
    }
  }
}
