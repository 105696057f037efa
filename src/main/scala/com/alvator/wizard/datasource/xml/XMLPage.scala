package com.alvator.wizard.datasource.xml

import com.alvator.data2.datasource.xml.XMLDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object XMLPage {
  val PAGE = XMLDataSource.TYPE
}

class XMLPage extends SimpleDSPage[XMLDataSource](XMLPage.PAGE, XMLSchemaPage.PAGE) {
  override def resourcePrefix = "DS.XMLPage"

  override def fields: Seq[DSField[XMLDataSource]] = Seq(
    DSField[XMLDataSource]("url", _.getURL, (ds, v) => ds.setURL(v)),
    DSField[XMLDataSource]("record-path", _.getRecordPath, (ds, v) => ds.setRecordPath(v))
  )

  override def setName(ds: XMLDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: XMLDataSource, desc: String): Unit = ds.setDescription(desc)
}
