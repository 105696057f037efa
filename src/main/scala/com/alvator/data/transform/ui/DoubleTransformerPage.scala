/*
 * Builds a Swing wizard page for configuring a DoubleTransform: the user picks a DOUBLE column
 * from the wizard's "schema" object, an operation, an optional parameter text and column, and
 * whether to overwrite the column or write to a new named one. setWizard adds and lays out the
 * controls and fills both combo boxes from the schema, then restores them from the wizard's
 * "transform" object. update and the two listeners keep enabled states consistent with the chosen
 * operation. isPageComplete validates the input, and doFinish stores a fresh DoubleTransform under
 * "transform". The companion supplies the page name, type test, factory and the label-sorted
 * operation list.
 */
package com.alvator
package data
package transform
package ui

import java.awt.event._
import scala.math.Ordered
import javax.swing._
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ui.wizard._
import com.alvator.v2.param.Template
import com.alvator.data.universe.ui.I18N

class DoubleTransformerPage extends TransformWizardPage(DoubleTransformerPage.pageName, null)
    with IFinishPage {
  import DoubleTransformerPage._
  /**
   * Set only by setVisible(true) and never reset; isPageComplete ANDs its result with this flag,
   * so the page reports incomplete until it has been shown once.
   */
  private var initComplete = false
  val fieldsModel = new DefaultComboBoxModel[String]()
  val fields = new JComboBox[String](fieldsModel)
  /**
   * Filled from OpChoices, so the combo lists operations in label order rather than declaration
   * order.
   */
  val opsModel = buildOpsModel()
  val ops = new JComboBox[OpChoice](opsModel)
  val inPlace = new JRadioButton()
  val newField = new JRadioButton()
  val bg = new ButtonGroup()
  val newFieldName = new JTextField()
  val param1Label = new JLabel("1")
  val param1 = new JTextField()
  val param2Label = new JLabel("2")
  val groupsModel = new DefaultComboBoxModel[String]()
  val param2 = new JComboBox[String](groupsModel)

  ops.addActionListener(OpsListener)
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)

  /**
   * The combo models must be filled before initFrom runs, so the stored field and column names
   * exist in the lists when they are selected.
   */
  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    newFieldName.getDocument().addDocumentListener(new FieldWatcher(wiz))
    fillFields()
    fillGroupFields()

    I18N.UniverseMap.injectObject(null, this, "DoubleTransform")
    I18N.UniverseMap.injectComponents("DoubleTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option turns a null lookup into None, so a missing or foreign object falls to the default
    // case: a "to-string" transform with an empty field, which is also stored in the wizard.
    val tf =
      Option(tfwiz.getObject("transform")) match {
        case Some(tf: DoubleTransform) => tf
        case _ =>
          val tc = new DoubleTransform("", "to-string", None, None, None)
          tfwiz.putObject("transform", tc)
          tc
      }
    initFrom(tf)
  }

  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }

  /**
   * p1 is Some only when the operation takes a first parameter; the default pv is ignored and the
   * typed text is used. Example: "add" with text "5" and in-place selected gives
   * DoubleTransform(field, "add", Some(Template("5")), None, None).
   */
  def doFinish(): Unit = {
    val field = fields.getSelectedItem().asInstanceOf[String]
    val op = ops.getSelectedItem().asInstanceOf[OpChoice]
    val p1 = op.p1.map(pv => Template(param1.getText()))
    val p2 = if (op.p2) Some(Template(String.valueOf(param2.getSelectedItem()))) else None
    val newCol = if (newField.isSelected()) Some(newFieldName.getText().trim()) else None
    val tf = new DoubleTransform(field, op.id, p1, p2, newCol)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component.add("fields-label", new JLabel())
    m_Component.add("fields", fields)
    m_Component.add("ops-label", new JLabel())
    m_Component.add("ops", ops)
    m_Component.add("inPlace", inPlace)
    m_Component.add("newField", newField)
    m_Component.add("newFieldName", newFieldName)
    m_Component.add("p1-label", param1Label)
    m_Component.add("p1", param1)
    m_Component.add("p2-label", param2Label)
    m_Component.add("p2", param2)
  }

  private def layoutComponents(): Unit = {
    stickTop("fields")
    stickLeft("fields-label")
    vCenter("fields-label", "fields")
    putRight("fields", "fields-label,ops-label", 10)
    alignBelow("ops", "fields")
    stickLeft("ops-label")
    vCenter("ops-label", "ops")
    putBelow("inPlace", "ops", 5)
    stickLeft("inPlace")
    putBelow("newField", "inPlace", 5)
    stickLeft("newField")
    putRight("newFieldName", "newField", 5)
    stickRight("newFieldName")
    vCenter("newFieldName", "newField")
    alignBelow("p1", "newFieldName", 10)
    stickRight("p1")
    stickLeft("p1-label")
    vCenter("p1-label", "p1")
    alignBelow("p2", "p1")
    stickLeft("p2-label")
    vCenter("p2-label", "p2")
  }

  /**
   * Checks run in order, and the second runs only if the first passed, so only one error message
   * is shown. Example: new field selected with name "  " trims to length 0 and reports
   * NewFieldRequired.
   */
  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)
    if (fields.getSelectedItem() eq null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }
    if (ok && newField.isSelected() && newFieldName.getText().trim().length == 0) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }
    Option(m_Wizard.getContainer()).foreach(_.updateMessage())
    initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[OpChoice] = {
    val ret = new DefaultComboBoxModel[OpChoice]()
    OpChoices.foreach(e => ret.addElement(e))
    ret
  }

  private def fillFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    // Only DOUBLE columns can be transformed, while fillGroupFields offers every column for the
    // second parameter.
    RichSchema.schema2rich(schema).items.filter(_.dataType == DataType.DOUBLE).foreach(si => fieldsModel.addElement(si.name))
  }

  private def fillGroupFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    RichSchema.schema2rich(schema).items.foreach(si => groupsModel.addElement(si.name))
  }

  /**
   * update runs before the radio buttons are set, so newField's enabled state already reflects the
   * operation and a stored new column is restored only if the operation allows one. An unknown op
   * id leaves the ops selection unchanged and disables the parameter controls.
   */
  private def initFrom(tf: DoubleTransform): Unit = {
    fields.setSelectedItem(tf.field)
    val choice = OpChoices.find(_.id == tf.op)
    choice.foreach(ops.setSelectedItem(_))
    update(choice)
    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled() && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled() && tf.newColumn.isDefined)
    tf.newColumn.foreach(newFieldName.setText(_))
    // These run after update, which would otherwise leave param1 holding the operation's default
    // text instead of the saved value.
    tf.param1.map(t => param1.setText(t.value))
    tf.param2.map(t => param2.setSelectedItem(t.value))
  }

  /**
   * Choosing an operation with a default first parameter overwrites param1 with that default.
   * Operations that disallow a new column force the in-place button on. With no choice, only the
   * parameter controls are disabled and the radio buttons are left untouched.
   */
  def update(optChoice: Option[OpChoice]): Unit = {
    optChoice match {
      case Some(choice) =>
        choice.p1.foreach(param1.setText(_))
        param1.setEnabled(choice.p1.isDefined)
        param2.setEnabled(choice.p2)
        newField.setEnabled(choice.allowsNewColumn)
        newFieldName.setEnabled(choice.allowsNewColumn && newField.isSelected())
        if (!choice.allowsNewColumn) {
          inPlace.setSelected(true)
        }
      case None =>
        List[JComponent](param1Label, param1, param2Label, param2).foreach(_.setEnabled(false))
    }
  }

  object OpsListener extends ActionListener {

    def actionPerformed(ev: ActionEvent): Unit = {
      update(Option(ops.getSelectedItem().asInstanceOf[OpChoice]))
    }
  }

  object ColListener extends ActionListener {

    def actionPerformed(ev: ActionEvent): Unit = {
      // The name field is editable only when the new-field option is both allowed and selected;
      // the wizard buttons are refreshed so completeness is checked again.
      newFieldName.setEnabled(newField.isEnabled() && newField.isSelected())
      Option(m_Wizard.getContainer()).foreach(_.updateButtons())
    }
  }
}

