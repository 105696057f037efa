package com.alvator.wizard.datasource.jdbc

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.jdbc.{JDBCConnector, JDBCDataSource}
import com.alvator.wizard.datasource.{DSField, SimpleSchemaPage}

object JDBCOptionsPage {
  val PAGE_NAME = "JDBCOptions"
}

/**
 * Connection options: the JNDI name of a container's data source to connect through instead of
 * the driver and URL of the first page.
 */
class JDBCOptionsPage extends SimpleSchemaPage[JDBCDataSource](JDBCOptionsPage.PAGE_NAME, JDBCPage.PAGE_NAME, JDBCSchemaPage.PAGE_NAME) {

  override def resourcePrefix = "DS.JDBCOptionsPage"

  override def fields: Seq[DSField[JDBCDataSource]] = Seq(
    DSField[JDBCDataSource]("jndi", ds => ds.getConnector match {
      case j: JDBCConnector.JNDI => j.name
      case _ => null
    }, (ds, v) => {})
  )

  /** The JNDI name typed, or null when the page was not shown. */
  def getJNDIName: String = if (m_Initialized) value("jndi") else null

  override def withSchema = false

  override def newDataSource(): JDBCDataSource = new JDBCDataSource

  override def inferSchema(ds: JDBCDataSource): DataSchema = null

  override def setSchema(ds: JDBCDataSource, schema: DataSchema): Unit = {}
}
