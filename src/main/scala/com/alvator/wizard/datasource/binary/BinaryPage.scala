package com.alvator.wizard.datasource.binary

import com.alvator.data2.datasource.binary.BinaryDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object BinaryPage {
  val PAGE = BinaryDataSource.Type
}

class BinaryPage extends SimpleDSPage[BinaryDataSource](BinaryPage.PAGE, BinarySchemaPage.PAGE) {
  override def resourcePrefix = "DS.BinaryPage"

  override def fields: Seq[DSField[BinaryDataSource]] = Seq(
    DSField[BinaryDataSource]("url", _.getURL, (ds, v) => ds.setURL(v))
  )

  override def setName(ds: BinaryDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: BinaryDataSource, desc: String): Unit = ds.setDescription(desc)
}
