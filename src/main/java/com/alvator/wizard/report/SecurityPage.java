/*
 * A security wizard page that gives the shared base page the report's security settings and passes
 * dirty-state changes on to the report.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ISecurity;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.datasource.BasicSecurityPage;

public class SecurityPage extends BasicSecurityPage
{
  private final RawReport m_Report;

  public SecurityPage(RawReport r)
  {
    assert r != null;

    m_Report = r;
  }

  /**
   *  Initialize the proper security information.
   */
  @Override
  public void setWizard(IWizard wiz)
  {
    super.setWizard(wiz);

    // Initialization runs only once the wizard is attached, not in the constructor.
    init();
  }

  protected ISecurity getSecurity() 
  { 
    return m_Report.getSecurity(); 
  }

  protected void setDirty(boolean b)
  {
    m_Report.setDirty(b);
  }

  protected String getModuleName() 
  { 
    return "Report"; 
  }
}
