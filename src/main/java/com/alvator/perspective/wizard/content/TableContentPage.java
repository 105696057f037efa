/*
 * First page of the table content wizard, offering files of the data source type and leading to
 * TableFilterPage. doFinish writes the name, URL and auto-refresh flag to the content. It then
 * calls doFinish on the filter and discard pages, so finishing from here also saves what those
 * pages hold.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.perspective.model.Content;
import com.alvator.ui.wizard.IFinishPage;

public class TableContentPage extends URLContentPage implements IFinishPage {
	
   public TableContentPage() {
      super(NAME, TableFilterPage.NAME);
   }
  
   protected FileType getFilter() {
      RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
      return re.getFileType("text/x-datasource");
   }
	
   public void doFinish() {
      ContentWizard wiz = (ContentWizard) m_Wizard;
      Content c = wiz.getContent();
      wiz.setContentName(m_Name.getText());
      c.setDataURL(m_URL.getText());
      c.setAutoRefresh(m_AutoRefresh.isSelected());
      
      TableFilterPage page1 = (TableFilterPage) m_Wizard.getPage(TableFilterPage.NAME);
      page1.doFinish();
      TableDiscardPage page2 = (TableDiscardPage) m_Wizard.getPage(TableDiscardPage.NAME);
      page2.doFinish();
   }

   static final String NAME = "Table";
}
