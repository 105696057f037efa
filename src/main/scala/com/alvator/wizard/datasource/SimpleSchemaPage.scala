package com.alvator.wizard.datasource

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.{JButton, JOptionPane}

import com.alvator.arch.{Elixir, ElixirFrame}
import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.data2.{DataSchema, IDataSource}
import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.ui.wizard.{IWizard, IWizardPage}

/**
 * The schema page of a data source type: the columns, which the Infer button reads from the data
 * as the type's first page is now set up.
 */
abstract class SimpleSchemaPage[T <: IDataSource](page: String, firstPage: String, next: String = BasicSecurityPage.PAGE_NAME)
  extends RelativeLayoutWizardPage(page, next) with ActionListener with DSFinish[T] {

  /** A new, empty data source of the type. */
  def newDataSource(): T

  /** The schema read from the data; null when it can't be read. */
  def inferSchema(ds: T): DataSchema

  def setSchema(ds: T, schema: DataSchema): Unit

  /** Fields of the page above the schema, top to bottom. */
  def fields: Seq[DSField[T]] = Nil

  /** The prefix of the page's resource keys. */
  def resourcePrefix: String = "DS.SchemaPage"

  /** The class of the data sources the page edits. */
  lazy val dataSourceClass: Class[_] = newDataSource().getClass

  protected var m_SchemaPanel: DataSchemaPanel = _
  private var m_Fields = Map[String, javax.swing.JComponent]()
  private var m_Infer: JButton = _
  protected var m_Initialized = false

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    var above: String = null
    val labels = new StringBuilder
    for (f <- fields) {
      val c: javax.swing.JComponent = if (f.isFlag) {
        val cb = SwingFactory.newCheckBox(f.name)
        m_Component.add(cb)
        cb
      } else {
        val tf = addLabelledField(f.name)
        if (labels.nonEmpty) labels.append(",")
        labels.append(f.name).append("-label")
        stickRight(f.name)
        tf
      }
      if (above == null) stickTop(f.name) else alignBelow(f.name, above, 5)
      m_Fields += f.name -> c
      above = f.name
    }
    if (above != null && labels.nonEmpty) putRight(fields.find(!_.isFlag).get.name, labels.toString, 10)
    m_Infer = SwingFactory.newButton("infer", this)
    m_Component.add(m_Infer)
    m_SchemaPanel = new DataSchemaPanel
    m_SchemaPanel.setName("schema")
    m_Component.add(m_SchemaPanel)
    m_Infer.setVisible(withSchema)
    m_SchemaPanel.setVisible(withSchema)
    if (above == null) stickTop("infer") else putBelow("infer", above, 10)
    hCenter("infer")
    stickLeft("schema")
    putBelow("schema", "infer", 5)
    stickRight("schema")
    stickBottom("schema")
    I18N.ENSEMBLE_MAP.injectComponents("DS.SchemaPage.", m_Component)
    I18N.ENSEMBLE_MAP.injectComponents(resourcePrefix + ".", m_Component)
    I18N.ENSEMBLE_MAP.injectObject(null, this, resourcePrefix)
  }

  protected def wizard: IDataSourceWizard = m_Wizard.asInstanceOf[IDataSourceWizard]

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    if (b && !m_Initialized) {
      val ds = wizard.getDataSource.asInstanceOf[T]
      m_SchemaPanel.setSchema(ds.getSchema)
      for (f <- fields) m_Fields(f.name) match {
        case cb: javax.swing.JCheckBox => cb.setSelected("true" == f.get(ds))
        case tf: javax.swing.JTextField => tf.setText(Option(f.get(ds)).getOrElse(""))
        case _ =>
      }
      m_Initialized = true
    }
    val writable = !wizard.isSecuredReadOnly
    m_Infer.setEnabled(writable)
    m_SchemaPanel.setSchemaFixed(!writable)
    m_Fields.values.foreach(_.setEnabled(writable))
  }

  /** The text of a field. */
  def value(name: String): String = m_Fields.get(name) match {
    case Some(cb: javax.swing.JCheckBox) => cb.isSelected.toString
    case Some(tf: javax.swing.JTextField) => tf.getText.trim
    case _ => null
  }

  /** Writes the page's fields to the data source. */
  def update(ds: T): Unit = if (m_Initialized) for (f <- fields) f.set(ds, value(f.name))

  /** Reads the schema with the first page's settings as they are now. */
  def infer(): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    if (f != null) f.setWaitCursor()
    try {
      val ds = newDataSource()
      m_Wizard.getPage(firstPage) match {
        case p: SimpleDSPage[T @unchecked] => p.update(ds)
        case _ =>
      }
      // the settings of the type's other pages, this one's fields included
      val pages = wizard.getPages.iterator
      while (pages.hasNext) pages.next() match {
        case p: SimpleSchemaPage[T @unchecked] if p.dataSourceClass == ds.getClass => p.update(ds)
        case _ =>
      }
      val schema = inferSchema(ds)
      if (schema == null || schema.getColumnCount == 0) {
        Elixir.error(I18N.ENSEMBLE.getString("DS.JDBCSchemaPage.INFER_ERROR"), null)
      } else {
        m_SchemaPanel.setSchema(schema)
      }
    } catch {
      case ex: Exception => Elixir.error(I18N.ENSEMBLE.getString("DS.JDBCSchemaPage.INFER_ERROR"), ex)
    } finally {
      if (f != null) f.setArrowCursor()
    }
  }

  override def actionPerformed(ev: ActionEvent): Unit = infer()

  override def doFinish(ds: T): Unit = if (m_Initialized) {
    update(ds)
    if (withSchema) setSchema(ds, m_SchemaPanel.getSchema)
  }

  /** False for a page of fields only. */
  def withSchema: Boolean = true

  /** An empty schema is offered to be inferred before going on. */
  override def getNextPage(): IWizardPage = {
    if (withSchema && m_Initialized && m_SchemaPanel.getColumnCount == 0 && !wizard.isSecuredReadOnly) {
      val title = I18N.ENSEMBLE.getString("DS.AutoGenerateSchema.title")
      val message = I18N.ENSEMBLE.getString("DS.AutoGenerateSchema.mesage")
      if (JOptionPane.showConfirmDialog(m_Component, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        infer()
        return this
      }
    }
    if (m_NextPage == null) null else m_Wizard.getPage(m_NextPage)
  }

  /** Without the question, which belongs to the press of Next. */
  override def canFlipToNextPage(): Boolean = isPageComplete() && m_Wizard.getPage(m_NextPage) != null

  override def isPageComplete(): Boolean = true
}
