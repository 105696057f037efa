/*
 * Builds a two-page wizard for a data-flow object, the attribute page first and the parameter page
 * second, with each page given this wizard before it is added. Finishing is always allowed and
 * always succeeds.
 */
package com.alvator.ensemble.wizard.dataflow;

import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.wizard.GOWizard;

public class DataFlowWizard extends GOWizard 
{
  private final DataFlowGO m_GO;
  private final DataFlowPage m_DataFlowPage;
  private final PropertyPage m_PropertyPage;
  
  public DataFlowWizard(DataFlowGO aGO)
  {
    super("DataFlowWizard.TITLE");
    m_GO = aGO;
    
    m_DataFlowPage = new DataFlowPage(m_GO);
    m_DataFlowPage.setWizard(this);
    m_Pages.add(m_DataFlowPage);
    
    m_PropertyPage = new PropertyPage(m_GO);
    m_PropertyPage.setWizard(this);
    m_Pages.add(m_PropertyPage);
    
  }
  
  public boolean canFinish()
  {
    return true;
  }
  
  public boolean performFinish()
  {
    // The page's finish does nothing, so finishing changes nothing.
    m_DataFlowPage.performFinish();
    return true;
  }

}
