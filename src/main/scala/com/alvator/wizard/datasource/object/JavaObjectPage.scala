package com.alvator.wizard.datasource.`object`

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.`object`.ObjectDataSource
import com.alvator.wizard.datasource.{ClassPathPage, DSField, SimpleSchemaPage}

object JavaObjectPage {
  val PAGE = "JavaObjectPage"
}

/**
 * The classes of a Java object data source: the data holder and its access method that give the
 * objects, and the data class whose properties become the columns. Infer makes the script and
 * the schema from them.
 */
class JavaObjectPage extends SimpleSchemaPage[ObjectDataSource](JavaObjectPage.PAGE, ClassPathPage.PAGE,
  JavaObjectScriptPage.PAGE) {
  override def resourcePrefix = "DS.JavaObjectPage"

  override def fields: Seq[DSField[ObjectDataSource]] = Seq(
    DSField[ObjectDataSource]("data-holder", _.getDataHolder, (ds, v) => ds.setDataHolder(v)),
    DSField[ObjectDataSource]("data-access-method", _.getDataAccessMethod, (ds, v) => ds.setDataAccessMethod(v)),
    DSField[ObjectDataSource]("data-class", _.getDataClass, (ds, v) => ds.setDataClass(v))
  )

  override def newDataSource(): ObjectDataSource = new ObjectDataSource

  /** The script made by the last inference, for the script page. */
  private var m_Script: String = null

  def getGeneratedScript: String = m_Script

  override def inferSchema(ds: ObjectDataSource): DataSchema = {
    ds.generate()
    m_Script = ds.getScript
    ds.getSchema
  }

  /** The schema, and the script made with it by the last inference (the script page may change it later). */
  override def setSchema(ds: ObjectDataSource, schema: DataSchema): Unit = {
    ds.setSchema(schema)
    if (m_Script != null) ds.setScript(m_Script)
  }
}
