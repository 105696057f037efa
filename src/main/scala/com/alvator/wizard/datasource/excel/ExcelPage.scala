package com.alvator.wizard.datasource.excel

import com.alvator.data2.datasource.excel.ExcelDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object ExcelPage {
  val PAGE = ExcelDataSource.TYPE
}

class ExcelPage extends SimpleDSPage[ExcelDataSource](ExcelPage.PAGE, ExcelSchemaPage.PAGE) {
  override def resourcePrefix = "DS.ExcelPage"

  override def fields: Seq[DSField[ExcelDataSource]] = Seq(
    DSField[ExcelDataSource]("url", _.getURL, (ds, v) => ds.setURL(v)),
    DSField[ExcelDataSource]("range", _.getRange, (ds, v) => ds.setRange(if (v.isEmpty) "=" else v)),
    DSField[ExcelDataSource]("header-row", ds => String.valueOf(ds.getHeaderRow), (ds, v) => ds.setHeaderRow(scala.util.Try(v.toInt).getOrElse(1))),
    DSField[ExcelDataSource]("xlsx", ds => String.valueOf(ds.isXLSX), (ds, v) => ds.setXLSX(v == "true"), isFlag = true)
  )

  override def setName(ds: ExcelDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: ExcelDataSource, desc: String): Unit = ds.setDescription(desc)
}
