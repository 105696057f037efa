/*
 * Filter page for SWF content that hands completion checks to the parameters page and takes its
 * data source path from the SWF content page.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.perspective.I18N;

public class SWFFilterPage extends AbstractFilterPage
{
  static final String PAGE_NAME = "SWFFilter";

  public SWFFilterPage()
  {
    super(PAGE_NAME, SWFDiscardPage.PAGE_NAME);
    I18N.PERSPECTIVE_MAP.injectObject(null, this, "SWFFilterPage");
  }

  public boolean isPageComplete ()
  {
    SWFParametersPage page = (SWFParametersPage) m_Wizard.getPage(SWFParametersPage.PAGE_NAME);
    return page.isPageComplete();
  }

  public String getDataSourcePath ()
  {
    SWFContentPage page = (SWFContentPage) m_Wizard.getPage(SWFContentPage.PAGE_NAME);
    return page.getDataSourcePath();
  }
}
