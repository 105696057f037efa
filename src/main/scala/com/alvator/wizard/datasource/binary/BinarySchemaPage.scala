package com.alvator.wizard.datasource.binary

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.binary.BinaryDataSource
import com.alvator.wizard.datasource.SimpleSchemaPage
import com.alvator.data2.DefaultPushContext

object BinarySchemaPage {
  val PAGE = "BinarySchemaPage"
}

class BinarySchemaPage extends SimpleSchemaPage[BinaryDataSource](BinarySchemaPage.PAGE, BinaryPage.PAGE) {
  override def resourcePrefix = "DS.BinarySchemaPage"

  override def newDataSource(): BinaryDataSource = new BinaryDataSource

  override def inferSchema(ds: BinaryDataSource): DataSchema = ds.inferSchema(new DefaultPushContext)

  override def setSchema(ds: BinaryDataSource, schema: DataSchema): Unit = ds.setSchema(schema)
}
