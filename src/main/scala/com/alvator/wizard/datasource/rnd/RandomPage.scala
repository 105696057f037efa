package com.alvator.wizard.datasource.rnd

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.rnd.RndDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object RandomPage {
  val PAGE = RndDataSource.TYPE
}

/** A random data source: how many records, the seed (0 for new values each time), the largest number, and the columns. */
class RandomPage extends SimpleDSPage[RndDataSource](RandomPage.PAGE, BasicSecurityPage.PAGE_NAME) {
  override def resourcePrefix = "DS.RandomPage"

  override def fields: Seq[DSField[RndDataSource]] = Seq(
    DSField[RndDataSource]("records", ds => String.valueOf(ds.getRecordCount),
      (ds, v) => ds.setRecordCount(scala.util.Try(v.toInt).getOrElse(100))),
    DSField[RndDataSource]("seed", ds => String.valueOf(ds.getSeed),
      (ds, v) => ds.setSeed(scala.util.Try(v.toLong).getOrElse(0L))),
    DSField[RndDataSource]("maximum", ds => String.valueOf(ds.getMaximum),
      (ds, v) => ds.setMaximum(scala.util.Try(v.toDouble).getOrElse(1000.0)))
  )

  override def withSchema = true

  override def setSchema(ds: RndDataSource, schema: DataSchema): Unit = ds.setSchema(schema)

  override def setName(ds: RndDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: RndDataSource, desc: String): Unit = ds.setDescription(desc)
}
