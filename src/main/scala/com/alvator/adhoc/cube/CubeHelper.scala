/*
 * Loads cube definitions from repository files and inspects or writes their XML configuration.
 * buildCube finds the file, refreshes it first when the repository is remote, and returns the
 * session's cached Cube while that cube still matches the file. Otherwise it parses the XML,
 * filters it by the session subject if there is one, and caches the new Cube under
 * "CubeEngine.Cube". indexExists works out the index marker path from the same XML.
 */
package com.alvator.adhoc.cube

import java.io._
import javax.security.auth.Subject

import com.alvator.acl.{SubjectUserInfo, XMLAccessFilter}
import com.alvator.arch.Elixir._
import com.alvator.v2.ARM._
import com.alvator.v2.RichIO._
import com.alvator.v2._
import com.alvator.v2.http.RequestContext
import com.alvator.v2.repository.{FileObject, Repository}
import com.alvator.v2.repository.remote.{RemoteFileObject, RemoteRepository}

import scala.xml._

object CubeHelper {
  import Cube._

  def buildCube(cxt : RequestContext, cubePath : String) : Cube = {
    val repository = get(classOf[Repository])

    val fo = repository.getFile(cubePath)

    if (fo == null)
      throw new FileNotFoundException("Cube " + cubePath + " doesn't exist")

    // The remote file's local state is refreshed before the cache check and the read below.
    if (repository.isInstanceOf[RemoteRepository]) {
      val remote = repository.asInstanceOf[RemoteRepository]
      remote.updateLocalState(fo.asInstanceOf[RemoteFileObject])
    }

    // Reuse the session's cube while its file is unchanged
    val sessionCube = cxt.getSessionAttribute("CubeEngine.Cube").asInstanceOf[Cube]

    // A session holds one cached cube. It is reused only when its path equals the request path and
    // its recorded lastModified equals the file's. Opening another cube replaces it.
    if (sessionCube != null &&
        sessionCube.config.fo.getPath() == cxt.path &&
        sessionCube.config.lastModified == fo.lastModified())
      return sessionCube

    run { arm =>
      val is = arm.manage(fo.getInputStream)
      val xml = XML.load(is)

      // Without a subject the cube is built from the raw XML. With one, XMLAccessFilter first
      // trims the XML for that user.
      if (cxt.getSessionAttribute("subject").asInstanceOf[Subject] == null) {
        val cube = new Cube(CubeConfig.build(xml, fo))
        cxt.setSessionAttribute("CubeEngine.Cube", cube)
        cube
      } else {
        val userInfo = new SubjectUserInfo(cxt.getSessionAttribute("subject").asInstanceOf[Subject])
        val filteredXML = XMLAccessFilter.filter(xml, userInfo)
        val cube = new Cube(CubeConfig.build(filteredXML, fo))
        cxt.setSessionAttribute("CubeEngine.Cube", cube)
        cube
      }
    }
  }

  /**
   * The index counts as present when home-dir/first-table-name/IndexReady exists. For example,
   * home-dir "/data/cubes" and table "sales" give /data/cubes/sales/IndexReady. Any failure, such
   * as a missing attribute, no table element or an unreadable file, gives false.
   */
  def indexExists(fo : FileObject) : Boolean = run { arm =>
    try {
      val is = arm.manage(fo.getInputStream)
      val xml = XML.load(is)

      val homeDir = new File(XMLUtil.textOrFail(xml, "@home-dir"))
      val tableName = XMLUtil.textOrFail(xml \ "table" head, "@name")

      val tableDir = new File(homeDir, tableName)
      val idxFile = new File(tableDir, IndexReady)

      idxFile.exists()
    } catch {
      case _ : Throwable => false
    }
  }

  /**
   * The lock is taken first and passed in to open the output stream. The XML is written as UTF-8
   * with an XML declaration and no doctype.
   */
  def writeConfig(fo : FileObject, e : Elem) : Unit = run { arm =>
    val lock = arm.manage(fo.lock())
    val w = arm.manage(fo.getOutputStream(lock).utf8)

    XML.write(w, e, "UTF-8", true, null)
  }
}
