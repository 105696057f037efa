/*
 * Edits a decimal transform inside a wizard. The page lists the schema's DECIMAL fields, the
 * operations sorted by label, an in-place versus new-column choice and up to two parameters. On
 * finish it stores a new DecimalTransform in the wizard under "transform". setWizard must run
 * first: it adds, lays out and fills the widgets, then seeds them from the wizard's existing
 * transform or a default ToString one. Changing the operation calls update, which turns the
 * parameter and new-column controls on or off. isPageComplete checks the inputs but reports
 * incomplete until the page has been shown once.
 */
package com.alvator.data.transform.ui

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing._

import com.alvator.data.transform.DecimalTransform
import com.alvator.data.universe.ui.I18N
import com.alvator.data.Transform
import com.alvator.data.RichSchema._
import com.alvator.data2._
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard}
import com.alvator.v2.param.Template

/**
 * Registers this page as the editor for any Transform that is a DecimalTransform, by a plain type
 * test in appliesTo.
 */
object DecimalTransformerPage extends TransformUIDefinition {
  val pageName: String = DecimalTransform.TypeName
  def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[DecimalTransform]
  def newPage(): DecimalTransformerPage = new
      DecimalTransformerPage
  
  /**
   * When p1 is set, its value is the default text put into param1 and also enables param1. p2
   * enables the field combo for a second parameter, and allowsNewColumn = false forces the result
   * to replace the input column.
   */
  class OpChoice(val id: String, val p1: Option[String] = None, val p2: Boolean = false, val allowsNewColumn: Boolean = true) extends Ordered[OpChoice] {
    /**
     * The label is looked up under the "DoubleTransform.Op." prefix, so the sort order below
     * depends on the current locale's translations.
     */
    val label: String = I18N.Universe.getString("DoubleTransform.Op." + id)
    
    def compare(other: OpChoice) = label.compareTo(other.label)
    
    override def toString = label
  }
  
  val transformName = I18N.Universe.getString("DecimalTransform")
  
  val P1Value = I18N.Universe.getString("DecimalTransform.Value")
  val P1Decimals = I18N.Universe.getString("DecimalTransform.Decimals")
  
  /**
   * There are three groups: scalar operations, some with a numeric default for param1; merge
   * operations that cannot write a new column; and retain operations that take a second parameter.
   */
  val AllOps = List(
    new OpChoice(DecimalTransform.Op.ToString),
    new OpChoice(DecimalTransform.Op.ToInteger),
    new OpChoice(DecimalTransform.Op.ToFloor),
    new OpChoice(DecimalTransform.Op.ToCeiling),
    new OpChoice(DecimalTransform.Op.ToFloat),
    new OpChoice(DecimalTransform.Op.RoundUp, p1 = Some("0")),
    new OpChoice(DecimalTransform.Op.RoundDown, p1 = Some("0")),
    new OpChoice(DecimalTransform.Op.RoundHalfUp, p1 = Some("0")),
    new OpChoice(DecimalTransform.Op.RoundHalfDown, p1 = Some("0")),
    new OpChoice(DecimalTransform.Op.RoundHalfEven, p1 = Some("0")),
    new OpChoice(DecimalTransform.Op.Add, p1 = Some("1")),
    new OpChoice(DecimalTransform.Op.Subtract, p1 = Some("1")),
    new OpChoice(DecimalTransform.Op.Multiply, p1 = Some("2")),
    new OpChoice(DecimalTransform.Op.Divide, p1 = Some("2")),
    new OpChoice(DecimalTransform.Op.Mod, p1 = Some("2")),
    new OpChoice(DecimalTransform.Op.Max, p1 = Some("0")),
    new OpChoice(DecimalTransform.Op.Min, p1 = Some("0")),
    
    new OpChoice(DecimalTransform.Op.MaxMerge, allowsNewColumn = false),
    new OpChoice(DecimalTransform.Op.MinMerge, allowsNewColumn = false),
    new OpChoice(DecimalTransform.Op.SumMerge, allowsNewColumn = false),
    new OpChoice(DecimalTransform.Op.ProductMerge, allowsNewColumn = false),
    new OpChoice(DecimalTransform.Op.AverageMerge, allowsNewColumn = false),
    new OpChoice(DecimalTransform.Op.MedianMerge, allowsNewColumn = false),
    new OpChoice(DecimalTransform.Op.StandardDeviationMerge, allowsNewColumn = false),
    new OpChoice(DecimalTransform.Op.VarianceMerge, allowsNewColumn = false),
    
    new OpChoice(DecimalTransform.Op.MaxRetain, p2 = true),
    new OpChoice(DecimalTransform.Op.MinRetain, p2 = true),
    new OpChoice(DecimalTransform.Op.SumRetain, p2 = true),
    new OpChoice(DecimalTransform.Op.ProductRetain, p2 = true),
    new OpChoice(DecimalTransform.Op.AverageRetain, p2 = true),
    new OpChoice(DecimalTransform.Op.MedianRetain, p2 = true),
    new OpChoice(DecimalTransform.Op.StandardDeviationRetain, p2 = true),
    new OpChoice(DecimalTransform.Op.VarianceRetain, p2 = true),
    new OpChoice(DecimalTransform.Op.Percent, p2 = true)
  )
  
