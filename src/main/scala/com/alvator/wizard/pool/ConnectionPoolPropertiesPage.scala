/*
 * Shows a pool's JDBC properties as an editable two-column key/value table on a wizard page. When
 * the wizard is attached, the pool's current properties are loaded into the table model, and the
 * table is laid out to fill the page. Each time the page is shown, the table is enabled only if
 * the security page is not read-only. Table edits reach the pool only through doFinish, which
 * rebuilds a Properties object from the rows; getJDBCProperties builds the same object without
 * storing it.
 */
package com.alvator.wizard.pool

import scala.swing._
import scala.swing.event._

import java.util.Properties

import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.ensemble.I18N.{ENSEMBLE, ENSEMBLE_MAP => map}
import com.alvator.ui.wizard.IWizard
import com.alvator.v2.swing.{EditableTable, ElxTableModel}
import ElxTableModel.EditableColumn
import com.alvator.wizard.datasource.BasicSecurityPage
import com.alvator.wizard.pool.ConnectionPoolPropertiesPage._

object ConnectionPoolPropertiesPage {
  val PAGE_NAME = "ConnectionPoolPropertiesPage"
}
class ConnectionPoolPropertiesPage extends RelativeLayoutWizardPage(PAGE_NAME, ConnectionPoolPage.PAGE_NAME) {
  val m_Model = buildModel()
  val m_Table = new EditableTable {
  	// The edit button is removed, so rows are changed by editing cells directly, and add and
  	// delete are the only buttons.
  	buttonBox.contents -= edit
  	model = m_Model
  	listenTo(add)
  	listenTo(delete)
  	reactions += {
  		case ButtonClicked(component) if add == component => {
  				m_Model.addRow(("", ""))
  				// Selects the appended row, which is always the last one.
  				select(m_Model.getRowCount - 1)
  			}
  		case ButtonClicked(component) if delete == component => {
  				m_Model.removeRow(selectedRow)
  			}
  	}
  }

  map.injectObject(null, this, "ConnectionPoolPropertiesPage")

  override def setWizard(wizard:IWizard) {
   	super.setWizard(wizard)

		val wiz = m_Wizard.asInstanceOf[ConnectionPoolWizard]
		val pool = wiz.getPool
		val props = pool.getJDBCProperties

		// make a copy in case user cancels
		// the properties are updated if Finish is pressed on last wizard page
		import scala.collection.JavaConversions._
		// The implicit conversion lets the Java Properties be iterated as Scala key/value pairs,
		// each added as one row.
		props foreach ( m_Model.addRow(_) )

   	m_Component.add("table", m_Table.peer)
  	stickTop("table")
  	stickLeft("table")
  	stickRight("table")
  	stickBottom("table")
   }

	override def setVisible(visible:Boolean) {
		super.setVisible(visible)

		if (visible) {
			// grey out if security page is read only
			val sec = m_Wizard.getPage(BasicSecurityPage.PAGE_NAME).asInstanceOf[ConnectionPoolSecurityPage]
			val enabled = !sec.isReadOnly
			m_Table.table.enabled = enabled
			m_Table.checkEnabled
		}
	}

	override def canFlipToNextPage() = true

	override def isPageComplete() = true

	def doFinish() {
		val wiz = m_Wizard.asInstanceOf[ConnectionPoolWizard]
		val pool = wiz.getPool
		val props = new Properties
		// Rows are applied in order, so when two rows share a key the later one wins; for example,
		// rows (a,1) and (a,2) give a=2.
		m_Model.getRows foreach ( entry => props.setProperty(entry._1, entry._2))
		pool.setJDBCProperties(props)
	}

	def getJDBCProperties() = {
  	val props = new Properties
  	m_Model.getRows foreach ( entry => props.setProperty(entry._1, entry._2) )
  	props
	}

	private def buildModel() = {
		def i18n(name:String) = ENSEMBLE.getString("ConnectionPoolPropertiesPage." + name)
		// Rows are immutable tuples, so each edit function returns a new pair with one side
		// replaced and the other kept, and String.valueOf turns the edited cell value into text.
		val cols :List[EditableColumn[(String,String),_ <: AnyRef]] =
			List(
				new EditableColumn[(String,String), String](
					header = i18n("Key"),
					prop = { case (k,v) => k },
					edit = { case ((key,value), newkey) => (String.valueOf(newkey), value) }
				),
				new EditableColumn[(String,String), String] (
					header = i18n("Value"),
					prop = { case (k,v) => v },
					edit = {case ((key,value), newval) => (key, String.valueOf(newval)) }
				)
			)
		new ElxTableModel[(String,String)](cols)
	}
}
