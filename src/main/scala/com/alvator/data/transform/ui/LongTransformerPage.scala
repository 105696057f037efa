/*
 * Builds a wizard page that sets up a LongTransform on one long-typed column. The companion object
 * holds a fixed catalogue of operations, sorted by localized label. Each operation says whether it
 * takes a free-text first parameter (with a default), a second parameter picked from the schema's
 * columns, and whether it may write its result to a new column. setWizard builds the widgets,
 * fills the combo boxes from the wizard's "schema" object, then loads the stored "transform"
 * object or stores a default one. Changing the operation calls update to enable or disable
 * widgets, and doFinish reads the widgets back into a new LongTransform under "transform".
 */
package com.alvator.data.transform.ui

import javax.swing.{ButtonGroup, DefaultComboBoxModel, JComboBox, JLabel, JRadioButton, JTextField}
import scala.collection.JavaConversions._
import scala.collection.immutable.List
import java.awt.event.{ActionEvent, ActionListener}

import com.alvator.data.transform.LongTransform
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage}
import com.alvator.data.RichSchema.schema2rich
import com.alvator.data.universe.ui.I18N._

import com.alvator.data2.{DataSchema, DataType}
import com.alvator.v2.param.Template

object LongTransformerPage extends TransformUIDefinition {
	val pageName = LongTransform.TypeName

	def appliesTo(tf: com.alvator.data.Transform) = tf.isInstanceOf[LongTransform]

	def newPage() = new LongTransformerPage()

	val transformName = Universe.getString("LongTransform")

	/**
	 * A defined p1 marks an operation that takes a first parameter, and its value is the default
	 * text for that field. p2 marks one that takes a column from groupsModel. Ordering compares
	 * localized labels, so the order shown depends on the resource strings.
	 */
	class OpChoice(val id: String, val p1: Option[String] = None,
		val p2: Boolean = false, val allowsNewColumn: Boolean = true)
	extends Ordered[OpChoice] {
		val label = Universe.getString("LongTransform.Op." + id)

		def compare(other: OpChoice) = label.compareTo(other.label)

		override def toString = label
	}

	val AllOps = List[OpChoice](
		new OpChoice("to-string"),
		new OpChoice("to-hex-string"),
		new OpChoice("to-float"),
		new OpChoice("to-decimal"),
		new OpChoice("to-date"),
		new OpChoice("to-time"),
		new OpChoice("to-timestamp"),
		new OpChoice("add", Some("1")),
		new OpChoice("subtract", Some("1")),
		new OpChoice("multiply", Some("2")),
		new OpChoice("divide", Some("2")),
		new OpChoice("mod", Some("2")),
		new OpChoice("max", Some("0")),
		new OpChoice("min", Some("0")),
		new OpChoice("max-merge", allowsNewColumn=false),
		new OpChoice("min-merge", allowsNewColumn=false),
		new OpChoice("sum-merge", allowsNewColumn=false),
		new OpChoice("product-merge", allowsNewColumn=false),
		new OpChoice("average-merge", allowsNewColumn=false),
		new OpChoice("median-merge", allowsNewColumn=false),
		new OpChoice("standard-deviation-merge", allowsNewColumn=false),
		new OpChoice("variance-merge", allowsNewColumn=false),
		new OpChoice("max-retain", p2=true),
		new OpChoice("min-retain", p2=true),
		new OpChoice("sum-retain", p2=true),
		new OpChoice("product-retain", p2=true),
		new OpChoice("average-retain", p2=true),
		new OpChoice("median-retain", p2=true),
		new OpChoice("standard-deviation-retain", p2=true),
		new OpChoice("variance-retain", p2=true),
		new OpChoice("percent", p2=true)
	)

	/**
	 * Sorted once, when the object is first used. The ops combo shows this order, and initFrom
	 * looks operations up here by id.
	 */
	val OpChoices = AllOps.sorted
}

class LongTransformerPage extends TransformWizardPage(LongTransformerPage.pageName, null) with IFinishPage {
	import LongTransformerPage._

	/**
	 * isPageComplete reports false until the page has been shown at least once.
	 */
	private var initComplete = false

	val fieldsModel = new DefaultComboBoxModel[AnyRef]
	val fields = new JComboBox(fieldsModel)

	val opsModel = buildOpsModel()
	val ops = new JComboBox(opsModel)
	// OpsListener is an inner object created on first reference, so it already exists when it is
	// registered here, during construction.
	ops.addActionListener(OpsListener)

	val inPlace = new JRadioButton
	val newField = new JRadioButton
	val bg = new ButtonGroup
	bg.add(inPlace)
	bg.add(newField)
	inPlace.addActionListener(ColListener)
	newField.addActionListener(ColListener)

	val newFieldName = new JTextField()

	val param1Label = new JLabel("1")
	val param1 = new JTextField

	val param2Label = new JLabel("2")
	val groupsModel = new DefaultComboBoxModel[AnyRef]
	val param2 = new JComboBox(groupsModel)

