/*
 * Undoable drop action that adds image content pointing at a repository file. It opens no wizard:
 * buildContent names the content uniquely after the file, adds it to the perspective and returns
 * that name. For undo and redo, removeContent and restoreContent take the same object out and put
 * it back.
 */
package com.alvator.perspective.view;

import com.alvator.perspective.model.ImageContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.v2.repository.FileObject;

/**
 * Provides the ability to add an Image.
 */

public class AddImage extends AddContent
{
   public AddImage(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddImage", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      m_ImageContent = new ImageContent();

      String name = getUniqueName(m_File);

      m_ImageContent.setName(name);
      m_ImageContent.setDataURL("repository:" + m_File.getPath());

      m_Perspective.addContent(m_ImageContent);

      return(name);
   }

   public void removeContent()
   {
      m_Perspective.removeContent(m_ImageContent);
   }

   public void restoreContent()
   {
      m_Perspective.addContent(m_ImageContent);
   }

   private FileObject m_File;
   private ImageContent m_ImageContent;
}
