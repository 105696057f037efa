/*
 * Collects the name, data URL and auto-refresh flag for SWF content, offering only repository
 * files of type "text/x-datasource". On finish it writes these values into the wizard's content.
 * It then has the filter, discard and parameters pages finish, in that order. The second
 * constructor arguments chain the pages SWF, SWFFilter, SWFDiscard, SWFParameters, then "Depends".
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.perspective.model.Content;
import com.alvator.ui.wizard.IFinishPage;

public class SWFContentPage extends URLContentPage implements IFinishPage
{
  static final String PAGE_NAME = "SWF";

  public SWFContentPage ()
  {
    super(PAGE_NAME, "SWFFilter");
  }

  protected FileType getFilter ()
  {
    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
    return re.getFileType("text/x-datasource");
  }
  
  public void doFinish ()
  {
    ContentWizard wiz = (ContentWizard) m_Wizard;
    Content c = wiz.getContent();
    wiz.setContentName(m_Name.getText());
    c.setDataURL(m_URL.getText());
    c.setAutoRefresh(m_AutoRefresh.isSelected());
    
    // The other three pages are finished from here. Their doFinish calls run in this order after
    // the fields above have been written into the content.
    SWFFilterPage page1 = (SWFFilterPage) m_Wizard.getPage(SWFFilterPage.PAGE_NAME);
    page1.doFinish();

    SWFDiscardPage page2 = (SWFDiscardPage) m_Wizard.getPage(SWFDiscardPage.PAGE_NAME);
    page2.doFinish();

    SWFParametersPage page3 = (SWFParametersPage) m_Wizard.getPage(SWFParametersPage.PAGE_NAME);
    page3.doFinish();
  }
}
