/*
 * Callbacks for building a context menu for any tree node and handling double-clicks on leaf
 * nodes.
 */
package com.alvator.data.universe.ui

import javax.swing.JPopupMenu

import com.alvator.arch.Tree.Mutable.{TreeLeafNode, TreeNode}

trait TreeInteractions[T] {
  def popupMenu(node: TreeNode[T]): JPopupMenu
  def doubleClick(leaf: TreeLeafNode[T]): Unit
}
