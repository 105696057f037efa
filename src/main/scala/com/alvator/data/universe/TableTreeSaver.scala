package com.alvator.data.universe

import scala.xml._

import com.alvator.arch._

case class TableTreeSaver(ts: TableSaver) {

  def save(tree: Tree[Table]): Node = {
    <tables>
          { tree.iterator.map(save(_)).toList }
    </tables>
  }

  def save(node: TreeNode[Table]): Node = node match {
    case folder: TreeFolderNode[Table] => <folder name={ folder.name }>
        { folder.iterator.map(save(_)).toList }
        </folder>
    case leaf: TreeLeafNode[Table]     => ts.save(leaf.leaf).ensuring(_.label == "table")
  }
}

/**
 * Writes a Table out to its XML form.
 */
trait TableSaver {

  def save(t: Table): Node

}
