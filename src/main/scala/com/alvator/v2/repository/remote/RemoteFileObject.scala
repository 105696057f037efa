package com.alvator.v2.repository.remote

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, FileNotFoundException, IOException, InputStream, OutputStream}
import java.util.{HashMap => JHashMap, Map => JMap}

import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.{FileLock, FileObject, FileSystem}

/**
 * A file or folder of a RemoteRepository. Its state is that of its last look-up; contents go to
 * and from the server on every read and on closing a written stream. Attributes are kept only
 * here, apart from the length the server reported.
 */
class RemoteFileObject(repository: RemoteRepository, private var path: String, @volatile var state: RemoteState)
  extends FileObject with LoggingHelper {

  private val attributes = new JHashMap[String, AnyRef]()

  private def client = repository.client

  private def childPath(name: String): String = RemoteRepository.normalize(path + "/" + name)

  def getName(): String = path.substring(path.lastIndexOf('/') + 1)

  def getExtension(): String = {
    val name = getName()
    val idx = name.lastIndexOf('.')
    if (idx >= 0) name.substring(idx + 1) else ""
  }

  def getPath(): String = path

  def getFileSystem(): FileSystem = new RemoteFileSystem(repository, RemoteRepository.parts(path).head)

  /** The folder holding this one; null for the root of a file system. */
  def getParent(): FileObject = {
    val idx = path.lastIndexOf('/')
    if (idx <= 0) null else repository.folder(path.substring(0, idx))
  }

  def getChild(name: String): FileObject = if (isData || name == null) null else repository.getFile(childPath(name))

  /** The file at the path relative to this folder. */
  def find(relative: String): FileObject = {
    val fo = repository.getFile(childPath(RemoteRepository.normalize(relative)))
    if (fo == null) throw new FileNotFoundException(s"$path: $relative")
    fo
  }

  def isFolder(): Boolean = !state.isData

  def isData(): Boolean = state.isData

  def lastModified(): Long = state.lastModified

  def rename(flk: FileLock, newName: String): Unit = {
    checkLock(flk)
    client.rename(path, newName)
    repository.forget(path)
    path = path.substring(0, path.lastIndexOf('/') + 1) + newName
    repository.remember(this)
  }

  def copy(folder: FileObject, name: String): FileObject = {
    if (isFolder) throw new IOException(s"Cannot copy folder $path")
    val target = Option(folder.getChild(name)).getOrElse(folder.createData(name))
    val lock = target.lock()
    try {
      val os = target.getOutputStream(lock)
      try os.write(client.get(path)) finally os.close()
    } finally lock.releaseLock()
    target
  }

  def move(flk: FileLock, folder: FileObject, name: String): FileObject = {
    val target = copy(folder, name)
    delete(flk)
    target
  }

  def delete(flk: FileLock): Unit = {
    checkLock(flk)
    client.delete(path)
    repository.forget(path)
  }

  def setAttribute(name: String, value: AnyRef): Unit = attributes.synchronized(attributes.put(name, value))

  def getAttribute(name: String): AnyRef = getAttributes().get(name)

  def getAttributes(): JMap[String, AnyRef] = attributes.synchronized {
    val all = new JHashMap[String, AnyRef](attributes)
    if (state.length >= 0 && !all.containsKey(FileObject.ATTR_LENGTH))
      all.put(FileObject.ATTR_LENGTH, java.lang.Long.valueOf(state.length))
    all
  }

  def getInputStream(): InputStream = new ByteArrayInputStream(client.get(path))

  def getOutputStream(flk: FileLock): OutputStream = getOutputStream(flk, false)

  /** The written bytes are sent to the server when the stream is closed. */
  def getOutputStream(flk: FileLock, append: Boolean): OutputStream = {
    checkLock(flk)
    val out = new ByteArrayOutputStream() {
      private var closed = false
      override def close(): Unit = if (!closed) {
        closed = true
        client.put(path, toByteArray)
        repository.updateLocalState(RemoteFileObject.this)
      }
    }
    if (append && isData) out.write(client.get(path))
    out
  }

  def lock(): FileLock = new FileLock()

  def getChildren(): Array[FileObject] =
    if (isData) FileObject.NO_CHILDREN
    else try {
      val listing = client.listFolder(path)
      listing.child.collect {
        case e: scala.xml.Elem if e.label == "file" =>
          val modified = (e \ "@lastModified").text
          val mime = (e \ "@mimeType").text
          repository.remember(new RemoteFileObject(repository, childPath((e \ "@name").text),
            RemoteState(isData = true, if (modified.isEmpty) 0L else modified.toLong,
              if (mime.isEmpty) None else Some(mime), -1L))): FileObject
        case e: scala.xml.Elem if e.label == "folder" =>
          repository.folder(childPath((e \ "@name").text)): FileObject
      }.toArray
    } catch {
      case e: IOException =>
        warn(s"Cannot list $path: $e")
        FileObject.NO_CHILDREN
    }

  def createFolder(name: String): FileObject = repository.createFolder(childPath(name))

  def createData(name: String): FileObject = repository.createData(childPath(name))

  /** The server decides; its refusal shows as an IOException. */
  def canWrite(): Boolean = true

  def canRead(): Boolean = true

  def refresh(): Unit = repository.updateLocalState(this)

  def getTags(): String = null

  def compareTo(o: FileObject): Int = path.compareTo(o.getPath)

  override def equals(o: Any): Boolean = o match {
    case f: RemoteFileObject => f.getPath == path
    case _ => false
  }

  override def hashCode(): Int = path.hashCode

  override def toString: String = path

  private def checkLock(flk: FileLock): Unit =
    if (flk == null || !flk.isValid) throw new IOException(s"$path is not locked")
}
