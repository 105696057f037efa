/*
 * Shows the universe panel's access entries in a sortable table, with a vertical toolbar to add or
 * delete entries and a double click to edit one. The table model reads its rows straight from
 * up.access, so each change first updates that collection, then fires the matching table event,
 * then marks the universe panel dirty. If a dialog returns no access entry, nothing changes.
 */
package com.alvator.data.universe.ui.admin

import java.awt.event.{ActionEvent, ActionListener, MouseAdapter, MouseEvent}
import java.awt.{BorderLayout, Insets}
import javax.swing.event.{ListSelectionEvent, ListSelectionListener}
import javax.swing.table.AbstractTableModel
import javax.swing.{JPanel, JScrollPane, JTable, JToolBar, SwingConstants}

import com.alvator.data.universe.Access
import com.alvator.data.universe.ui.{AccessDialog, I18N, UIUtil, UniversePanel}
import com.alvator.i18n.I18NUtil._

class AccessPanel(val up: UniversePanel) extends ActionListener {

  val panel: JPanel = new JPanel(new BorderLayout())

  UIUtil.border(panel, "AccessPanel.Title", Some(new Insets(0, -8, 0, 0)))

  val buttons = new JToolBar(SwingConstants.VERTICAL)
  val addEntryButton = buttons add button("AddEntry")
  val deleteEntryButton = buttons add button("DeleteEntry")

  buttons setBorderPainted false
  buttons setMargin new Insets(0, 0, 0, 0)
  buttons setFloatable false

  // Starts disabled because nothing is selected yet; TSL re-enables it once rows are selected, so
  // deleteEntry normally runs with a selected row.
  deleteEntryButton setEnabled false

  panel add (buttons, BorderLayout.WEST)

  val table = new JTable

  val model = new AdminTableModel

  table setModel model
  // Sorting makes view rows differ from model rows, which is why every handler converts between
  // view and model indices.
  table setAutoCreateRowSorter true
  table.getSelectionModel addListSelectionListener TSL
  table addMouseListener TML

  panel add(new JScrollPane(table), BorderLayout.CENTER)

  /**
   * Each button reports to this panel, so its clicks arrive in actionPerformed below.
   */
  def button(name: String) = {
    val b = getButton(I18N.Universe, name, 16)
    b addActionListener this
    b
  }

  def addEntry(): Unit = {
    (new AccessDialog(table, None)).access foreach { a =>
      // Read before the append, so it is the new entry's model index: with three entries it is 3.
      val idx = up.access.size
      up.access += a
      model.fireTableRowsInserted(idx, idx)
      // Converted after the insert event, since the sorter may have placed the new row anywhere in
      // the view.
      val rowIdx = table convertRowIndexToView idx
      table.setRowSelectionInterval(rowIdx, rowIdx)
      up.setDirty(true)
    }
  }

  def editEntry(): Unit = {
    val idx = table.getSelectedRow
    if (idx >= 0) {
      // The dialog is seeded with the selected entry, and its result replaces that entry at the
      // same model position.
      val modelIdx = table convertRowIndexToModel idx
      val from = up.access()(modelIdx)
      (new AccessDialog(table, Some(from))).access foreach { to =>
        up.access()(modelIdx) = to
        model.fireTableRowsUpdated(modelIdx, modelIdx)
        val rowIdx = table convertRowIndexToView modelIdx
        table.setRowSelectionInterval(rowIdx, rowIdx)
        up.setDirty(true)
      }
    }
  }

  def deleteEntry(): Unit = {
    val idx = table.getSelectedRow
    val modelIdx = table convertRowIndexToModel idx
    // Removes the entry by value, fetched through the model row, not by position.
    up.access -= model.row(modelIdx)
    model.fireTableRowsDeleted(modelIdx, modelIdx)
    up.setDirty(true)
  }

  override def actionPerformed(ev: ActionEvent): Unit = ev.getActionCommand match {
    case "AddEntry" => addEntry()
    case "DeleteEntry" => deleteEntry()
  }

  object TSL extends ListSelectionListener {
    override def valueChanged(ev: ListSelectionEvent): Unit = {
      deleteEntryButton setEnabled (table.getSelectedRowCount > 0)
    }
  }

  object TML extends MouseAdapter {
    /**
     * Only double clicks open the editor; single clicks just change the selection.
     */
    override def mouseClicked(ev: MouseEvent): Unit = if (ev.getClickCount == 2) editEntry()
  }

  class AdminTableModel extends AbstractTableModel {

    def row(idx: Int): Access = up.access()(idx)

    override def getColumnCount: Int = AdminTableModel.Columns.length

    override def getColumnName(idx: Int): String = AdminTableModel.Columns(idx)

    override def getRowCount: Int = up.access.size

    /**
     * Booleans are cast to Object for Swing; a missing name shows as an empty string, as does any
     * column past 5.
     */
    override def getValueAt(rowIdx: Int, colIdx: Int): Object = {
      val a = up.access()(rowIdx)
      colIdx match {
        case 0 => a.name getOrElse ""
        case 1 => a.enabled.asInstanceOf[Object]
        case 2 => a.use.asInstanceOf[Object]
        case 3 => a.open.asInstanceOf[Object]
        case 4 => a.write.asInstanceOf[Object]
        case 5 => a.administer.asInstanceOf[Object]
        case _ => ""
      }
    }
  }

  object AdminTableModel {
    /**
     * Declared as a def, so the localized headers are looked up again on every call.
     */
    def Columns =
      Array("Name", "Enable", "Use", "Open", "Write", "Administer")
        .map(s => I18N.Universe.getString(s"AdminTableModel.$s"))
  }
}
