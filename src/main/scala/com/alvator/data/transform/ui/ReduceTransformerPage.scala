/*
 * Builds the wizard page where the user picks an aggregation function for each schema field,
 * producing a ReduceTransform. The companion object holds the fixed list of Actions, which wrap a
 * Function with a localized label, and a lookup from function name to Action. When the wizard is
 * attached, the page fills its table model with one row per schema field, all set to the no-op
 * action. It then applies any existing transform's ops by field name. Edits go through a combo box
 * in column 1, and doFinish builds a new ReduceTransform from the rows whose action is not the
 * no-op.
 */
package com.alvator.data.transform.ui

import java.awt.{Component, Dimension, Font}
import javax.swing._
import javax.swing.table._

import scala.collection.mutable.ListBuffer

import com.alvator.arch._
import com.alvator.data._
import com.alvator.data.transform._
import com.alvator.data.universe.ui._
import com.alvator.data2.DataSchema
import com.alvator.data2.function._
import com.alvator.ui.SwingFactory
import com.alvator.ui.table.ElxTable
import com.alvator.ui.wizard._

object ReduceTransformerPage extends TransformUIDefinition {

  def appliesTo(tf: Transform) = tf.isInstanceOf[ReduceTransform]

  def newPage() = new ReduceTransformerPage
  val pageName = ReduceTransform.TypeName

  val transformName: String = I18N.Universe.getString("ReduceTransform")

  /**
   * A NullFunction gets an empty label. Any other function's name has its spaces turned into
   * underscores and is looked up under a "Function." key, so "Foo Bar" becomes "Function.Foo_Bar".
   * If that key is missing from the bundle, the raw name is shown.
   */
  def getI18N(fn: Function): String = fn match {
    case nf: NullFunction => ""
    case _ =>
      import com.alvator.ensemble.{I18N => ECI18N}
      val key = "Function." + fn.getName.replace(' ', '_')
      try {
        ECI18N.ENSEMBLE.getString(key)
      } catch {
        case e: java.util.MissingResourceException => fn.getName
      }
  }

  /**
   * This is the shared "no aggregation" choice. Every row starts with it, getOps drops rows that
   * still hold it, and it is listed in actions so the user can pick it again.
   */
  val NullAction = Action(new NullFunction)
  val actions =
    Array(
      Action(new Average),
      Action(new CommaSeparatedList),
      Action(new CommaSeparatedSet),
      Action(new Count),
      Action(new First),
      Action(new Last),
      Action(new Max),
      Action(new Median),
      Action(new Min),
      NullAction,
      Action(new Product),
      Action(new StandardDeviation),
      Action(new Sum),
      Action(new Variance))

  /**
   * Turns a stored function name back into its Action when ops are loaded. Because it is built
   * with ++, an Action whose name repeats an earlier one would replace it.
   */
  val actionMap = Map.empty[String, Action] ++ actions.map { a =>
    (a.fn.getName, a)
  }

  /**
   * Actions sort by their localized label, so the combo box is in label order and NullAction, with
   * its empty label, comes first.
   */
  case class Action(fn: Function) extends Ordered[Action] {
    val label = getI18N(fn)
    override def toString = label
    def compare(other: Action) =
      label.compareTo(other.label)
    val isNull = fn.isInstanceOf[NullFunction]
  }
}

//=============================================================================

import com.alvator.data.transform.ui.{ReduceTransformerPage => Outer}

