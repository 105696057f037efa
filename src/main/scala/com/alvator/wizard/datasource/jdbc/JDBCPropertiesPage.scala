/*
 * Lets the user edit the JDBC connection properties as key/value rows in an editable table. The
 * first time the page is shown, it fills the table model from the properties of the wizard data
 * source's connector. On finish, it copies the rows into a new Properties object and passes it to
 * the JDBC page. Each time the page is shown, the table is enabled or disabled according to the
 * read-only flag of the basic security page.
 */
package com.alvator.wizard.datasource.jdbc

import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.data2.datasource.jdbc.JDBCConnector.Driver
import com.alvator.data2.datasource.jdbc.JDBCConnector.JNDI
import com.alvator.data2.datasource.jdbc.JDBCDataSource
import com.alvator.ensemble.I18N._
import com.alvator.ui.wizard.IWizard
import com.alvator.v2.swing.EditableTable
import com.alvator.v2.swing.ElxTableModel
import com.alvator.v2.swing.ElxTableModel.EditableColumn
import com.alvator.wizard.datasource.BasicSecurityPage
import com.alvator.wizard.datasource.IDataSourceWizard
import java.util.Properties
import scala.collection.JavaConversions._
import scala.swing.event.ButtonClicked

class JDBCPropertiesPage extends RelativeLayoutWizardPage(JDBCPropertiesPage.PAGE_NAME, JDBCSQLPage.PAGE_NAME) {

  private var m_Initialized = false
  val m_Model = buildModel()
  val m_Table = new EditableTable {
    // The edit button is removed, so cells are edited in place. Add appends an empty ("", "") row
    // and selects it. Delete removes the selected row.
    buttonBox.contents -= edit
    model = m_Model
    listenTo(add)
    listenTo(delete)
    reactions += {
      case ButtonClicked(button) if add == button => {
        m_Model.addRow(("", ""))
        select(m_Model.getRowCount - 1)
      }
      case ButtonClicked(button) if delete == button => m_Model.removeRow(selectedRow)
    }
  }

  ENSEMBLE_MAP.injectObject(null, JDBCPropertiesPage.this, "JDBCPropertiesPage")

  override def setWizard(wizard: IWizard) = {
    super.setWizard(wizard)
    m_Component.add("table", m_Table.peer)
    stickTop("table")
    stickLeft("table")
    stickRight("table")
    stickBottom("table")
  }

  override def setVisible(visible: Boolean) = {
    super.setVisible(visible)
    if (visible) {
      val wiz = m_Wizard.asInstanceOf[IDataSourceWizard]
      val ds = wiz.getDataSource().asInstanceOf[JDBCDataSource]
      // Rows load only once, so the user's edits survive navigating away and back. Connectors
      // other than Driver or JNDI give an empty table.
      if (!m_Initialized) {
        val props = ds.getConnector match {
          case x: Driver => x.properties
          case x: JNDI => x.properties
          case _ => new Properties
        }
        props.foreach(m_Model.addRow(_))
        m_Initialized = true
      }
      m_Table.table.enabled = !(m_Wizard.getPage(BasicSecurityPage.PAGE_NAME).asInstanceOf[BasicSecurityPage].isReadOnly())
      m_Table.checkEnabled
    }
  }

  override def canFlipToNextPage() = true

  override def isPageComplete() = true

  def doFinish() {
    // If the page was never shown, the JDBC page's properties are not replaced. If two rows share
    // a key, the later row wins.
    if (m_Initialized) {
      val jdbcPage = m_Wizard.getPage(JDBCPage.PAGE_NAME).asInstanceOf[JDBCPage]
      val props = new Properties
      m_Model.getRows().foreach(entry => props.setProperty(entry._1, entry._2))
      jdbcPage.setJDBCProperties(props)
    }
  }

  private def buildModel() = {
    def i18n(name: String) = ENSEMBLE.getString("JDBCPropertiesPage." + name)
    // Each setter rebuilds the pair, replacing only its own side.
    val cols = List(
      new EditableColumn[(String, String), String](i18n("Key"), _._1, (p, v) => (String.valueOf(v), p._2)),
      new EditableColumn[(String, String), String](i18n("Value"), _._2, (p, v) => (p._1, String.valueOf(v)))
    )
    new ElxTableModel[(String, String)](cols, None)
  }

}

object JDBCPropertiesPage {
  val PAGE_NAME = "JDBCProperties"
}
