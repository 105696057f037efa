/*
 * Wizard page that builds a BooleanTransform from user choices: a BOOLEAN column, an operation
 * with up to two text parameters, and whether to write in place or to a new column. setWizard
 * creates and lays out the widgets, fills the column list from the wizard's schema, then restores
 * state from the wizard's "transform" object or stores a default one there. The listeners on the
 * operation combo and the radio buttons keep the parameter fields and the new-column name in step
 * with the chosen operation. doFinish reads the widgets back into a new BooleanTransform and
 * stores it under "transform".
 */
package com.alvator.data.transform.ui

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing._

import com.alvator.data.{RichSchema, Transform}
import com.alvator.data.transform.BooleanTransform
import com.alvator.data.transform.BooleanTransform.Op
import com.alvator.data.transform.ui.BooleanTransformerPage._
import com.alvator.data.universe.ui.I18N._
import com.alvator.data2.DataSchema
import com.alvator.data2.DataType._
import com.alvator.ui.wizard._
import com.alvator.v2.param.Template

class BooleanTransformerPage extends TransformWizardPage(BooleanTransformerPage.pageName,null) with IFinishPage {
	import RichSchema._

	private var initComplete = false

	/**
	 * The order matters here. super.setWizard sets m_Wizard, which fillFields needs. Components
	 * are added before layout refers to them by name. initFrom runs last, so the saved column is
	 * already in the model when it is selected.
	 */
	override def setWizard(wiz: IWizard) = {
		super.setWizard(wiz)

		addComponents
		layoutComponents
		newFieldName.getDocument.addDocumentListener(new FieldWatcher(wiz))
		fillFields
		UniverseMap.injectObject(null,this,"BooleanTransform")
		UniverseMap.injectComponents("BooleanTransform.",m_Component)

		val tfwiz = wiz.asInstanceOf[TransformWizard]
		Option(tfwiz.getObject("transform")) match {
		case Some(bt: BooleanTransform) =>
			initFrom(bt)
		case _ =>
			// Default when nothing is stored: no column, ToString, no parameters, written in
			// place.
			val tf = new BooleanTransform("",Op.ToString,None,None,None)
			tfwiz.putObject("transform",tf)
			initFrom(tf)
		}
	}

	/**
	 * Only showing the page sets initComplete, and hiding it never clears it, so isPageComplete is
	 * false until the page has been shown once.
	 */
	override def setVisible(b: Boolean)  = {
		b match {
			case true => initComplete = true
			case _ =>
		}					
	}

	def doFinish() = {
		val field = fields.getSelectedItem.asInstanceOf[String]
		val op = ops.getSelectedItem.asInstanceOf[OpChoice]
		// A parameter is kept only if the chosen operation defines it, and its value is whatever
		// is in the text field.
		val p1 = op.p1.map(opt => Template(param1.getText))
		val p2 = op.p2.map(opt => Template(param2.getText))
		// For Retain and Discard newField is disabled, so the result is written in place even if a
		// new column was chosen earlier.
		val newCol = if (newField.isEnabled && newField.isSelected) Some(newFieldName.getText.trim) else None
		val tf = new BooleanTransform(field,op.id,p1,p2,newCol)
		m_Wizard.putObject("transform",tf)
	}

	private def addComponents() = {
		m_Component.add("fields-label",new JLabel)
		m_Component.add("fields",fields)
		m_Component.add("ops-label",new JLabel)
		m_Component.add("ops",ops)
		m_Component.add("inPlace",inPlace)
		m_Component.add("newField",newField)
		m_Component.add("newFieldName",newFieldName)
		m_Component.add("p1-label",param1Label)
		m_Component.add("p1",param1)
		m_Component.add("p2-label",param2Label)
		m_Component.add("p2",param2)
	}

	private def layoutComponents() = {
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
		stickRight("p2")
	}

	/**
	 * Only the first failing check sets the error. The container refreshes its message whatever
	 * the outcome.
	 */
	override def isPageComplete() = {
		var ok = true
		setError(null)
		if (fields.getSelectedItem == null) {
			ok = false
			setError(Universe.getString("DoubleTransform.FieldRequired"))
		}
		if (ok && newField.isEnabled && newField.isSelected && newFieldName.getText.trim.length == 0) {
			ok = false
			setError(Universe.getString("DoubleTransform.NewFieldRequired"))
		}

		Option(m_Wizard.getContainer).foreach(_.updateMessage)
		// For example, if a column is selected but the page has never been shown, the result is
		// false.
		initComplete && ok
	}			

	// state
	val fieldsModel = new DefaultComboBoxModel[AnyRef]
	val fields = new JComboBox(fieldsModel)
	val opsModel = buildOpsModel
	val ops = new JComboBox(opsModel)
	val inPlace = new JRadioButton
	val newField = new JRadioButton
	val bg = new ButtonGroup
	bg.add(inPlace)
	bg.add(newField)
	val newFieldName = new JTextField
	val param1Label = new JLabel("1")
	val param1 = new JTextField
	val param2Label = new JLabel("2")
	val param2 = new JTextField

