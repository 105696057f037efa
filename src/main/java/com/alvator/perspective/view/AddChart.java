/*
 * Undoable drop action that adds a chart backed by a repository file. The first time the action
 * runs, AddContent calls buildContent. That method names the content after the file, stores a
 * serialized default column chart as its chart document, adds it to the perspective and opens the
 * content wizard. The returned name tells AddContent which view to create; a null return on cancel
 * stops the panel from being built. On undo and redo, AddContent calls removeContent and
 * restoreContent, which move this same ChartContent out of and back into the perspective.
 */
package com.alvator.perspective.view;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.sax.CMLSAXOut;
import org.jdom2.input.sax.SAXHandler;
import com.alvator.perspective.designer.ContentModel;
import com.alvator.perspective.designer.PerspectivePanel;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.v2.repository.FileObject;

/**
 * Provides the ability to undo/redo adding a chart.
 */

public class AddChart extends AddContent
{
   public AddChart(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddChart", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      m_Content = new ChartContent();

      // getUniqueName strips the extension and appends the lowest free number when the name is
      // already used by content or a panel: sales.xml becomes sales, or sales1 if sales is taken.
      String name = getUniqueName(m_File);

      m_Content.setName(name);
      m_Content.setDataURL("repository:" + m_File.getPath());

      // Create a temporary Chart and default it to a column chart.  The Chart
      // document is persisted, not the temporary Chart object.

      Chart chart = new Chart();
      chart.setCategory("Column-Category");
      chart.setType("Column");

      CategoryType type = new CategoryType();
      type.setKeySource(new ControlSource());
      type.setValueSource(new ControlSourceList());

      CategoryUi ui = new CategoryUi();
      ui.init();
      type.setCategoryUi(ui);
      chart.setChartType(type);

      SAXHandler handler = new SAXHandler();
      handler.setIgnoringElementContentWhitespace(true);
      // Constructing CMLSAXOut is what feeds the chart into the handler, so the instance is not
      // kept; the handler's built document is read on the next line.
      new CMLSAXOut(handler, chart, false);
      m_Content.setChartDocument(handler.getDocument());

      // The content must be in the perspective before the wizard runs, because the wizard's node
      // is looked up in the perspective panel by this name.
      m_Perspective.addContent(m_Content);

      // Present the user with the content wizard so they can configure the
      // Chart.

      PerspectivePanel panel = tab.getPerspectiveTab().getPerspectivePanel();
      ContentModel.ContentNode node = panel.getContentNode(name);

      ElixirFrame f = Elixir.get(ElixirFrame.class);
      ContentWizard wiz = new ContentWizard(m_Perspective, node, false, true);
      f.showWizard(wiz);

      // If the user cancelled, remove the ChartContent from the perspective.

      if (!wiz.isFinished()) {
         m_Perspective.removeContent(m_Content);
         return null;
      }

      // A non-null name makes AddContent create a view for this content and mark the perspective
      // dirty.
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
   private ChartContent m_Content;
}
