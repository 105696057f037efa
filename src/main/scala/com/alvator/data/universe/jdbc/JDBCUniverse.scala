package com.alvator.data.universe.jdbc

import com.alvator.arch.Tree
import com.alvator.data.universe._
import com.alvator.data.universe.repository.RepositoryUniverse
import com.alvator.data2.datasource.jdbc.JDBCConnector
import com.alvator.v2.repository.FileObject

object JDBCUniverse {
  val name = "jdbc"
}

/**
 * A universe whose tables are the tables of one database.
 */
class JDBCUniverse(val connector: JDBCConnector,
                   val fullTableTree: Tree[Table],
                   val access: List[Access],
                   val configuration: UniverseConfiguration,
                   val file: FileObject) extends Universe {

  private val loadedAt: Long = Option(file).map(_.lastModified).getOrElse(0L)

  def universeType: String = JDBCUniverse.name

  def isCurrent(): Boolean = file == null || file.lastModified == loadedAt

  def tableTree(): Tree[Table] = RepositoryUniverse.useableTables(this, fullTableTree)
}
