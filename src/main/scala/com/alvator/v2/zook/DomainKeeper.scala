package com.alvator.v2.zook

import java.io.{File, IOException}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, StandardCopyOption}

import scala.xml.{Elem, XML}

import com.alvator.arch.Elixir
import com.alvator.v2.LoggingHelper

/**
 * The shared configuration and coordination tree of one domain: a tree of nodes named by
 * slash-separated paths ("/url/repository/content"), each node holding optional data and
 * children. The servers of a domain share it through the file system: each node is a folder
 * under the domain's folder, its data kept in the file ".node" inside it, so names beginning
 * with '.' are not used for nodes. Paths with "." or ".." parts are refused.
 *
 * The keeper folder is the "elixir.zk" system property, else "zk" in the database folder; a
 * domain exists once its folder does.
 */
class DomainKeeper(val domain: String, val base: File) extends LoggingHelper {

  def this(domain: String) = this(domain, DomainKeeper.defaultBase)

  /** The folder of the domain's tree. */
  val root: File = new File(base, domain)

  private val DataFile = ".node"

  def domainExists(): Boolean = root.isDirectory

  /** Makes the domain's folder, so that the domain exists. */
  def createDomain(): Unit = root.mkdirs()

  private def parts(path: String): List[String] = {
    val ps = (if (path == null) "" else path).split("/").toList.filter(_.nonEmpty)
    ps.foreach { p =>
      if (p == "." || p == ".." || p.startsWith(".")) throw new IllegalArgumentException(s"Bad node path: $path")
    }
    ps
  }

  private def folder(path: String): File = parts(path).foldLeft(root)((f, p) => new File(f, p))

  private def normal(path: String): String = parts(path).mkString("/", "/", "")

  def exists(path: String): Boolean = synchronized { folder(path).isDirectory }

  /** The data of the node; None when the node does not exist. A node without data gives an empty array. */
  def getData(path: String): Option[Array[Byte]] = synchronized {
    val f = folder(path)
    if (!f.isDirectory) None
    else {
      val d = new File(f, DataFile)
      Some(if (d.isFile) Files.readAllBytes(d.toPath) else Array[Byte]())
    }
  }

  /** The data of the node as UTF-8 text. */
  def getText(path: String): Option[String] = getData(path).map(new String(_, UTF_8))

  /** The text of the node, or an IllegalStateException when the node does not exist. */
  def getTextOrFail(path: String): String =
    getText(path).getOrElse(throw new IllegalStateException(s"Missing $path in domain $domain"))

  /** The data of the node parsed as XML; None when it is missing, empty or not well formed. */
  def getXML(path: String): Option[Elem] =
    getText(path).filter(_.trim.nonEmpty).flatMap { s =>
      try Some(XML.loadString(s))
      catch {
        case e: Exception =>
          warn(s"Node $path of domain $domain is not XML: $e")
          None
      }
    }

  /** The names of the node's children, sorted; empty for a missing node. */
  def getChildren(path: String): List[String] = synchronized {
    val f = folder(path)
    val names = f.list()
    if (names == null) Nil
    else names.toList.filter(n => !n.startsWith(".") && new File(f, n).isDirectory).sorted
  }

  def getChildCount(path: String): Int = getChildren(path).size

  /** The full paths of the node and all nodes below it, each parent before its children. */
  def descendentsAndSelf(path: String): List[String] = {
    val p = normal(path)
    if (!exists(p)) Nil
    else p :: getChildren(p).flatMap(c => descendentsAndSelf(child(p, c)))
  }

  private def child(parent: String, name: String): String = if (parent == "/") "/" + name else parent + "/" + name

  /**
   * Creates the node (and missing parents) holding the data, replacing the data of a node that
   * already exists. Returns the node's path.
   */
  def setData(path: String, data: Array[Byte]): String = synchronized {
    val f = folder(path)
    if (!f.isDirectory && !f.mkdirs()) throw new IOException(s"Cannot create node $path in domain $domain")
    val tmp = File.createTempFile("node", ".tmp", f)
    Files.write(tmp.toPath, data)
    Files.move(tmp.toPath, new File(f, DataFile).toPath, StandardCopyOption.REPLACE_EXISTING,
      StandardCopyOption.ATOMIC_MOVE)
    normal(path)
  }

  def setText(path: String, text: String): String = setData(path, text.getBytes(UTF_8))

  def setXML(path: String, xml: Elem): String = setText(path, xml.toString)

  /**
   * Creates a new node whose name is the prefix's last part followed by a ten-digit sequence
   * number, one higher than that of any sibling with the same prefix ("/queue/job/q-" gives
   * "/queue/job/q-0000000001"). Returns the new node's path.
   */
  def createSequential(prefix: String, data: Array[Byte]): String = synchronized {
    val slash = prefix.lastIndexOf('/')
    val parent = if (slash <= 0) "/" else prefix.substring(0, slash)
    val stem = prefix.substring(slash + 1)
    val numbers = getChildren(parent).filter(_.startsWith(stem)).flatMap { n =>
      val rest = n.substring(stem.length)
      if (rest.nonEmpty && rest.forall(_.isDigit)) Some(rest.toLong) else None
    }
    val next = if (numbers.isEmpty) 1L else numbers.max + 1
    setData(child(normal(parent), f"$stem$next%010d"), data)
  }

  /** Deletes the node and everything below it; a missing node is ignored. */
  def delete(path: String): Unit = synchronized {
    val f = folder(path)
    if (f == root) throw new IllegalArgumentException("The domain root cannot be deleted")
    def remove(x: File): Unit = {
      val children = x.listFiles()
      if (children != null) children.foreach(remove)
      x.delete()
    }
    if (f.exists) remove(f)
  }
}

object DomainKeeper {

  val BaseProperty = "elixir.zk"

  /** The folder holding the domains' trees. */
  def defaultBase: File = {
    val p = System.getProperty(BaseProperty)
    if (p != null && p.trim.nonEmpty) new File(p).getAbsoluteFile else new File(Elixir.getDbDir, "zk")
  }
}
