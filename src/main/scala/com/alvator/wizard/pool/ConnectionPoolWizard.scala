package com.alvator.wizard.pool

import java.io.IOException

import com.alvator.arch.Elixir
import com.alvator.data2.pool.{ConnectionPool, ConnectionPoolDefinition}
import com.alvator.ensemble.I18N
import com.alvator.ui.wizard.Wizard
import com.alvator.v2.repository.FileObject
import com.alvator.wizard.datasource.BasicSecurityPage

import org.apache.log4j.Logger

/**
 * Creates a connection pool file in a repository folder, or edits the pool in a .pool file. The
 * pages are the pool settings, the driver properties and the security; on finish the pool is
 * written to the file.
 *
 * @param m_FileObject the folder to create in, or the .pool file to edit
 */
class ConnectionPoolWizard(protected val m_FileObject: FileObject)
  extends Wizard(I18N.ENSEMBLE.getString("ConnectionPoolWizard.TITLE")) {

  /** True when an existing pool is edited. */
  val isEditing: Boolean = m_FileObject != null && m_FileObject.isData

  private val m_Pool: ConnectionPool =
    if (isEditing) ConnectionPoolDefinition.load(m_FileObject) else new ConnectionPool

  buildPages()

  /** The pool edited; changed by the pages only when the wizard finishes. */
  def getPool: ConnectionPool = m_Pool

  def getFileObject: FileObject = m_FileObject

  private def buildPages(): Unit = {
    val main = new ConnectionPoolPage
    val props = new ConnectionPoolPropertiesPage
    val sec = new ConnectionPoolSecurityPage
    // the properties page comes after the settings page and leads to the security page
    props.setNextPage(BasicSecurityPage.PAGE_NAME)
    for (p <- Seq(main, props, sec)) {
      m_Pages.add(p)
      p.setWizard(this)
    }
    setReadOnly(sec.isReadOnly)
  }

  /** True when the folder holds no pool file of that name. */
  def isValidNewName(s: String): Boolean = {
    val name = if (s == null) "" else s.trim
    if (name.isEmpty) false
    else if (isEditing || m_FileObject == null) true
    else m_FileObject.getChild(name + ConnectionPoolWizard.EXTENSION) == null
  }

  override def performFinish(): Boolean = {
    getPage(ConnectionPoolPage.PAGE_NAME).asInstanceOf[ConnectionPoolPage].doFinish()
    getPage(ConnectionPoolPropertiesPage.PAGE_NAME).asInstanceOf[ConnectionPoolPropertiesPage].doFinish()
    getPage(BasicSecurityPage.PAGE_NAME).asInstanceOf[ConnectionPoolSecurityPage].doFinish()
    val ok = if (m_FileObject == null) true else try {
      val fo = if (isEditing) {
        m_FileObject
      } else {
        val folder = if (m_FileObject.isFolder) m_FileObject else m_FileObject.getParent
        folder.createData(m_Pool.getPoolName + ConnectionPoolWizard.EXTENSION)
      }
      ConnectionPoolDefinition.save(m_Pool, fo)
      true
    } catch {
      case ex: IOException =>
        ConnectionPoolWizard.m_Log.error("Can't save connection pool " + m_Pool.getPoolName, ex)
        Elixir.error(I18N.ENSEMBLE.getString("ConnectionPoolWizard.SAVE_ERROR"), ex)
        false
    }
    if (ok) super.performFinish()
    ok
  }
}

object ConnectionPoolWizard {
  val EXTENSION = ".pool"
  private val m_Log = Logger.getLogger(classOf[ConnectionPoolWizard])
}
