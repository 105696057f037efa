/*
 * Adapts a mutable Tree of Table values to a Swing tree model, with folder nodes as branches and
 * leaf nodes as tables. Element access casts each parent to a folder node and reads its child
 * list. Icons and labels are chosen by node kind, while popup menus and double-clicks are handed
 * to the TreeInteractions. After changing the tree, callers use fireInserted or fireRemoved to
 * tell listeners, passing a root-first path.
 */
package com.alvator.data.universe.ui

import javax.swing.tree.TreePath
import javax.swing._

import com.alvator.arch.Tree.Mutable._
import com.alvator.data.universe.Table
import com.alvator.i18n.I18NUtil
import com.alvator.ui.tree.TreeModelEx
import com.alvator.v2.swing.TreeModelEvents

class TableTreeModel (
    val tableTree: Tree [Table],
    treeInteractions: TreeInteractions [Table])
/*              */extends TreeModelEx
/*              */with TreeModelEvents {

// TreeModel element access.
  def getRoot () : AnyRef = tableTree.root

  def getChild (parent: AnyRef, index: Int) : TreeNode [Table]  =
    // Swing asks only non-leaves for children, so the parent is taken to be a folder node.
    parent.asInstanceOf [TreeFolderNode [Table]].childList (index)

  def getChildCount (parent: AnyRef) : Int =
    parent.asInstanceOf [TreeFolderNode [Table]].children.size

  def isLeaf (node: AnyRef) : Boolean =
    node.isInstanceOf [TreeLeafNode [_]]

  /**
   * Edits from the view are ignored; node names cannot be changed through this model.
   */
  def valueForPathChanged (path: TreePath, newValue: AnyRef): Unit = {}

  def getIndexOfChild (parent: AnyRef, child: AnyRef): Int =
    parent.asInstanceOf [TreeFolderNode [Table]].childList indexOf child

// TreeModelEx implementation.
  def getIcon (o :AnyRef): Icon =
    o match {
      case f: TreeFolderNode [_] => icon.folder
      case l: TreeLeafNode   [_] => icon.table
      case _ => icon.unknown
    }

  def getLabel (o :AnyRef): String =
    o match {
      case f: TreeFolderNode [_] =>
        // The root folder has no parent and always shows the fixed label "Tables".
        if (f.parent.isDefined) f.name else "Tables"
      case l: TreeLeafNode   [Table] => l.leaf.name
      case _ => ""
    }

  def setLabel (o :AnyRef, s: String): Unit = ()

  def getPopupMenu (o :AnyRef): JPopupMenu =
    // A null or non-node object gives null, meaning no popup menu.
    Option (o)
      .collect { case n: TreeNode [Table] => treeInteractions popupMenu n }
      .getOrElse (null)

  def doDoubleClick (o: AnyRef): Unit =
    // Only leaf nodes react; double-clicking a folder does nothing here.
    Option (o)
      .collect { case n: TreeLeafNode [Table] => n }
      .foreach (treeInteractions doubleClick _)

// Convenient methods.
  def fireInserted
      (folder: TreeFolderNode [Table], child: TreeNode [Table]): Unit =
    // The index is looked up in the folder, so call this after the child has been added.
    fireInsertedEvent (
      getTreePath (folder),
      Array (folder indexOf child),
      Array [AnyRef] (child))

  def fireRemoved
      (folder: TreeFolderNode [Table], idx: Int, child: TreeNode [Table]):
        Unit =
    // The caller passes the index because the removed child can no longer be found in the folder.
    fireRemovedEvent (
      getTreePath (folder),
      Array (idx),
      Array [Object] (child))

  // The node's own path runs from the node up to the root, so it is reversed.
  def getTreePath (n: TreeNode [Table]): TreePath =
    new TreePath (n.treePath.reverse.toArray)

  /**
   * The nested object is built the first time an icon is used, so each icon loads once per model.
   */
  object icon {
    val folder  = I18NUtil.getIcon (I18N.Universe, "Folder")
    val table   = I18NUtil.getIcon (I18N.Universe, "Table")
    val unknown = I18NUtil.getIcon (I18N.Universe, "Unknown")
  }
}