  /**
   * This sorted order fills the operations combo, and initFrom searches it by id.
   */
  val OpChoices = AllOps.sorted
}

  
class DecimalTransformerPage extends TransformWizardPage(DecimalTransformerPage.pageName, null) with IFinishPage {
  import DecimalTransformerPage._
  
  /**
   * Stays false until setVisible(true), so isPageComplete cannot report a finished page before the
   * user has seen it; hiding the page never resets it.
   */
  private var initComplete = false
  
  val fieldsModel = new DefaultComboBoxModel[AnyRef]
  val fields = new JComboBox(fieldsModel)
  
  val opsModel = buildOpsModel()
  val ops = new JComboBox(opsModel)
  ops.addActionListener(OpsListener)
  
  val inPlace = new JRadioButton
  val newField = new JRadioButton
  /**
   * The ButtonGroup makes inPlace and newField mutually exclusive.
   */
  val bg = new ButtonGroup
  bg.add(inPlace)
  bg.add(newField)
  inPlace.addActionListener(ColListener)
  newField.addActionListener(ColListener)
  
  val newFieldName = new JTextField
  val param1Label = new JLabel("1")
  val param1 = new JTextField
  val param2Label = new JLabel("2")
  
  val groupsModel = new DefaultComboBoxModel[AnyRef]
  val param2 = new JComboBox(groupsModel)
  
