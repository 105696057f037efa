package com.alvator.wizard.datasource.xml

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.xml.XMLDataSource
import com.alvator.wizard.datasource.SimpleSchemaPage

object XMLSchemaPage {
  val PAGE = "XMLSchemaPage"
}

class XMLSchemaPage extends SimpleSchemaPage[XMLDataSource](XMLSchemaPage.PAGE, XMLPage.PAGE) {
  override def resourcePrefix = "DS.XMLSchemaPage"

  override def newDataSource(): XMLDataSource = new XMLDataSource

  /** The column paths found by the last inference. */
  private var m_Paths: java.util.Map[String, String] = null

  override def inferSchema(ds: XMLDataSource): DataSchema = {
    ds.inferSchema()
    m_Paths = ds.getColumnPaths
    ds.getSchema
  }

  override def setSchema(ds: XMLDataSource, schema: DataSchema): Unit = {
    if (m_Paths != null) ds.setColumnPaths(m_Paths)
    ds.setSchema(schema)
  }
}
