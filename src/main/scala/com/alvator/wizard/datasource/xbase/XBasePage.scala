package com.alvator.wizard.datasource.xbase

import com.alvator.data2.datasource.xbase.XBaseDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object XBasePage {
  val PAGE = XBaseDataSource.TYPE
}

class XBasePage extends SimpleDSPage[XBaseDataSource](XBasePage.PAGE, XBaseSchemaPage.PAGE) {
  override def resourcePrefix = "DS.XBasePage"

  override def fields: Seq[DSField[XBaseDataSource]] = Seq(
    DSField[XBaseDataSource]("url", _.getURL, (ds, v) => ds.setURL(v)),
    DSField[XBaseDataSource]("encoding", _.getEncoding, (ds, v) => ds.setEncoding(if (v.isEmpty) "ISO-8859-1" else v))
  )

  override def setName(ds: XBaseDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: XBaseDataSource, desc: String): Unit = ds.setDescription(desc)
}
