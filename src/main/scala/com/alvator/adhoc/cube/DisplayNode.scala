package com.alvator.adhoc.cube

import request._

import scala.collection.mutable
import scala.xml.Elem

class DisplayNode(val parent: Option[DisplayNode], val label: String, val isTotal: Boolean) {
  val children = mutable.ListBuffer[DisplayNode]()

  parent match {
    case Some(p) => p.children += this
    case None => ()
  }

  def xml:Elem = <n label={label} total={isTotal.toString}>{children.map(_.xml)}</n>
  override def toString = xml.toString
}

object DisplayNode {

  def buildRows(parent:Option[DisplayNode], treeNode:TreeNode, axis:CubeRequestAxis):DisplayNode = {
    val label = treeNode.label

    lazy val dNode: DisplayNode = new DisplayNode(parent, label, false)

    if (treeNode.children.isEmpty)  // leaf rows get no measure nodes
      dNode
    else {
      val container = parent match {
        case Some(n) => Some(n)
        case None => Some(dNode)
      }

      decorate(
        treeNode.children.map(buildRows(Some(dNode), _, axis)),  // pass current rowHeader as parent
        treeNode.expressions withFilter (_.visible) foreach (mexp =>
          new DisplayNode(container,String.format(mexp.label, treeNode.value.label),true))
        ,axis.totalsPosition)

      dNode
    }
  }

  def buildColumns(parent:Option[DisplayNode], treeNode:TreeNode, axis:CubeRequestAxis):DisplayNode = {
    val label = treeNode.label
    val value = treeNode.value

    lazy val dNode: DisplayNode = new DisplayNode(parent, label, false)

    if (treeNode.children.isEmpty) {
      // at the leaf level also add expressions if they are to be visible
      treeNode.expressions withFilter (_.visible) foreach (mexp =>
        new DisplayNode(Some(dNode), String.format(mexp.label, value.label), true))
    } else {
      val container = parent match {
        case Some(n) => Some(n)
        case None => Some(dNode)
      }
      decorate(
        treeNode.children.map(buildColumns(Some(dNode), _, axis)),

        treeNode.expressions withFilter (_.visible) foreach (mexp =>
          new DisplayNode(container, String.format(mexp.label, value.label), true))
        , axis.totalsPosition)
      }

    dNode
  }

  def decorate(fn: => Unit, decorator: => Unit, position: TotalsPosition): Unit = position match {
    case TotalsBefore => { decorator; fn }
    case TotalsAfter => { fn; decorator }
  }
}
