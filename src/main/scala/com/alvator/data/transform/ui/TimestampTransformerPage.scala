/*
 * Builds a wizard page where the user sets up a timestamp transform: a TIMESTAMP column taken from
 * the wizard's "schema", an operation, optional parameter text, and whether the result overwrites
 * the column or goes to a new one. The companion object holds a fixed list of operations, each
 * with none or one default parameter, and sorts it by localized label to fill the operation combo
 * box. setWizard builds and lays out the controls and fills the column list. It then either
 * restores the "transform" already stored in the wizard or stores a default ToString transform.
 * doFinish reads the controls back into a new TimestampTransform under the same "transform" key.
 */
package com.alvator.data.transform.ui

import javax.swing._
import java.awt.event._

import com.alvator.ui.wizard._
import com.alvator.data._
import com.alvator.data.RichSchema.schema2rich
import com.alvator.data.transform.TimestampTransform
import com.alvator.data2.DataType
import com.alvator.v2.param.Template
import com.alvator.data.universe.ui.I18N

object TimestampTransformerPage extends TransformUIDefinition {
  
  val pageName = TimestampTransform.TypeName
  
  def appliesTo(tf: Transform) = tf.isInstanceOf[TimestampTransform]
  
  def newPage() = new TimestampTransformerPage
  
  val transformName = I18N.Universe.getString("TimestampTransform")
  
  /**
   * An op1 entry carries a parameter id, localized through "TimestampTransform.Label.", and the
   * default text put into the parameter field when that operation is picked. An op_ entry has no
   * parameters, so its parameter controls are hidden. No entry sets p2.
   */
  val AllOps = {
    import TimestampTransform.Op._

    def op_(id: String) = new OpChoice(id)
    def op1(id: String, label: String, value: String) = new OpChoice(id, Some(ParamValue(label, value)))
    
    List(
        op_(ToString),
        op1(ToStringFormat, "Format", "yyyy-MM-dd HH:mm:ss"),
        op_(ToInteger),
        op_(ToDecimal),
        op_(ToDate),
        op_(ToTime),
        op_(Day),
        op_(Month),
        op_(MonthShortString),
        op_(MonthLongString),
        op_(Quarter),
        op_(QuarterShortString),
        op_(Year),
        op_(Hours),
        op_(Minutes),
        op_(Seconds),
        op_(Milliseconds),
        op_(ToSeconds),
        op_(ToMilliseconds),
        op1(SetDay, "Day", "1"),
        op1(SetMonth, "Month", "1"),
        op1(SetYear, "Year", "2000"),
        op1(SetHours, "Hour", "0"),
        op1(SetMinutes, "Minute", "0"),
        op1(SetSeconds, "Second", "0"),
        op1(SetMilliseconds, "Millisecond", "0"),
        
        op1(AddDays, "Increment", "1"),
        op1(SubtractDays, "Decrement", "1"),
        op1(AddMonths, "Increment", "1"),
        op1(SubtractMonths, "Decrement", "1"),
        op1(AddYears, "Increment", "1"),
        op1(SubtractYears, "Decrement", "1"),
        op1(AddHours, "Increment", "1"),
        op1(SubtractHours, "Decrement", "1"),
        op1(AddMinutes, "Increment", "1"),
        op1(SubtractMinutes, "Decrement", "1"),
        op1(AddSeconds, "Increment", "1"),
        op1(SubtractSeconds, "Decrement", "1"),
        op1(AddMilliseconds, "Increment", "1"),
        op1(SubtractMilliseconds, "Decrement", "1"),
        op_(FirstOfMonth),
        op_(LastOfMonth),
        op_(Am),
        op_(Pm),
        op1(Min, "Value", "2010-01-01 12:00:00"),
        op1(Max, "Value", "2010-01-01 12:00:00"),
        op1(NullToTimestamp, "Value", "2010-01-01 00:00:00")
    )
  }
  
  /**
   * Ordering compares localized labels, so the sorted order depends on the active resource bundle.
   * toString returns the label so the combo box shows it.
   */
  class OpChoice(val id: String, val p1: Option[ParamValue] = None, val p2: Option[ParamValue] = None) extends Ordered[OpChoice] {
    val label = I18N.Universe.getString("TimestampTransform.Op." + id)
    def compare(other: OpChoice) = label.compareTo(other.label)
    override def toString = label
  }
  
  case class ParamValue(val id: String, val value: String) {
    val label = I18N.Universe.getString("TimestampTransform.Label." + id)
  }
  
    
  /**
   * This one sorted list feeds the combo box model and is also searched by id in initFrom.
   */
  val OpChoices = AllOps.sorted
}

class TimestampTransformerPage extends TransformWizardPage(TimestampTransformerPage.pageName, null) with IFinishPage {
  import TimestampTransformerPage._
  
  /**
   * Stays false until the page is first made visible, so isPageComplete reports false until then,
   * even when every input is valid.
   */
  private var initComplete = false
  
  val fieldsModel = new DefaultComboBoxModel[AnyRef]
  val fields = new JComboBox(fieldsModel)
  
  val opsModel = buildOpsModel
  val ops = new JComboBox(opsModel)
  
  val inPlace = new JRadioButton 
  val newField = new JRadioButton
  val bg = new ButtonGroup
  val newFieldName = new JTextField
  
  val param1Label = new JLabel("1")
  val param1 = new JTextField
  val param2Label = new JLabel("2")
  val param2 = new JTextField
  
