package com.alvator.wizard.datasource.xbase

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.xbase.XBaseDataSource
import com.alvator.wizard.datasource.SimpleSchemaPage

object XBaseSchemaPage {
  val PAGE = "XBaseSchemaPage"
}

class XBaseSchemaPage extends SimpleSchemaPage[XBaseDataSource](XBaseSchemaPage.PAGE, XBasePage.PAGE) {
  override def resourcePrefix = "DS.XBaseSchemaPage"

  override def newDataSource(): XBaseDataSource = new XBaseDataSource

  override def inferSchema(ds: XBaseDataSource): DataSchema = {
    ds.inferSchema()
    ds.getSchema
  }

  override def setSchema(ds: XBaseDataSource, schema: DataSchema): Unit = ds.setSchema(schema)
}
