package com.alvator.wizard.datasource.tabular

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.RawDataSource
import com.alvator.wizard.datasource.{DSField, SimpleDSPage}

object TabularPage {
  val PAGE = RawDataSource.TYPE
}

/** A tabular data source: its name and columns; the values are entered on the next page. */
class TabularPage extends SimpleDSPage[RawDataSource](TabularPage.PAGE, TabularValuesPage.PAGE) {
  override def resourcePrefix = "DS.TabularPage"

  override def fields: Seq[DSField[RawDataSource]] = Nil

  override def withSchema = true

  override def setSchema(ds: RawDataSource, schema: DataSchema): Unit = ds.setSchema(schema)

  override def setName(ds: RawDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: RawDataSource, desc: String): Unit = ds.setDescription(desc)
}
