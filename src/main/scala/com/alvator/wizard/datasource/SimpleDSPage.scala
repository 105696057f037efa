package com.alvator.wizard.datasource

import javax.swing.{JCheckBox, JComponent, JTextField}

import com.alvator.data2.IDataSource
import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard, IWizardPage}

/**
 * One setting of a data source edited on a page: a text field, or a check box when isFlag, with
 * how to read it from and write it to the data source. Internal settings are hidden when the
 * data source's security hides internals.
 */
case class DSField[T](name: String, get: T => String, set: (T, String) => Unit,
                      isFlag: Boolean = false, internal: Boolean = true)

/**
 * The first page of a data source type whose settings are a few fields: name, description and
 * the type's fields below them. On finish it applies its fields, then the pages after it that
 * apply to the same data source (SimpleSchemaPage and others implementing DSFinish).
 */
abstract class SimpleDSPage[T <: IDataSource](page: String, next: String)
  extends DSFirstPage(page, next) with IFinishPage {

  /** The type's fields, top to bottom. */
  def fields: Seq[DSField[T]]

  def setName(ds: T, name: String): Unit

  def setDescription(ds: T, desc: String): Unit

  /** The prefix of the page's resource keys, as "DS.XMLPage". */
  def resourcePrefix: String

  /** True when the page also edits the schema, below its fields. */
  def withSchema: Boolean = false

  /** Writes the schema edited on the page to the data source. */
  def setSchema(ds: T, schema: com.alvator.data2.DataSchema): Unit = {}

  protected var m_SchemaPanel: DataSchemaPanel = _
  protected var m_Initialized = false
  private var m_Components = Map[String, JComponent]()

  I18N.ENSEMBLE_MAP.injectObject(null, this, resourcePrefix)

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    var above = DSFirstPage.DS_DESC
    val labels = new StringBuilder(DSFirstPage.DS_NAME_LABEL + "," + DSFirstPage.DS_DESC_LABEL)
    for (f <- fields) {
      val c: JComponent = if (f.isFlag) {
        val cb = SwingFactory.newCheckBox(f.name)
        cb.addItemListener(new FieldWatcher(wizard))
        m_Component.add(cb)
        alignBelow(f.name, above, 5)
        cb
      } else {
        val tf = addLabelledField(f.name)
        tf.getDocument.addDocumentListener(new FieldWatcher(wizard))
        labels.append(",").append(f.name).append("-label")
        alignBelow(f.name, above)
        stickRight(f.name)
        tf
      }
      m_Components += f.name -> c
      above = f.name
    }
    putRight(DSFirstPage.DS_NAME, labels.toString, 10)
    if (withSchema) {
      m_SchemaPanel = new DataSchemaPanel
      m_SchemaPanel.setName("schema")
      m_Component.add(m_SchemaPanel)
      putBelow("schema", above, 10)
      stickLeft("schema")
      stickRight("schema")
      stickBottom("schema")
    }
    I18N.ENSEMBLE_MAP.injectComponents(resourcePrefix + ".", m_Component)
  }

  protected def wizard: IDataSourceWizard = m_Wizard.asInstanceOf[IDataSourceWizard]

  protected def dataSource: T = wizard.getDataSource.asInstanceOf[T]

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    if (b && !m_Initialized) {
      val ds = dataSource
      m_Name.setText(ds.getName)
      m_Description.setText(ds.getDescription)
      for (f <- fields) {
        m_Components(f.name) match {
          case cb: JCheckBox => cb.setSelected("true" == f.get(ds))
          case tf: JTextField => tf.setText(Option(f.get(ds)).getOrElse(""))
          case _ =>
        }
      }
      if (m_SchemaPanel != null) m_SchemaPanel.setSchema(ds.getSchema)
      m_Initialized = true
    }
    val writable = !wizard.isSecuredReadOnly
    if (m_SchemaPanel != null) m_SchemaPanel.setSchemaFixed(!writable)
    val show = !wizard.isSecuredHideInternals
    m_Name.setEnabled(writable)
    m_Description.setEnabled(writable)
    for (f <- fields) {
      val c = m_Components(f.name)
      c.setEnabled(writable)
      val visible = show || !f.internal
      c.setVisible(visible)
      m_Component.getComponents.filter(_.getName == f.name + "-label").foreach(_.setVisible(visible))
    }
  }

  /** The text of a field. */
  def value(name: String): String = m_Components.get(name) match {
    case Some(cb: JCheckBox) => cb.isSelected.toString
    case Some(tf: JTextField) => tf.getText.trim
    case _ => null
  }

  /** Writes the page's fields to the data source. */
  def update(ds: T): Unit = {
    setName(ds, getDataSourceName)
    setDescription(ds, m_Description.getText)
    for (f <- fields) {
      f.set(ds, value(f.name))
    }
    if (m_SchemaPanel != null) setSchema(ds, m_SchemaPanel.getSchema)
  }

  /** The schema edited on the page, or null when it has none or was not shown. */
  def getEditedSchema: com.alvator.data2.DataSchema =
    if (m_SchemaPanel != null && m_Initialized) m_SchemaPanel.getSchema else null

  override def doFinish(): Unit = {
    val ds = dataSource
    if (m_Initialized) {
      update(ds)
    }
    var page = m_Wizard.getPage(next)
    var seen = Set[IWizardPage]()
    while (page != null && !seen.contains(page)) {
      seen += page
      page match {
        case p: DSFinish[T @unchecked] => p.doFinish(ds)
        case _ =>
      }
      page = page match {
        case p: com.alvator.ui.wizard.WizardPage if p.isInstanceOf[DSFinish[_]] => m_Wizard.getPage(p.getNextPageName)
        case _ => null
      }
    }
  }

  override def getNextPage(): IWizardPage =
    if (wizard.isSecuredHideInternals) m_Wizard.getPage(BasicSecurityPage.PAGE_NAME)
    else super.getNextPage()

  override def canFlipToNextPage(): Boolean = isPageComplete() && getNextPage() != null
}

/** A page after a type's first page that applies its settings when the wizard finishes. */
trait DSFinish[T] {
  def doFinish(ds: T): Unit
}
