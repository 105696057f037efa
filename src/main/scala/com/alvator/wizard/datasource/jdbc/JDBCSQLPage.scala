package com.alvator.wizard.datasource.jdbc

import javax.swing.{JScrollPane, JTextArea}

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.jdbc.JDBCDataSource
import com.alvator.ui.wizard.{FieldWatcher, IWizard}
import com.alvator.wizard.datasource.SimpleSchemaPage

object JDBCSQLPage {
  val PAGE_NAME = "JDBCSQL"
}

/** The SQL query whose rows are the records. */
class JDBCSQLPage extends SimpleSchemaPage[JDBCDataSource](JDBCSQLPage.PAGE_NAME, JDBCPage.PAGE_NAME, JDBCOptionsPage.PAGE_NAME) {

  private val m_SQL = new JTextArea(10, 40)
  private var m_Loaded = false

  override def resourcePrefix = "DS.JDBCSQLPage"

  override def withSchema = false

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    m_SQL.getDocument.addDocumentListener(new FieldWatcher(wizard))
    val scroll = new JScrollPane(m_SQL)
    scroll.setName("sql")
    m_Component.add(scroll)
    stickTop("sql")
    stickLeft("sql")
    stickRight("sql")
    stickBottom("sql")
  }

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    if (b && !m_Loaded) {
      m_SQL.setText(Option(wizard.getDataSource.asInstanceOf[JDBCDataSource].getSQL).getOrElse(""))
      m_Loaded = true
    }
    m_SQL.setEditable(!wizard.isSecuredReadOnly)
    m_SQL.setVisible(!wizard.isSecuredHideInternals)
  }

  override def update(ds: JDBCDataSource): Unit = if (m_Loaded) ds.setSQL(m_SQL.getText)

  override def isPageComplete(): Boolean = !m_Loaded || m_SQL.getText.trim.nonEmpty

  override def newDataSource(): JDBCDataSource = new JDBCDataSource

  override def inferSchema(ds: JDBCDataSource): DataSchema = null

  override def setSchema(ds: JDBCDataSource, schema: DataSchema): Unit = {}
}
