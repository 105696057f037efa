/*
 * Defines the abstract universe of tables, and a companion that registers the JDBC and repository
 * storage types and reloads stale instances. Each access check scans the access list for an
 * enabled entry that matches the caller's credentials and grants the right asked for. Table use is
 * checked separately, through a table's security attribute.
 */
package com.alvator.data.universe

import com.alvator.arch.{ Tree, Path }
import com.alvator.arch.security.Authentication
import com.alvator.data.universe.attrs.TableSecurity
import com.alvator.data.universe.jdbc.JDBCUniverseStorage
import com.alvator.data.universe.repository.RepositoryUniverseStorage
import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.FileObject

object Universe extends SecureStorage[Universe] with LoggingHelper
{
  registerStorageType( JDBCUniverseStorage,JDBCUniverseStorage)
  registerStorageType(RepositoryUniverseStorage,RepositoryUniverseStorage)

  /**
   * Keeps the same instance while its file is unchanged; otherwise calls load on that file.
   */
  def ensureCurrent( u: Universe): Universe = if( u.isCurrent()) u else load( u.file)
}

abstract class Universe {
  def universeType: String

  def file: FileObject
  def isCurrent(): Boolean

  def tableTree(): Tree[Table]
  def table( name: String): Option[Table] = tableTree().getLeaf( new Path( name))

  def access(): List[Access]
  def configuration(): UniverseConfiguration
  def credentials(): Set[String] = Authentication.credentials

  /**
   * One matching entry is enough. An entry matches when it is enabled and either has no name or
   * names one of the current credentials.
   */
  def isAdmin(): Boolean = access().exists( a => a.enabled && matches( a.name) && a.administer)
  def isWrite(): Boolean = access().exists( a => a.enabled && matches( a.name) && a.write)
  def isOpen(): Boolean = access().exists( a => a.enabled && matches( a.name) && a.open)
  def isUse(): Boolean = access().exists( a => a.enabled && matches( a.name) && a.use)

  // an access entry without a name applies to every user
  private def matches( opt: Option[String]): Boolean = opt match {
    case Some( s) => credentials().contains( s)
    case None => true
  }

  def isUseable( table: Table): Boolean = tableSecurity( table) match {
    // With a security attribute, the table is usable only if one of its names is among the
    // credentials, so an empty name set blocks it. Without the attribute, the table is open to
    // all.
    case Some( s) => !( s.names intersect credentials).isEmpty
    case None => true
  }

  private def tableSecurity( table: Table): Option[TableSecurity] =
    for( attr <- table.attributes.attributes.get( TableSecurity.Name))
    yield attr.asInstanceOf[TableSecurity]
}
