/*
 * Keeps a scratch directory for each HTTP session under the container's temp directory and serves
 * files from it over GET. The companion object sets the shared root once and creates session
 * subdirectories on demand. The servlet's init must run storeInit before any lookup, since the
 * root starts null. doGet resolves the request path inside the caller's session directory, rejects
 * paths that escape it, and streams the file with no-cache headers and a MIME type chosen from its
 * extension.
 */
package com.alvator.adhoc.session

import java.io._
import javax.servlet.ServletContext
import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse, HttpSession}

import com.alvator.arch.mime.MIMETypes
import com.alvator.v2.{ARM, LoggingHelper}

object Store extends LoggingHelper with Serializable {
  def storeInit(cxt: ServletContext): Unit = {
    // The lock and flag let several servlet instances call this while the root is set only once.
    Store synchronized { if (!m_StoreInit) {
      val dir = cxt.getAttribute("javax.servlet.context.tempdir").asInstanceOf[File]
      m_StoreDirectory = new File(dir, "session")
      m_StoreDirectory.mkdirs()
      info(s"Store directory: ${m_StoreDirectory.getAbsolutePath}")
      m_StoreInit = true
    }}
  }

  private[session] def getStoreDirectory(): File = m_StoreDirectory

  /**
   * getSession(false) yields null when the request has no session, so this throws
   * IllegalStateException instead of creating a session.
   */
  def getSessionDir(request: HttpServletRequest): File = getSessionDir(request.getSession(false))
  def getSessionDir(session: HttpSession): File = {
    if (session != null) {
      val dir = new File(m_StoreDirectory, session.getId)
      dir.mkdirs()
      dir
    }
    else throw new IllegalStateException("No session")
  }

  def getSessionDir(sessionId: String): File = {
    val dir = new File(m_StoreDirectory, sessionId)
    dir.mkdirs()
    dir
  }

  def getMimeType(extension: String): String = {
    val result = MIMETypes.getMimeType(extension)
    if ((result != null) && (result != ""))
      result
    else
      "application/octet-stream"
  }

  private var m_StoreInit: Boolean = false
  private var m_StoreDirectory: File = _
}

class Store extends HttpServlet with LoggingHelper {
  override def init(): Unit = {
    val cxt = getServletContext
    Store.storeInit(cxt)
  }

  override def doGet(request: HttpServletRequest, response: HttpServletResponse): Unit = {
    val pathInfo = request.getPathInfo()
    if (pathInfo == null) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND)
      return
    }
    val sessionDir = Store.getSessionDir(request)
    val f = new File(sessionDir, pathInfo)
    // only serve files inside this session's directory
    val canonical = f.getCanonicalPath
    val base = sessionDir.getCanonicalPath
    // The trailing separator matters. With base /tmp/session/abc, a path of /../abcd/x resolves to
    // /tmp/session/abcd/x, which starts with base but not with base plus a separator, so it gets
    // 404.
    if (canonical != base && !canonical.startsWith(base + File.separator))
      response.sendError(HttpServletResponse.SC_NOT_FOUND)
    else if (!f.exists)
      response.sendError(HttpServletResponse.SC_NOT_FOUND)
    else if (f.isDirectory)
      response.sendError(HttpServletResponse.SC_UNAUTHORIZED)
    else
      replyFile(f, response)
  }

  private def replyFile(f: File, response: HttpServletResponse): Unit = {
    debug(s"Reading from store: ${f.getAbsolutePath()}")
    val ext = getExtension(f.getName())
    val mimeType = Store.getMimeType(ext)
    debug(s"Returning mimeType $mimeType(ext=$ext)")
    response setContentType mimeType
    response.setHeader("Cache-Control","no-cache")
    response.setHeader("Pragma","no-cache")
    response.setDateHeader ("Expires", 0)
    ARM.run { arm => {
      val os = arm manage response.getOutputStream
      val fis = arm manage new BufferedInputStream(new FileInputStream(f))
      copy(fis, os)
    }}
  }

  private def getExtension(uri: String): String = {
    // The last dot is used, so "a.tar.gz" gives "gz" and a name without a dot gives "".
    val idx = uri lastIndexOf '.'
    if (idx >= 0)
      uri substring (idx + 1)
    else
      ""
  }

  private def copy(is: InputStream, os: OutputStream): Unit = {
    val buff = new Array[Byte](10240)
    var len: Int = 0

    do  { len = is read buff
      if (len > 0) os.write(buff, 0, len)
    } while (len > 0)
  }
}
