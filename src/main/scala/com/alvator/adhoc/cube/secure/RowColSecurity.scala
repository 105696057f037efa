/*
 * Decides, from a flag read once, whether cube configuration and row filtering use per-user
 * security rules. When the flag is on, the caller's user name and group names are sent with the
 * cube's path to SecureRowColumnManager, which returns row and column filters. Row filters wrap
 * the table processor in FilterRows, and column filters turn into a set of column names to hide.
 */
package com.alvator.adhoc.cube.secure

import java.util.ArrayList

import scala.collection.JavaConversions.asScalaBuffer
import scala.xml.Node
import com.alvator.adhoc.cube.TableProcessor
import com.alvator.adhoc.cube.Cube
import com.alvator.data2.DataSourceManagerFactory
import com.alvator.data2.datasource.filter.Filter
import com.alvator.arch.Elixir
import com.alvator.arch.security.{ISubjectHolder, SecurityHelper}
import com.alvator.ers2.data.SecureColumnFilter
import com.alvator.ers2.data.SecureRowColumnManager
import com.alvator.v2.LoggingHelper

object RowColSecurity extends LoggingHelper {

  /**
   * Lazy, so the flag is read and logged once, on first use; later changes to the factory setting
   * are not seen.
   */
  lazy val isEnabled = {
    val ret = DataSourceManagerFactory.isSecureRowColEnabled
    info("isEnabled: " + ret)
    ret
  }

  def buildConfig(cube: Cube): Node = isEnabled match {
    case true => FilterColumns.buildRestrictedConfig(cube)
    case false => FilterColumns.buildPlainConfig(cube)
  }

  def filterRows(cube: Cube, tmp: TableProcessor): TableProcessor = isEnabled match {
    case true => {
      // Filters are looked up again on every call, with a new manager each time.
      val filters = getFilters(cube.config.fo.getPath)
      info("applying " + filters.rowFilters.size + " row filters")
      // With zero row filters the original processor comes back unwrapped.
      if (filters.rowFilters.size > 0) new FilterRows(tmp, filters) else tmp
    }
    case false => tmp
  }

  class Filters(val users: Array[String], val rowFilters: List[Filter], val colFilters: List[Filter]) {

    /**
     * Each column filter is cast to SecureColumnFilter, so any other kind throws here; duplicate
     * names collapse in the set.
     */
    def hideColumns() = Set.empty[String] ++ 
      colFilters.map(f => f.asInstanceOf[SecureColumnFilter].getName)

  }

  def getFilters(path: String) = {
    val srcm = new SecureRowColumnManager
    val users = getAccess
    val listOfRowFilters = new ArrayList[Filter]
    val listOfColFilters = new ArrayList[Filter]
    // The two empty lists are read back after this call as the filters it produced for the path.
    srcm.extractDataFilters(path, users, listOfRowFilters, listOfColFilters)
    val rowFilters: List[Filter] = listOfRowFilters.toList
    val colFilters: List[Filter] = listOfColFilters.toList
    new Filters(users, rowFilters, colFilters)
  }

  /**
   * The user name comes first, then the groups: user u1 in groups g1 and g2 gives Array(u1, g1,
   * g2).
   */
  def getAccess() = {
    val subjectHolder = Elixir.get(classOf[ISubjectHolder])
    val userName = subjectHolder.getUserName
    val groupNames = SecurityHelper.getGroupNames(subjectHolder.getSubject)
    (userName :: groupNames).toArray
  }

}
