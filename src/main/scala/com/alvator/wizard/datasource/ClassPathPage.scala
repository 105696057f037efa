package com.alvator.wizard.datasource

import com.alvator.data2.datasource.`object`.ObjectDataSource
import com.alvator.wizard.datasource.`object`.JavaObjectPage

object ClassPathPage {
  val PAGE = ObjectDataSource.TYPE
}

/** The first page of a Java object data source: name, description and the extra class path. */
class ClassPathPage extends SimpleDSPage[ObjectDataSource](ClassPathPage.PAGE, JavaObjectPage.PAGE) {
  override def resourcePrefix = "DS.ClassPathPage"

  override def fields: Seq[DSField[ObjectDataSource]] = Seq(
    DSField[ObjectDataSource]("classpath", _.getClassPath, (ds, v) => ds.setClassPath(v))
  )

  override def setName(ds: ObjectDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: ObjectDataSource, desc: String): Unit = ds.setDescription(desc)
}
