package com.alvator.perspective.view;

import com.alvator.perspective.model.SWFContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.v2.repository.FileObject;

/**
 * Provides the ability to undo/redo adding an SWF (Flash) view, of a dropped movie file or a dropped data source.
 */

public class AddSWF extends AddContent
{
   public AddSWF(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddSWF", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      // No wizard is shown, so every drop succeeds and returns the generated name.
      m_Content = new SWFContent();

      String name = getUniqueName(m_File);

      m_Content.setName(name);
      // A dropped Flash movie is the file shown; a dropped data source becomes the data of a
      // movie set later in the content's properties.
      if (m_File.getName().toLowerCase().endsWith(".swf"))
         m_Content.setFile("repository:" + m_File.getPath());
      else
         m_Content.setDataURL("repository:" + m_File.getPath());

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
   private SWFContent m_Content;
}
