package com.alvator.perspective.view;

import com.alvator.perspective.model.HTMLContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.v2.repository.FileObject;

/**
 * Provides the ability to undo/redo adding an HTML view of a repository file, shown by URL.
 */

public class AddHTML extends AddContent
{
   public AddHTML(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddHTML", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      // No wizard is shown, so every drop succeeds and returns the generated name.
      m_Content = new HTMLContent();

      String name = getUniqueName(m_File);

      m_Content.setName(name);
      m_Content.setURL("repository:" + m_File.getPath());

      m_Perspective.addContent(m_Content);

      return(name);
   }

   public void removeContent()
   {
      m_Perspective.removeContent(m_Content);
   }

   public void restoreContent()
   {
      m_Perspective.addContent(m_Content);
   }

   private FileObject m_File;
   private HTMLContent m_Content;
}
