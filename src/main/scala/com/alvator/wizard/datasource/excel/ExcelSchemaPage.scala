package com.alvator.wizard.datasource.excel

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.excel.ExcelDataSource
import com.alvator.wizard.datasource.SimpleSchemaPage

object ExcelSchemaPage {
  val PAGE = "ExcelSchemaPage"
}

class ExcelSchemaPage extends SimpleSchemaPage[ExcelDataSource](ExcelSchemaPage.PAGE, ExcelPage.PAGE) {
  override def resourcePrefix = "DS.ExcelSchemaPage"

  override def newDataSource(): ExcelDataSource = new ExcelDataSource

  override def inferSchema(ds: ExcelDataSource): DataSchema = {
    ds.inferSchema()
    ds.getSchema
  }

  override def setSchema(ds: ExcelDataSource, schema: DataSchema): Unit = ds.setSchema(schema)
}
