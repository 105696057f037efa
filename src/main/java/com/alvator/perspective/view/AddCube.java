/*
 * Undoable drop action that turns a repository data source into a cube table. buildContent loads
 * the data source. If its schema has at least one column, it seeds the table with a Count measure
 * on the first column, names the table uniquely after the file, adds it to the perspective and
 * lets the user finish it in the content wizard. An empty schema or a read failure reports an
 * error and returns null, so AddContent builds no panel. removeContent and restoreContent handle
 * undo and redo using the same CubeTable.
 */
package com.alvator.perspective.view;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.ContentModel;
import com.alvator.perspective.designer.PerspectivePanel;
import com.alvator.perspective.model.CubeMeasure;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

public class AddCube extends AddContent
{
   public AddCube(PanelHolder holder, int side, FileObject fo, Perspective p)
   {
      super("Drop.AddCube", holder, side, p);

      m_File = fo;
   }

   public String buildContent(PerspectiveLayout tab)
   {
      m_CubeTable = new CubeTable();

      try {
         IDataSource ds = DSUtil.load(m_File);
         DataSchema schema = ds.getSchema();

         if (schema.getColumnCount() > 0) {
            String field = schema.getColumnName(0);
            // The first column becomes a Count measure so the table starts with one measure. For a
            // source whose first column is id, the measure counts id.
            m_CubeTable.addMeasure(new CubeMeasure(field, "Count", null));

            String name = getUniqueName(m_File);

            m_CubeTable.setName(name);
            m_CubeTable.setDataURL("repository:" + m_File.getPath());

            m_Perspective.addContent(m_CubeTable);

            PerspectivePanel panel = tab.getPerspectiveTab().getPerspectivePanel();
            ContentModel.ContentNode node = panel.getContentNode(name);

            ElixirFrame f = Elixir.get(ElixirFrame.class);
            ContentWizard wiz = new ContentWizard(m_Perspective, node, false, true);
            f.showWizard(wiz);

            // If the user cancelled, remove the Content from the perspective.
   
            if (!wiz.isFinished()) {
               // Taking the table back out on cancel leaves the perspective as it was before the
               // drop.
               m_Perspective.removeContent(m_CubeTable);
               return null;
            }
   
            return(m_CubeTable.getName());
         }
         else
            Elixir.error(I18N.PERSPECTIVE.getString("AddCube.NO_COLUMNS"));
      }
      catch (IOException ex) {
         Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_READ_DATASOURCE"), ex);
      }

      // Reached only after an error has been reported; null tells AddContent not to build a view.
      return(null);
   }

   public void removeContent()
   {
      m_Perspective.removeContent(m_CubeTable);
   }

   public void restoreContent()
   {
      m_Perspective.addContent(m_CubeTable);
   }

   private FileObject m_File;
   private CubeTable m_CubeTable;
}
