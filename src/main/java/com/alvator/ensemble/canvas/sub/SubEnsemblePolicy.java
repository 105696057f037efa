/*
 * Supplies the toolbox for a sub-flow canvas: a selection tool, a flow connector and a list of
 * shape choices. The list is built once, on the first call to getToolboxChoices, and the same
 * cached array is returned after that. The DataDrop shape is offered only when data stores are
 * allowed at the moment the list is first built.
 */
package com.alvator.ensemble.canvas.sub;

import com.alvator.awt.BitmapIcon;
import com.alvator.canvas.diagram.ConnectorTool;
import com.alvator.canvas.diagram.SelectionTool;
import com.alvator.canvas.toolbox.IChoice;
import com.alvator.ensemble.EnsembleOptions;
import com.alvator.ensemble.canvas.ConcatGO;
import com.alvator.ensemble.canvas.DataDropGO;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.ensemble.canvas.EnsemblePolicy;
import com.alvator.ensemble.canvas.FilterGO;
import com.alvator.ensemble.canvas.JoinGO;
import com.alvator.ensemble.canvas.NoteGO;
import com.alvator.ensemble.canvas.ParametersGO;
import com.alvator.ensemble.canvas.ProcessorGO;
import com.alvator.ensemble.canvas.SortGO;

import java.util.ArrayList;
import java.util.List;

public class SubEnsemblePolicy extends EnsemblePolicy
{
   public IChoice[] getToolboxChoices()
   {
      // The list is built only while the cache is empty, so a later change to the data-store
      // option does not alter the choices already returned.
      if (m_Choices == null)
      {
         boolean remote = EnsembleOptions.allowDataStores();

         List<IChoice> choices = new ArrayList<IChoice>();

         // Entries are added in a fixed order, and the array keeps that order; the connector tool
         // is handed this policy.
         choices.add(newToolChoice("Selection", new BitmapIcon(16, 16, ARROW), new SelectionTool()));
         choices.add(newToolChoice("Flow", DataFlowGO.getIcon(), new ConnectorTool(this)));
         choices.add(newShapeChoice("DataSource", DataSourceGO.getIcon(), DataSourceGO.class, false));
         choices.add(newShapeChoice("Join", JoinGO.getIcon(), JoinGO.class, false));
         choices.add(newShapeChoice("Sort", SortGO.getIcon(), SortGO.class, false));
         choices.add(newShapeChoice("Derivative", DerivativeGO.getIcon(), DerivativeGO.class, false));
         choices.add(newShapeChoice("Filter", FilterGO.getIcon(), FilterGO.class, false));
         choices.add(newShapeChoice("Concat", ConcatGO.getIcon(), ConcatGO.class, false));
         choices.add(newShapeChoice("SubFlow", SubGO.getIcon(), SubGO.class, false));
         choices.add(newShapeChoice("Parameters", ParametersGO.getIcon(), ParametersGO.class, false));
         choices.add(newShapeChoice("Processor", ProcessorGO.getIcon(), ProcessorGO.class, false));
         if (remote)
         {
            choices.add(newShapeChoice("DataDrop", DataDropGO.getIcon(), DataDropGO.class, false));
         }
         choices.add(newShapeChoice("Note", NoteGO.getIcon(), NoteGO.class, false));

         // Sizing the array to the list lets toArray fill it in place, so the cache holds exactly
         // the added entries: twelve, or thirteen when DataDrop is included.
         m_Choices = new IChoice[choices.size()];
         choices.toArray(m_Choices);
      }

      return m_Choices;
   }

   private IChoice m_Choices[];
}
