package com.alvator.v2.repository.remote

import java.io.FileNotFoundException

import com.alvator.v2.repository.{FileObject, FileSystem, Repository}

/**
 * A file system of a RemoteRepository, named by the first part of its paths.
 */
class RemoteFileSystem(repository: RemoteRepository, val name: String) extends FileSystem {

  def getName(): String = name

  def getRoot(): FileObject = repository.folder("/" + name)

  /** The file at the path within this file system. */
  def find(path: String): FileObject = {
    val fo = repository.getFile("/" + name + RemoteRepository.normalize(path))
    if (fo == null) throw new FileNotFoundException(s"/$name: $path")
    fo
  }

  def getRepository(): Repository = repository

  def createFolder(path: String): FileObject = repository.createFolder("/" + name + RemoteRepository.normalize(path))

  def createData(path: String): FileObject = repository.createData("/" + name + RemoteRepository.normalize(path))

  def dispose(): Unit = ()

  def compareTo(o: FileSystem): Int = name.compareTo(o.getName)

  override def equals(o: Any): Boolean = o match {
    case fs: RemoteFileSystem => fs.name == name && (fs.getRepository eq repository)
    case _ => false
  }

  override def hashCode(): Int = name.hashCode

  override def toString: String = "/" + name
}