object DoubleTransformerPage extends TransformUIDefinition {
  val pageName = DoubleTransform.TypeName
  val transformName = I18N.Universe.getString("DoubleTransform")
  def appliesTo(tf: Transform): Boolean =
    tf.isInstanceOf[DoubleTransform]

  def newPage(): DoubleTransformerPage = new com.alvator.data.transform.ui.DoubleTransformerPage()

  /**
   * p1 is the default text for the first parameter, and None means no such parameter. p2 marks
   * operations needing a column choice, and allowsNewColumn false restricts output to in-place.
   */
  class OpChoice(val id: String, val p1: Option[String] = None, val p2: Boolean = false, val allowsNewColumn: Boolean = true)
      extends Ordered[OpChoice] {
    /**
     * Example: id "add" looks up key "DoubleTransform.Op.add".
     */
    val label = I18N.Universe.getString("DoubleTransform.Op." + id)

    /**
     * Ordering compares localized labels, so the sorted order depends on the active language.
     */
    def compare(other: OpChoice): Int = label.compareTo(other.label)

    override def toString() = label
  }

  /**
   * Merge operations allow only in-place output, retain operations and percent need the second
   * parameter, and arithmetic and min/max carry a default first parameter.
   */
  val AllOps =
      /* conversion */
    List[OpChoice](new OpChoice("to-string"), new OpChoice("to-integer"), new OpChoice("to-floor"), new OpChoice("to-ceiling"), new OpChoice("to-decimal"),
      /* rounding */
      new OpChoice("round-up"), new OpChoice("round-down"), new OpChoice("round-half-up"), new OpChoice("round-half-down"), new OpChoice("round-half-even"),
      /* arithmetic */
      new OpChoice("add", Some("1")), new OpChoice("subtract", Some("1")), new OpChoice("multiply", Some("2")), new OpChoice("divide", Some("2")),
      new OpChoice("mod", Some("2")),
      /* Min/Max */
      new OpChoice("max", Some("0")), new OpChoice("min", Some("0")),
      /* statistical */
      new OpChoice("max-merge", allowsNewColumn = false), new OpChoice("min-merge", allowsNewColumn = false), new OpChoice("sum-merge", allowsNewColumn = false),
      new OpChoice("product-merge", allowsNewColumn = false), new OpChoice("average-merge", allowsNewColumn = false),
      new OpChoice("median-merge", allowsNewColumn = false),
      new OpChoice("standard-deviation-merge", allowsNewColumn = false), new OpChoice("variance-merge", allowsNewColumn = false),
      new OpChoice("max-retain", p2 = true), new OpChoice("min-retain", p2 = true), new OpChoice("sum-retain", p2 = true),
      new OpChoice("product-retain", p2 = true), new OpChoice("average-retain", p2 = true),
      new OpChoice("median-retain", p2 = true), new OpChoice("standard-deviation-retain", p2 = true),
      new OpChoice("variance-retain", p2 = true),
      new OpChoice("percent", p2 = true)
    )

  val OpChoices = AllOps.sorted
}
