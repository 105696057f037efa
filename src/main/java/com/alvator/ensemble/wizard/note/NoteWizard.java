/*
 * A one-page wizard for a note object. Finishing defers to NotePage.performFinish, which writes
 * the text and colour back; this wizard does not mark the object dirty.
 */
package com.alvator.ensemble.wizard.note;

import com.alvator.ensemble.canvas.NoteGO;
import com.alvator.wizard.GOWizard;

public class NoteWizard extends GOWizard
{
   public NoteWizard(NoteGO go)
   {
      super("NoteWizard.TITLE");
      m_GO = go;
      m_NotePage = new NotePage(m_GO);
      m_NotePage.setWizard(this);
      m_Pages.add(m_NotePage);
   }

   public boolean performFinish()
   {
      m_NotePage.performFinish();
      return true;
   }

   private final NoteGO m_GO;
   private final NotePage m_NotePage;
}
