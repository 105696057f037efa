package com.alvator.wizard.datasource

import java.io.IOException
import java.util.{Iterator => JIterator}

import com.alvator.arch.{IDirtyState, ISecurity}
import com.alvator.data2.IDataSource
import com.alvator.ensemble.I18N
import com.alvator.ensemble.ds.DSUtil
import com.alvator.ui.wizard.{IFinishPage, IWizardPage, PageHolder, Wizard}
import com.alvator.v2.repository.FileObject
import com.alvator.wizard.datasource.DataSourceWizardRegistry.DSType

import org.apache.log4j.Logger

/**
 * Creates a data source in a repository folder, or edits the one in a repository file. A new data
 * source starts on the page choosing its type, then goes through the pages of that type and the
 * security page; an existing one shows only its type's pages and the security page. The first
 * page of each type is named by the type and, on finish, applies all pages of its type.
 *
 * @param m_FileObject the folder to create in, the .ds file to edit, or null for a data source
 *                     that is not saved to the repository
 */
class DataSourceWizard @throws[IOException]() (protected val m_FileObject: FileObject) extends Wizard(I18N.ENSEMBLE.getString("DataSourceWizard.TITLE"))
  with IDataSourceWizard {

  protected var m_DataSource: IDataSource = null
  protected var m_SecuredReadOnly = false
  protected var m_SecuredHideInternals = false

  /** True when an existing data source is edited. */
  val isEditing: Boolean = m_FileObject != null && m_FileObject.isData

  @throws[IOException]
  def this() = this(null)

  init()

  @throws[IOException]
  private def init(): Unit = {
    if (isEditing) {
      m_DataSource = DSUtil.load(m_FileObject)
    }
    initSecurity()
    buildPages
    setReadOnly(m_SecuredReadOnly)
  }

  override def getDataSource(): IDataSource = m_DataSource

  override def getPages(): java.util.List[com.alvator.ui.wizard.IWizardPage] =
    java.util.Collections.unmodifiableList(m_Pages)

  override def setDataSource(ds: IDataSource): Unit = {
    m_DataSource = ds
  }

  /** Reads whether the data source's security limits this user. */
  def initSecurity(): Unit = {
    val sec = if (m_DataSource == null) null else m_DataSource.getAdapter(classOf[ISecurity])
    val secured = sec != null && sec.getPassword != null && sec.getPassword.length > 0
    m_SecuredReadOnly = secured && sec.isReadOnly
    m_SecuredHideInternals = secured && sec.isHideInternals
  }

  override def isSecuredReadOnly(): Boolean = m_SecuredReadOnly

  override def isSecuredHideInternals(): Boolean = m_SecuredHideInternals

  /** The types a new data source may have. */
  def getTypes(): Array[DSType] = DataSourceWizardRegistry.getTypes()

  /** The pages shown: all types' pages when creating, else those of the data source's class. */
  def getPageHolders(): JIterator[PageHolder] =
    if (isEditing) DataSourceWizardRegistry.getPageHolders(m_DataSource.getClass)
    else DataSourceWizardRegistry.getPageHolders()

  def buildPages: Unit = {
    val it = getPageHolders()
    while (it.hasNext) {
      val holder = it.next()
      try {
        val page = holder.getPage
        m_Pages.add(page)
        page.setWizard(this)
      } catch {
        case ex: Exception =>
          DataSourceWizard.m_Log.error("Can't build wizard page " + holder.getPageClassName, ex)
      }
    }
    buildSecurityPage()
  }

  def buildSecurityPage(): Unit = {
    val page = new SecurityPage
    m_Pages.add(page)
    page.setWizard(this)
  }

  def finishSecurity(): Unit = {
    val page = getPage(BasicSecurityPage.PAGE_NAME)
    if (page != null) {
      page.asInstanceOf[BasicSecurityPage].doFinish()
    }
  }

  /** The pages of the data source's type, the security page included. */
  def getTypePages(): Seq[IWizardPage] = {
    if (m_DataSource == null) {
      Nil
    } else {
      val names = scala.collection.mutable.Set[String]()
      val it = DataSourceWizardRegistry.getPageHolders(m_DataSource.getClass)
      while (it.hasNext) names += it.next().getPageClassName
      val pages = m_Pages.iterator
      val ret = scala.collection.mutable.ArrayBuffer[IWizardPage]()
      while (pages.hasNext) {
        val p = pages.next()
        if (names.contains(p.getClass.getName) || p.isInstanceOf[BasicSecurityPage]) ret += p
      }
      ret
    }
  }

  /** Finishing needs a data source whose type's pages are all complete. */
  override def canFinish(): Boolean =
    !isReadOnly && m_DataSource != null && getTypePages().forall(_.isPageComplete)

  /** True when the folder holds no data source of that name. */
  override def isValidNewName(s: String): Boolean = {
    val name = if (s == null) "" else s.trim
    if (name.isEmpty) {
      false
    } else if (m_FileObject == null) {
      true
    } else {
      val folder = if (m_FileObject.isFolder) m_FileObject else m_FileObject.getParent
      folder == null || folder.getChild(name + ".ds") == null
    }
  }

  /** The type's first page applies the settings of all its pages to the data source. */
  protected def applyPages(): Unit = {
    getPage(m_DataSource.getType) match {
      case p: IFinishPage => p.doFinish()
      case _ =>
    }
    finishSecurity()
  }

  /** Saves a new data source as NAME.ds in the folder. */
  def performFinishAdd(): Boolean = {
    applyPages()
    if (m_FileObject != null) {
      val folder = if (m_FileObject.isFolder) m_FileObject else m_FileObject.getParent
      val fo = folder.createData(m_DataSource.getName + ".ds")
      DSUtil.save(fo, m_DataSource)
    }
    true
  }

  /** Saves the edited data source back to its file. */
  def performFinishEdit(): Boolean = {
    applyPages()
    DSUtil.save(m_FileObject, m_DataSource)
    m_DataSource.getAdapter(classOf[IDirtyState]) match {
      case d: IDirtyState => d.setDirty(false)
      case _ =>
    }
    true
  }

  override def performFinish(): Boolean = {
    if (m_DataSource == null) {
      return false
    }
    val ok = try {
      if (isEditing) performFinishEdit() else performFinishAdd()
    } catch {
      case ex: IOException =>
        DataSourceWizard.m_Log.error("Can't save data source " + m_DataSource.getName, ex)
        com.alvator.arch.Elixir.error(I18N.ENSEMBLE.getString("DataSourceWizard.SAVE_ERROR"), ex)
        false
    }
    if (ok) {
      super.performFinish()
    }
    ok
  }
}

object DataSourceWizard {
  private val m_Log = Logger.getLogger(classOf[DataSourceWizard])
}
