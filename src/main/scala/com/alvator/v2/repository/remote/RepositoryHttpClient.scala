package com.alvator.v2.repository.remote

import java.io.{ByteArrayOutputStream, FileNotFoundException, IOException, InputStream}
import java.net.{HttpURLConnection, URL, URLEncoder}

import scala.xml.{Elem, XML}

import com.alvator.arch.Elixir
import com.alvator.v2.LoggingHelper
import com.alvator.v2.zook.DomainKeeper

/**
 * Talks HTTP to a server's repository servlet ("http://host:port/repository"): HEAD gives a
 * file's state in the X-Elx.* headers, GET a file's content or, with mode=xml, a folder's
 * listing, PUT writes a file (a path ending in '/' makes a folder), DELETE deletes, and POST
 * with action=rename renames.
 */
class RepositoryHttpClient(val baseUrl: String) extends LoggingHelper {

  /** The URL is the domain's /url/repository/content setting. */
  def this() = this(RepositoryHttpClient.configuredUrl())

  var connectTimeout: Int = 10000
  var readTimeout: Int = 60000

  private def url(path: String, query: String): URL = {
    val encoded = (if (path == null) "" else path).split("/", -1).map(p =>
      URLEncoder.encode(p, "UTF-8").replace("+", "%20")).mkString("/")
    val p = if (encoded.startsWith("/") || encoded.isEmpty) encoded else "/" + encoded
    new URL(baseUrl.stripSuffix("/") + p + (if (query.isEmpty) "" else "?" + query))
  }

  private def open(method: String, path: String, query: String = ""): HttpURLConnection = {
    val c = url(path, query).openConnection().asInstanceOf[HttpURLConnection]
    c.setRequestMethod(method)
    c.setConnectTimeout(connectTimeout)
    c.setReadTimeout(readTimeout)
    c.setUseCaches(false)
    c
  }

  private def check(c: HttpURLConnection, path: String): Unit = {
    val code = c.getResponseCode
    if (code == HttpURLConnection.HTTP_NOT_FOUND) throw new FileNotFoundException(path)
    if (code >= 400) throw new IOException(s"${c.getRequestMethod} $path: HTTP $code ${c.getResponseMessage}")
  }

  private def drain(c: HttpURLConnection): Array[Byte] = {
    val is = if (c.getResponseCode >= 400) c.getErrorStream else c.getInputStream
    if (is == null) Array() else try readAll(is) finally is.close()
  }

  private def readAll(is: InputStream): Array[Byte] = {
    val out = new ByteArrayOutputStream()
    val buf = new Array[Byte](8192)
    var n = is.read(buf)
    while (n >= 0) {
      out.write(buf, 0, n)
      n = is.read(buf)
    }
    out.toByteArray
  }

  /** The state of the file or folder, None when the server has nothing at the path. */
  def head(path: String): Option[RemoteState] = {
    val c = open("HEAD", path)
    try {
      if (c.getResponseCode == HttpURLConnection.HTTP_NOT_FOUND) None
      else {
        check(c, path)
        val modified = Option(c.getHeaderField(RepositoryHttpClient.HdrLastModified))
        val length = c.getHeaderFieldLong("Content-Length", -1L)
        Some(RemoteState(modified.isDefined, modified.map(_.trim.toLong).getOrElse(0L),
          Option(c.getHeaderField(RepositoryHttpClient.HdrMimeType)), length))
      }
    } finally c.disconnect()
  }

  /** The content of the file; FileNotFoundException when there is none. */
  def get(path: String): Array[Byte] = {
    val c = open("GET", path)
    try {
      check(c, path)
      drain(c)
    } finally c.disconnect()
  }

  /** The listing of a folder: <folder><file name lastModified mimeType/>...<folder name/>...</folder>. */
  def listFolder(path: String): Elem = xml(path.stripSuffix("/") + "/")

  /** The file systems: <filesystems><filesystem displayName/>...</filesystems>. */
  def listFileSystems(): Elem = xml("/")

  private def xml(path: String): Elem = {
    val c = open("GET", path, "mode=xml")
    try {
      check(c, path)
      XML.loadString(new String(drain(c), "UTF-8"))
    } finally c.disconnect()
  }

  /** Writes the file, creating it when missing. */
  def put(path: String, data: Array[Byte]): Unit = {
    val c = open("PUT", path)
    try {
      c.setDoOutput(true)
      c.setFixedLengthStreamingMode(data.length)
      c.setRequestProperty("Content-Type", "application/octet-stream")
      val os = c.getOutputStream
      try os.write(data) finally os.close()
      check(c, path)
      drain(c)
    } finally c.disconnect()
  }

  /** Creates the folder. */
  def createFolder(path: String): Unit = {
    val c = open("PUT", path.stripSuffix("/") + "/")
    try {
      c.setDoOutput(true)
      c.setFixedLengthStreamingMode(0)
      c.getOutputStream.close()
      check(c, path)
      drain(c)
    } finally c.disconnect()
  }

  def delete(path: String): Unit = {
    val c = open("DELETE", path)
    try {
      check(c, path)
      drain(c)
    } finally c.disconnect()
  }

  /** Renames the file or folder within its folder. */
  def rename(path: String, newName: String): Unit = {
    val c = open("POST", path, "action=rename&to=" + URLEncoder.encode(newName, "UTF-8"))
    try {
      c.setDoOutput(true)
      c.setFixedLengthStreamingMode(0)
      c.getOutputStream.close()
      check(c, path)
      drain(c)
    } finally c.disconnect()
  }
}

/** What HEAD tells of a path: data or folder, last change, type and length (-1 when not sent). */
case class RemoteState(isData: Boolean, lastModified: Long, mimeType: Option[String], length: Long)

object RepositoryHttpClient {
  val HdrLastModified = "X-Elx.LastModified"
  val HdrMimeType = "X-Elx.MIMEType"

  val UrlNode = "/url/repository/content"

  /** The repository URL of the registered DomainKeeper's domain. */
  def configuredUrl(): String = {
    val dk = Elixir.get(classOf[DomainKeeper])
    if (dk == null) throw new IllegalStateException("No DomainKeeper registered for the repository URL")
    dk.getTextOrFail(UrlNode).trim
  }
}
