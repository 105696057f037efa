package com.alvator.wizard.datasource.googlespreadsheet

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDataSource
import com.alvator.wizard.datasource.SimpleSchemaPage
import com.alvator.data2.DefaultPushContext

object GoogleSpreadsheetSchemaPage {
  val PAGE = "GoogleSpreadsheetSchemaPage"
}

class GoogleSpreadsheetSchemaPage extends SimpleSchemaPage[GoogleSpreadsheetDataSource](GoogleSpreadsheetSchemaPage.PAGE, GoogleSpreadsheetPage.PAGE) {
  override def resourcePrefix = "DS.GoogleSpreadsheetSchemaPage"

  override def newDataSource(): GoogleSpreadsheetDataSource = new GoogleSpreadsheetDataSource

  override def inferSchema(ds: GoogleSpreadsheetDataSource): DataSchema = ds.inferSchema(new DefaultPushContext)

  override def setSchema(ds: GoogleSpreadsheetDataSource, schema: DataSchema): Unit = ds.setSchema(schema)
}
