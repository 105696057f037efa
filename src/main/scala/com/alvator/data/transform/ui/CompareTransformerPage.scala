/*
 * Builds a wizard page that configures a CompareTransform: the user picks a schema field, a
 * comparison operator, an optional parameter, and whether the result stays in place or goes to a
 * new column. setWizard adds and lays out the Swing components and fills the field list from the
 * wizard's "schema" object. It then loads the controls from the wizard's "transform" object,
 * storing a default Equal transform first when none is there. Listeners on the operator combo and
 * the radio buttons show or hide the parameter and enable the new-name field, and doFinish writes
 * the controls back as a new CompareTransform under "transform".
 */
package com.alvator.data.transform.ui

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing._

import com.alvator.data.transform.CompareTransform
import com.alvator.data.transform.CompareTransform.Op._
import com.alvator.data.{RichSchema, Transform}
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard}
import com.alvator.v2.param.Template

import com.alvator.data.universe.ui.I18N

import RichSchema._
object CompareTransformerPage extends TransformUIDefinition {
  val pageName = CompareTransform.TypeName
  def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[CompareTransform]

  def newPage() = new CompareTransformerPage()
  val transformName: String = I18N.Universe.getString("CompareTransform")

  /**
   * Only the six plain comparisons take a user parameter (showParam true); every Previous and Next
   * variant takes none.
   */
  val AllOps: List[OpChoice] = List(
    new OpChoice(Equal, showParam = true),
    new OpChoice(MoreThan, showParam = true),
    new OpChoice(LessThan, showParam = true),
    new OpChoice(NotEqual, showParam = true),
    new OpChoice(NotMoreThan, showParam = true),
    new OpChoice(NotLessThan, showParam = true),
    new OpChoice(PreviousEqual, showParam = false),
    new OpChoice(PreviousMoreThan, showParam = false),
    new OpChoice(PreviousLessThan, showParam = false),
    new OpChoice(PreviousNotEqual, showParam = false),
    new OpChoice(PreviousNotMoreThan, showParam = false),
    new OpChoice(PreviousNotLessThan, showParam = false),
    new OpChoice(NextEqual, showParam = false),
    new OpChoice(NextMoreThan, showParam = false),
    new OpChoice(NextLessThan, showParam = false),
    new OpChoice(NextNotEqual, showParam = false),
    new OpChoice(NextNotMoreThan, showParam = false),
    new OpChoice(NextNotLessThan, showParam = false)
  )
  /**
   * Sorting uses OpChoice.compare, so the combo lists operators by localized label, not in AllOps
   * order.
   */
  val OpChoices: List[OpChoice] = AllOps.sorted

  class OpChoice(val id: String, val showParam: Boolean) extends Ordered[OpChoice] {
    val label: String = I18N.Universe.getString("CompareTransform.Op." + id)
    /**
     * String.compareTo is case-sensitive and compares UTF-16 code units, so the order can differ
     * between locales.
     */
    def compare(other: OpChoice): Int = label.compareTo(other.label)
    override def toString(): String = label
  }
}

class CompareTransformerPage extends TransformWizardPage(CompareTransformerPage.pageName, null) with IFinishPage {
  /**
   * Stays false until setVisible(true), so isPageComplete reports false before the page is first
   * shown; a later setVisible(false) never resets it.
   */
  private var initComplete: Boolean = false

  val fieldsModel = new DefaultComboBoxModel[AnyRef]
  val fields = new JComboBox(fieldsModel)

  val opsModel: DefaultComboBoxModel[AnyRef] = buildOpsModel()
  val ops = new JComboBox(opsModel)

  ops.addActionListener(OpsListener)

