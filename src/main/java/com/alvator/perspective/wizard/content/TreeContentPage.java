/*
 * The only page for tree content: it offers files of the data source type and never enables Next.
 * It counts as complete whenever the parent URLContentPage's canFlipToNextPage check passes.
 * doFinish copies the name, URL and auto-refresh flag into the wizard's TreeContent.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.perspective.model.TreeContent;
import com.alvator.ui.wizard.IFinishPage;

public class TreeContentPage extends URLContentPage implements IFinishPage {
   public TreeContentPage() {
      super(NAME, null);
   }
  
   protected FileType getFilter() {
      RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
      return re.getFileType("text/x-datasource");
   }
	
   public boolean canFlipToNextPage() {
      return false;
   }

   public boolean isPageComplete() {
      return super.canFlipToNextPage();
   }

   public void doFinish() {
      ContentWizard wiz = (ContentWizard) m_Wizard;
      TreeContent fc = (TreeContent) wiz.getContent();
      String name = m_Name.getText();
      wiz.setContentName(name);
      fc.setDataURL(m_URL.getText());
      fc.setAutoRefresh(m_AutoRefresh.isSelected());
   }
	
   static final String NAME = "Tree";
}
