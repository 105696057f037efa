/*
 * Builds the wizard page where a user ticks which schema columns a DiscardDuplicatesTransform
 * should hold, with one checkbox row per column. The companion object registers the page with the
 * transform UI. setWizard builds the widgets, fills the table from the wizard's "schema" object
 * and pre-ticks rows from its "transform" object. doFinish builds a new transform from the ticked
 * rows and stores it back under "transform".
 */
package com.alvator.data.transform.ui

import com.alvator.ui.SwingFactory._
import com.alvator.data.universe.ui.I18N._
import javax.swing.JPanel
import javax.swing.JScrollPane

import scala.swing.Swing._

import com.alvator.data._
import com.alvator.data.RichSchema._
import com.alvator.data.transform._
import com.alvator.data2.DataSchema
import com.alvator.ui.table._
import com.alvator.ui.wizard._
import com.alvator.v2.swing._

object DiscardDuplicatesTransformerPage extends TransformUIDefinition {
	val pageName = DiscardDuplicatesTransform.TypeName

	def appliesTo(tf: Transform) = tf.isInstanceOf[DiscardDuplicatesTransform]

	def newPage() = new DiscardDuplicatesTransformerPage
	
	val transformName = Universe.getString("DiscardDuplicatesTransform")
}

class DiscardDuplicatesTransformerPage extends TransformWizardPage(DiscardDuplicatesTransformerPage.pageName, null) with IFinishPage {

	private var initComplete = false

	class DiscardDuplicatesTableModel extends CheckboxTableModel {

		lazy val Columns = Array("DiscardDuplicatesTransform.Discard", "DiscardDuplicatesTransform.Column").map (Universe.getString)

		def columnName(idx: Int) = Columns(idx)

		def setSchema(schema: DataSchema) {
			// Adds one unticked row per schema item, named after the item and ordered by Row's
			// sort, and replaces any earlier rows.
			rows = schema.items.map (si => new Row(si.name, false)).sorted.toList
		}
	}

	val model = new DiscardDuplicatesTableModel
	val table = new ElxTable()
	table.setModel(model)

	override def setWizard(wiz: IWizard) {
		super.setWizard(wiz)
		addComponents()
		layoutComponents()
		UniverseMap.injectObject(null, this, "DiscardDuplicatesTransform")
		UniverseMap.injectComponents("DiscardDuplicatesTransform.", m_Component)

		// The rows must exist before initFrom ticks them, so the schema is loaded first.
		val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
		model.setSchema(schema)
		val tfwiz = wiz.asInstanceOf[TransformWizard]
		tfwiz.getObject("transform") match {
			case tf: DiscardDuplicatesTransform => initFrom(tf)
			// Any other value, including a transform of another type, is replaced by a transform
			// with no fields, so every row starts unticked.
			case _ => {
				val tf = new DiscardDuplicatesTransform(Set())
				tfwiz.putObject("transform", tf)
				initFrom(tf)
			}
		}
	}

	override def setVisible(b: Boolean) {
		// The flag is only ever set to true, so the page stays complete once it has been shown.
		if (b) initComplete = true
	}

	def doFinish() {
		val tf = new DiscardDuplicatesTransform(model.getSelectedRows())
		m_Wizard.putObject("transform", tf)
	}

	private def addComponents() {
		m_Component.add("table", new JScrollPane(table))
		val south = new JPanel()
		south.add(newButton("all", ActionListener (ev => model.selectAll())))
		south.add(newButton("none", ActionListener (ev => model.selectNone())))
		m_Component.add("south", south)

		val col0 = table.getColumnModel().getColumn(0)
		col0.setMinWidth(100)
		// Min, max and preferred widths are all 100, so the checkbox column keeps a fixed width.
		col0.setMaxWidth(100)
		col0.setPreferredWidth(100)
	}

	private def layoutComponents() {
		stickTop("table")
		stickLeft("table")
		stickRight("table")
		putAbove("table", "south")
		stickBottom("south")
		stickLeft("south")
		stickRight("south")
	}

	override def isPageComplete() = {
		var ok = true

		setError(null)

		initComplete && ok
	}

	private def initFrom(tf: DiscardDuplicatesTransform) {
		model.setSelectedRows(tf.fields)
	}
}
