/*
 * Offers an "Add Report" action on repository file objects and hooks itself into the add-action
 * factory through register. hasFileActions answers true for every file object, yet
 * buildFileActions appends an AddReport only when the licence allows report editing.
 */
package com.alvator.adhoc.report

import java.util

import com.alvator.adhoc.LicenceWrapper
import com.alvator.http._
import com.alvator.util.URLUtil
import com.alvator.v2._
import com.alvator.v2.repository._

object ReportFileActionFactory extends IFileActionFactory with LoggingHelper {

    class AddReport(val fo: FileObject) extends IFileAction {

        def getName(): String = "Add Report"

        def getDescription(): String = "Create a new AdHoc Report"

        def getImageURL(): String = "/accolades/img/openreport.png"

        /**
         * The file path is URL-encoded and appended, so a file at /a/b yields /accolades/report
         * followed by the encoded /a/b.
         */
        def getActionURL(): String = "/accolades/report" + URLUtil.encodePath(fo.getPath)

        def getActionParameters(): util.Map[String, String] = {
            // Each call builds a fresh map holding the single parameter mode=designer.
            val map = new util.HashMap[String, String]()
            map.put("mode", "designer")
            map
        }

        def getActionMethod(): String = "GET"
    }

  def hasFileActions(fo: FileObject): Boolean = true

  def buildFileActions(fo: FileObject, list: util.List[IFileAction]): Unit = {
        if (LicenceWrapper.allows("AdHocReport_Edit")) {
          list add new AddReport(fo)
      }

  }

    def register: Unit = {
        // This throws ClassCastException if the factory returned for this class is not an
        // AddActionFactory.
        val aff = HttpFileTypeManager.getFileActionFactory(classOf[AddActionFactory])
        aff.registerAddFactory(this)
    }
}
