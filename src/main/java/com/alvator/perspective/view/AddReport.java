/*
 * Undoable drop action that adds a report from a repository file. buildContent names the report
 * content uniquely after the file, records the file path, adds the content to the perspective and
 * opens the content wizard on its designer node. On cancel it removes the content again and
 * returns null, so AddContent builds no view. removeContent and restoreContent reuse the same
 * ReportContent for undo and redo.
 */
package com.alvator.perspective.view;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.perspective.designer.ContentModel;
import com.alvator.perspective.designer.PerspectivePanel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.v2.repository.FileObject;

/**
 * Provides the ability to undo/redo adding a report.
 */

public class AddReport extends AddContent
{
   public AddReport(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddReport", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      m_ReportSection = new ReportContent();

      String name = getUniqueName(m_File);

      m_ReportSection.setName(name);
      // Unlike the other content types, a report stores the bare file path rather than a
      // repository: data URL.
      m_ReportSection.setReport(m_File.getPath());
      
      // The content must be added before the wizard, because its node is looked up by name in the
      // perspective panel.
      m_Perspective.addContent(m_ReportSection);
      
      // Present the user with the content wizard so they can configure the
      // Report.

      PerspectivePanel panel = tab.getPerspectiveTab().getPerspectivePanel();
      ContentModel.ContentNode node = panel.getContentNode(name);

      ElixirFrame f = Elixir.get(ElixirFrame.class);
      ContentWizard wiz = new ContentWizard(m_Perspective, node, false, true);
      f.showWizard(wiz);

      // If the user cancelled, remove the ReportContent from the perspective.

      if (!wiz.isFinished()) {
         m_Perspective.removeContent(m_ReportSection);
         return null;
      }

      return(m_ReportSection.getName());
   }

   public void removeContent()
   {
      m_Perspective.removeContent(m_ReportSection);
   }

   public void restoreContent()
   {
      m_Perspective.addContent(m_ReportSection);
   }

   private FileObject m_File;
   private ReportContent m_ReportSection;
}
