package com.alvator.wizard.datasource.composite

import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object CompositePage {
  val PAGE = CompositeDataSource.TYPE
}

/**
 * A composite data source: its name and description. Its flow of data sources and processors is
 * drawn in the composite's diagram editor once it is created.
 */
class CompositePage extends SimpleDSPage[CompositeDataSource](CompositePage.PAGE, BasicSecurityPage.PAGE_NAME) {
  override def resourcePrefix = "DS.CompositePage"

  override def fields: Seq[DSField[CompositeDataSource]] = Nil

  override def setName(ds: CompositeDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: CompositeDataSource, desc: String): Unit = ds.setDescription(desc)
}
