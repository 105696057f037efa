package com.alvator.wizard.datasource.cache2

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.cache2.CacheDataSource
import com.alvator.wizard.datasource.{DSField, SimpleSchemaPage}

object CachePropertyPage {
  val PAGE = "CachePropertyPage"
}

/** How long cached records are kept, in seconds (0 until the cache is reset). */
class CachePropertyPage extends SimpleSchemaPage[CacheDataSource](CachePropertyPage.PAGE, CachePage.PAGE) {
  override def resourcePrefix = "DS.CachePropertyPage"

  override def fields: Seq[DSField[CacheDataSource]] = Seq(
    DSField[CacheDataSource]("time-to-live", ds => String.valueOf(ds.getTimeToLive),
      (ds, v) => ds.setTimeToLive(scala.util.Try(v.toLong).getOrElse(0L)))
  )

  override def withSchema = false

  override def newDataSource(): CacheDataSource = new CacheDataSource

  override def inferSchema(ds: CacheDataSource): DataSchema = null

  override def setSchema(ds: CacheDataSource, schema: DataSchema): Unit = {}
}
