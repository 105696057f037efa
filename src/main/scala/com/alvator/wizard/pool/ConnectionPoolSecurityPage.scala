package com.alvator.wizard.pool

import com.alvator.arch.ISecurity
import com.alvator.wizard.datasource.BasicSecurityPage

/** The security page of the connection pool wizard: it edits the security of the wizard's pool. */
class ConnectionPoolSecurityPage extends BasicSecurityPage {

  private def pool = m_Wizard match {
    case w: ConnectionPoolWizard => w.getPool
    case _ => null
  }

  override protected def getSecurity(): ISecurity = if (pool == null) null else pool.getSecurity

  override protected def setDirty(dirty: Boolean): Unit = if (pool != null) pool.setDirty(dirty)

  override protected def getModuleName(): String = "ConnectionPool"
}
