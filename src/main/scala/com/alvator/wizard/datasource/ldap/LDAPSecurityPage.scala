package com.alvator.wizard.datasource.ldap

import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.ldap.LDAPDataSource
import com.alvator.wizard.datasource.{DSField, SimpleSchemaPage}

object LDAPSecurityPage {
  val PAGE = "LDAPSecurityPage"
}

/** The user and password the LDAP server is searched as; none for an anonymous search. */
class LDAPSecurityPage extends SimpleSchemaPage[LDAPDataSource](LDAPSecurityPage.PAGE, LDAPPage.PAGE, LDAPDefinitionPage.PAGE) {
  override def resourcePrefix = "DS.LDAPSecurityPage"

  override def fields: Seq[DSField[LDAPDataSource]] = Seq(
    DSField[LDAPDataSource]("user", _.getUser, (ds, v) => ds.setUser(if (v.isEmpty) null else v)),
    DSField[LDAPDataSource]("password", _.getPassword, (ds, v) => ds.setPassword(if (v.isEmpty) null else v))
  )

  override def withSchema = false

  override def newDataSource(): LDAPDataSource = new LDAPDataSource

  override def inferSchema(ds: LDAPDataSource): DataSchema = null

  override def setSchema(ds: LDAPDataSource, schema: DataSchema): Unit = {}
}
