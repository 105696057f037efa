/*
 * Builds a Swing wizard page where the user picks a TIME-typed field from the wizard's schema,
 * chooses a time operation with an optional parameter, and picks either in-place output or a new
 * column. On finish it stores the resulting TimeTransform in the wizard under "transform".
 * setWizard must run first: it adds and lays out the controls, fills the field list, applies
 * localized texts and seeds the controls from the stored transform. Listeners on the operation
 * combo and the radio buttons show or hide the parameter rows and enable the column-name box. The
 * companion object defines the operations, sorted by their localized labels.
 */
package com.alvator.data.transform.ui

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing._

import com.alvator.data.transform.TimeTransform
import com.alvator.data.transform.ui.TimeTransformerPage._
import com.alvator.data.universe.ui.I18N
import com.alvator.data.{RichSchema, Transform}
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard}
import com.alvator.v2.param.Template

/**
  * Wizard page for editing a [[TimeTransform]] (extends [[TransformWizardPage]])
  */
class TimeTransformerPage extends TransformWizardPage(TimeTransformerPage.pageName,null) with IFinishPage {
  /**
   * Set only by setVisible(true). isPageComplete ANDs it in, so the page cannot report complete
   * before it has been shown once.
   */
  private var initComplete = false

  val fieldsModel = new DefaultComboBoxModel[AnyRef]
  val fields = new JComboBox(fieldsModel)
  /**
   * The model is filled from OpChoices, which is already sorted by label, so the combo lists
   * operations alphabetically in the current language.
   */
  val opsModel = buildOpsModel
  val ops = new JComboBox(opsModel)
  ops.addActionListener(OpsListener)

  val inPlace = new JRadioButton()
  val newField = new JRadioButton()
  /**
   * The ButtonGroup makes the two radio buttons mutually exclusive; both share ColListener.
   */
  val bg = new ButtonGroup
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)

  val newFieldName = new JTextField
  /**
   * The placeholder texts "1" and "2" are replaced by the ParamValue label whenever update shows
   * that row.
   */
  val param1Label = new JLabel("1")
  val param1 = new JTextField
  val param2Label = new JLabel("2")
  val param2 = new JTextField

  override
  def setWizard(wiz : IWizard) {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
    fillFields()

    I18N.UniverseMap.injectObject(null,this,"TimeTransform")
    I18N.UniverseMap.injectComponents("TimeTransform.",m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option turns a missing entry into None. A stored transform of another type also falls to the
    // default case, which overwrites "transform" with a ToString transform on an empty field.
    Option(tfwiz.getObject("transform")) match {
      case Some(to : TimeTransform) => initFrom(to)
      case _ =>
        val tf = new TimeTransform("",TimeTransform.Op.ToString,None,None,None)
        tfwiz.putObject("transform",tf)
        initFrom(tf)
    }
  }

  override
  def setVisible(b : Boolean) {
    if (b) {
      initComplete = true
    }
  }

  /**
   * Builds the transform from the current controls. Parameter text is kept only when the chosen
   * operation defines that parameter, so text left in a hidden box is dropped. For example,
   * SetHours with param1 "5", newField selected and name " h2 " gives p1 Some(Template("5")), p2
   * None and newCol Some("h2").
   */
  def doFinish() {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    val p1 = op.p1.map(pv => Template(param1.getText))
    val p2 = op.p2.map(pv => Template(param2.getText))
    val newCol = if (newField.isSelected) Some(newFieldName.getText.trim) else None

    val tf = new TimeTransform(field,op.id,p1,p2,newCol)
    m_Wizard.putObject("transform",tf)
  }

  /**
   * The string keys are the names that layoutComponents uses to position each component.
   */
  private
  def addComponents() {
    m_Component.add("fields-label",new JLabel())
    m_Component.add("fields", fields)
    m_Component.add("ops-label",new JLabel())
    m_Component.add("ops",ops)
    m_Component.add("inPlace",inPlace)
    m_Component.add("newField",newField)
    m_Component.add("newFieldName",newFieldName)
    m_Component.add("p1-label",param1Label)
    m_Component.add("p1",param1)
    m_Component.add("p2-label",param2Label)
    m_Component.add("p2",param2)
  }

  /**
   * Each constraint places a component relative to the panel edge or to a component added earlier.
   * ops is aligned below fields, so the two combos start at the same horizontal position.
   */
  private
  def layoutComponents() {
    stickTop("fields")
    stickLeft("fields-label")
    vCenter("fields-label","fields")
    putRight("fields","fields-label,ops-label",10)

    alignBelow("ops","fields")
    stickLeft("ops-label")
    vCenter("ops-label","ops")

    putBelow("inPlace","ops",5)
    stickLeft("inPlace")

    putBelow("newField","inPlace",5)
    stickLeft("newField")
    putRight("newFieldName","newField",5)
    stickRight("newFieldName")
    vCenter("newFieldName","newField")

    alignBelow("p1","newFieldName",10)
    stickRight("p1")
    stickLeft("p1-label")
    vCenter("p1-label","p1")

    alignBelow("p2","p1")
    stickLeft("p2-label")
    vCenter("p2-label","p2")
  }

  override
  def isPageComplete() = {
    var ok = true
    setError(null)
    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }
    if (ok && newField.isSelected && newFieldName.getText.trim.length == 0) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }

    Option(m_Wizard.getContainer) foreach (_.updateMessage())
    initComplete && ok
  }

  private
  def buildOpsModel() = {
    val ret = new DefaultComboBoxModel[AnyRef]
    OpChoices foreach (o => ret.addElement(o))
    ret
  }

  private
  def fillFields() {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    RichSchema.schema2rich(schema).items
      .filter(item => item.dataType == DataType.TIME)
      .foreach(si => fieldsModel.addElement(si.name))
  }

  private
  def initFrom(tf : TimeTransform) {
    fields.setSelectedItem(tf.field)
    val choice = OpChoices.find(_.id == tf.op)
    choice foreach ops.setSelectedItem
    update(choice)
    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn foreach newFieldName.setText
    tf.param1 map (t => param1.setText(t.value))
    tf.param2 map (t => param2.setText(t.value))
  }

  /**
   * An unknown operation id gives None, which hides both parameter rows.
   */
  def update(optChoice : Option[OpChoice]) {
    optChoice match {
      case Some(choice) =>
        update(choice.p1,param1Label,param1)
        update(choice.p2,param2Label,param2)
      case None =>
        List[JComponent](param1Label, param1, param2Label, param2) foreach (_.setVisible(false))
    }
  }

  /**
   * Shows the label and the box only when the parameter exists. It also resets the box text to the
   * default value, so changing the operation discards any typed value.
   */
  def update(opt : Option[ParamValue],label : JLabel,field : JTextField) {
    opt foreach { pv =>
      label.setText(pv.label)
      field.setText(pv.value)
    }
    label.setVisible(opt.isDefined)
    field.setVisible(opt.isDefined)
  }

  object OpsListener extends ActionListener {
    def actionPerformed(ev : ActionEvent) {
      update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
    }
  }

  /**
   * The name box is enabled only while "new field" is selected. The wizard container is then asked
   * to refresh its buttons.
   */
  object ColListener extends ActionListener {
    def actionPerformed(ev : ActionEvent) {
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer) foreach (_.updateButtons())
    }
  }
}