	override def setWizard(wiz: com.alvator.ui.wizard.IWizard) {
		super.setWizard(wiz)
		addComponents()
		layoutComponents()
		newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))

		// Both fills read a DataSchema stored under "schema", so the wizard must hold one before
		// it attaches this page.
		fillFields()
		fillGroupFields()

		UniverseMap.injectObject(null, this, "LongTransform")
		UniverseMap.injectComponents("LongTransform.", m_Component)

		// The combo models are filled before initFrom, so the stored field and group selections
		// are set on loaded lists.
		val tfwiz = wiz.asInstanceOf[TransformWizard]
		Option(tfwiz.getObject("transform")) match {
			case Some(tf:LongTransform) => initFrom(tf)
			case _ =>
				// The default transform has an empty field name, uses "to-string", has no
				// parameters and writes in place.
				val tf = new LongTransform("", "to-string", None, None, None)
				tfwiz.putObject("transform", tf)
				initFrom(tf)
		}
	}

	override def setVisible(b: Boolean) {
		if (b) initComplete = true
	}

	def doFinish() {
		val field = fields.getSelectedItem.asInstanceOf[String]
		val op = ops.getSelectedItem.asInstanceOf[OpChoice]
		// Only whether the operation has p1 matters here. The text comes from the field, not from
		// the default.
		val p1 = op.p1.map(pv => Template(param1.getText))
		val p2 = if (op.p2) Some(Template(String.valueOf(param2.getSelectedItem))) else None
		// The new column name is trimmed, matching the blank check in isPageComplete.
		val newCol = if (newField.isSelected) Some(newFieldName.getText.trim) else None
		val tf = new LongTransform(field, op.id, p1, p2, newCol)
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
		m_Component.add("p2-label", param2Label)
		m_Component.add("p2", param2)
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
	}

	override def isPageComplete() = {
		var ok = true
		setError(null)

		if (fields.getSelectedItem == null) {
			ok = false
			setError(Universe.getString("LongTransform.FieldRequired"))
		}

		// Checked only when a field is selected, so at most one error message is set.
		if (ok && (newField.isSelected && newFieldName.getText.trim.length == 0)) {
			ok = false
			setError(Universe.getString("LongTransform.NewFieldRequired"))
		}

		Option(m_Wizard.getContainer).foreach(_.updateMessage())
		// The container refreshes its message before this returns. Both validity and the first
		// showing are needed to finish.
		initComplete && ok
	}

	private def buildOpsModel(): DefaultComboBoxModel[AnyRef] = {
		val ret = new DefaultComboBoxModel[AnyRef]
		OpChoices.foreach(ret.addElement)
		ret
	}

	private def fillFields() {
		val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
		// Only LONG columns can be the source field. fillGroupFields below lists every column as a
		// choice for the second parameter.
		schema.items.filter(_.dataType == DataType.LONG).foreach(si => fieldsModel.addElement(si.name))
	}

	private def fillGroupFields() {
		val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
		schema.items.foreach(si => groupsModel.addElement(si.name))
	}

	private def initFrom(tf: LongTransform) {
		fields.setSelectedItem(tf.field)
		val choice = OpChoices.find(_.id == tf.op)
		choice.foreach(ops.setSelectedItem)
		// update runs before the radio buttons are set, so newField's enabled state already
		// reflects the operation. For example, "sum-merge" disables newField, and the next two
		// lines then leave the new-field option off even if the transform names a new column.
		update(choice)

		inPlace.setSelected(tf.newColumn.isEmpty)
		newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
		newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
		tf.newColumn.foreach(newFieldName.setText)
		// Set after update, so the stored value replaces the default that update wrote.
		tf.param1.map(t => param1.setText(t.value))
		tf.param2.map(t => param2.setSelectedItem(t.value))
	}

	/**
	 * For a known operation this writes its default p1 into the field, replacing any typed text.
	 * For example, "add" puts "1" in the field and enables it, and disables param2. Operations
	 * that can't write a new column force inPlace. With None, only the parameter widgets are
	 * disabled.
	 */
	def update(optChoice: Option[OpChoice]) {
		optChoice match {
			case Some(choice) =>
				choice.p1.foreach(param1.setText)
				param1.setEnabled(choice.p1.isDefined)
				param2.setEnabled(choice.p2)
				newField.setEnabled(choice.allowsNewColumn)
				newFieldName.setEnabled(choice.allowsNewColumn && newField.isSelected)
				if (!choice.allowsNewColumn) inPlace.setSelected(true)
			case None =>
				List(param1Label, param1, param2Label, param2).foreach( _.setEnabled(false) )
		}
	}

	object OpsListener extends ActionListener {
		def actionPerformed(ev: ActionEvent) {
			// Runs on each selection change, so switching operations resets param1 to the new
			// operation's default.
			update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
		}
	}

	object ColListener extends ActionListener {
		def actionPerformed(ev: ActionEvent) {
			// The name field stays editable only while the new-field option is both allowed and
			// chosen. The buttons are refreshed because isPageComplete depends on this choice.
			newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
			Option(m_Wizard.getContainer).foreach(_.updateButtons())
		}
	}
}
