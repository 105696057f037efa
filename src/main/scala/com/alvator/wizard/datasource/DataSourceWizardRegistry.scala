package com.alvator.wizard.datasource

import java.util.{ArrayList, Iterator => JIterator}
import javax.swing.Icon

import com.alvator.data2.IDataSource
import com.alvator.ui.wizard.PageHolder

/**
 * The data source types the data source wizard offers, and their pages, as registered in
 * DataSourceWizardRegistry2, in the form the wizard and its subclasses use.
 */
object DataSourceWizardRegistry {

  /** One type of data source: its display name, type name, icon and class. */
  class DSType(name: String, dsType: String, icon: Icon, dsClass: Class[_ <: IDataSource]) {
    def getName(): String = name
    def getType(): String = dsType
    def getIcon(): Icon = icon
    def getDSClass(): Class[_ <: IDataSource] = dsClass
    override def toString: String = name
  }

  /** The types offered, sorted by display name. */
  def getTypes(): Array[DSType] =
    DataSourceWizardRegistry2.DataSources.map(t => new DSType(t.name, t.dsType, t.icon, t.dsClass))

  /** The type of the data source class, if it is offered. */
  def getType(cls: Class[_]): Option[DSType] = getTypes().find(_.getDSClass == cls)

  /** The page choosing the type, then the pages of every type. */
  def getPageHolders(): JIterator[PageHolder] = toJava(DataSourceWizardRegistry2.getAllPageHolders())

  /** The pages of the data source class, in order; none for a class not offered. */
  def getPageHolders(cls: Class[_]): JIterator[PageHolder] =
    toJava(DataSourceWizardRegistry2.PageHoldersByType.getOrElse(cls, Nil))

  private def toJava(l: List[PageHolder]): JIterator[PageHolder] = {
    val ret = new ArrayList[PageHolder]
    l.foreach(ret.add)
    ret.iterator
  }
}
