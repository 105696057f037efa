package com.alvator.wizard.datasource.jdbc

import java.util.Properties

import com.alvator.data2.datasource.jdbc.{JDBCConnector, JDBCDataSource}
import com.alvator.wizard.datasource.{DSField, SimpleDSPage}

object JDBCPage {
  val PAGE_NAME = JDBCDataSource.TYPE

  private def driver(ds: JDBCDataSource): Option[JDBCConnector.Driver] = ds.getConnector match {
    case d: JDBCConnector.Driver => Some(d)
    case _ => None
  }

  private def noSet(ds: JDBCDataSource, v: String): Unit = {}
}

/**
 * The first page of a JDBC data source: the driver class, URL, user and password it connects
 * with (or the JNDI name set on the options page). On finish it applies the properties, SQL,
 * options and schema pages too.
 */
class JDBCPage extends SimpleDSPage[JDBCDataSource](JDBCPage.PAGE_NAME, JDBCPropertiesPage.PAGE_NAME) {
  import JDBCPage._

  private var m_Properties: Option[Properties] = None

  override def resourcePrefix = "DS.JDBCPage"

  override def fields: Seq[DSField[JDBCDataSource]] = Seq(
    DSField[JDBCDataSource]("driver", ds => driver(ds).map(_.driver).orNull, noSet),
    DSField[JDBCDataSource]("url", ds => driver(ds).map(_.url).orNull, noSet),
    DSField[JDBCDataSource]("user", ds => driver(ds).map(_.user).orNull, noSet),
    DSField[JDBCDataSource]("password", ds => driver(ds).map(_.pass).orNull, noSet)
  )

  override def setName(ds: JDBCDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: JDBCDataSource, desc: String): Unit = ds.setDescription(desc)

  /** The extra connection properties, as edited on the properties page. */
  def setJDBCProperties(props: Properties): Unit = {
    m_Properties = Some(props)
  }

  private def jndiName: String = m_Wizard.getPage(JDBCOptionsPage.PAGE_NAME) match {
    case p: JDBCOptionsPage => p.getJNDIName
    case _ => null
  }

  override def update(ds: JDBCDataSource): Unit = {
    super.update(ds)
    val old = ds.getConnector
    val props = m_Properties.getOrElse(old match {
      case d: JDBCConnector.Driver => d.properties
      case j: JDBCConnector.JNDI => j.properties
      case _ => new Properties
    })
    val jndi = Option(jndiName).filter(_.nonEmpty).orElse(old match {
      case j: JDBCConnector.JNDI if !m_Initialized => Some(j.name)
      case _ => None
    })
    jndi match {
      case Some(name) =>
        val c = new JDBCConnector.JNDI
        c.name = name
        c.properties = props
        ds.setConnector(c)
      case None if m_Initialized =>
        val c = new JDBCConnector.Driver
        c.driver = value("driver")
        c.url = value("url")
        c.user = Option(value("user")).filter(_.nonEmpty).orNull
        c.pass = Option(value("password")).filter(_.nonEmpty).orNull
        c.properties = props
        ds.setConnector(c)
      case None =>
    }
  }

  override def isPageComplete(): Boolean =
    super.isPageComplete() && (!m_Initialized || value("url").nonEmpty || Option(jndiName).exists(_.nonEmpty))

  override def doFinish(): Unit = {
    m_Wizard.getPage(JDBCPropertiesPage.PAGE_NAME) match {
      case p: JDBCPropertiesPage => p.doFinish()
      case _ =>
    }
    val ds = dataSource
    update(ds)
    for (name <- Seq(JDBCSQLPage.PAGE_NAME, JDBCOptionsPage.PAGE_NAME, JDBCSchemaPage.PAGE_NAME)) {
      m_Wizard.getPage(name) match {
        case p: com.alvator.wizard.datasource.DSFinish[JDBCDataSource @unchecked] => p.doFinish(ds)
        case _ =>
      }
    }
  }
}
