package com.alvator.arch

import scala.annotation.unchecked.uncheckedVariance
import scala.collection.mutable

/**
 * A node of a named tree: a folder (with named children) or a leaf holding a value.
 */
trait TreeNode[+T] {
  def name: String

  /** The folder holding this node; None for the root. */
  def parent: Option[TreeFolderNode[T]]

  /** This node, its parent, and so on up to the root. */
  def treePath: List[TreeNode[T]] = this :: parent.map(_.treePath).getOrElse(Nil)

  /** Folds f over this node and, for folders, all nodes below it (parents before children). */
  def fold[B](z: B)(f: (B, TreeNode[T]) => B): B
}

/**
 * A folder; its children are keyed by name and listed in the order they were added.
 */
trait TreeFolderNode[+T] extends TreeNode[T] {
  def children: scala.collection.Map[String, TreeNode[T]]

  def childList: IndexedSeq[TreeNode[T]] = children.values.toIndexedSeq

  /** The child's position in childList, or -1. */
  def indexOf(child: AnyRef): Int = childList.indexWhere(_ eq child)

  def iterator: Iterator[TreeNode[T]] = childList.iterator

  def lookup(name: String): Option[TreeNode[T]] = children.get(name)

  def fold[B](z: B)(f: (B, TreeNode[T]) => B): B =
    childList.foldLeft(f(z, this))((acc, c) => c.fold(acc)(f))
}

/**
 * A leaf; its name is its value's text (toString).
 */
trait TreeLeafNode[+T] extends TreeNode[T] {
  def leaf: T

  def name: String = String.valueOf(leaf)

  def fold[B](z: B)(f: (B, TreeNode[T]) => B): B = f(z, this)
}

/**
 * A tree of named folders and leaves under an unnamed root folder. Paths name nodes from the root,
 * which is not part of them.
 */
trait Tree[+T] {
  def root: TreeFolderNode[T]

  /** The nodes directly under the root. */
  def iterator: Iterator[TreeNode[T]] = root.iterator

  /** The node the path names; the empty path names the root. */
  def getNode(p: Path): Option[TreeNode[T]] =
    p.elements.reverse.foldLeft(Option[TreeNode[T]](root)) { (node, name) =>
      node.flatMap {
        case f: TreeFolderNode[T] => f.lookup(name)
        case _ => None
      }
    }

  /** The value of the leaf the path names. */
  def getLeaf(p: Path): Option[T] = getNode(p) match {
    case Some(l: TreeLeafNode[T]) => Some(l.leaf)
    case _ => None
  }

  /** An immutable copy (the values are shared). */
  def toTree: Tree[T] = Tree.Immutable.copy(this)

  /** A mutable copy (the values are shared). */
  def toMutable: Tree.Mutable.Tree[T] = Tree.Mutable.copy(this)
}

object Tree {

  object Mutable {

    /**
     * An editable tree, empty when created.
     */
    class Tree[+T] extends _root_.com.alvator.arch.Tree[T] {
      val root: TreeFolderNode[T] = new TreeFolderNode[T]("")
    }

    sealed trait TreeNode[+T] extends _root_.com.alvator.arch.TreeNode[T] {
      private[Mutable] var parentFolder: Option[TreeFolderNode[T @uncheckedVariance]] = None

      /**
       * The folder this node was last added to; a node removed with -/ keeps it until added to
       * another folder.
       */
      def parent: Option[TreeFolderNode[T]] = parentFolder
    }

    class TreeFolderNode[+T](var name: String) extends TreeNode[T] with _root_.com.alvator.arch.TreeFolderNode[T] {
      val children: mutable.Map[String, TreeNode[T @uncheckedVariance]] = new mutable.LinkedHashMap[String, TreeNode[T]]

      override def childList: IndexedSeq[TreeNode[T]] = children.values.toIndexedSeq

      override def lookup(name: String): Option[TreeNode[T]] = children.get(name)

