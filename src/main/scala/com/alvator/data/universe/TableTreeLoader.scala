/*
 * Rebuilds a table tree from a "tables" element by recursing through child elements: each folder
 * becomes a named folder node, and each table is built by the factory and added under its parent.
 */
package com.alvator.data.universe

import scala.xml._

import com.alvator.arch._
import com.alvator.v2.XMLUtil

case class TableTreeLoader(tf: TableFactory) {

  def load(xml: Node): Tree[Table] = {
    require(xml.label == "tables")
    val tree = new Tree.Mutable.Tree
    XMLUtil.childElements(xml).foreach(build(tree.root, _))
    tree
  }

  def build(parent: Tree.Mutable.TreeFolderNode[Table], n: Node): Unit =
    n.label match {
      case "folder" =>
        val folder = parent +/ XMLUtil.textOrFail(n, "@name")
        XMLUtil.childElements(n).foreach(build(folder, _))

      // Any other element label fails with a MatchError.
      case "table" => parent +/ tf.load(n)
    }

}

/**
 * Creates a Table from its XML form.
 */
trait TableFactory {

  def load(xml: Node): Table

}
