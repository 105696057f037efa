package com.alvator.wizard.datasource.cache2

import com.alvator.data2.datasource.cache2.CacheDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object CachePage {
  val PAGE = CacheDataSource.TYPE
}

class CachePage extends SimpleDSPage[CacheDataSource](CachePage.PAGE, CachePropertyPage.PAGE) {
  override def resourcePrefix = "DS.CachePage"

  override def fields: Seq[DSField[CacheDataSource]] = Seq(
    DSField[CacheDataSource]("datasource", _.getReference, (ds, v) => ds.setReference(v))
  )

  override def setName(ds: CacheDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: CacheDataSource, desc: String): Unit = ds.setDescription(desc)
}
