/*
 * Wizard page that edits a single string transform: the companion object holds the catalogue of
 * operations with their optional parameters and default values, sorted by localized label, and the
 * class builds the Swing controls once the wizard is attached. setWizard populates the field list
 * from the wizard's "schema" object and loads the existing "transform" object, creating a default
 * "count" transform if none is stored. Listeners keep the parameter rows and output-column options
 * in step with the chosen operation. doFinish builds a new transform from the controls and stores
 * it back under "transform".
 */
package com.alvator.data.transform.ui

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing._

import com.alvator.data.RichSchema._
import com.alvator.data.transform.{StringTransform => Model}
import com.alvator.data.Transform
import com.alvator.data.transform.ui.StringTransformerPage._
import com.alvator.data.universe.ui.I18N
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard}
import com.alvator.v2.param.Template

/**
  * Transformer for string transforms.
  */
object StringTransformerPage extends TransformUIDefinition {
  val pageName = Model.TypeName

  /**
   * True only for string transform instances; every other transform type is rejected.
   */
  def appliesTo(tf: Transform): Boolean = {
    tf.isInstanceOf[Model]
  }

  def newPage(): StringTransformerPage = {
    new StringTransformerPage()
  }

  /**
   * The id is both the operation key saved in the transform and the suffix of its label resource.
   * p1 and p2 give the label and default text of up to two parameters, and None hides that row.
   * Ordering compares localized labels, so the menu order depends on the locale.
   */
  class OpChoice(val id: String, val p1: Option[ParamValue], val p2: Option[ParamValue]) extends Ordered[OpChoice] {
    val label: String = I18N.Universe.getString("StringTransform.Op." + id)

    def compare(other: OpChoice): Int = label.compareTo(other.label)

    override def toString: String = label
  }

  /**
   * The id selects the label resource, and value is the default text put into the parameter field
   * when the operation is chosen.
   */
  case class ParamValue(id: String, value: String) {
    val label: String = I18N.Universe.getString("StringTransform.Label." + id)
  }

  val transformName: String = I18N.Universe.getString("StringTransform")

  /**
   * Listing order has no effect on the menu, because OpChoices sorts it. For example, "lpad" shows
   * Prefix " " and Length "10", while "upper" shows no parameter rows.
   */
  val AllOps = List(
    new OpChoice("upper", None, None),
    new OpChoice("lower", None, None),
    new OpChoice("hiragana-to-katakana", None, None),
    new OpChoice("katakana-to-hiragana", None, None),
    new OpChoice("zenkaku-to-ascii", None, None),
    new OpChoice("zenkaku-to-hankaku", None, None),
    new OpChoice("ascii-to-zenkaku", None, None),
    new OpChoice("hankaku-to-zenkaku", None, None),

    new OpChoice("capitalize", None, None),

    new OpChoice("trim", None, None),
    new OpChoice("ltrim", None, None),
    new OpChoice("null-to-string", Some(ParamValue("Value", "")), None),
    new OpChoice("rtrim", None, None),

    new OpChoice("lpad", Some(ParamValue("Prefix", " ")), Some(ParamValue("Length", "10"))),
    new OpChoice("rpad", Some(ParamValue("Suffix", " ")), Some(ParamValue("Length", "10"))),
    new OpChoice("first", Some(ParamValue("Length", "1")), None),
    new OpChoice("last", Some(ParamValue("Length", "1")), None),

    new OpChoice("starts-with", Some(ParamValue("Prefix", "A")), None),
    new OpChoice("ends-with", Some(ParamValue("Suffix", "Z")), None),
    new OpChoice("add-prefix", Some(ParamValue("Prefix", "ABC")), None),
    new OpChoice("add-suffix", Some(ParamValue("Suffix", "XYZ")), None),
    new OpChoice("replace", Some(ParamValue("Find", "A")), Some(ParamValue("Replace", "Z"))),

    new OpChoice("slice", Some(ParamValue("From", "0")), Some(ParamValue("To", "1"))),

    new OpChoice("split", Some(ParamValue("Separator", ",")), None),
    new OpChoice("merge", Some(ParamValue("Separator", ",")), None),

    new OpChoice("count", None, None),
    new OpChoice("matches", Some(ParamValue("RegExp", ".*")), None),
    new OpChoice("extract", Some(ParamValue("RegExp", ".(.*)")), Some(ParamValue("Group", "1"))),

    new OpChoice("index-of", Some(ParamValue("Find", "A")), None),
    new OpChoice("last-index-of", Some(ParamValue("Find", "A")), None),

    new OpChoice("to-int", Some(ParamValue("Format", "#")), None),
    new OpChoice("to-float", Some(ParamValue("Format", "#")), None),
    new OpChoice("to-decimal", Some(ParamValue("Format", "#")), None),
    new OpChoice("to-date", Some(ParamValue("Format", "yyyy-MM-dd")), None),
    new OpChoice("to-time", Some(ParamValue("Format", "HH:mm:ss")), None),
    new OpChoice("to-timestamp", Some(ParamValue("Format", "yyyy-MM-dd HH:mm:ss")), None),
    new OpChoice("enum-to-boolean", None, None),
    new OpChoice("enum-to-int", None, None)
  )

