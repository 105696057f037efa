package com.alvator.data.universe.ui.repository

import java.util.Iterator

import com.alvator.data2.datasource.composite._
import com.alvator.data2.IDataSource
import com.alvator.ui.wizard.{IFinishPage, PageHolder, WizardPage}
import com.alvator.wizard.datasource._
import com.alvator.wizard.datasource.DataSourceWizardRegistry.DSType

import scala.collection.JavaConversions._

class UniverseDataSourceWizard(val tableNames: Set[String]) extends DataSourceWizard {
  /**
   * Stays None until performFinishAdd completes, so a cancelled wizard leaves it empty.
   */
  var ds = None: Option[IDataSource]
  /**
   * Security hooks are no-ops because this wizard never shows a security page.
   */
  override def initSecurity() {}
  override def isSecuredReadOnly = false
  override def isSecuredHideInternals = false
  override def buildSecurityPage() {}
  override def finishSecurity() {}
  // Composite data sources are not offered here
  override def getTypes(): Array[DSType] = {
    val data = super.getTypes()
    data.filter(point => point.getDSClass() != classOf[CompositeDataSource])
  }
  override def getPageHolders(): Iterator[PageHolder] = {
    val data = super.getPageHolders()
    // The Java iterator is filtered through the JavaConversions implicits and returned as a Java
    // iterator again.
    data.filter(point => point.getPageClassName() != "CompositePage")
  }
  // Pages that would lead to the security page end the wizard instead
  override def buildPages {
    super.buildPages
    m_Pages.foreach(page => {
      val wpage = page.asInstanceOf[WizardPage]
      if (wpage.getNextPageName == "Security") wpage.setNextPage(null)
    })
  }
  override def isValidNewName(s: String): Boolean = {
    // Exact, case-sensitive match, so names differing only in case are accepted.
    !tableNames.contains(s)
  }
  override def performFinishAdd(): Boolean = {
    val dsType = m_DataSource.getType
    val page = getPage(dsType).asInstanceOf[IFinishPage]
    page.doFinish
    // Set only after doFinish returns, so an exception there leaves ds unchanged.
    ds = Some(m_DataSource)
    true
  }
}
