/*
 * A Swing panel that lists the attributes of the table currently chosen in a TablePanel and lets
 * the user add, edit (by double-click) and delete them. Table switches arrive through
 * tableChanged, which reloads the AttributeModel. Each edit builds a new TableAttributes, hands it
 * to the TablePanel through saveAttributesChange, reloads the model with it and marks the main
 * view dirty. While that save runs, a flag makes tableChanged ignore any change notification, so
 * the model is not reset in the middle of an edit.
 */
package com.alvator.data.universe.ui.repository

import javax.swing._
import javax.swing.event.{ListSelectionEvent, ListSelectionListener}
import javax.swing.table.{AbstractTableModel, TableRowSorter}
import java.awt.BorderLayout
import java.awt.event._
import com.alvator.arch.{ElixirFrame, Elixir}
import com.alvator.i18n.I18NUtil._
import com.alvator.v2._
import com.alvator.data.universe.ui._
import UIUtil._
import com.alvator.data.universe._
import com.alvator.data.universe.repository._

/**
 * A panel showing table attributes.
 */
class TableAttributesPanel(tables: TablePanel) extends ActionListener with LoggingHelper {
  /**
   * True only while saveAttributesChange is running; tableChanged skips its reload while it is
   * set.
   */
  private var _inSaveAttributesChange = false

  // Registers tableChanged to be called with the newly current table, if there is one.
  tables.onChange(tableChanged)

  private final def isReadOnly = tables.main.isReadOnly

  def tableChanged(rtm: Option[RepositoryTable]) {
    if (!_inSaveAttributesChange) {
      // None empties the rows; Some shows that table's attributes.
      attrModel.setItem(rtm map (t => t.attributes))

      addAttributeButton.setEnabled(rtm.isDefined && !isReadOnly)
      // Reloading fires a data change, which drops the row selection, so delete stays off until a
      // row is picked again.
      deleteAttributeButton.setEnabled(false)
    }
  }

  override def actionPerformed(ev: ActionEvent) {
    ev.getActionCommand match {
      case "AddAttribute"    => addAttribute()
      case "DeleteAttribute" => deleteAttribute()
      // Any other command is reported through error.
      case  _                => error("Unknown actionCommand: " + ev.getActionCommand)
    }
  }

  def addAttribute() {
    // Does nothing when no table's attributes are loaded.
    for (das <- attrModel.item) {
      val f = Elixir.get(classOf[ElixirFrame])
      val dlg = new TableAttributeDialog(f.getFrame, None, isReadOnly)

      dlg.dialog.setLocationRelativeTo(tables.main.panel)
      f.showModal(dlg.dialog)
      // The body runs only if the dialog yields an attribute.
      for (da <- dlg.getTableAttribute) {
        // A conflict is an existing attribute with the same id; the user chooses whether to
        // replace it.
        getConflict(da) match {
          case Some(conflict) =>
            val reply = JOptionPane.showConfirmDialog(f.getFrame,
              "Attribute conflicts with " + conflict.label + ". Replace with new attribute?",
              "Conflict", JOptionPane.YES_NO_OPTION)

            if (reply == JOptionPane.YES_OPTION) {
              // The old entry is removed before the new one is added, so only one attribute with
              // that id remains. For example, replacing label A with id x by a new attribute with
              // id x gives das - A + da.
              val das2 = das - conflict + da
              saveAttributesChange(das2)
              attrModel.setItem(Some(das2))
              tables.main.setDirty(true)
            }

          case None =>
            val das2 = das + da
            saveAttributesChange(das2)
            attrModel.setItem(Some(das2))
            tables.main.setDirty(true)
        }
      }
    }
  }

  def editAttribute() {
    // This is a view index, and it is -1 when no row is selected.
    val idx = attrTable.getSelectedRow

    if (idx >= 0) {
      // The sorter can reorder view rows, but attrs is indexed by model row.
      val modelIndex = attrTable.convertRowIndexToModel(idx)

      for (das <- attrModel.item) {
        val attr = attrModel.attrs(modelIndex)
        val f = Elixir.get(classOf[ElixirFrame])
        val dlg = new TableAttributeDialog(f.getFrame, Some(attr), isReadOnly)

        dlg.dialog.setLocationRelativeTo(tables.main.panel)
        f.showModal(dlg.dialog)
        for (da <- dlg.getTableAttribute) {
          // The edited attribute is removed and its replacement added, so a changed id still
          // leaves no stale entry.
          val das2 = das - attr + da
          saveAttributesChange(das2)
          attrModel.setItem(Some(das2))
          tables.main.setDirty(true)
        }
      }
    }
  }

  def deleteAttribute() {
    val idx = attrTable.getSelectedRow

    if (idx >= 0) {
      val modelIndex = attrTable.convertRowIndexToModel(idx)

      for (das <- attrModel.item) {
        val attr = attrModel.attrs(modelIndex)
        val das2 = das - attr
        saveAttributesChange(das2)
        attrModel.setItem(Some(das2))
        tables.main.setDirty(true)
      }
    }
  }

  private final def getConflict(da: TableAttribute): Option[TableAttribute] = {
    for (das <- attrModel.item; od <- das.attributes.get(da.id)) yield od
  }

