/*
 * Wizard page for form content that reuses the URL content page, limits repository picks to the
 * text/x-datasource type, and on finish writes the name, URL and auto-refresh flag into the
 * wizard's FormContent.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.perspective.model.FormContent;
import com.alvator.ui.wizard.IFinishPage;

public class FormContentPage extends URLContentPage
  implements IFinishPage
{
  public FormContentPage()
  {
    super(NAME, null);
  }

  protected FileType getFilter()
  {
    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
    return re.getFileType("text/x-datasource");
  }

  /**
   * Needs the wizard to be a ContentWizard whose content is a FormContent, or the casts fail.
   */
  public void doFinish()
  {
    ContentWizard wiz = (ContentWizard)m_Wizard;
    FormContent fc = (FormContent)wiz.getContent();

    wiz.setContentName(m_Name.getText());
    fc.setDataURL(m_URL.getText());
    fc.setAutoRefresh(m_AutoRefresh.isSelected());
  }

  static final String NAME = "Form";
}
