package com.alvator.wizard.datasource

import com.alvator.data2.datasource.RefDataSource

object RefPage {
  val PAGE = RefDataSource.TYPE
}

/** A reference data source: the repository path of the data source it reads. */
class RefPage extends SimpleDSPage[RefDataSource](RefPage.PAGE, RefPropertyPage.PAGE) {
  override def resourcePrefix = "DS.RefPage"

  override def fields: Seq[DSField[RefDataSource]] = Seq(
    DSField[RefDataSource]("datasource", _.getReference, (ds, v) => ds.setReference(v), internal = false)
  )

  override def setName(ds: RefDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: RefDataSource, desc: String): Unit = ds.setDescription(desc)

  override def isPageComplete(): Boolean = super.isPageComplete() && (!m_Initialized || value("datasource").nonEmpty)
}