  /**
   * Order matters here: super.setWizard sets m_Wizard, which fillFields and fillGroupFields read.
   * Components must be added before layout and I18N injection refer to them by name.
   */
  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)

    addComponents()
    layoutComponents()
    newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
    
    fillFields()
    fillGroupFields()
    
    I18N.UniverseMap.injectObject(null, this, "DecimalTransform")
    I18N.UniverseMap.injectComponents("DoubleTransform.", m_Component)
    
    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option turns a missing object into None. A missing or non-decimal transform is replaced by a
    // default that is stored back, so the wizard holds a transform before finish.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: DecimalTransform) => initFrom(tf)
      case _ => {
        val tf = new DecimalTransform("", DecimalTransform.Op.ToString, None, None, None)
        tfwiz.putObject("transform", tf)
        initFrom(tf)
      }
    }
  }
    
  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }
  
  /**
   * Builds the transform from the widgets as they are now. param1's text is used only when the
   * operation declares p1, and a new column only when newField is enabled and selected. For
   * example, RoundHalfUp with "2" typed and new column "x" gives DecimalTransform(field, id,
   * Some(Template("2")), None, Some("x")).
   */
  def doFinish(): Unit = {
    val field = fields.getSelectedItem.asInstanceOf[String]
    val op = ops.getSelectedItem.asInstanceOf[OpChoice]
    val p1 = op.p1.map(pv => Template(param1.getText))
    val p2 = if (op.p2) Some(Template(String.valueOf(param2.getSelectedItem))) else None
    val newCol = if (newField.isEnabled && newField.isSelected) Some(newFieldName.getText.trim) else None
    val tf = new DecimalTransform(field, op.id, p1, p2, newCol)
    m_Wizard.putObject("transform", tf)
  }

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
  
  private def layoutComponents(): Unit = {
    stickTop("fields")
    stickLeft("fields-label")
    vCenter("fields-label", "fields")
    putRight("fields", "fields-label,ops-label", 10)
    alignBelow("ops","fields")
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
   * The error is cleared, then the checks run in order; the name check runs only if a field is
   * selected, so the first failure's message is the one shown. A name of only spaces counts as
   * empty.
   */
  override def isPageComplete(): Boolean = {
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
    
    Option(m_Wizard.getContainer()).foreach(_.updateMessage())
    initComplete && ok
  }

  private def buildOpsModel(): DefaultComboBoxModel[AnyRef] = {
    val ret = new DefaultComboBoxModel[AnyRef]
    OpChoices.foreach(o => ret.addElement(o))
    ret
  }
  
  private def fillFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    // Only DECIMAL items are offered. DefaultComboBoxModel selects the first element added, so the
    // default transform's empty field name ends up as the first decimal field, because a
    // non-editable combo ignores setSelectedItem for an item it does not hold.
    schema.items.filter(_.dataType == DataType.DECIMAL).foreach(si => fieldsModel.addElement(si.name))
  }
  
  private def fillGroupFields(): Unit = {
    val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
    // The second-parameter combo lists every schema field, whatever its type.
    schema.items.foreach(si => groupsModel.addElement(si.name))
  }
  
  /**
   * update may overwrite param1 with the operation's default, so the saved parameters are applied
   * last to win. It also sets newField's enabled state before the radio buttons read it. An
   * unknown operation id gives None, and update then disables the parameters.
   */
  private def initFrom(tf: DecimalTransform): Unit = {
    fields.setSelectedItem(tf.field)
    val choice = OpChoices.find(_.id == tf.op)
    choice.foreach(ops.setSelectedItem(_))
    update(choice)
    inPlace.setSelected(tf.newColumn.isEmpty)
    newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
    newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
    tf.newColumn.foreach(newFieldName.setText)
    tf.param1.map(t => param1.setText(t.value))
    tf.param2.map(t => param2.setSelectedItem(t.value))
  }
  
  /**
   * Fires on user changes and also on the programmatic selection made in initFrom.
   */
  object OpsListener extends ActionListener {
    override def actionPerformed(ev: ActionEvent): Unit = {
      val choice = Option(ops.getSelectedItem.asInstanceOf[OpChoice])
      update(choice)
    }
  }
  
  /**
   * Shared by both radio buttons. The name box is editable only while a new column is both allowed
   * and chosen, and refreshing the buttons re-runs the completeness check.
   */
  object ColListener extends ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = {
      newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
      Option(m_Wizard.getContainer()).foreach(_.updateButtons())
    }
  }
  
  /**
   * For example, choosing Multiply puts "2" into param1, enables it and labels it as a value.
   * Choosing a merge operation disables newField and switches to in-place. Any text the user typed
   * in param1 is replaced whenever the new choice has a default.
   */
  def update(optChoice: Option[OpChoice]): Unit = {
    optChoice match {
      case Some(choice) => {
        choice.p1.foreach(param1.setText)
        param1.setEnabled(choice.p1.isDefined)
        // rounding operations take a number of decimals rather than a value
        val p1Label = if (choice.id.startsWith("round-")) P1Decimals else P1Value
        param1Label.setText(p1Label)
        param2.setEnabled(choice.p2)
        newField.setEnabled(choice.allowsNewColumn)
        newFieldName.setEnabled(choice.allowsNewColumn && newField.isSelected)
        // newField is already disabled here, so doFinish ignores it, but selecting inPlace keeps
        // the radio buttons consistent.
        if (!choice.allowsNewColumn) inPlace.setSelected(true)
      }
      case None =>
        // With no operation, both parameters and their labels are disabled; the new-column
        // controls keep their state.
        List(param1Label, param1, param2Label, param2).foreach(_.setEnabled(false))
    }
  }
}
