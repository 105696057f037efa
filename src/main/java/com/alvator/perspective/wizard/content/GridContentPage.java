/*
 * Wizard page for grid content that also finishes the wizard for two later pages. It counts as
 * complete only when its own fields allow moving on and the page registered as "GridConfig" can
 * finish. On finish it stores name, URL and auto-refresh in the wizard's content, then has the
 * filter page and then the config page write theirs.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.perspective.model.Content;
import com.alvator.ui.wizard.IFinishPage;

public class GridContentPage extends URLContentPage
  implements IFinishPage 
{
  static final String NAME = "Grid";

  public GridContentPage()
  {
    super(NAME,GridFilterPage.NAME);
  }

  /**
   * Limits the repository choices to the data-source file type.
   */
  protected FileType getFilter()
  {
    RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
    return explorer.getFileType("text/x-datasource");
  }

  public boolean isPageComplete()
  {
    if (!canFlipToNextPage())
      return false;
    GridConfigPage gpage = (GridConfigPage) m_Wizard.getPage("GridConfig");
    if (gpage != null)
      return gpage.canFinish();
    else
      return false;
  }

  public void doFinish()
  {
    ContentWizard wizard = (ContentWizard) m_Wizard;
    Content content = wizard.getContent();
    wizard.setContentName(m_Name.getText());
    content.setDataURL(m_URL.getText());
    content.setAutoRefresh(m_AutoRefresh.isSelected());
    GridFilterPage fpage = (GridFilterPage) m_Wizard.getPage(GridFilterPage.NAME);
    fpage.doFinish();
    GridConfigPage gpage = (GridConfigPage) m_Wizard.getPage("GridConfig");
    gpage.doFinish();
  }
}