  /**
   * Sorted once when the object is initialized, using the labels resolved at that moment.
   */
  val OpChoices = AllOps.sorted
}

class StringTransformerPage extends TransformWizardPage(StringTransformerPage.pageName, null) with IFinishPage {
  /**
   * Stays false until the page is first shown, so isPageComplete reports the page incomplete
   * before then, even when the inputs are valid.
   */
  private var initComplete = false

  val fieldsModel = new DefaultComboBoxModel[AnyRef]
  val fields = new JComboBox(fieldsModel)
  val opsModel = buildOpsModel()
  val ops = new JComboBox(opsModel)
  ops.addActionListener(OpsListener)

  val inPlace = new JRadioButton()
  val newField = new JRadioButton()
  /**
   * The button group makes in-place and new-field mutually exclusive.
   */
  val bg = new ButtonGroup
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)
  val newFieldName = new JTextField

  val param1Label = new JLabel()
  val param1 = new JTextField
  val param2Label = new JLabel()
  val param2 = new JTextField

  /**
   * Components must be added and laid out before I18N injection walks m_Component, and fillFields
   * must fill the field combo before initFrom selects the stored field. A missing or non-string
   * stored transform is replaced by a default that uses op "count" and an empty field, and that
   * default is saved to the wizard first.
   */
  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()

    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
    fillFields()

    I18N.UniverseMap.injectObject(null, this, "StringTransform")
    I18N.UniverseMap.injectComponents("StringTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: Model) => initFrom(tf)
      case _ =>
        val tf = new Model("", "count", None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  /**
   * Only a show sets the flag, and hiding the page leaves it set.
   */
  override def setVisible(b: Boolean): Unit = {
    if (b) {
      initComplete = true
    }
  }

  /**
   * A parameter is read only when the selected operation declares it, so text left in hidden
   * fields is ignored. For example, replace with "A", "Z" and new field " out " gives Model(field,
   * "replace", Some(Template("A")), Some(Template("Z")), Some("out")).
   */
  def doFinish(): Unit = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    val p1 = op.p1.map(pv => Template(param1.getText))
    val p2 = op.p2.map(pv => Template(param2.getText))
    val newCol = if (newField.isSelected) Some(newFieldName.getText.trim) else None

    val tf = new Model(field, op.id, p1, p2, newCol)
    m_Wizard.putObject("transform", tf)
  }

  /**
   * These names are the keys that layoutComponents refers to, so a renamed key must be changed in
   * both places.
   */
  private def addComponents(): Unit = {
    m_Component.add("fields-label", new JLabel)
    m_Component.add("fields", fields)
    m_Component.add("ops-label", new JLabel)
    m_Component.add("ops", ops)
    m_Component.add("inPlace", inPlace)
    m_Component.add("newField", newField)
    m_Component.add("newFieldName", newFieldName)
    m_Component.add("p1-label", param1Label)
    m_Component.add("p1", param1)
    m_Component.add("p2-label", param2Label)
    m_Component.add("p2", param2)
  }

  /**
   * Rows run top to bottom: field, operation, the two radio buttons, then both parameters. Each
   * label is stuck to the left edge and vertically centred on its control, and the field combo is
   * placed right of both labels named in the list.
   */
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
    stickRight("p2")
    stickLeft("p2-label")
    vCenter("p2-label", "p2")
  }

  /**
   * Clears the previous error, then checks the inputs in order, so only the first failure is
   * shown. The new-name check runs only when a field is selected and the new-field option is
   * chosen.
   */
  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)

    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("StringTransform.FieldRequired"))
    }

    if (ok && newField.isSelected && newFieldName.getText.trim.length == 0) {
      ok = false
      setError(I18N.Universe.getString("StringTransform.NewFieldRequired"))
    }

    Option(m_Wizard.getContainer).foreach(container => container.updateMessage())
    initComplete && ok
  }

  /**
   * Runs while the fields are being initialized, before the ops combo is created.
   */
  private def buildOpsModel(): DefaultComboBoxModel[AnyRef] = {
    val ret = new DefaultComboBoxModel[AnyRef]
    OpChoices.foreach(o => ret.addElement(o))
    ret
  }

  /**
   * Needs a DataSchema under "schema" and adds only the names of STRING items. It appends, so
   * calling it twice would list each name twice.
   */
  private def fillFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    schema.items.filter(item => item.dataType == DataType.STRING).foreach {
      si =>
        fieldsModel.addElement(si.name)
    }
  }

  /**
   * Selecting the operation fires OpsListener, which writes default parameter text, and the
   * explicit update does so again. The stored parameter values are set afterwards so they override
   * those defaults. An unknown op leaves the combo unchanged and hides every parameter row.
   */
  private def initFrom(tf: Model): Unit = {
    fields.setSelectedItem(tf.field)

    val choice = OpChoices.find(c => c.id == tf.op)
    choice.foreach(ops.setSelectedItem)
    update(choice)

    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(tf.newColumn.isDefined)
    newFieldName.setEnabled(tf.newColumn.isDefined)
    tf.newColumn.foreach(col => newFieldName.setText(col))
    tf.param1.map(t => param1.setText(t.value))
    tf.param2.map(t => param2.setText(t.value))

    // Runs after newFieldName is enabled, so an operation without field options still disables it.
    updateFieldOption(tf.op)
  }

  /**
   * Only the two enum conversions return false; every other op allows choosing the output column.
   */
  def hasFieldOption(op: String): Boolean = {
    op match {
      case "enum-to-boolean" => false
      case "enum-to-int" => false
      case _ => true
    }
  }

  /**
   * newFieldName can only be disabled here, never re-enabled; only ColListener and initFrom turn
   * it back on.
   */
  def updateFieldOption(op: String): Unit = {
    val fieldOption = hasFieldOption(op)
    inPlace.setEnabled(fieldOption)
    newField.setEnabled(fieldOption)
    newFieldName.setEnabled(newFieldName.isEnabled && fieldOption)
  }

  /**
   * Some shows or hides each parameter row and resets its text to the default; None hides all four
   * controls.
   */
  def update(optChoice: Option[OpChoice]): Unit = {
    optChoice match {
      case Some(choice) =>
        update(choice.p1, param1Label, param1)
        update(choice.p2, param2Label, param2)
        updateFieldOption(choice.id)
      case None =>
        List(param1Label, param1, param2Label, param2).foreach {
          control => control.setVisible(false)
        }
    }
  }

  /**
   * When opt is None, the text is left as it was and only hidden.
   */
  def update(opt: Option[ParamValue], label: JLabel, field: JTextField): Unit = {
    opt.foreach {
      pv =>
        label.setText(pv.label)
        field.setText(pv.value)
    }
    label.setVisible(opt.isDefined)
    field.setVisible(opt.isDefined)
  }

  /**
   * Runs on each operation selection and overwrites any typed parameter text with the defaults;
   * Option guards a null selection.
   */
  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
    }
  }

  /**
   * Keeps the name field editable only for the new-field choice, then asks the container to
   * refresh its buttons.
   */
  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      newFieldName.setEnabled(newField.isSelected)
      Option(m_Wizard.getContainer).foreach(container => container.updateButtons())
    }
  }

}
