/*
 * Provides a wizard page that configures a date transform: the user picks a DATE-typed field from
 * the wizard's schema, chooses an operation, decides between overwriting the field and writing a
 * new one, and fills in the operation's parameter. setWizard builds and lays out the controls,
 * fills the field list and then restores them from the wizard's "transform" object. Changing the
 * operation calls update, which shows or hides the parameter rows. doFinish reads the controls
 * back into a new DateTransform stored under "transform".
 */
package com.alvator.data.transform.ui

import java.awt.event.{ ActionEvent, ActionListener }

import javax.swing.{ ButtonGroup, DefaultComboBoxModel, JComboBox, JComponent, JLabel, JRadioButton, JTextField }

import com.alvator.data.{ RichSchema, Transform }
import com.alvator.data.transform.DateTransform
import com.alvator.data.transform.DateTransform.{ Op ⇒ TransformOp }
import com.alvator.data.universe.ui.I18N
import com.alvator.data2.DataType
import com.alvator.ui.wizard.{ FieldWatcher, IFinishPage }
import com.alvator.v2.param.Template
import DateTransformerPage.{ OpChoice, ParamValue }

class DateTransformerPage extends TransformWizardPage(DateTransformerPage.pageName, null)
  with IFinishPage {

  /**
   * Becomes true on the first setVisible(true) and never resets; isPageComplete reports false
   * until then, so the page cannot finish before it has been shown.
   */
  private var initComplete = false

  val fieldsModel = new DefaultComboBoxModel[AnyRef]
  val fields      = new JComboBox(fieldsModel)
  val opsModel    = buildOpsModel
  val ops         = new JComboBox(opsModel)

  ops.addActionListener(OpsListener)

  val inPlace = new JRadioButton
  val newField = new JRadioButton
  val bg = new ButtonGroup
  bg add inPlace
  bg add newField
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)

  val newFieldName = new JTextField
  val param1Label = new JLabel("1")
  val param1      = new JTextField

  val param2Label = new JLabel("2")
  val param2      = new JTextField

  /**
   * Components are added and laid out before the field list is filled and I18N injection runs, so
   * both find the controls already in m_Component; initFrom runs last so it can select the filled
   * entries.
   */
  override def setWizard(wiz: com.alvator.ui.wizard.IWizard) {
    super.setWizard(wiz)
    addComponents
    layoutComponents
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
    fillFields
    I18N.UniverseMap.injectObject(null, this, "DateTransform")
    I18N.UniverseMap.injectComponents("DateTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]

    // Option turns a missing (null) object into None, and any object that is not a DateTransform
    // is replaced by a default ToString transform with no parameters and no new column.
    Option(tfwiz.getObject("transform")) match {
      case Some(o: DateTransform) ⇒ initFrom(o)
      case _ ⇒
        val tf = new DateTransform("", TransformOp.ToString, None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  override def setVisible(b: Boolean) {
    if (b) initComplete = true
  }

  // implementation of IFinishPage

  def doFinish() {
    // Parameters are built only for slots the chosen operation declares, e.g. SetDay with "15"
    // typed in param1 gives p1 = Some(Template("15")) and p2 = None, whatever param2 holds.
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    val p1 = op.p1 map (pv ⇒ Template(param1.getText))
    val p2 = op.p2 map (pv ⇒ Template(param2.getText))
    val newCol =
      // Trimmed here too; isPageComplete rejects a blank name while newField is selected.
      if (newField.isSelected) Some(newFieldName.getText.trim())
      else None
    val tf = new DateTransform(field, op.id, p1, p2, newCol)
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
    stickTop("fields")
    stickLeft("fields-label")
    vCenter("fields-label", "fields")
    // Placed to the right of both labels, and ops is aligned below it, so the two combos share a
    // left edge.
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
   * The error is cleared first and the new-field check runs only if a field is selected, so at
   * most one message is shown; the container message is refreshed either way.
   */
  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)
    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }
    if (ok && newField.isSelected && newFieldName.getText.trim().length == 0) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }
    Option(m_Wizard.getContainer) foreach (_.updateMessage)

    initComplete && ok
  }

  private def buildOpsModel() = {
    val ret = new DefaultComboBoxModel[AnyRef]
    DateTransformerPage.OpChoices foreach ret.addElement
    ret
  }

  private def fillFields() {
    import RichSchema._
    import com.alvator.data2.DataSchema

    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    // Only DATE columns are offered; if the schema has none the combo stays empty and the page
    // never completes.
    schema.items filter (_.dataType == DataType.DATE) foreach (si ⇒ fieldsModel.addElement(si.name))
  }

  private def initFrom(tf: DateTransform) {
    fields.setSelectedItem(tf.field)
    // Matched by id rather than position because OpChoices is sorted by localized label; an
    // unknown id leaves the ops selection unchanged and hides both parameter rows.
    val choice = DateTransformerPage.OpChoices find (_.id == tf.op)
    choice foreach ops.setSelectedItem
    update(choice)
    inPlace.setSelected(tf.newColumn.isEmpty)
    // The new-field radio and name box follow the transform only while newField is enabled;
    // otherwise inPlace alone reflects an absent column.
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn foreach newFieldName.setText
    // Restored after update, which has just overwritten the text boxes with the operation's
    // default values.
    tf.param1 map (t ⇒ param1.setText(t.value))
    tf.param2 map (t ⇒ param2.setText(t.value))
  }

  def update(optChoice: Option[OpChoice]) {
    optChoice match {
      case Some(choice) ⇒
        update(choice.p1, param1Label, param1)
        update(choice.p2, param2Label, param2)
      case None ⇒
        List[JComponent](param1Label, param1, param2Label, param2) foreach (_ setVisible false)
    }
  }

  /**
   * Writes the default value into the text box each time, so switching operations discards
   * whatever the user typed.
   */
  def update(opt: Option[ParamValue], label: JLabel, field: JTextField) {
    opt foreach { pv ⇒
      label.setText(pv.label)
      field.setText(pv.value)
    }
    label.setVisible(opt.isDefined)
    field.setVisible(opt.isDefined)
  }

  object OpsListener extends ActionListener {
    // implementation of interface ActionListener

    def actionPerformed(ev: ActionEvent) {
      // Option guards against a null selection, which hides both parameter rows.
      update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
    }
  }

  object ColListener extends ActionListener {
    // implementation of interface ActionListener

    def actionPerformed(ev: ActionEvent) {
      // Buttons are refreshed so the wizard re-runs isPageComplete after the in-place/new-field
      // choice changes.
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer) foreach (_.updateButtons)
    }
  }
}

