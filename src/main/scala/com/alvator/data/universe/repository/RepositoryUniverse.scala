package com.alvator.data.universe.repository

import com.alvator.arch.{Tree, TreeFolderNode, TreeLeafNode, TreeNode}
import com.alvator.data.universe._
import com.alvator.v2.repository.FileObject

object RepositoryUniverse {
  val name = "repository"

  /**
   * A universe without tables for the file, which everyone may open and use; writing and
   * administering are left to the server's administrators until access entries grant them.
   */
  def newUniverse(file: FileObject): Universe =
    new RepositoryUniverse(new Tree.Mutable.Tree[Table],
      List(new Access(None, true, true, true, false, false)),
      new UniverseConfiguration(false), file)

  /** The tables of tree that the current user may use in u; folders left without tables are dropped. */
  def useableTables(u: Universe, tree: Tree[Table]): Tree[Table] = {
    val out = new Tree.Mutable.Tree[Table]
    def fill(to: Tree.Mutable.TreeFolderNode[Table], from: TreeFolderNode[Table]): Unit =
      from.iterator foreach {
        case f: TreeFolderNode[Table] =>
          val sub = new Tree.Mutable.TreeFolderNode[Table](f.name)
          fill(sub, f)
          if (sub.children.nonEmpty) to +/ sub
        case l: TreeLeafNode[Table] =>
          if (u.isUseable(l.leaf)) to +/ l.leaf
      }
    fill(out.root, tree.root)
    out.toTree
  }
}

/**
 * A universe whose tables are data sources kept in the universe file itself.
 */
class RepositoryUniverse(val fullTableTree: Tree[Table],
                         val access: List[Access],
                         val configuration: UniverseConfiguration,
                         val file: FileObject) extends Universe {

  private val loadedAt: Long = Option(file).map(_.lastModified).getOrElse(0L)

  def universeType: String = RepositoryUniverse.name

  /** True while the file has not changed since this universe was made from it. */
  def isCurrent(): Boolean = file == null || file.lastModified == loadedAt

  /** The tables the current user may use; folders left without tables are dropped. */
  def tableTree(): Tree[Table] = RepositoryUniverse.useableTables(this, fullTableTree)
}
