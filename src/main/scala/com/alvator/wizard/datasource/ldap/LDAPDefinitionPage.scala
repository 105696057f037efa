package com.alvator.wizard.datasource.ldap

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.ldap.LDAPDataSource
import com.alvator.wizard.datasource.{DSField, SimpleSchemaPage}

object LDAPDefinitionPage {
  val PAGE = "LDAPDefinitionPage"
}

/** The search filter, the most entries read, and the attributes read as columns. */
class LDAPDefinitionPage extends SimpleSchemaPage[LDAPDataSource](LDAPDefinitionPage.PAGE, LDAPPage.PAGE) {
  override def resourcePrefix = "DS.LDAPDefinitionPage"

  override def fields: Seq[DSField[LDAPDataSource]] = Seq(
    DSField[LDAPDataSource]("filter", _.getFilter, (ds, v) => ds.setFilter(v)),
    DSField[LDAPDataSource]("limit", ds => String.valueOf(ds.getLimit), (ds, v) => ds.setLimit(scala.util.Try(v.toLong).getOrElse(0L)))
  )

  override def newDataSource(): LDAPDataSource = new LDAPDataSource

  override def inferSchema(ds: LDAPDataSource): DataSchema = {
    ds.inferSchema()
    ds.getSchema
  }

  override def setSchema(ds: LDAPDataSource, schema: DataSchema): Unit = ds.setSchema(schema)
}
