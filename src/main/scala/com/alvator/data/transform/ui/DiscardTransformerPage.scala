/*
 * Builds the wizard page where a user ticks which schema columns a DiscardTransform should hold,
 * with one checkbox row per column. setWizard lays out the table and the all/none buttons, loads
 * the rows from the wizard's "schema" object and ticks those named by the current "transform"
 * object. doFinish replaces "transform" with a DiscardTransform built from the ticked rows.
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

object DiscardTransformerPage extends TransformUIDefinition {
	val pageName = DiscardTransform.TypeName

	def appliesTo(tf: Transform) = tf.isInstanceOf[DiscardTransform]

	def newPage() = new DiscardTransformerPage
	
	val transformName = Universe.getString("DiscardTransform")
}

class DiscardTransformerPage extends TransformWizardPage(DiscardTransformerPage.pageName, null) with IFinishPage {

	private var initComplete = false

	class DiscardTableModel extends CheckboxTableModel {

		lazy val Columns = Array("DiscardTransform.Discard", "DiscardTransform.Column").map (Universe.getString)

		def columnName(idx: Int) = Columns(idx)

		def setSchema(schema: DataSchema) {
			// Each schema item becomes an unticked row, sorted by Row's ordering; calling this
			// again drops any earlier rows and their ticks.
			rows = schema.items.map (si => new Row(si.name, false)).sorted.toList
		}
	}

	val model = new DiscardTableModel
	val table = new ElxTable()
	table.setModel(model)

	override def setWizard(wiz: IWizard) {
		super.setWizard(wiz)
		addComponents()
		layoutComponents()
		UniverseMap.injectObject(null, this, "DiscardTransform")
		UniverseMap.injectComponents("DiscardTransform.", m_Component)

		// setSchema must run before initFrom, because ticks can only be set on rows that already
		// exist.
		val schema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]
		model.setSchema(schema)
		val tfwiz = wiz.asInstanceOf[TransformWizard]
		tfwiz.getObject("transform") match {
			case tf: DiscardTransform => initFrom(tf)
			// A missing or foreign transform is replaced by an empty DiscardTransform, which is
			// stored at once so the wizard always holds one.
			case _ => {
				val tf = new DiscardTransform(Set())
				tfwiz.putObject("transform", tf)
				initFrom(tf)
			}
		}
	}

	override def setVisible(b: Boolean) {
		// Hiding the page does not clear the flag.
		if (b) initComplete = true
	}

	def doFinish() {
		val tf = new DiscardTransform(model.getSelectedRows())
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
		col0.setMaxWidth(100)
		col0.setPreferredWidth(100)
	}

	private def layoutComponents() {
		stickTop("table")
		stickLeft("table")
		stickRight("table")
		// The table fills the top, and the button panel sits below it, pinned to the bottom edge.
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

	private def initFrom(tf: DiscardTransform) {
		model.setSelectedRows(tf.fields)
	}
}
