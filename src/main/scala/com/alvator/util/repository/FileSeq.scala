package com.alvator.util.repository

import com.alvator.arch.Elixir
import com.alvator.v2.repository.{FileObject, Repository}

/**
 * The data files of the registered repository as a sequence, for finding files by name or type
 * (e.g. all ".ds" files).
 */
object FileSeq {

  /**
   * Every data file (no folders) of every file system of the repository, file system by file
   * system, each walked depth-first with the children in the order the file system gives them.
   * Read afresh on every call; empty when no repository is registered.
   */
  def files: Seq[FileObject] = {
    val r = Elixir.get(classOf[Repository])
    if (r == null) Nil
    else {
      val out = Vector.newBuilder[FileObject]
      val it = r.getFileSystems.iterator
      while (it.hasNext) {
        val fs = it.next()
        val root = fs.getRoot
        if (root != null) collect(root, out)
      }
      out.result()
    }
  }

  private def collect(fo: FileObject, out: scala.collection.mutable.Builder[FileObject, Vector[FileObject]]): Unit = {
    if (fo.isFolder) {
      val children = fo.getChildren
      if (children != null) children.foreach(collect(_, out))
    } else if (fo.isData) {
      out += fo
    }
  }
}
