package com.alvator.wizard.datasource.properties

import com.alvator.data2.datasource.properties.PropertiesDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object PropertiesPage {
  val PAGE = PropertiesDataSource.TYPE
}

class PropertiesPage extends SimpleDSPage[PropertiesDataSource](PropertiesPage.PAGE, BasicSecurityPage.PAGE_NAME) {
  override def resourcePrefix = "DS.PropertiesPage"

  override def fields: Seq[DSField[PropertiesDataSource]] = Seq(
    DSField[PropertiesDataSource]("url", _.getURL, (ds, v) => ds.setURL(v))
  )

  override def setName(ds: PropertiesDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: PropertiesDataSource, desc: String): Unit = ds.setDescription(desc)
}
