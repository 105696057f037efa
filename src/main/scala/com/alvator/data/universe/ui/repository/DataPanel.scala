/*
 * Assembles the repository data view as four tabs that all share one table panel. The schema tab
 * stacks the schema and attribute panels on the left and puts the transform panel on the right of
 * a split.
 */
package com.alvator.data.universe.ui.repository

import com.alvator.data.universe.ui.I18N._

import java.awt._
import javax.swing._

class DataPanel(tables: TablePanel) {
  /**
   * Each tab object below is created only on first access, which happens here when the anonymous
   * pane's constructor adds each tab.
   */
  val panel = new JTabbedPane() {
    addTab(Universe.getString("DataPanel.Schema"), SchemaTab.panel)
    addTab(Universe.getString("DataPanel.Rows"), RecordTab.panel)
    addTab(Universe.getString("DataPanel.Inspector"), InspectorTab.panel)
    addTab(Universe.getString("DataPanel.Summary"), SummaryTab.panel)
  }

  object SchemaTab {
    val schemaPanel = new SchemaPanel(tables)
    val attrPanel = new AttributesPanel(tables, schemaPanel)
    val transformPanel = new TransformPanel(tables)

    val saPanel = new JPanel(new GridLayout(2, 1))
    saPanel.add(schemaPanel.panel)
    saPanel.add(attrPanel.panel)

    val panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, saPanel, transformPanel.panel)
    panel.setDividerLocation(300)
  }

  object RecordTab extends RowsPanel(tables)

  object SummaryTab extends SummaryPanel(tables)
  
  object InspectorTab extends InspectorPanel(tables)
  
}