  val inPlace = new JRadioButton()
  val newField = new JRadioButton()
  /**
   * The ButtonGroup lets at most one of inPlace and newField be selected at a time.
   */
  val bg = new ButtonGroup()
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)
  val newFieldName = new JTextField()

  val param1Label = new JLabel("1")
  val param1 = new JTextField()

  override def setWizard(wiz: IWizard) {
    super.setWizard(wiz)

    // Components must be added before layoutComponents refers to them by name, and fillFields
    // relies on m_Wizard set by super.setWizard.
    addComponents()
    layoutComponents()
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))

    fillFields()

    com.alvator.data.universe.ui.I18N.UniverseMap.injectObject(null, this, "CompareTransform")
    com.alvator.data.universe.ui.I18N.UniverseMap.injectComponents("CompareTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option turns a null lookup into None, so a missing transform, or any object that is not a
    // CompareTransform, is replaced by the default one.
    Option(tfwiz.getObject("transform")) match {
      case Some(o: CompareTransform) => initFrom(o)
      case _ =>
        val tf = new CompareTransform("", Equal, Template(""), None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  override def setVisible(b: Boolean) {
    if (b) {
      initComplete = true
    }
  }

  def doFinish() {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[CompareTransformerPage.OpChoice]
    // An operator without a parameter always stores an empty template, discarding any text left in
    // param1.
    val p1 = if (op.showParam) Template(param1.getText) else Template("")
    // The name is trimmed; None means the result replaces the chosen field.
    val newCol = if (newField.isSelected) Some(newFieldName.getText.trim) else None
    val tf = new CompareTransform(field, op.id, p1, newCol)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents() {
    m_Component.add("fields-label", new JLabel())
    m_Component.add("fields", fields)

    m_Component.add("ops-label", new JLabel())
    m_Component.add("ops", ops)

    m_Component.add("inPlace", inPlace)
    m_Component.add("newField", newField)
    m_Component.add("newFieldName", newFieldName)

    m_Component.add("p1-label", param1Label)
    m_Component.add("p1", param1)
  }

  private def layoutComponents() {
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
    stickRight("p2")
  }

  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)

    // Checks run in order, and each failure overwrites the error message; a blank new-field name
    // is checked only when a field is selected.
    if (fields.getSelectedItem == null) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.FieldRequired"))
    }

    if (ok && newField.isSelected && (newFieldName.getText.trim.length == 0)) {
      ok = false
      setError(I18N.Universe.getString("DoubleTransform.NewFieldRequired"))
    }

    Option(m_Wizard.getContainer).foreach(_.updateMessage())
    // Both the validation result and the first-show flag must hold, so an unseen page never counts
    // as complete.
    initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[AnyRef] = {
    val ret = new DefaultComboBoxModel[AnyRef]
    import CompareTransformerPage.OpChoices
    OpChoices.foreach(ret.addElement)
    ret
  }

  private def fillFields() {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    // Fields of UNKNOWN type are skipped; the rest keep the order of schema.items.
    for (si <- schema.items if si.dataType != DataType.UNKNOWN) {
      fieldsModel.addElement(si.name)
    }
  }

  private def initFrom(tf: CompareTransform) {
    // A non-editable JComboBox ignores an item missing from its model, so the default empty field
    // name leaves the selection unchanged.
    fields.setSelectedItem(tf.field)

    // Operators are matched by id; an unknown id leaves the combo and the parameter visibility as
    // they were.
    val choice = CompareTransformerPage.OpChoices.find(c => c.id == tf.op)
    choice.foreach { op =>
      ops.setSelectedItem(op)
      param1Label.setVisible(op.showParam)
      param1.setVisible(op.showParam)
      if (op.showParam) {
        param1.setText(tf.param1.value)
      }
    }

    // With newColumn None, inPlace is selected and the name field disabled; with Some, newField is
    // selected only while it is enabled.
    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn.foreach(newFieldName.setText)
  }

  /**
   * None, from an empty combo selection, changes nothing.
   */
  def update(optChoice: Option[CompareTransformerPage.OpChoice]): Unit = {
    optChoice.foreach { op =>
      param1Label.setVisible(op.showParam)
      param1.setVisible(op.showParam)
    }
  }

  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent) {
      update(Option(ops.getSelectedItem.asInstanceOf[CompareTransformerPage.OpChoice]))
    }
  }

  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent) {
      // The name field is editable only while newField is both enabled and selected; the container
      // refresh is skipped when it is null.
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer).foreach(_.updateButtons())
    }
  }
}
