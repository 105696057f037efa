/*
 * Edits the ordered list of sort criteria (field name plus ascending or descending) and an
 * optional memory limit for a SortTransform inside a wizard. When the wizard is attached,
 * setWizard builds and lays out the controls, reads the wizard's "schema" object to fill the field
 * chooser, and loads the transform stored under "transform" or stores an empty one there. The
 * table's plus, minus, up and down buttons go through onClick into SortModel, which changes its
 * items buffer and fires table events. doFinish builds a new SortTransform from the buffer and the
 * memory field and stores it back under "transform".
 */
package com.alvator.data.transform.ui

import com.alvator.ui.{SwingFactory, NonNegativeIntegerDocument, OrderedEditableTable}
import com.alvator.ui.wizard.IFinishPage
import com.alvator.data.Transform
import com.alvator.data2._

import java.awt.event.ActionEvent
import javax.swing.{UIManager, DefaultCellEditor, JTextField, JComboBox, JTable}
import util.control.Exception._
import collection.mutable
import com.alvator.ui.table.ElxTableModel
import com.alvator.data.transform._
import com.alvator.data.universe.ui.I18N
import com.alvator.data.RichSchema

/**
 * Registers the page for SortTransform instances and holds the localized order labels, which serve
 * both as combo entries and as the values shown in column 2.
 */
object SortTransformerPage extends TransformUIDefinition {
  val pageName      = SortTransform.TypeName
  def appliesTo(tf: Transform) = tf.isInstanceOf[SortTransform]
  def newPage() = new SortTransformerPage

  val transformName = I18N.Universe.getString("SortTransform")
  val Ascending     = I18N.Universe.getString("SortTransform.Ascending")
  val Descending    = I18N.Universe.getString("SortTransform.Descending")
}

class SortTransformerPage extends TransformWizardPage(SortTransformerPage.pageName, null) with IFinishPage {
  import scala.swing.Swing

  private var initComplete: Boolean = false

  val maxMemory   = new JTextField(10)

  val model = new SortModel
  val table = new OrderedEditableTable(model, false, false)

  maxMemory.setDocument(new NonNegativeIntegerDocument)
  table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
  table.addActionListener(Swing.ActionListener(onClick))

