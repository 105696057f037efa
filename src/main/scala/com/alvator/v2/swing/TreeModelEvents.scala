package com.alvator.v2.swing

import javax.swing.event.{EventListenerList, TreeModelEvent, TreeModelListener}
import javax.swing.tree.TreePath

/**
 * The listener half of a javax.swing.tree.TreeModel: keeps the listeners and sends them the
 * events of the model's changes.
 */
trait TreeModelEvents {

  private val treeModelListeners = new EventListenerList()

  def addTreeModelListener(l: TreeModelListener): Unit =
    treeModelListeners.add(classOf[TreeModelListener], l)

  def removeTreeModelListener(l: TreeModelListener): Unit =
    treeModelListeners.remove(classOf[TreeModelListener], l)

  private def listeners: Array[TreeModelListener] =
    treeModelListeners.getListeners(classOf[TreeModelListener])

  /** The children at the indices (in ascending order) were inserted under the parent path. */
  def fireInsertedEvent(parent: TreePath, indices: Array[Int], children: Array[AnyRef]): Unit = {
    val ev = new TreeModelEvent(this, parent, indices, children)
    listeners.foreach(_.treeNodesInserted(ev))
  }

  /** The children that were at the indices were removed from under the parent path. */
  def fireRemovedEvent(parent: TreePath, indices: Array[Int], children: Array[AnyRef]): Unit = {
    val ev = new TreeModelEvent(this, parent, indices, children)
    listeners.foreach(_.treeNodesRemoved(ev))
  }
}