object DateTransformerPage extends TransformUIDefinition {
  val pageName      = DateTransform.TypeName
  def appliesTo(tf: Transform) = tf.isInstanceOf[DateTransform]
  def newPage() = new DateTransformerPage

  val transformName = I18N.Universe.getString("DateTransform")

  /**
   * Ordered and displayed by its localized label, so the combo shows translated names while id
   * stays the value stored in the transform.
   */
  class OpChoice(val id: String, val p1: Option[ParamValue] = None,
    val p2: Option[ParamValue] = None) extends Ordered[OpChoice] {
    val label = I18N.Universe.getString("DateTransform.Op." + id)
    def compare(other: OpChoice): Int = label.compareTo(other.label)
    override def toString() = label
  }

  case class ParamValue(id: String, value: String) {
    val label       = I18N.Universe.getString("DateTransform.Label." + id)
  }

  /**
   * Every listed operation declares at most a first parameter, so the second parameter row is
   * hidden for all of them.
   */
  val AllOps:List[OpChoice] =
    new OpChoice(TransformOp.ToString) ::
    new OpChoice(TransformOp.ToStringFormat, Some(new ParamValue("Format", "yyyy-MM-dd"))) ::
    new OpChoice(TransformOp.ToInteger) ::
    new OpChoice(TransformOp.ToDecimal) ::
    new OpChoice(TransformOp.Day) ::
    new OpChoice(TransformOp.Month) ::
    new OpChoice(TransformOp.MonthShortString) ::
    new OpChoice(TransformOp.MonthLongString) ::
    new OpChoice(TransformOp.Quarter) ::
    new OpChoice(TransformOp.QuarterShortString) ::
    new OpChoice(TransformOp.Year) ::
    new OpChoice(TransformOp.SetDay, Some(new ParamValue("Day", "1"))) ::
    new OpChoice(TransformOp.SetMonth, Some(new ParamValue("Month", "1"))) ::
    new OpChoice(TransformOp.SetYear, Some(new ParamValue("Year", "2000"))) ::
    new OpChoice(TransformOp.AddDays, Some(new ParamValue("Increment", "1"))) ::
    new OpChoice(TransformOp.SubtractDays, Some(new ParamValue("Decrement", "1"))) ::
    new OpChoice(TransformOp.AddMonths, Some(new ParamValue("Increment", "1"))) ::
    new OpChoice(TransformOp.SubtractMonths, Some(new ParamValue("Decrement", "1"))) ::
    new OpChoice(TransformOp.AddYears, Some(new ParamValue("Increment", "1"))) ::
    new OpChoice(TransformOp.SubtractYears, Some(new ParamValue("Decrement", "1"))) ::
    new OpChoice(TransformOp.FirstOfMonth) ::
    new OpChoice(TransformOp.LastOfMonth) ::
    new OpChoice(TransformOp.Min, Some(new ParamValue("Value", "2000-01-01"))) ::
    new OpChoice(TransformOp.Max, Some(new ParamValue("Value", "2000-01-01"))) ::
    new OpChoice(TransformOp.NullToDate, Some(new ParamValue("Value", "2000-01-01"))) ::
    new OpChoice(TransformOp.Truncate) ::
    Nil
  /**
   * Sorting by localized label makes the list order depend on the locale; lookups go by id and do
   * not rely on it.
   */
  val OpChoices:List[OpChoice] = AllOps.sorted
}
