/*
 * Builds a wizard page for configuring a sequence transform. The companion object lists the
 * operation choices with their labels and default parameter values, and the page class lays out an
 * operation combo box, a new-field text box and up to three parameter inputs. setWizard must run
 * first: it adds and lays out the components, loads schema field names into the third input, then
 * restores the wizard's "transform" object or stores a default one. Choosing an operation calls
 * update, which relabels, shows or hides the inputs, and doFinish writes a new SequenceTransform
 * back under "transform".
 */
package com.alvator.data.transform.ui

import java.awt.event.{ActionEvent, ActionListener}

import javax.swing.{DefaultComboBoxModel, JComboBox, JComponent, JLabel, JTextField}

import com.alvator.data.Transform
import com.alvator.data.RichSchema._
import com.alvator.data.transform.SequenceTransform
import com.alvator.data.transform.SequenceTransform.Op
import com.alvator.data.universe.ui.I18N
import com.alvator.ui.wizard._
import com.alvator.v2.param.Template

object SequenceTransformerPage extends TransformUIDefinition {
  val pageName: String = SequenceTransform.TypeName
  val transformName: String = I18N.Universe.getString("SequenceTransform")

  def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[SequenceTransform]

  def newPage(): SequenceTransformerPage = new SequenceTransformerPage

  class OpChoice(val id: String, val p1: ParamValue,
                 val p2: Option[ParamValue], val p3: Option[ParamValue])
    extends Ordered[OpChoice] {
    val label: String = I18N.Universe.getString("SequenceTransform.Op." + id)

    /**
     * Ordering compares localized labels rather than ids, so sorting follows the text the user
     * sees.
     */
    def compare(other: OpChoice): Int = label.compareTo(other.label)

    override def toString: String = label
  }

  case class ParamValue(id: String, value: String) {
    val label: String = I18N.Universe.getString("SequenceTransform.Label." + id)
  }

  /**
   * p1 is always present; a None p2 or p3 hides that input for the operation, and p1's value
   * becomes the default text of param1 on selection.
   */
  val AllOps = List(new OpChoice(Op.PerRecord, ParamValue("Start", "0"),
    Some(ParamValue("Step", "1")), None),
    new OpChoice(Op.RecordPerGroup, ParamValue("Start", "0"),
      Some(ParamValue("Step", "1")), Some(ParamValue("Group", ""))),
    new OpChoice(Op.PerGroup, ParamValue("Start", "0"),
      Some(ParamValue("Step", "1")), Some(ParamValue("Group", ""))),
    new OpChoice(Op.RoundRobin, ParamValue("Start", "0"),
      Some(ParamValue("Count", "10")), None),
    new OpChoice(Op.Top, ParamValue("Limit", "10"), None, None))
  val OpChoices: List[OpChoice] = AllOps.sorted
}