	// event listeners
	ops.addActionListener(OpsListener)
	inPlace.addActionListener(ColListener)
	newField.addActionListener(ColListener)

	// methods
	private def buildOpsModel() = {
		val ret = new DefaultComboBoxModel[AnyRef]
		OpChoices.foreach(ret.addElement)
		ret
	}

	/**
	 * Requires a DataSchema stored under "schema" in the wizard.
	 */
	private def fillFields() = {
		val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
		// only boolean columns are offered
		schema.items.filter(_.dataType == BOOLEAN).foreach(si => fieldsModel.addElement(si.name))
	}

	/**
	 * update runs before the radio buttons are set, so newField.isEnabled already reflects the
	 * operation. A stored new column under Retain therefore stays unselected. update also writes
	 * default parameter texts, which the last two lines then replace with stored values: ToEither
	 * with stored param1 "Y" shows "yes", then "Y".
	 */
	private def initFrom(tf: BooleanTransform): Unit = {
		fields.setSelectedItem(tf.field)
		val choice = OpChoices.find(_.id == tf.op)
		choice.foreach(ops.setSelectedItem)
		update(choice)
		inPlace.setSelected(tf.newColumn.isEmpty)
		newField.setSelected(newField.isEnabled && tf.newColumn.isDefined)
		newFieldName.setEnabled(newField.isEnabled && tf.newColumn.isDefined)
		tf.newColumn.foreach(newFieldName.setText)
		tf.param1.map(t => param1.setText(t.value))
		tf.param2.map(t => param2.setText(t.value))
	}

	/**
	 * If the operation was not found, every parameter widget is hidden.
	 */
	def update(optChoice: Option[OpChoice]): Unit = {
		optChoice match {
			case Some(choice) =>
				update(choice.p1,param1Label,param1)
				update(choice.p2,param2Label,param2)
				newField.setEnabled(choice.allowsNewColumn)
				newFieldName.setEnabled(choice.allowsNewColumn && newField.isSelected)
				// The ButtonGroup then deselects newField, so the result is written in place.
				if (!choice.allowsNewColumn) inPlace.setSelected(true)
			case None =>
				List(param1Label,param1,param2Label,param2).foreach(_.setVisible(false))
		}
	}

	/**
	 * Shows the label and field only when the operation defines the parameter, and fills the field
	 * with its default text.
	 */
	def update(opt: Option[ParamValue], label: JLabel, field: JTextField) = {
		opt.foreach { pv =>
			label.setText(pv.label)
			field.setText(pv.value)
		}
		label.setVisible(opt.isDefined)
		field.setVisible(opt.isDefined)
	}

	// listeners
	object OpsListener extends ActionListener {
		def actionPerformed(ev: ActionEvent) = {
			// Each time an operation is selected, its default parameter texts replace whatever was
			// typed.
			update(Option(ops.getSelectedItem.asInstanceOf[OpChoice]))
		}
	}

	object ColListener extends ActionListener {
		def	actionPerformed(ev: ActionEvent) = {
			newFieldName.setEnabled(newField.isEnabled && newField.isSelected)
			// Asks the wizard container to refresh its buttons after the column mode changes.
			Option(m_Wizard.getContainer).foreach(_.updateButtons)
		}
	}
}

/**
 * Registers this page as the UI for every BooleanTransform.
 */
object BooleanTransformerPage extends TransformUIDefinition {
	val pageName = BooleanTransform.TypeName
	def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[BooleanTransform]
	def newPage() = new BooleanTransformerPage
	val transformName = Universe.getString("BooleanTransform")

    case class ParamValue(id: String, value: String) {
        /**
         * The label is looked up by id, for example "BooleanTransform.Label.True".
         */
        val label = Universe.getString("BooleanTransform.Label." + id)
    }

    // Choices sort by their localized label, and toString supplies the text shown in the combo.
    class OpChoice(
		val id: String,
		val p1: Option[ParamValue] = None,
		val p2: Option[ParamValue] = None,
		val allowsNewColumn: Boolean = true
	) extends Ordered[OpChoice] {
        val label = Universe.getString("BooleanTransform.Op." + id)
        def compare(other: OpChoice): Int = label.compareTo(other.label)
        override def toString(): String = label
    }

    // ToEither takes two parameters and And and Or take one. Retain and Discard cannot write to a
    // new column.
    val AllOps = List(
        new OpChoice(Op.ToString),
        new OpChoice(Op.ToEither,Some(ParamValue("True","yes")),Some(ParamValue("False","no"))),
        new OpChoice(Op.ToInteger),
		new OpChoice(Op.And,Some(ParamValue("Others","A,B,C"))),
		new OpChoice(Op.Or,Some(ParamValue("Others","A,B,C"))),
        new OpChoice(Op.Not),
		new OpChoice(Op.Retain,None,None,false),
		new OpChoice(Op.Discard,None,None,false)
    )   

    // The combo lists operations in label order, so the order follows the active locale's strings.
    val OpChoices = AllOps.sorted
}