  private final def saveAttributesChange(das: TableAttributes) {
    // Throws IllegalArgumentException if no table is current.
    require(tables.currentTable.isDefined)

    try {
      // The flag is cleared in finally, so a failing save cannot leave tableChanged muted for
      // good.
      _inSaveAttributesChange = true
      tables.saveTableAttributesChange(das)
    }
    finally {
      _inSaveAttributesChange = false
    }
  }

  /** The main UI panel. */
  val panel = new JPanel(new BorderLayout)

  /** Attributes table. */
  val attrTable = new JTable
  /** Attributes table model. */
  val attrModel = new AttributeModel()
  /** Button for adding attributes. */
  val addAttributeButton = button("AddAttribute")
  /** Button for deleting attributes. */
  val deleteAttributeButton = button("DeleteAttribute")

  setupAttrTable()

  def setupAttrTable() {
    attrTable.setModel(attrModel)
    // Lets the user sort rows by clicking headers; view and model indices may then differ.
    attrTable.setRowSorter(new TableRowSorter[AttributeModel](attrModel))
    attrTable.getSelectionModel.addListSelectionListener(AttributeLSL)
    attrTable.addMouseListener(AttributeML)
    attrTable.getSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
    // Min, max and preferred widths are all 120, which pins the name column to a fixed width.
    attrTable.getColumnModel.getColumn(0).setMinWidth(120)
    attrTable.getColumnModel.getColumn(0).setMaxWidth(120)
    attrTable.getColumnModel.getColumn(0).setPreferredWidth(120)
    attrTable.setBorder(null)

    val attrPanel = new JPanel(new BorderLayout)
    val buttons = new JToolBar(SwingConstants.VERTICAL)

    buttons.setBorderPainted(false)
    buttons.setMargin(new java.awt.Insets(0, 0, 0, 0))
    buttons.setFloatable(false)
    // Both buttons start disabled until tableChanged enables Add.
    addAttributeButton.setEnabled(false)
    deleteAttributeButton.setEnabled(false)
    buttons.add(addAttributeButton)
    buttons.add(deleteAttributeButton)
    attrPanel.add(buttons, BorderLayout.WEST)
    attrPanel.add(scroll(attrTable), BorderLayout.CENTER)
    panel.add(UIUtil.border(attrPanel, "AttributePanel.Attributes", Some(new java.awt.Insets(0, -8, 0, 0))))
  }

  /** Create a new button */
  private def button(name: String): JButton = {
    val b = getButton(I18N.Universe, name, 16)
    // This panel's actionPerformed dispatches on the button's action command.
    b.addActionListener(this)
    b
  }

  /** Create a ''JScrollPane'' but clears any border. */
  private def scroll(c: JComponent): JScrollPane = {
    val sp = new JScrollPane(c)

    c.setBorder(null)
    sp.getViewport.setBorder(null)
    sp
  }

  /**
   * The list selection listener for attributes.
   */
  private object AttributeLSL extends ListSelectionListener {
    override def valueChanged(ev: ListSelectionEvent) {
      // Ignores the intermediate events fired while a selection is still being dragged.
      if (!ev.getValueIsAdjusting) {
        val idx = attrTable.getSelectedRow
        deleteAttributeButton.setEnabled(idx >= 0 && !isReadOnly)
      }
    }
  }

  /**
   * Mouse listener for attributes.
   */
  private object AttributeML extends MouseAdapter {
    override def mouseClicked(ev: MouseEvent) {
      // Edits the selected row, which the first click of the double-click has already selected.
      if (ev.getClickCount == 2) {
        editAttribute()
      }
    }
  }

  /**
   * Column headers are read once from the Universe bundle under "AttributePanel.Name" and
   * "AttributePanel.Value".
   */
  object AttributeModel {
    /** Column names. */
    val columns = Array(
      "Name",
      "Value"
    ).map(s => I18N.Universe.getString("AttributePanel." + s))
  }

  /**
   * The model for the attributes table.
   */
  class AttributeModel extends AbstractTableModel {
    import AttributeModel.columns

    /** The data */
    private var _item: Option[TableAttributes] = None
    /**
     * A sorted snapshot of the attributes; row i of the model is element i.
     */
    private var _attrs: List[TableAttribute] = Nil

    /** Defines the attributes to show. */
    def setItem(opt: Option[TableAttributes]) {
      _item = opt
      _item match {
        // Uses TableAttribute's own ordering, so the row order does not depend on the map's
        // iteration order.
        case Some(a) => _attrs = a.attributes.values.toList.sorted
        case None    => _attrs = Nil
      }
      // Tells the JTable and its sorter to rebuild every row.
      fireTableDataChanged()
    }

    /** Returns the attribute at the given row index. */
    def attrs(idx: Int): TableAttribute = _attrs(idx)

    /** Returns the current table attributes object */
    def item: Option[TableAttributes] = _item

    /** Returns the number of columns in the model. */
    override def getColumnCount(): Int = columns.length

    /** Returns the name of a column in the model. */
    override def getColumnName(idx: Int) = columns(idx)

    /** Returns the number of rows in the model. */
    override def getRowCount(): Int = _attrs.size

    /** Returns the value for a cell. */
    override def getValueAt(rowIdx: Int, colIdx: Int): AnyRef = {
      // Column 0 shows the label and column 1 the display value; any other index throws a
      // MatchError.
      colIdx match {
        case 0 => _attrs(rowIdx).label
        case 1 => _attrs(rowIdx).displayValue
      }
    }
  }
}
