package com.alvator.v2.repository.remote

import java.io.{FileNotFoundException, IOException}
import java.util.{ArrayList, List => JList}

import scala.collection.mutable

import com.alvator.arch.Elixir
import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.{FileObject, FileSystem, Repository}

/**
 * The repository of another server, reached through its repository servlet. File objects are
 * kept once looked up, so a file's state (type, last change) is that of its last look-up;
 * updateLocalState reads it again. Contents are always read from and written to the server.
 */
class RemoteRepository(val client: RepositoryHttpClient) extends Repository with LoggingHelper {

  /** Uses the registered RepositoryHttpClient, else one for the domain's repository URL. */
  def this() = this(Option(Elixir.get(classOf[RepositoryHttpClient])).getOrElse(new RepositoryHttpClient()))

  private val cache = new mutable.HashMap[String, RemoteFileObject]()

  def getFileSystems(): JList[FileSystem] = {
    val list = new ArrayList[FileSystem]()
    try {
      for (fs <- client.listFileSystems() \ "filesystem"; name = (fs \ "@displayName").text if name.nonEmpty)
        list.add(new RemoteFileSystem(this, name))
    } catch {
      case e: IOException => warn(s"Cannot list the file systems of ${client.baseUrl}: $e")
    }
    list
  }

  def getFileSystem(name: String): FileSystem = {
    val n = RemoteRepository.normalize(name).stripPrefix("/")
    val it = getFileSystems().iterator()
    var found: FileSystem = null
    while (found == null && it.hasNext) {
      val fs = it.next()
      if (fs.getName == n) found = fs
    }
    found
  }

  /** The file system named by the first part of the path. */
  def getFileSystemPart(path: String): FileSystem =
    RemoteRepository.parts(path).headOption.map(getFileSystem).orNull

  /** The file or folder at the path, or null when the server has none (or cannot be reached). */
  def getFile(path: String): FileObject = {
    val p = RemoteRepository.normalize(path)
    if (p == "/") null
    else cache.synchronized(cache.get(p)).getOrElse {
      try {
        client.head(p).map(s => remember(new RemoteFileObject(this, p, s))).orNull
      } catch {
        case e: IOException =>
          warn(s"Cannot look up $p at ${client.baseUrl}: $e")
          null
      }
    }
  }

  /** Creates an empty file at the path, making missing folders on the way. */
  def createData(path: String): FileObject = {
    val p = RemoteRepository.normalize(path)
    client.put(p, Array())
    fresh(p)
  }

  def createFolder(path: String): FileObject = {
    val p = RemoteRepository.normalize(path)
    client.createFolder(p)
    fresh(p)
  }

  def dispose(): Unit = cache.synchronized(cache.clear())

  /** Reads the file's state from the server again; a file gone from the server is forgotten. */
  def updateLocalState(fo: RemoteFileObject): Unit =
    client.head(fo.getPath) match {
      case Some(s) => fo.state = s
      case None => forget(fo.getPath)
    }

  private[remote] def fresh(path: String): FileObject = {
    forget(path)
    val fo = getFile(path)
    if (fo == null) throw new FileNotFoundException(s"$path not found after creating it")
    fo
  }

  private[remote] def remember(fo: RemoteFileObject): RemoteFileObject = cache.synchronized {
    cache.getOrElseUpdate(fo.getPath, fo)
  }

  /** Forgets the path and everything below it. */
  private[remote] def forget(path: String): Unit = cache.synchronized {
    val below = path + "/"
    cache.keys.filter(k => k == path || k.startsWith(below)).toList.foreach(cache.remove)
  }

  /** The folder at the path, as known or assumed to exist. */
  private[remote] def folder(path: String): RemoteFileObject =
    cache.synchronized(cache.get(path)).getOrElse(
      remember(new RemoteFileObject(this, path, RemoteState(isData = false, 0L, None, -1L))))
}

object RemoteRepository {
  def parts(path: String): List[String] =
    (if (path == null) "" else path).split("/").toList.filter(_.nonEmpty)

  /** "/a/b" for "a/b/", "/a//b" and the like; "/" for an empty path. */
  def normalize(path: String): String = parts(path).mkString("/", "/", "")
}