class SequenceTransformerPage
  extends TransformWizardPage(SequenceTransformerPage.pageName, null) with IFinishPage {

  import com.alvator.data.transform.ui.SequenceTransformerPage._

  /**
   * Stays false until the page is first shown, so isPageComplete reports incomplete until then
   * even when the field name is filled.
   */
  private var initComplete: Boolean = false

  val opsModel: DefaultComboBoxModel[AnyRef] = buildOpsModel()
  val ops = new JComboBox(opsModel)
  ops.addActionListener(OpsListener)

  val newFieldName = new JTextField

  // param1
  val param1Label = new JLabel("1")
  val param1 = new JTextField

  // param2
  val param2Label = new JLabel("2")
  val param2 = new JTextField

  // param3
  val param3Label = new JLabel("3")
  val groupsModel: DefaultComboBoxModel[AnyRef] = new DefaultComboBoxModel[AnyRef]
  val param3 = new JComboBox(groupsModel)

  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)

    addComponents()
    layoutComponents()

    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))

    fillGroupFields()

    I18N.UniverseMap.injectObject(null, this, "SequenceTransform")
    I18N.UniverseMap.injectComponents("SequenceTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]
    tfwiz.getObject("transform") match {
      case tf: SequenceTransform => initFrom(tf)
      case _ =>
        // With no existing SequenceTransform, a per-record default (start 0, step 1, column
        // "PerRecord") is stored first, so the wizard always holds a transform before doFinish
        // replaces it.
        val tf = new SequenceTransform("per-record", Template("0"),
          Some(Template("1")), None, "PerRecord")
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  override def setVisible(b: Boolean): Unit = {
    if (b) {
      initComplete = true
    }
  }

  def doFinish(): Unit = {
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    val p1 = Template(param1.getText)
    // param2 is enabled only when the chosen operation defines p2, so for example Top yields None
    // here.
    val p2 = if (param2.isEnabled) Some(Template(param2.getText)) else None
    // The group combo is read only when the operation defines p3; with PerGroup and field "region"
    // selected this gives Some(Template("region")).
    val p3 = op.p3.map(_ => Template(String.valueOf(param3.getSelectedItem)))
    // Trimmed the same way as the check in isPageComplete, so the saved name matches what was
    // validated.
    val newCol = newFieldName.getText.trim
    val tf = new SequenceTransform(op.id, p1, p2, p3, newCol)
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    m_Component.add("ops-label", new JLabel)
    m_Component.add("ops", ops)

    m_Component.add("newField-label", new JLabel)
    m_Component.add("newFieldName", newFieldName)

    m_Component.add("p1-label", param1Label)
    m_Component.add("p1", param1)

    m_Component.add("p2-label", param2Label)
    m_Component.add("p2", param2)

    m_Component.add("p3-label", param3Label)
    m_Component.add("p3", param3)
  }

  private def layoutComponents(): Unit = {
    stickTop("ops")
    stickLeft("ops-label")
    vCenter("ops-label", "ops")
    // Places the combo to the right of all five labels with a gap of 10, so every input column
    // lines up.
    putRight("ops", "ops-label,newField-label,p1-label,p2-label,p3-label", 10)

    alignBelow("newFieldName", "ops")
    stickLeft("newField-label")
    vCenter("newField-label", "newFieldName")
    stickRight("newFieldName")

    alignBelow("p1", "newFieldName", 10)
    stickRight("p1")
    stickLeft("p1-label")
    vCenter("p1-label", "p1")

    alignBelow("p2", "p1")
    stickLeft("p2-label")
    vCenter("p2-label", "p2")
    stickRight("p2")

    alignBelow("p3", "p2")
    stickLeft("p3-label")
    vCenter("p3-label", "p3")
  }

  override def isPageComplete(): Boolean = {
    var ok = true
    setError(null)
    // Only a non-blank new field name is required; parameter texts are not checked here.
    if (newFieldName.getText.trim.length == 0) {
      ok = false
      setError(I18N.Universe.getString("SequenceTransform.NewFieldRequired"))
    }

    // The container can be null before the page is attached, so the message update is skipped
    // then.
    Option(m_Wizard.getContainer).foreach(_.updateMessage())
    initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[AnyRef] = {
    val ret = new DefaultComboBoxModel[AnyRef]
    OpChoices.foreach(ret.addElement)
    ret
  }

  private def fillGroupFields(): Unit = {
    // Requires a DataSchema under "schema" in the wizard before setWizard runs; each schema item
    // name becomes a choice for param3.
    val schema = m_Wizard.getObject("schema").asInstanceOf[com.alvator.data2.DataSchema]
    schema.items.foreach(si => groupsModel.addElement(si.name))
  }

  private def initFrom(tf: SequenceTransform): Unit = {
    // Matches by id; an unknown op leaves the combo unchanged and passes None, which disables
    // every parameter input.
    val choice = OpChoices.find(_.id == tf.op)
    choice.foreach(ops.setSelectedItem)
    // update resets param1 to the operation's default, so the saved values must be set after it,
    // not before.
    update(choice)
    newFieldName.setText(tf.newColumn)
    param1.setText(tf.param1.value)
    tf.param2.foreach(p => param2.setText(p.value))
    tf.param3.foreach(p => param3.setSelectedItem(p.value))
  }

  def update(optChoice: Option[OpChoice]): Unit = {
    optChoice match {
      case Some(choice) =>
        param1Label.setText(choice.p1.label)
        param1.setText(choice.p1.value)
        // Labels of absent parameters are left as they were; those inputs are hidden below
        // instead.
        choice.p2.map(p => param2Label.setText(p.label))
        choice.p3.map(p => param3Label.setText(p.label))
        List[JComponent](param1Label, param1).foreach(_.setEnabled(true))
        List[JComponent](param2Label, param2).foreach { c =>
          c.setVisible(choice.p2.isDefined)
          c.setEnabled(choice.p2.isDefined)
        }
        List[JComponent](param3Label, param3).foreach { c =>
          c.setVisible(choice.p3.isDefined)
          c.setEnabled(choice.p3.isDefined)
        }

      // With nothing selected the inputs are disabled but keep their current visibility.
      case None =>
        List[JComponent](param1Label, param1, param2Label, param2, param3Label, param3)
        .foreach(_.setEnabled(false))
    }
  }

  object OpsListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      // Option turns a null selection into None, so update disables the inputs rather than
      // failing.
      update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
    }
  }
}
