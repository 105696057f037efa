package com.alvator.wizard.datasource.text

import javax.swing.{JCheckBox, JComboBox, JSpinner, JTextField, SpinnerNumberModel}

import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.ui.wizard.{FieldWatcher, IFinishPage, IWizard, IWizardPage}
import com.alvator.wizard.datasource.{BasicSecurityPage, DSFirstPage, IDataSourceWizard}

object TextPage {
  val PAGE = TextDataSource.TYPE

  /** The modes in the order of the mode combo box. */
  val MODES = Array(TextDataSource.SEPARATOR, TextDataSource.FIXED_WIDTH, TextDataSource.REGEXP)
}

/**
 * The first page of a text data source: name, description, file URL, encoding, lines to skip,
 * whether a header line names the columns, and how lines are split, which chooses the next page.
 * On finish it applies its own fields and those of the chosen mode's page.
 */
class TextPage extends DSFirstPage(TextPage.PAGE, null) with IFinishPage {
  import TextPage._

  private var m_URL: JTextField = _
  private var m_Encoding: JTextField = _
  private var m_Skip: JSpinner = _
  private var m_Header: JCheckBox = _
  private var m_Mode: JComboBox[String] = _
  private var m_Initialized = false

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TextPage")

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    m_URL = addLabelledField("url")
    m_URL.getDocument.addDocumentListener(new FieldWatcher(wizard))
    m_Encoding = addLabelledField("encoding")
    addLabel(SwingFactory.newLabel("skip-lines-label"))
    m_Skip = new JSpinner(new SpinnerNumberModel(0, 0, 100000, 1))
    m_Skip.setName("skip-lines")
    m_Component.add(m_Skip)
    m_Header = SwingFactory.newCheckBox("header")
    m_Component.add(m_Header)
    addLabel(SwingFactory.newLabel("mode-label"))
    m_Mode = SwingFactory.newComboBox("mode", MODES.map(m => I18N.ENSEMBLE.getString("DS.TextPage.mode." + m)))
    m_Component.add(m_Mode)

    putRight(DSFirstPage.DS_NAME, DSFirstPage.DS_NAME_LABEL + "," + DSFirstPage.DS_DESC_LABEL +
      ",url-label,encoding-label,skip-lines-label,mode-label", 10)
    alignBelow("url", DSFirstPage.DS_DESC)
    stickRight("url")
    alignBelow("encoding", "url")
    alignBelow("skip-lines", "encoding")
    alignBelow("mode", "skip-lines")
    alignBelow("header", "mode", 5)
    I18N.ENSEMBLE_MAP.injectComponents("DS.TextPage.", m_Component)
  }

  private def dataSource: TextDataSource =
    m_Wizard.asInstanceOf[IDataSourceWizard].getDataSource.asInstanceOf[TextDataSource]

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    val wizard = m_Wizard.asInstanceOf[IDataSourceWizard]
    if (b && !m_Initialized) {
      val ds = dataSource
      m_Name.setText(ds.getName)
      m_Description.setText(ds.getDescription)
      m_URL.setText(ds.getURL)
      m_Encoding.setText(ds.getEncoding)
      m_Skip.setValue(Integer.valueOf(ds.getSkipLines))
      m_Header.setSelected(ds.isHeader)
      m_Mode.setSelectedIndex(math.max(0, MODES.indexOf(ds.getMode)))
      m_Initialized = true
    }
    val writable = !wizard.isSecuredReadOnly
    Seq(m_Name, m_Description, m_URL, m_Encoding, m_Skip, m_Header, m_Mode).foreach(_.setEnabled(writable))
  }

  /** The split mode chosen. */
  def getMode: String = if (m_Mode == null || m_Mode.getSelectedIndex < 0) TextDataSource.SEPARATOR else MODES(m_Mode.getSelectedIndex)

  /** Writes the page's fields to the data source. */
  def update(ds: TextDataSource): Unit = {
    ds.setName(getDataSourceName)
    ds.setDescription(m_Description.getText)
    ds.setURL(m_URL.getText.trim)
    val enc = m_Encoding.getText.trim
    ds.setEncoding(if (enc.isEmpty) "UTF-8" else enc)
    ds.setSkipLines(m_Skip.getValue.asInstanceOf[Number].intValue)
    ds.setHeader(m_Header.isSelected)
    ds.setMode(getMode)
  }

  /** The page of the chosen mode. */
  def modePage: TextModePage = m_Wizard.getPage(getMode match {
    case TextDataSource.FIXED_WIDTH => TextFixedWidthPage.PAGE
    case TextDataSource.REGEXP => TextRegExpPage.PAGE
    case _ => TextSeparatorPage.PAGE
  }).asInstanceOf[TextModePage]

  override def doFinish(): Unit = {
    val ds = dataSource
    if (m_Initialized) {
      update(ds)
    }
    val page = modePage
    if (page != null) {
      page.doFinish(ds)
    }
  }

  override def isPageComplete(): Boolean =
    super.isPageComplete() && m_URL != null && (!m_Initialized || m_URL.getText.trim.nonEmpty)

  override def getNextPage(): IWizardPage = {
    if (m_Wizard.asInstanceOf[IDataSourceWizard].isSecuredHideInternals) {
      m_Wizard.getPage(BasicSecurityPage.PAGE_NAME)
    } else {
      modePage
    }
  }

  override def canFlipToNextPage(): Boolean = isPageComplete() && getNextPage != null
}