      /**
       * The child folder of that name, added when there is none.
       *
       * @throws IllegalArgumentException when a leaf has the name
       */
      def +/(folderName: String): TreeFolderNode[T] = children.get(folderName) match {
        case Some(f: TreeFolderNode[T]) => f
        case Some(_) => throw new IllegalArgumentException("Not a folder: " + folderName)
        case None => +/[TreeFolderNode[T]](new TreeFolderNode[T](folderName))
      }

      /** Adds a leaf holding the value, replacing a child of the same name. */
      def +/(value: T @uncheckedVariance): TreeLeafNode[T] = +/(new TreeLeafNode[T](value))

      /** Adds the node (taking it from its previous folder's keeping), replacing a child of the same name. */
      def +/[N <: TreeNode[T @uncheckedVariance]](node: N): N = {
        node.parentFolder.filter(_ ne this).foreach(_ -/ node)
        node.parentFolder = Some(this)
        children += ((node.name, node))
        node
      }

      /** Removes the node from this folder. */
      def -/(node: TreeNode[_]): Unit = {
        val key = children.collectFirst { case (k, n) if n eq node => k }
        key.foreach(children -= _)
      }
    }

    class TreeLeafNode[+T](var leaf: T @uncheckedVariance) extends TreeNode[T] with _root_.com.alvator.arch.TreeLeafNode[T]

    /** A mutable deep copy of the tree; the values are shared. */
    def copy[T](tree: _root_.com.alvator.arch.Tree[T]): Tree[T] = {
      val t = new Tree[T]
      def fill(to: TreeFolderNode[T], from: _root_.com.alvator.arch.TreeFolderNode[T]): Unit =
        from.childList.foreach {
          case f: _root_.com.alvator.arch.TreeFolderNode[T] => fill(to +/ new TreeFolderNode[T](f.name), f)
          case l: _root_.com.alvator.arch.TreeLeafNode[T] => to +/ new TreeLeafNode[T](l.leaf)
          case _ =>
        }
      fill(t.root, tree.root)
      t
    }
  }

  object Immutable {

    /**
     * A tree that cannot change; without a root it is empty.
     */
    class Tree[+T](val root: TreeFolderNode[T]) extends _root_.com.alvator.arch.Tree[T] {
      def this() = this(new TreeFolderNode[T]("", Nil))

      override def toTree: _root_.com.alvator.arch.Tree[T] = this
    }

    sealed trait TreeNode[+T] extends _root_.com.alvator.arch.TreeNode[T] {
      // set once, by the folder the node is created for
      private[Immutable] var parentFolder: Option[TreeFolderNode[T @uncheckedVariance]] = None

      def parent: Option[TreeFolderNode[T]] = parentFolder
    }

    class TreeFolderNode[+T](val name: String, nodes: Seq[TreeNode[T]])
      extends TreeNode[T] with _root_.com.alvator.arch.TreeFolderNode[T] {

      nodes.foreach { n =>
        require(n.parentFolder.isEmpty, "node already in a folder: " + n.name)
        n.parentFolder = Some(this)
      }

      val children: scala.collection.immutable.ListMap[String, TreeNode[T]] =
        scala.collection.immutable.ListMap(nodes.map(n => n.name -> n): _*)

      override val childList: IndexedSeq[TreeNode[T]] = children.values.toIndexedSeq
    }

    class TreeLeafNode[+T](val leaf: T) extends TreeNode[T] with _root_.com.alvator.arch.TreeLeafNode[T]

    /** An immutable deep copy of the tree; the values are shared. */
    def copy[T](tree: _root_.com.alvator.arch.Tree[T]): Tree[T] = {
      def folder(name: String, from: _root_.com.alvator.arch.TreeFolderNode[T]): TreeFolderNode[T] =
        new TreeFolderNode[T](name, from.childList.collect {
          case f: _root_.com.alvator.arch.TreeFolderNode[T] => folder(f.name, f)
          case l: _root_.com.alvator.arch.TreeLeafNode[T] => new TreeLeafNode[T](l.leaf)
        })
      new Tree[T](folder("", tree.root))
    }
  }
}