/**
  * UI definition of the Time transform and its available operations
  */
object TimeTransformerPage extends TransformUIDefinition {

  val pageName = TimeTransform.TypeName

  def appliesTo(tf : Transform) = tf.isInstanceOf[TimeTransform]

  def newPage() = new TimeTransformerPage

  val transformName = I18N.Universe.getString("TimeTransform")

  /**
   * Choices are ordered by their localized label. toString returns that label, so it is the text
   * the combo box displays.
   */
  class OpChoice(val id : String, val p1 : Option[ParamValue] = None,val p2 : Option[ParamValue] = None) extends Ordered[OpChoice] {
    val label = I18N.Universe.getString("TimeTransform.Op." + id)
    def compare(other : OpChoice) = label.compareTo(other.label)
    override def toString() = label
  }

  /**
   * id chooses the localized label key; value is the default text placed in the parameter box.
   */
  case class ParamValue(val id : String,val value : String) {
    val label = I18N.Universe.getString("TimeTransform.Label." + id)
  }

  val AllOps = List( new OpChoice(TimeTransform.Op.ToString)
    ,new OpChoice(TimeTransform.Op.ToStringFormat,Some(ParamValue("Format","HH:mm:ss")))
    ,new OpChoice(TimeTransform.Op.ToInteger)
    ,new OpChoice(TimeTransform.Op.ToDecimal)
    ,new OpChoice(TimeTransform.Op.Hours)
    ,new OpChoice(TimeTransform.Op.Minutes)
    ,new OpChoice(TimeTransform.Op.Seconds)
    ,new OpChoice(TimeTransform.Op.Milliseconds)
    ,new OpChoice(TimeTransform.Op.ToSeconds)
    ,new OpChoice(TimeTransform.Op.ToMilliseconds)
    ,new OpChoice(TimeTransform.Op.SetHours,Some(ParamValue("Hour","0")))
    ,new OpChoice(TimeTransform.Op.SetMinutes,Some(ParamValue("Minute","0")))
    ,new OpChoice(TimeTransform.Op.SetSeconds,Some(ParamValue("Second","0")))
    ,new OpChoice(TimeTransform.Op.SetMilliseconds,Some(ParamValue("Millisecond","0")))
    ,new OpChoice(TimeTransform.Op.AddHours,Some(ParamValue("Increment","1")))
    ,new OpChoice(TimeTransform.Op.SubtractHours,Some(ParamValue("Decrement","1")))
    ,new OpChoice(TimeTransform.Op.AddMinutes,Some(ParamValue("Increment","1")))
    ,new OpChoice(TimeTransform.Op.SubtractMinutes,Some(ParamValue("Decrement","1")))
    ,new OpChoice(TimeTransform.Op.AddSeconds,Some(ParamValue("Increment","1")))
    ,new OpChoice(TimeTransform.Op.SubtractSeconds,Some(ParamValue("Decrement","1")))
    ,new OpChoice(TimeTransform.Op.AddMilliseconds,Some(ParamValue("Increment","1")))
    ,new OpChoice(TimeTransform.Op.SubtractMilliseconds,Some(ParamValue("Decrement","1")))
    ,new OpChoice(TimeTransform.Op.Am)
    ,new OpChoice(TimeTransform.Op.Pm)
    ,new OpChoice(TimeTransform.Op.Truncate)
    ,new OpChoice(TimeTransform.Op.Min,Some(ParamValue("Value","12:00:00")))
    ,new OpChoice(TimeTransform.Op.Max,Some(ParamValue("Value","12:00:00")))
    ,new OpChoice(TimeTransform.Op.NullToTime,Some(ParamValue("Value","00:00:00")))
  )

  /**
   * The order depends on the active language, because the sort compares the translated labels.
   */
  val OpChoices = AllOps.sorted
}
