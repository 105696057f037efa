/*
 * Maps index path nodes to files under a per-table directory, and builds, loads, copies, writes
 * and deletes those files. A base index is stored under its own id. Any other node goes into a
 * sharded cache tree named after the SHA-1 of its id, so deleteAll can drop the whole cache while
 * base files stay.
 */
package com.alvator.adhoc.cube.index

import java.io.File

import com.alvator.v2._
import ARM._
import RichIO._

object FileIndexStore {

  val sha1     = java.security.MessageDigest.getInstance("SHA1")
  val HexBytes = "0123456789abcdef"

  def getFilename(node : PathNode) : String =
    node match {
      case b : BaseIndex => b.id
      case _ =>
        // A digest beginning with "3f" lands in _cache_/3f/ under the remaining 38 hex characters.
        val digest = FileIndexStore.hexString(java.security.MessageDigest.getInstance("SHA1").digest(node.id.getBytes("UTF-8"))).trim()
        "_cache_/" + digest.substring(0, 2) + "/" + digest.substring(2)
    }

  def hexString(bytes : Array[Byte]) : String = {
    val hex = new StringBuilder(2 * bytes.length)
    for (b <- bytes) {
      // Masking with 0xFF maps a signed byte to 0..255, so the byte -1 becomes "ff" instead of a
      // negative table lookup.
      val i = b & 0xFF;
      hex.append(HexBytes(i >>> 4))
      hex.append(HexBytes(i & 0xf))
    }
    hex.toString
  }
}

class FileIndexStore(val cxt : IndexContext) extends IndexStore {
  val root   = new File(cxt.cube.config.homeDir)
  root.mkdirs()

  val tableRoot = new File(root, cxt.cube.config.table.name) 
  val cacheFile = new File(tableRoot, "_cache_")
 
  def builder(path : Path) : IndexBuilder = FileIndex.builder(path)

  def appender(path : Path) : IndexBuilder = FileIndex.appender(path)
  def exists(n : PathNode) = getFile(n).exists
  def load(path : Path) = FileIndex.load(path)

  def copy(from : PathNode, to : PathNode) : Unit = {
    val fromFile = new File(tableRoot, FileIndexStore.getFilename(from))
    val toFile   = new File(tableRoot, FileIndexStore.getFilename(to))

    run {
      arm => {
        val is   = arm.manage(fromFile.input.buffered)
        val os = arm.manage(toFile.output.buffered)
        is.copyTo(os)
      }
    }
  }

  def get(n : PathNode) : FileIndex = new FileIndex(new Path(cxt, n))

  def put(n : PathNode, idx : Index) {
    val ib = builder(new Path(cxt, n))
    // Writes every element of idx into a builder for n's path, then calls index on it and discards
    // the result.
    idx.iterator.foreach(ib.set(_))
    ib.index
  }

  def deleteAll() : Unit = {
    if (cacheFile.exists) deleteTree(cacheFile)
  }

  private def deleteTree(f : File) : Unit = {
    // Children go first because a directory must be empty before File.delete removes it. listFiles
    // may return null, hence the Option.
    if (f.isDirectory) Option(f.listFiles).foreach(_.foreach(deleteTree))
    f.delete
  }

  def getFile(n : PathNode) = new File(tableRoot, FileIndexStore.getFilename(n))
}