class ReduceTransformerPage extends TransformWizardPage(
  Outer.pageName, null) with IFinishPage {

  private var initComplete = false

  val model = new ReduceTableModel
  val table = new ElxTable
  val actionBox = SwingFactory.newComboBox("op",
    Outer.actions.sorted.map(_.asInstanceOf[AnyRef]))

  actionBox.setFont(UIManager.getFont("Tree.font"))
  actionBox.setRenderer(new FunctionRenderer)
  table.setModel(model)
  // Column 1 edits through the combo box, and rows are made as tall as the combo so the editor
  // fits inside a row.
  table.getColumnModel.getColumn(1).setCellEditor(new DefaultCellEditor(actionBox))
  table.setRowHeight(actionBox.getPreferredSize.height)

  override def setWizard(wiz: IWizard) = {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    I18N.UniverseMap.injectObject(null, this, "ReduceTransform")
    I18N.UniverseMap.injectComponents("ReduceTransform.", m_Component)
    // The schema must be loaded before initFrom, because setOps only updates rows that already
    // exist.
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    model.setSchema(schema)
    val tfwiz = wiz.asInstanceOf[TransformWizard]
    tfwiz.getObject("transform") match {
      case rt: ReduceTransform => initFrom(rt)
      case _ => {
        val tf = new ReduceTransform(List())
        tfwiz.putObject("transform", tf)
        initFrom(tf)
      }
    }
  }

  /**
   * The page counts as ready once it has been shown; hiding it later does not reset the flag.
   */
  override def setVisible(b: Boolean) = if (b) initComplete = true

  def doFinish() = {
    table.disposeEditor()
    val tf = new ReduceTransform(model.getOps)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents() = {
    m_Component.add("table", new JScrollPane(table))
  }

  private def layoutComponents() = {
    stickTop("table")
    stickLeft("table")
    stickRight("table")
    stickBottom("table")
  }

  /**
   * The result depends only on initComplete. The error message is cleared on each check.
   */
  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)
    initComplete && ok
  }

  private def initFrom(tf: ReduceTransform) = {
    model.setOps(tf.ops)
  }

  private def getActions(): Array[AnyRef] = {
    val ff = Elixir.get(classOf[IFunctionFactory])
    ff.getAllWithRecord.map(_.getName.asInstanceOf[AnyRef])
  }

  // Scala cannot override DefaultListCellRenderer's rendering method, so the label that does
  // the rendering is held and called through the ListCellRenderer interface.
  private class FunctionRenderer extends ListCellRenderer[AnyRef] {
    private val label = new FunctionLabel

    /**
     * The value must be an Action; it is drawn with the localized label of its function.
     */
    def getListCellRendererComponent(list: JList[_ <: AnyRef], value: AnyRef, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component = {
      val newValue = Outer.getI18N(value.asInstanceOf[Outer.Action].fn)
      (label: ListCellRenderer[AnyRef]).getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus)
    }
  }

  private class FunctionLabel extends DefaultListCellRenderer {
    override def setFont(f: Font) = {
      sampleLabel.setFont(f)
      super.setFont(f)
    }

    // row height follows a plain label in the renderer's font
    override def getPreferredSize(): Dimension = {
      // The width comes from the default renderer, but the height is that of a plain label in the
      // same font.
      val dim = super.getPreferredSize
      dim.height = sampleLabel.getPreferredSize.height
      dim
    }

    /**
     * Lazy, so it is created on first use even if setFont runs while the superclass is still being
     * constructed.
     */
    lazy val sampleLabel = new JLabel("XXX")
  }

  class ReduceTableModel extends AbstractTableModel {
    import collection.JavaConversions._

    import RichSchema._
    lazy val Columns = {
      val bundle = I18N.Universe
      Array("ReduceTransform.Field", "ReduceTransform.Action").map(bundle.getString(_))
    }
    private var rows = new ListBuffer[Row]

    /**
     * Each op is matched to a row by field name, and its function name is mapped through
     * actionMap. Ops naming an unknown field or function are skipped, and rows not mentioned keep
     * their current action.
     */
    def setOps(os: List[ReduceOp]) = {
      os.foreach { o =>
        rows.find(_.name == o.name).foreach{ r =>
          Outer.actionMap.get(o.fnName).foreach { a =>
            r.action = a
          }
        }
      }
      fireTableDataChanged
    }

    /**
     * Returns rows in their sorted field-name order, one op per row whose action is not the no-op.
     */
    def getOps(): List[ReduceOp] = {
      rows.filter(!_.action.isNull).map { r =>
        new ReduceOp(r.name, r.action.fn.getName)
      }.toList
    }

    override def getColumnName(idx: Int) = Columns(idx)
    def getColumnCount() = Columns.size
    def getRowCount() = rows.size

    /**
     * Column 0 shows the field name, and column 1 shows the Action, which displays through its
     * label.
     */
    def getValueAt(row: Int, col: Int): AnyRef = {
      val r = rows(row)
      col match {
        case 0 => r.name
        case 1 => r.action
      }
    }

    override def isCellEditable(row: Int, col: Int): Boolean = (col == 1)

    override def setValueAt(obj: AnyRef, row: Int, col: Int) = {
      val r = rows(row)
      r.action = obj.asInstanceOf[Outer.Action]
    }

    /**
     * Replaces all rows with one per schema item, sorted by name, each starting at NullAction.
     */
    def setSchema(schema: DataSchema) = {
      rows.clear
      rows ++=
        schema.items.map(si => new Row(si.name, Outer.NullAction)).sorted
    }

    class Row(val name: String, var action: Outer.Action) extends Ordered[Row] {
      def compare(other: Row) =
        name.compareTo(other.name)
    }
  }

}
