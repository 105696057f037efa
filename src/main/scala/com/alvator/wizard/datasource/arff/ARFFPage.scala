package com.alvator.wizard.datasource.arff

import com.alvator.data2.datasource.arff.ARFFDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object ARFFPage {
  val PAGE = ARFFDataSource.TYPE
}

class ARFFPage extends SimpleDSPage[ARFFDataSource](ARFFPage.PAGE, ARFFSchemaPage.PAGE) {
  override def resourcePrefix = "DS.ARFFPage"

  override def fields: Seq[DSField[ARFFDataSource]] = Seq(
    DSField[ARFFDataSource]("url", _.getURL, (ds, v) => ds.setURL(v))
  )

  override def setName(ds: ARFFDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: ARFFDataSource, desc: String): Unit = ds.setDescription(desc)
}
