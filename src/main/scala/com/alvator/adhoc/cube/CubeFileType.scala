/*
 * Describes the repository file type for "cube" files and builds the list of actions a user is
 * offered for one. getFileActions nests three gates: the AdHocCube licence feature enables Open,
 * AdHocCube_Edit adds Design, and admin status adds index maintenance, chosen by whether an index
 * already exists. The inherited actions are always appended after these. Each inner action class
 * targets the same cube URL with the same icon and differs only in its label, its "mode" parameter
 * and its HTTP method: GET for viewing or designing, POST for changing indexes.
 */
package com.alvator.adhoc.cube

import java.util._

import com.alvator.adhoc._
import com.alvator.arch.Elixir._
import com.alvator.arch.security.ISubjectHolder
import com.alvator.http.IFileAction
import com.alvator.util.URLUtil.encodePath
import com.alvator.v2.repository.FileObject

class CubeFileType extends AbstractFileType {
  def getExtension() = "cube"

  def buildDirectLink(fo : FileObject) = "/tool/repository" + encodePath(fo.getPath())

  /**
   * Worked case: with both licence features, an admin user and an existing index, the list is
   * Open, Design, Rebuild Index, Update Index, Delete Index, then the inherited actions. The same
   * user without admin gets only Open and Design. Without AdHocCube, the edit feature is never
   * checked and no cube actions are added.
   */
  override def getFileActions(fo : FileObject) : List[IFileAction] = {
    // This reads and parses the cube file on every call, before any licence check. If the read
    // fails, it reports false.
    val indexExists = CubeHelper.indexExists(fo)
    val list = new ArrayList[IFileAction]

    if (LicenceWrapper.allows("AdHocCube")) {
      list.add(new OpenCube(fo))

      if (LicenceWrapper.allows("AdHocCube_Edit")) {
        list.add(new DesignCube(fo))

        if (isAdmin) {
          // Build Index is offered only while no index exists; the other three index actions need
          // one.
          if (indexExists) {
            list.add(new ReindexCube(fo))
            list.add(new UpdateIndexCube(fo))
            list.add(new DeleteIndexCube(fo))
          } else
            list.add(new BuildCube(fo))
        }
      }
    }

    // Inherited actions go last, so the cube-specific actions head the list.
    list.addAll(super.getFileActions(fo))
    list
  }

  def getImageName() = "/img/cube.png"
  /**
   * Looks up the subject holder on each call, so the result follows the current subject.
   */
  def isAdmin() = get(classOf[ISubjectHolder]).isAdmin

  /**
   * Opens the cube for viewing with mode=file over GET.
   */
  class OpenCube(val fo : FileObject) extends IFileAction {
    def getName() = "Open"
    def getDescription() = "Open this Ad Hoc Cube to perform data analysis"

    def getImageURL() = "/accolades/img/openreport.png"
    def getActionURL() = "/accolades/cube" + encodePath(fo.getPath())

    def getActionParameters() : Map[String, String] = {
      val map = new HashMap[String, String]
      map.put("mode", "file")
      map
    }

    def getActionMethod() = "GET"
  }

  /**
   * Same URL as Open; only mode=designer tells the cube page to open the editor.
   */
  class DesignCube(val fo : FileObject) extends IFileAction {
    def getName() = "Design"
    def getDescription() = "Open this Ad Hoc Cube for editing"

    def getImageURL() = "/accolades/img/openreport.png"
    def getActionURL() = "/accolades/cube" + encodePath(fo.getPath())

    def getActionParameters() : Map[String, String] = {
      val map = new HashMap[String, String]
      map.put("mode", "designer")
      map
    }

    def getActionMethod() = "GET"
  }

  /**
   * Sends the same index-build mode as ReindexCube; only the label and description differ.
   */
  class BuildCube(val fo : FileObject) extends IFileAction {
    def getName() = "Build Index"
    def getDescription() = "Index this Ad Hoc Cube (warning, this may take some time)"

    def getImageURL() = "/accolades/img/openreport.png"
    def getActionURL() = "/accolades/cube" + encodePath(fo.getPath())

    def getActionParameters() : Map[String, String] = {
      val map = new HashMap[String, String]
      map.put("mode", "index-build")
      map
    }

    def getActionMethod() = "POST"
  }

  class ReindexCube(val fo : FileObject) extends IFileAction {
    def getName() = "Rebuild Index"
    def getDescription() = "Re-index this Ad Hoc Cube (warning, this may take some time)"

    def getImageURL() = "/accolades/img/openreport.png"
    def getActionURL() = "/accolades/cube" + encodePath(fo.getPath())

    def getActionParameters() : Map[String, String] = {
      val map = new HashMap[String, String]
      map.put("mode", "index-build")
      map
    }

    def getActionMethod() = "POST"
  }

  /**
   * mode=index-update asks for an incremental index update instead of a full rebuild.
   */
  class UpdateIndexCube(val fo : FileObject) extends IFileAction {
    def getName() = "Update Index"
    def getDescription() = "Incrementally update the indexes for this Ad Hoc Cube"

    def getImageURL() = "/accolades/img/openreport.png"
    def getActionURL() = "/accolades/cube" + encodePath(fo.getPath())

    def getActionParameters() : Map[String, String] = {
      val map = new HashMap[String, String]
      map.put("mode", "index-update")
      map
    }

    def getActionMethod() = "POST"
  }

  /**
   * mode=index-delete removes the cube's indexes. It is offered only to admins, and only when an
   * index exists.
   */
  class DeleteIndexCube(val fo : FileObject) extends IFileAction {
    def getName() = "Delete Index"
    def getDescription() = "Delete the indexes for this Ad Hoc Cube"

    def getImageURL() = "/accolades/img/openreport.png"
    def getActionURL() = "/accolades/cube" + encodePath(fo.getPath())

    def getActionParameters() : Map[String, String] = {
      val map = new HashMap[String, String]
      map.put("mode", "index-delete")
      map
    }

    def getActionMethod() = "POST"
  }
}
