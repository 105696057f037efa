/*
 * Undoable drop action that adds Glint content pointing at a repository file. It opens no wizard:
 * buildContent names the content uniquely after the file, adds it to the perspective and returns
 * that name. For undo and redo, removeContent and restoreContent take the same object out and put
 * it back.
 */
package com.alvator.perspective.view;

import com.alvator.perspective.model.GlintContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.v2.repository.FileObject;

/**
 * Provides the ability to add a Glint.
 */

public class AddGlint extends AddContent
{
   public AddGlint(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddGlint", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      m_GlintContent = new GlintContent();

      String name = getUniqueName(m_File);

      m_GlintContent.setName(name);
      m_GlintContent.setDataURL("repository:" + m_File.getPath());

      m_Perspective.addContent(m_GlintContent);

      return(name);
   }

   public void removeContent()
   {
      m_Perspective.removeContent(m_GlintContent);
   }

   public void restoreContent()
   {
      m_Perspective.addContent(m_GlintContent);
   }

   private FileObject m_File;
   private GlintContent m_GlintContent;
}
