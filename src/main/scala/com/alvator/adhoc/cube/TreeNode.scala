/*
 * Builds a tree of axis members in which each node's index is its parent's index intersected with
 * the index of one dimension choice. The public build starts from a root level and recurses one
 * level at a time over each dimension level's choices. Nodes add themselves to their parent's
 * children when constructed, so children keep creation order, which sibling and adjacency lookups
 * rely on.
 */
package com.alvator.adhoc.cube

import scala.collection.mutable.ListBuffer
import index._
import request.CubeRequestAxis

class TreeNode(val parent: Option[TreeNode], val level: Level, val value: Value, val index: Index) {
  parent match {
    case Some(tn) => { tn.children += this }
    case None =>
  }
  var idx = -1
  val children = new ListBuffer[TreeNode]
  val expressions = level.expressions
  /**
   * The level label is a format pattern filled with the value label: pattern "Total %s" with value
   * label "Sales" gives "Total Sales".
   */
  val label = level.label.format(value.label)
  
  /**
   * Joins bracketed labels from the root down, so root "All" with child "East" gives
   * "[All][East]".
   */
  def path: String = parent match {
    case Some(p) => p.path + quote(label)
    case None => quote(label)
  }
  def ancestorsAndSelf: List[TreeNode] = parent match {
    case None => List(this)
    case Some(tn)  => this :: tn.ancestorsAndSelf
  }
  def descendentsAndSelf: List[TreeNode] = this :: children.flatMap(_.descendentsAndSelf).toList
  def previousSibling: Option[TreeNode] = parent match {
    case None => None
    case Some(tn) => tn.previousChild(this)
  }
  /**
   * Finds the previous node at the same depth: the previous sibling, or else the last child of the
   * nearest earlier node at the parent's depth that has children. Returns None at the root or when
   * no such node exists.
   */
  def previousAdjacent: Option[TreeNode] = parent match {
    case None => return None
    case _ => 
      previousSibling match {
        case Some(tn) => return Some(tn)
        case None =>
          var prev = parent.get.previousAdjacent
          while (prev.isDefined && prev.get.children.isEmpty)
            prev = prev.get.previousAdjacent
          return prev.map(_.children.last)
      }
  }
  /**
   * Throws if the argument is not a child of this node; returns None for the first child.
   */
  def previousChild(child: TreeNode): Option[TreeNode] = {
    var idx = children.indexOf(child)
    if (idx < 0) 
      throw new IllegalArgumentException("child does not belong to this node")
    if (idx > 0)
      Some(children(idx - 1))
    else
      None
  }
  /**
   * Descends one level per list element, taking the first child whose value equals it; an empty
   * list yields this node.
   */
  def getDescendentByValue(list: List[Value]): Option[TreeNode] = {
    list match {
      case Nil => return Some(this)
      case head :: tail =>
        children.find((tn) => tn.value == head) match {
          case None => return None
          case Some(tn) => tn.getDescendentByValue(tail)
        }
    }
  }
  override def toString: String = path
  private def quote(s: String): String = "[" + s + "]"
}

class RootTreeNode(val axis: CubeRequestAxis, level: Level, value: Value, index: Index) 
  extends TreeNode(None, level, value, index) {
}

object TreeNode {
  def build(map: Map[String, DimensionIndex], axis: CubeRequestAxis, initialIndex: Index): RootTreeNode = {
    axis.levels match {
      case (level: RootLevel) :: tail =>
        val root = new RootTreeNode(axis, level, new StringValue(level.label), initialIndex)
        build(map, axis, root, tail)
        root
      case Nil => throw new IllegalArgumentException("no levels")
      case unknown :: tail => throw new IllegalArgumentException("Wrong root level type: " + unknown)
    }
  }
  def topDown(node: TreeNode, fn: (TreeNode) => Unit): Unit = {
    fn(node)
    for (child <- node.children)
      topDown(child, fn)
  }
  def bottomUp(node: TreeNode, fn: (TreeNode) => Unit): Unit = {
    for (child <- node.children)
      bottomUp(child, fn)
    fn(node)
  }
  private def build(map: Map[String, DimensionIndex], axis: CubeRequestAxis, node: TreeNode, levels: List[Level]): Unit = {
    levels match {
      case Nil => return
      case (level: DimLevel) :: tail =>
        for (choice <- level.choices) {
          val index = level.dimIdx.index(choice.label)
          var childIndex = IndexUtil.intersect(node.index, index)
          // A choice is kept unless the axis hides empties and its intersection is empty; a
          // skipped choice gets no subtree.
          if (!axis.hideEmpty || !childIndex.isEmpty) {
            val child = new TreeNode(Some(node), level, choice, childIndex)
            build(map, axis, child, tail)
          }
        }
      case unknown :: tail => throw new IllegalArgumentException("Wrong level type: " + unknown)
    }
  }
}