  // Picking an operation resets the parameter fields to that operation's defaults, which replaces
  // anything the user typed.
  ops.addActionListener(OpsListener)
  
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)
  
  override def setWizard(wiz: IWizard) {
    super.setWizard(wiz)
    
    addComponents
    layoutComponents
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
    
    fillFields
    
    // Runs after addComponents so that injectComponents can find the named controls under the
    // "TimestampTransform." prefix.
    I18N.UniverseMap.injectObject(null, this, "TimestampTransform")
    I18N.UniverseMap.injectComponents("TimestampTransform.", m_Component)
    
    // if transform is already set, use it to populate the page
    // else set default transformation
    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option turns a null stored object into the default branch. A stored object of any other
    // transform type is also replaced by the default.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: TimestampTransform) => initFrom(tf)
      case _ => 
        val tf = new TimestampTransform("", TimestampTransform.Op.ToString, None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }
  
  override def setVisible(b: Boolean) {
    if (b) initComplete = true
  }
  
  /**
   * A parameter is built only for a slot the chosen operation declares. For example, AddDays with
   * "7" typed in param1 gives p1 = Template("7") and p2 = None. The new column name is trimmed;
   * isPageComplete, not this method, rejects a blank one.
   */
  def doFinish() {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    
    val p1 = op.p1.map{pv => Template(param1.getText)}
    val p2 = op.p2.map{pv => Template(param2.getText)}
    
    val newCol = if (newField.isSelected) Some(newFieldName.getText.trim) else None
    
    val tf = new TimestampTransform(field, op.id, p1, p2, newCol)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents() {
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
  
  private def layoutComponents() {
    // fields
    stickTop("fields")
    stickLeft("fields-label")
    vCenter("fields-label", "fields")
    // fields is placed to the right of both listed labels, and ops is aligned below it, so the two
    // combo boxes share one column.
    putRight("fields", "fields-label,ops-label", 10)
    
    // ops
    alignBelow("ops", "fields")
    stickLeft("ops-label")
    vCenter("ops-label", "ops")

    //new field
    putBelow("inPlace", "ops", 5)
    stickLeft("inPlace")
    putBelow("newField", "inPlace", 5)
    stickLeft("newField")
    putRight("newFieldName", "newField", 5)
    stickRight("newFieldName")
    vCenter("newFieldName", "newField")
        
    // Params
    alignBelow("p1", "newFieldName", 10)
    stickRight("p1")
    stickLeft("p1-label")
    vCenter("p1-label", "p1")
    
    alignBelow("p2", "p1")
    stickLeft("p2-label")
    vCenter("p2-label", "p2")
  }
  
  /**
   * Clears the error, then reports only the first failing check. The message keys come from the
   * DoubleTransform entries of the bundle. It returns false until initComplete is set, whatever
   * the inputs are.
   */
  override def isPageComplete() = {
    var ok = true
    
    setError(null)
    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }
      
    // The text is trimmed first, so a name made only of whitespace counts as missing.
    if (ok && newField.isSelected && newFieldName.getText.trim.length == 0) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }
      
    Option(m_Wizard.getContainer).foreach{_.updateMessage}
    
    initComplete && ok
  }
  
  private def buildOpsModel(): DefaultComboBoxModel[AnyRef] = {
    val ret = new DefaultComboBoxModel[AnyRef]
    OpChoices.foreach{ret.addElement(_)}
    ret
  }
  
  private def fillFields() {
    // Only TIMESTAMP columns are listed. If the schema has none, the combo box stays empty and
    // isPageComplete fails with FieldRequired.
    val schema = m_Wizard.getObject("schema").asInstanceOf[com.alvator.data2.DataSchema]
      
    schema.items.filter{_.dataType == DataType.TIMESTAMP}
      .foreach{si => fieldsModel.addElement(si.name)}
  }
  
  private def initFrom(tf: TimestampTransform) {
    fields.setSelectedItem(tf.field)
    
    val choice = OpChoices.find(_.id == tf.op)
    choice.foreach{ops.setSelectedItem(_)}
    
    // update fills the parameter fields with the operation's defaults. The stored parameter values
    // are written after it, so they win. Reversing these steps would lose the saved values.
    update(choice)
    
    inPlace.setSelected(tf.newColumn.isEmpty)
    // The new-field button is selected, and the name field enabled, only when the button is
    // enabled and a new column is stored.
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn.foreach{newFieldName.setText(_)}
    
    tf.param1.map{t => param1.setText(t.value)}
    tf.param2.map{t => param2.setText(t.value)}
  }
  
  /**
   * With no matching choice, both parameter labels and fields are hidden.
   */
  def update(optChoice: Option[OpChoice]) {
    optChoice match {
      case Some(choice) => {
        update(choice.p1, param1Label, param1)
        update(choice.p2, param2Label, param2)
      }
      case None => List(param1Label, param1, param2Label, param2).foreach{_.setVisible(false)}
    }
  }
  
  /**
   * With opt empty, the field keeps its old text but is hidden. doFinish ignores it because the
   * operation declares no such slot.
   */
  def update(opt: Option[ParamValue], label: JLabel, field: JTextField) {
    opt.foreach{pv =>
      label.setText(pv.label)
      field.setText(pv.value)
    }

    label.setVisible(opt.isDefined)
    field.setVisible(opt.isDefined)
  }
  
  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent) {
      // Option keeps a null selection from failing; it hides every parameter control instead.
      update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
    }
  }
  
  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent) {
      // The name box is editable only while the new-field option is chosen. updateButtons
      // refreshes the wizard buttons because completeness can change with this choice.
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer).foreach{_.updateButtons}
    }
  }
  
}
