package com.alvator.perspective.view;

import com.alvator.perspective.model.MapContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.v2.repository.FileObject;

/**
 * Provides the ability to undo/redo adding a map view of a repository map file.
 */

public class AddMap extends AddContent
{
   public AddMap(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddMap", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      // No wizard is shown, so every drop succeeds and returns the generated name.
      m_Content = new MapContent();

      String name = getUniqueName(m_File);

      m_Content.setName(name);
      m_Content.setMapURL("repository:" + m_File.getPath());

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
   private MapContent m_Content;
}
