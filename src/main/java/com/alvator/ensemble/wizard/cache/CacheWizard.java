/*
 * Wraps a cache object in a wizard with one page. On finish, the page's fields are copied into the
 * object's user properties and the object is marked dirty.
 */
package com.alvator.ensemble.wizard.cache;

import com.alvator.ensemble.canvas.CacheGO;
import com.alvator.wizard.GOWizard;

public class CacheWizard extends GOWizard
{
   private final CacheGO      m_GO;

   private CachePage          m_CachePage;

   public CacheWizard(CacheGO go)
   {
      super("CacheWizard.TITLE"); //$NON-NLS-1$

      m_GO  = go;

      buildPages();
   }

   public boolean performFinish()
   {
      m_CachePage.performFinish();
      m_GO.setDirty();

      return true;
   }

   protected void buildPages()
   {
      // Cache Page
      m_CachePage = new CachePage(m_GO);
      // setWizard builds the page's components, so it must run before the page is shown or
      // finished.
      m_CachePage.setWizard(this);
      m_Pages.add(m_CachePage);

   }
}
