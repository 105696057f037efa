package com.alvator.v2.repository

/**
 * Path and name helpers for repository paths ("/fs/folder/name.ext").
 */
object FileUtil {

  /** The last part of the path: "name.ext" for "/fs/folder/name.ext". */
  def getLastPath(path: String): String =
    if (path == null) "" else path.stripSuffix("/").substring(path.stripSuffix("/").lastIndexOf('/') + 1)

  /** The extension of the last path part without the dot; "" when there is none. */
  def getExtension(path: String): String = {
    val dot = extensionDot(path)
    if (dot < 0) "" else path.substring(dot + 1)
  }

  /** The path with the extension of its last part removed. */
  def getNameWithoutExtension(path: String): String = {
    val dot = extensionDot(path)
    if (dot < 0) path else path.substring(0, dot)
  }

  /**
   * Replaces or adds the extension of the last path part; ext may be given with or without its
   * dot, and an empty ext removes the extension.
   */
  def setExtension(path: String, ext: String): String =
    if (path == null) null
    else {
      val base = getNameWithoutExtension(path)
      if (ext == null || ext.isEmpty || ext == ".") base
      else if (ext.startsWith(".")) base + ext
      else base + "." + ext
    }

  private def extensionDot(path: String): Int =
    if (path == null) -1
    else {
      val dot = path.lastIndexOf('.')
      if (dot > path.lastIndexOf('/')) dot else -1
    }
}
