package com.alvator.wizard.datasource.text

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.JOptionPane

import com.alvator.arch.Elixir
import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.ui.wizard.{IWizard, IWizardPage}
import com.alvator.wizard.datasource.{BasicSecurityPage, DataSchemaPanel, IDataSourceWizard}

/**
 * A page of the settings of one way of splitting text lines, above the schema of the data
 * source, which the Infer button reads from the file as the pages are now set up.
 */
abstract class TextModePage(name: String) extends RelativeLayoutWizardPage(name, BasicSecurityPage.PAGE_NAME)
  with ActionListener {

  protected var m_SchemaPanel: DataSchemaPanel = _
  private var m_Infer: javax.swing.JButton = _
  protected var m_Initialized = false

  /** Adds the mode's fields at the top, returning the name of the lowest one. */
  protected def addFields(): String

  /** Loads the mode's fields from the data source. */
  protected def load(ds: TextDataSource): Unit

  /** Writes the mode's fields to the data source. */
  def update(ds: TextDataSource): Unit

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    val last = addFields()
    m_Infer = SwingFactory.newButton("infer", this)
    m_Component.add(m_Infer)
    m_SchemaPanel = new DataSchemaPanel
    m_SchemaPanel.setName("schema")
    m_Component.add(m_SchemaPanel)
    putBelow("infer", last, 10)
    stickLeft("infer")
    putBelow("schema", "infer", 5)
    stickLeft("schema")
    stickRight("schema")
    stickBottom("schema")
    I18N.ENSEMBLE_MAP.injectComponents("DS.TextModePage.", m_Component)
  }

  protected def dataSource: TextDataSource =
    m_Wizard.asInstanceOf[IDataSourceWizard].getDataSource.asInstanceOf[TextDataSource]

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    if (b && !m_Initialized) {
      val ds = dataSource
      load(ds)
      m_SchemaPanel.setSchema(ds.getSchema)
      m_Initialized = true
    }
    val writable = !m_Wizard.asInstanceOf[IDataSourceWizard].isSecuredReadOnly
    m_Infer.setEnabled(writable)
    m_SchemaPanel.setSchemaFixed(!writable)
  }

  /** Reads the schema from the file with the settings now on the pages. */
  def infer(): Unit = {
    val ds = new TextDataSource
    val first = m_Wizard.getPage(TextPage.PAGE).asInstanceOf[TextPage]
    first.update(ds)
    update(ds)
    ds.setSchema(null)
    ds.inferSchema()
    if (ds.getSchema == null || ds.getSchema.getColumnCount == 0) {
      Elixir.error(I18N.ENSEMBLE.getString("DS.TextModePage.INFER_ERROR"), null)
    } else {
      m_SchemaPanel.setSchema(ds.getSchema)
    }
  }

  override def actionPerformed(ev: ActionEvent): Unit = infer()

  /** Applies the mode's fields and the schema, when the page was shown. */
  def doFinish(ds: TextDataSource): Unit = {
    if (m_Initialized) {
      update(ds)
      ds.setSchema(m_SchemaPanel.getSchema)
    }
  }

  /** An empty schema is offered to be inferred before going on. */
  override def getNextPage(): IWizardPage = {
    if (m_Initialized && m_SchemaPanel.getColumnCount == 0) {
      val title = I18N.ENSEMBLE.getString("DS.AutoGenerateSchema.title")
      val message = I18N.ENSEMBLE.getString("DS.AutoGenerateSchema.mesage")
      if (JOptionPane.showConfirmDialog(m_Component, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        infer()
        return this
      }
    }
    m_Wizard.getPage(m_NextPage)
  }

  /** Without the question, which belongs to the press of Next. */
  override def canFlipToNextPage(): Boolean = isPageComplete() && m_Wizard.getPage(m_NextPage) != null

  override def isPageComplete(): Boolean = true
}
