/*
 * A one-page wizard that edits a join object through JoinPage. On finish the page writes its
 * values first, and only then is the object marked dirty.
 */
package com.alvator.ensemble.wizard.join;

import com.alvator.ensemble.canvas.JoinGO;
import com.alvator.wizard.GOWizard;

public class JoinWizard extends GOWizard
{
   public JoinWizard(JoinGO go)
   {
      super("JoinWizard.TITLE");
      m_GO = go;
      m_JoinPage = new JoinPage(m_GO);
      m_JoinPage.setWizard(this);
      m_Pages.add(m_JoinPage);
   }

   public boolean performFinish()
   {
      m_JoinPage.performFinish();
      m_GO.setDirty();
      return true;
   }

   private final JoinGO m_GO;
   private final JoinPage m_JoinPage;
}
