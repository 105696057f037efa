package com.alvator.wizard.datasource.`object`

import javax.swing.{JScrollPane, JTextArea}

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.`object`.ObjectDataSource
import com.alvator.ui.wizard.IWizard
import com.alvator.wizard.datasource.{ClassPathPage, SimpleSchemaPage}

object JavaObjectScriptPage {
  val PAGE = "JavaObjectScriptPage"
}

/**
 * The script that turns the objects into records. It shows the data source's script, or the one
 * made by the last inference on the classes page, and may be edited.
 */
class JavaObjectScriptPage extends SimpleSchemaPage[ObjectDataSource](JavaObjectScriptPage.PAGE, ClassPathPage.PAGE) {

  private val m_Script = new JTextArea(15, 50)
  private var m_Loaded = false
  private var m_Generated: String = null

  override def resourcePrefix = "DS.JavaObjectScriptPage"

  override def withSchema = false

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    val scroll = new JScrollPane(m_Script)
    scroll.setName("script")
    m_Component.add(scroll)
    stickTop("script")
    stickLeft("script")
    stickRight("script")
    stickBottom("script")
  }

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    if (b) {
      if (!m_Loaded) {
        m_Script.setText(Option(wizard.getDataSource.asInstanceOf[ObjectDataSource].getScript).getOrElse(""))
        m_Loaded = true
      }
      m_Wizard.getPage(JavaObjectPage.PAGE) match {
        case p: JavaObjectPage if p.getGeneratedScript != null && p.getGeneratedScript != m_Generated =>
          m_Generated = p.getGeneratedScript
          m_Script.setText(m_Generated)
          m_Script.setCaretPosition(0)
        case _ =>
      }
    }
    m_Script.setEditable(!wizard.isSecuredReadOnly)
    m_Script.setVisible(!wizard.isSecuredHideInternals)
  }

  override def update(ds: ObjectDataSource): Unit = if (m_Loaded) ds.setScript(m_Script.getText)

  override def isPageComplete(): Boolean = !m_Loaded || m_Script.getText.trim.nonEmpty

  override def newDataSource(): ObjectDataSource = new ObjectDataSource

  override def inferSchema(ds: ObjectDataSource): DataSchema = null

  override def setSchema(ds: ObjectDataSource, schema: DataSchema): Unit = {}
}
