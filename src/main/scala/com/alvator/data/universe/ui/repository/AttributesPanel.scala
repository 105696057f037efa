/*
 * Builds a two-tab pane of table-level and column-level attribute editors; both use the same table
 * panel, and only the column editor also gets the schema panel.
 */
package com.alvator.data.universe.ui.repository

import com.alvator.data.universe.ui.I18N._

import javax.swing._

class AttributesPanel(tables: TablePanel, schema: SchemaPanel) {
  val panel = new JTabbedPane()
  
  val tableAttributes = new TableAttributesPanel(tables)
  val columnAttributes = new ColumnAttributesPanel(tables, schema)
  
  panel.addTab(Universe.getString("AttributesPanel.TableAttributes"), tableAttributes.panel)
  panel.addTab(Universe.getString("AttributesPanel.ColumnAttributes"), columnAttributes.panel)
}
