package com.alvator.wizard.datasource.jdbc

import com.alvator.data2.{DataSchema, DefaultPushContext}
import com.alvator.data2.datasource.jdbc.JDBCDataSource
import com.alvator.wizard.datasource.SimpleSchemaPage

object JDBCSchemaPage {
  val PAGE_NAME = "JDBCSchema"
}

/** The columns of the query's result, inferred by running it with default parameter values. */
class JDBCSchemaPage extends SimpleSchemaPage[JDBCDataSource](JDBCSchemaPage.PAGE_NAME, JDBCPage.PAGE_NAME) {

  override def resourcePrefix = "DS.JDBCSchemaPage"

  override def newDataSource(): JDBCDataSource = new JDBCDataSource

  override def inferSchema(ds: JDBCDataSource): DataSchema = ds.inferSchema(new DefaultPushContext)

  override def setSchema(ds: JDBCDataSource, schema: DataSchema): Unit = ds.setSchema(schema)
}
