package com.alvator.v2.swing

import java.awt.Insets
import javax.swing.table.TableModel

import scala.swing._
import scala.swing.event.TableRowsSelected

/**
 * A table with a column of "+" (add), "..." (edit) and "-" (delete) buttons on its right.
 * The buttons only publish ButtonClicked: the user of the table listens to them and changes the
 * model. Edit and delete are enabled while a row is selected and the table is enabled.
 */
class EditableTable extends BorderPanel {

  val table = new Table {
    peer.setFillsViewportHeight(true)
    selection.intervalMode = Table.IntervalMode.Single
  }

  val add: Button = newButton("+", "Add")
  val edit: Button = newButton("...", "Edit")
  val delete: Button = newButton("-", "Remove")

  val buttonBox = new BoxPanel(Orientation.Vertical) {
    contents += add
    contents += edit
    contents += delete
  }

  layout(new ScrollPane(table)) = BorderPanel.Position.Center
  layout(buttonBox) = BorderPanel.Position.East

  listenTo(table.selection)
  reactions += {
    case TableRowsSelected(_, _, _) => checkEnabled()
  }
  checkEnabled()

  private def newButton(text: String, tip: String): Button = new Button(text) {
    tooltip = tip
    margin = new Insets(1, 4, 1, 4)
  }

  def model: TableModel = table.model

  def model_=(m: TableModel): Unit = {
    table.model = m
    checkEnabled()
  }

  /** Index in the model of the selected row, or -1. */
  def selectedRow: Int = {
    val r = table.peer.getSelectedRow
    if (r < 0) r else table.peer.convertRowIndexToModel(r)
  }

  /** Selects the row (a model index) and scrolls it into view; -1 clears the selection. */
  def select(row: Int): Unit = {
    if (row < 0 || row >= table.peer.getRowCount) {
      table.peer.clearSelection()
    } else {
      val r = table.peer.convertRowIndexToView(row)
      table.peer.setRowSelectionInterval(r, r)
      table.peer.scrollRectToVisible(table.peer.getCellRect(r, 0, true))
    }
    checkEnabled()
  }

  /** Enables the buttons to suit the table's state and selection. */
  def checkEnabled(): Unit = {
    val on = table.enabled
    add.enabled = on
    edit.enabled = on && selectedRow >= 0
    delete.enabled = on && selectedRow >= 0
  }
}
