package com.alvator.wizard.pool

import javax.swing.{JPasswordField, JTextField}

import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.ui.wizard.IWizard
import com.alvator.wizard.datasource.BasicSecurityPage

object ConnectionPoolPage {
  val PAGE_NAME = "ConnectionPoolPage"

  /** The fields, top to bottom. */
  val FieldNames = Seq("name", "driver", "url", "user", "password", "min-size", "max-size")
}

/**
 * The settings of a connection pool: its name (fixed once the pool is saved), the JDBC driver
 * class, URL, user and password, and the minimum and maximum number of connections.
 */
class ConnectionPoolPage extends RelativeLayoutWizardPage(ConnectionPoolPage.PAGE_NAME, ConnectionPoolPropertiesPage.PAGE_NAME) {

  private var m_Fields = Map[String, JTextField]()
  private var m_Initialized = false

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    var above: String = null
    for (name <- ConnectionPoolPage.FieldNames) {
      val tf = if (name == "password") {
        val pf = new JPasswordField
        pf.setName(name)
        addLabel(SwingFactory.newLabel(name + "-label"))
        m_Component.add(pf)
        pf
      } else {
        addLabelledField(name)
      }
      if (above == null) stickTop(name) else alignBelow(name, above)
      stickRight(name)
      m_Fields += name -> tf
      above = name
    }
    putRight("name", ConnectionPoolPage.FieldNames.map(_ + "-label").mkString(","), 10)
    I18N.ENSEMBLE_MAP.injectComponents("ConnectionPoolPage.", m_Component)
    I18N.ENSEMBLE_MAP.injectObject(null, this, "ConnectionPoolPage")
  }

  private def wizard: ConnectionPoolWizard = m_Wizard.asInstanceOf[ConnectionPoolWizard]

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    if (b && !m_Initialized) {
      val pool = wizard.getPool
      set("name", pool.getPoolName)
      set("driver", pool.getDriver)
      set("url", pool.getURL)
      set("user", pool.getUser)
      set("password", pool.getPassword)
      set("min-size", String.valueOf(pool.getMinSize))
      set("max-size", String.valueOf(pool.getMaxSize))
      m_Initialized = true
    }
    val sec = m_Wizard.getPage(BasicSecurityPage.PAGE_NAME)
    val writable = !(sec != null && sec.asInstanceOf[BasicSecurityPage].isReadOnly)
    for ((name, tf) <- m_Fields) tf.setEnabled(writable && !(name == "name" && wizard.isEditing))
  }

  private def set(name: String, value: String): Unit = m_Fields(name).setText(if (value == null) "" else value)

  private def value(name: String): String = m_Fields(name).getText.trim

  private def emptyToNull(s: String): String = if (s.isEmpty) null else s

  private def toInt(s: String, dflt: Int): Int = scala.util.Try(s.toInt).getOrElse(dflt)

  /** A name (valid for a new pool), a driver and a URL are needed. */
  override def isPageComplete(): Boolean = !m_Initialized || {
    val name = value("name")
    (wizard.isEditing || wizard.isValidNewName(name)) && value("url").nonEmpty
  }

  override def canFlipToNextPage(): Boolean = isPageComplete() && getNextPage() != null

  /** Writes the fields to the pool, marking it changed when they differ. */
  def doFinish(): Unit = if (m_Initialized) {
    val pool = wizard.getPool
    val min = toInt(value("min-size"), pool.getMinSize)
    val max = toInt(value("max-size"), pool.getMaxSize)
    val changed = value("name") != Option(pool.getPoolName).getOrElse("") ||
      value("driver") != Option(pool.getDriver).getOrElse("") ||
      value("url") != Option(pool.getURL).getOrElse("") ||
      value("user") != Option(pool.getUser).getOrElse("") ||
      value("password") != Option(pool.getPassword).getOrElse("") ||
      min != pool.getMinSize || max != pool.getMaxSize
    if (changed) {
      pool.setPoolName(emptyToNull(value("name")))
      pool.setDriver(emptyToNull(value("driver")))
      pool.setURL(emptyToNull(value("url")))
      pool.setUser(emptyToNull(value("user")))
      pool.setPassword(emptyToNull(value("password")))
      pool.setMinSize(min)
      pool.setMaxSize(max)
      pool.setDirty(true)
    }
  }
}
