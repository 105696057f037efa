package com.alvator.wizard.datasource.ldap

import com.alvator.data2.datasource.ldap.LDAPDataSource
import com.alvator.wizard.datasource.{BasicSecurityPage, DSField, SimpleDSPage}

object LDAPPage {
  val PAGE = LDAPDataSource.TYPE
}

class LDAPPage extends SimpleDSPage[LDAPDataSource](LDAPPage.PAGE, LDAPSecurityPage.PAGE) {
  override def resourcePrefix = "DS.LDAPPage"

  override def fields: Seq[DSField[LDAPDataSource]] = Seq(
    DSField[LDAPDataSource]("url", _.getURL, (ds, v) => ds.setURL(v)),
    DSField[LDAPDataSource]("base", _.getBase, (ds, v) => ds.setBase(v)),
    DSField[LDAPDataSource]("scope", _.getScope, (ds, v) => ds.setScope(if (Set(LDAPDataSource.SCOPE_OBJECT, LDAPDataSource.SCOPE_ONE).contains(v)) v else LDAPDataSource.SCOPE_SUBTREE))
  )

  override def setName(ds: LDAPDataSource, name: String): Unit = ds.setName(name)

  override def setDescription(ds: LDAPDataSource, desc: String): Unit = ds.setDescription(desc)
}
