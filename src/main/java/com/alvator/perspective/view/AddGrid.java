/*
 * Undoable drop action that adds a grid bound to a repository file. buildContent names the grid
 * uniquely after the file and adds it to the perspective so the designer can find its node. It
 * then opens the content wizard on that node. On cancel it removes the grid again and returns
 * null, so AddContent builds no view. Undo and redo reuse this one GridContent through
 * removeContent and restoreContent.
 */
package com.alvator.perspective.view;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.perspective.designer.ContentModel;
import com.alvator.perspective.designer.PerspectivePanel;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.v2.repository.FileObject;

/**
 * Provides the ability to undo/redo adding a grid.
 */

public class AddGrid extends AddContent
{
   public AddGrid(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddGrid", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      m_Content = new GridContent();

      String name = getUniqueName(m_File);

      m_Content.setName(name);
      // The data URL is the file path with a repository: prefix; a path /a/b.csv gives
      // repository:/a/b.csv.
      m_Content.setDataURL("repository:" + m_File.getPath());

      m_Perspective.addContent(m_Content);

      PerspectivePanel panel = tab.getPerspectiveTab().getPerspectivePanel();
      ContentModel.ContentNode node = panel.getContentNode(name);

      ElixirFrame f = Elixir.get(ElixirFrame.class);
      ContentWizard wiz = new ContentWizard(m_Perspective, node, false, true);
      f.showWizard(wiz);

      // If the user cancelled, remove the GridContent from the perspective.

      if (!wiz.isFinished()) {
         // Removing on cancel keeps a grid the user abandoned out of the perspective.
         m_Perspective.removeContent(m_Content);
         return null;
      }

      return(m_Content.getName());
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
   private GridContent m_Content;
}
