package com.alvator.wizard.datasource.googlespreadsheet

import com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object GoogleSpreadsheetPage {
  val PAGE = GoogleSpreadsheetDataSource.TYPE
}

class GoogleSpreadsheetPage extends SimpleDSPage[GoogleSpreadsheetDataSource](GoogleSpreadsheetPage.PAGE, GoogleSpreadsheetSchemaPage.PAGE) {
  override def resourcePrefix = "DS.GoogleSpreadsheetPage"

  override def fields: Seq[DSField[GoogleSpreadsheetDataSource]] = Seq(
    DSField[GoogleSpreadsheetDataSource]("user", _.getUser, (ds, v) => ds.setUser(v)),
    DSField[GoogleSpreadsheetDataSource]("password", _.getPassword, (ds, v) => ds.setPassword(v)),
    DSField[GoogleSpreadsheetDataSource]("spreadsheet", _.getSpreadsheetName, (ds, v) => ds.setSpreadsheetName(v), internal = false),
    DSField[GoogleSpreadsheetDataSource]("worksheet", _.getWorksheetName, (ds, v) => ds.setWorksheetName(v), internal = false),
    DSField[GoogleSpreadsheetDataSource]("spreadsheet-url", _.getSpreadsheetURL, (ds, v) => ds.setSpreadsheetURL(v)),
    DSField[GoogleSpreadsheetDataSource]("document-url", _.getDocumentURL, (ds, v) => ds.setDocumentURL(v))
  )

  override def setName(ds: GoogleSpreadsheetDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: GoogleSpreadsheetDataSource, desc: String): Unit = ds.setDescription(desc)
}
