/*
 * A one-page wizard for a parameters object, whose page is built by buildPages during
 * construction. Finishing lets the page write its values first, then marks the object dirty.
 */
package com.alvator.ensemble.wizard.parameters;

import com.alvator.ensemble.canvas.ParametersGO;
import com.alvator.wizard.GOWizard;

public class ParametersWizard extends GOWizard
{
   public ParametersWizard(ParametersGO go)
   {
      super("ParametersWizard.TITLE");
      m_GO = go;
      buildPages();
   }

   public boolean performFinish()
   {
      m_MainPage.performFinish();
      m_GO.setDirty();
      return true;
   }

   protected void buildPages() 
   {
      m_MainPage = new ParametersPage(m_GO);
      m_MainPage.setWizard(this);
      m_Pages.add(m_MainPage);
   }

   private final ParametersGO m_GO;
   private ParametersPage m_MainPage;
}
