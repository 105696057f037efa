/**
 * A servlet which packs a repository folder into a zip archive and sends it to the client
 */
package com.alvator.web.servlet
import com.alvator.util._
import com.alvator.util.FileUtil.deleteDir
import com.alvator.arch._
import com.alvator.v2._
import com.alvator.v2.http._
import com.alvator.v2.repository._
import org.apache.tools.zip._
import java.io._
import javax.servlet.http.HttpServletResponse

class RepositoryFileArchiveEngine
    extends MonitoredServlet("repository", "file-archive") with LoggingHelper {
  /**
   * Falls back to ./tempdir when the JVM temp-directory property is unset; the folder is created
   * at construction if missing.
   */
  val tempFolder =
    new File(Option(System.getProperty("java.io.tmpdir")) getOrElse "./tempdir")

  import StringUtil._

  debug(s"Temporary folder ${tempFolder.getAbsolutePath}")
  if (!tempFolder.exists) tempFolder.mkdirs()

  override def doGet(cxt: HttpRequestContext): Unit = {
    import RichIO._
    val r = Elixir get classOf[Repository]
    val path0 = getPathInfo(cxt.request)
    // A bare "/" counts as no path, so it ends in the 404 at the bottom.
    val path = if ("/" == path0) "" else path0
    if (notEmpty(path)) {
      val fo = r getFile path
      // Missing entries and plain data entries get a 404; only folders are archived.
      if (fo == null || fo.isData) {
        cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
      } else {
        debug(s"path ${fo.getPath}")
        // The millisecond suffix keeps staging names of repeated requests for the same folder
        // apart, e.g. archive-docs-1700000000000.
        val rootName = "archive-" + fo.getName + "-" + System.currentTimeMillis
        val root = new File(tempFolder, rootName)
        // Stages the folder as root/docs/...; mkdirs in copy also creates root, which the assert
        // relies on.
        copy(fo, root)
        assert(root.isDirectory)

        val zipFile = new File(tempFolder, rootName + ".zip")
        try {
        (ARM run (arm => {
          implicit val out = arm manage (new ZipOutputStream(zipFile.output.buffered))
          // The root adds no path segment, so entry names start with the folder name, e.g.
          // docs/a.txt.
          zip(root, "", isRoot = true)
        }))

        if (zipFile.exists) {
          cxt.response.setHeader("Cache-Control", "no-cache")
          cxt.response.setHeader("Pragma", "no-cache")
          cxt.response.setHeader("Content-Disposition", "attachment; filename=\"" + fo.getName + ".zip\"");
          cxt.response.setDateHeader("Expires", 0)

          ARM run (arm => {
            val in: BufferedInputStream = arm manage (zipFile.input.buffered)
            val out: OutputStream = arm manage cxt.getResponseBodyAsOutputStream(Some("application/zip"))
            in copyTo out
          })
        } else {
          cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
        }
        } finally {
          // Cleanup runs after the body is sent or the request fails; a failure is only logged.
          try {
            deleteDir(root)
            zipFile.delete
          } catch {
            case e: Exception => error(s"unable to delete temporary file and folder of $rootName")
          }
        }
      }
    } else {
      cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
    }
  }

  /**
   * Data entries are streamed to a file of the same name under root; folders become directories
   * and are filled recursively.
   */
  def copy(fo: FileObject, root: File) {
    import RichIO._
    if (fo isData) {
      val f = new File(root, fo.getName)
      ARM run (arm => {
        val is: InputStream = arm manage (fo getInputStream)
        val os: FileOutputStream = arm manage (f output)
        is copyTo os
      })
    } else {
      val f = new File(root, fo.getName)
      f mkdirs;
      (fo getChildren) foreach { child => (copy(child, f)) }
    }
  }

  /**
   * Directories add no entry of their own, so empty folders do not appear in the archive.
   */
  def zip(f: File, path: String, isRoot: Boolean = false)(implicit out: ZipOutputStream): Unit = {
    import RichIO._
    val childPath = if (isRoot) "" else if (path isEmpty) f.getName else path + "/" + f.getName
    if (f isDirectory) {
      (f listFiles) foreach { child => zip(child, childPath) }
    } else {
      val ze = new ZipEntry(childPath)
      ARM run (arm => {
        val is: BufferedInputStream = arm manage (f.input.buffered)
        out putNextEntry ze
        is copyTo out
      })
      out closeEntry
    }
  }
}