  /**
   * Components must be added and laid out before I18N injection, and the schema must reach the
   * model before the field editor is built or add() runs.
   */
  override def setWizard(wiz: com.alvator.ui.wizard.IWizard) {
    super.setWizard(wiz)

    addComponents()
    layoutComponents()
    I18N.UniverseMap.injectObject(null, this, "SortTransform")
    I18N.UniverseMap.injectComponents("SortTransform.", m_Component);

    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    model.setSchema(schema)

    import RichSchema._
    // The column 1 editor lists every schema field name, and the column 2 editor offers the two
    // localized order labels.
    val fieldBox = new JComboBox(schema.names map {s => s} toArray)
    fieldBox.setFont(UIManager.getFont("Tree.font"))
    table.getTable.getColumnModel.getColumn(1).setCellEditor(new DefaultCellEditor(fieldBox))

    val ascBox = new JComboBox(Array[AnyRef](SortTransformerPage.Ascending, SortTransformerPage.Descending))
    ascBox.setFont(UIManager.getFont("Tree.font"))
    table.getTable.getColumnModel.getColumn(2).setCellEditor(new DefaultCellEditor(ascBox))
    table.getTable.setRowHeight(fieldBox.getPreferredSize().height)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Anything other than a SortTransform is replaced by an empty one, so the page always starts
    // from a sort transform.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: SortTransform) => 
        initFrom(tf)
      case _ =>
        val tf = new SortTransform(Nil)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  override def setVisible(b: Boolean) {
    // isPageComplete returns false until the page has been shown once.
    if (b) {
      initComplete = true
    }
  }

  //
  // ActionListener
  //
  def onClick(ev: ActionEvent) {
      ev.getActionCommand match {
          case "plus"  => model.add
          case "minus" => model.remove
          case "up"    => model.moveUp
          case "down"  => model.moveDown
          case _       =>
      }
  }

  def doFinish() {
    // Text that does not parse, including blank text, counts as 0, and 0 means no limit: "512"
    // gives Some(512) and "" gives None.
    val maxMemoryValue = catching(classOf[NumberFormatException]) opt {
      maxMemory.getText().trim toInt
    } getOrElse(0)
    val maxMemoryOpt = if (maxMemoryValue == 0) None else Some(maxMemoryValue)
    val tf = new SortTransform(model.items.toList, maxMemoryOpt)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents() {
    m_Component.add(SwingFactory.newLabel("maxmem-label"))
    m_Component.add("maxmem", maxMemory)

    m_Component.add("table",  table)

    // Column 0 shows the 1-based row number and is fixed at 30 pixels.
    val col0 = table.getTable.getColumnModel.getColumn(0)
    col0.setMinWidth(30)
    col0.setMaxWidth(30)
    col0.setPreferredWidth(30)

  }

  private def layoutComponents() {
    stickTop("maxmem")
    stickLeft("maxmem-label")
    putRight("maxmem", "maxmem-label", 10)
    vCenter("maxmem-label", "maxmem")

    putBelow("table",    "maxmem",   5)

    stickBottom("table")
    stickLeft("table")
    stickRight("table")
  }

  override def isPageComplete(): Boolean = {
    var ok: Boolean = true

    setError(null)

    initComplete && ok
  }

  private def initFrom(tf: SortTransform) {
    // Criteria are appended to whatever the buffer already holds.
    tf.maxMemory.foreach(v => maxMemory.setText(v.toString))
    model.items ++= tf.criteria
  }

  // lazy, as it is needed while the model is being constructed
  lazy val Columns = Array("SortTransform.Blank", "SortTransform.Name", "SortTransform.Order")

  class SortModel extends ElxTableModel(I18N.Universe, Columns) {
    val items = new mutable.ListBuffer[SortTransform.Criteria]
    var schema: DataSchema = new DataSchema

    def setSchema(s: DataSchema) {
      schema = s
    }

    def getRowCount(): Int = {
      items.size
    }

    def getValueAt(rowIndex: Int, columnIndex: Int): AnyRef = {
      val criteria = items(rowIndex)
      columnIndex match {
        case 0 => Integer.valueOf(rowIndex + 1)
        case 1 => criteria.field
        case 2 => if (criteria.asc) SortTransformerPage.Ascending else SortTransformerPage.Descending
        case _ => null
      }
    }

    override def isCellEditable(rowIndex: Int, columnIndex: Int): Boolean = {
      // Only the row-number column is read-only.
      columnIndex > 0
    }

    /**
     * Rebuilds the criterion with one part changed; in column 2 any value other than the Ascending
     * label becomes descending.
     */
    override def setValueAt(value: AnyRef, rowIndex: Int, columnIndex: Int) {
      val c = items(rowIndex)
      val field = if (columnIndex == 1) value.toString else c.field
      val asc = if (columnIndex == 2) value == SortTransformerPage.Ascending else c.asc
      items(rowIndex) = new SortTransform.Criteria(field, asc)
    }

    /**
     * Adds the first schema name not yet used, sorted ascending, and selects it: with names a, b,
     * c and a in use, b is added. Once every name is used, nothing is added.
     */
    def add() {
      import RichSchema._
      val usedNames = items.map(criteria => criteria.field)
      val nameOpt = schema.names find {s => !usedNames.contains(s)}
      nameOpt foreach {name =>
        val c = new SortTransform.Criteria(name, true)
        val idx = items.size
        items += c
        fireTableRowsInserted(idx, idx)
        table.select(idx)
      }
    }

    /**
     * Moves the selected item one row up by removing and reinserting it, refreshes both rows and
     * keeps it selected: row 2 goes to 1, and rows 1 to 2 are updated.
     */
    def moveUp() {
        var row = table.getSelectedRow()
        val c = items.remove(row)
        row -= 1
        items.insert(row, c)
        fireTableRowsUpdated(row, row + 1)
        table.select(row)
    }

    def moveDown() {
        var row = table.getSelectedRow()
        val c = items.remove(row)
        row += 1
        items.insert(row, c)
        fireTableRowsUpdated(row-1, row)
        table.select(row)
    }

    /**
     * Selection stays at the same index, or moves to the new last row when the last row was
     * removed; when the table becomes empty, nothing is selected.
     */
    def remove() {
      var row = table.getSelectedRow()
      items.remove(row)
      fireTableRowsDeleted(row, row)
      if (row >= items.size)
        row -= 1
      if (row >= 0)
        table.select(row)
    }
  }
}
