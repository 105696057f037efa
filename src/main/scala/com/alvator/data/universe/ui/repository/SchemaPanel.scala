/*
 * Shows the columns of the table chosen in the TablePanel as a sortable name-and-type grid, and
 * passes the user's single-row pick to its own observers as an optional schema item. Each table
 * change swaps the model's schema, redraws the grid and clears the published pick.
 */
package com.alvator.data.universe.ui.repository

import java.awt.BorderLayout

import javax.swing.{JComponent, JPanel, JScrollPane, JTable, ListSelectionModel}
import javax.swing.event.{ListSelectionEvent, ListSelectionListener}
import javax.swing.table.{AbstractTableModel, TableRowSorter}

import com.alvator.data.universe.ui.{Observable, UIUtil, I18N}
import com.alvator.data2.{DataSchema, SchemaItem}
import com.alvator.data.universe.repository.RepositoryTable
import com.alvator.v2.LoggingHelper

class SchemaPanel(tables: TablePanel) extends Observable[Option[SchemaItem]] with LoggingHelper {
  tables.onChange(changed)

  val panel = new JPanel(new BorderLayout())

  val colTable = new JTable()
  val colModel = new SchemaModel(new DataSchema)

  // Must run after colTable and colModel are set above, since it uses both.
  setupColTable()

  def setupColTable(): Unit = {
    colTable.setModel(colModel)
    colTable.setRowSorter(new TableRowSorter[SchemaModel](colModel))
    colTable.getSelectionModel.addListSelectionListener(SchemaLSL)
    colTable.getSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
    // Setting min, max and preferred to 80 pins the type column's width.
    colTable.getColumnModel.getColumn(1).setMinWidth(80)
    colTable.getColumnModel.getColumn(1).setMaxWidth(80)
    colTable.getColumnModel.getColumn(1).setPreferredWidth(80)

    panel.add(UIUtil.border(new JScrollPane(colTable), "SchemaPanel.Schema"))
  }

  private def scroll(c: JComponent): JScrollPane = {
    val sp = new JScrollPane(c)
    c.setBorder(null)
    sp.getViewport.setBorder(null)
    sp
  }

  /*
   * We're wanting to view the schema for this object
   */
  def changed(rtm: Option[RepositoryTable]): Unit = {
    info("changed " + rtm)

    // With no table selected, an empty DataSchema gives zero rows.
    colModel.schema_=(rtm.map(_.schema()).getOrElse(new DataSchema))
    colModel.fireTableDataChanged
    // Any earlier pick belonged to the previous schema, so observers get None.
    notifyChanged(None)
  }

  private object SchemaLSL extends ListSelectionListener {
    def valueChanged(ev: ListSelectionEvent): Unit = {
      // Skips the interim events fired while a selection is still being dragged.
      if (!ev.getValueIsAdjusting) {
        val idx = colTable.getSelectedRow
        if (idx >= 0) {
          // Sorting reorders rows, so view row 0 may be model row 3; the model index picks the
          // item.
          val modelIndex = colTable.convertRowIndexToModel(idx)
          val si = colModel.schemaItem(modelIndex)
          notifyChanged(Some(si))
        } else notifyChanged(None)
      }
    }
  }

  class SchemaModel(var schema: DataSchema) extends AbstractTableModel {
    def schemaItem(idx: Int): SchemaItem = schema.getColumn(idx)

    def getColumnCount(): Int = SchemaModel.columns.length

    override def getColumnName(idx: Int): String = SchemaModel.columns(idx)

    def getRowCount(): Int = schema.getColumnCount

    def getValueAt(rowIdx: Int, colIdx: Int): AnyRef = {
      val item = schema.getColumn(rowIdx)
      val attrs = item.attrs

      colIdx match {
        case 0 => item.name
        // Only columns 0 and 1 match, which agrees with the two headers.
        case 1 => item.`type`.getI18NName
      }
    }
  }
  object SchemaModel {
    /**
     * Headers come from the keys SchemaPanel.Name and SchemaPanel.Type.
     */
    val columns = Array("Name", "Type") map { s => I18N.Universe.getString("SchemaPanel." + s) }
  }
}
