/*
 * Supplies the actions offered for files of the "ds" type once this object is registered with the
 * HTTP file-type manager. buildFileActions always adds an action that opens the data source as a
 * table. When the licence allows ad hoc reports, it also adds either an action that opens the
 * matching report file or one that creates it. Each action class only supplies a name, icon, URL,
 * HTTP method and request parameters.
 */
package com.alvator.adhoc.report

import java.util.{HashMap, List, Map}

import com.alvator.adhoc.LicenceWrapper
import com.alvator.arch.Elixir
import com.alvator.data2.DataSourceManager
import com.alvator.http.{HttpFileTypeManager, IFileAction, IFileActionFactory}
import com.alvator.util.{FileUtil, URLUtil}
import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.{FileObject, Repository}

object DSFileActionFactory extends IFileActionFactory with LoggingHelper {

    /**
     * Must run before ds files show these actions; deregister undoes it by removing this same
     * object from the same file type.
     */
    def register {
        info("register")
        var dsft = HttpFileTypeManager.getFileType("ds")
        dsft.addFileActionFactory(this)
    }

    def deregister {
        info("deregister")
        var dsft = HttpFileTypeManager.getFileType("ds")
        dsft.removeFileActionFactory(this)
    }

    def hasFileActions(fo: FileObject): Boolean = {
        true
    }

    def buildFileActions(fo: FileObject, list: List[IFileAction]) {
        // The matching report is found by giving the data source's path the extension report and
        // looking that path up in the repository.
        val path = FileUtil.setExtension(fo.getPath(), "report")
        val r:Repository = Elixir.get(classOf[Repository])
        val dir = fo.getParent
        list.add(new OpenDataTable(fo))
        if (LicenceWrapper.allows("AdHocReport")) {
            val allowReportEdit = LicenceWrapper.allows("AdHocReport_Edit")
            val reportfo = r.getFile(path)

            // Create is offered only when no report exists, the folder is writable and the licence
            // also allows editing; an existing report is offered for opening whatever the edit
            // licence says.
            if (reportfo == null) {
                if (dir.canWrite() && allowReportEdit) {
                    list.add(new CreateReport(fo))
                }
            } else {
                list.add(new OpenReport(reportfo))
            }
        }
    }

    private def hasParameters(fo: FileObject): Boolean = {
        val dsm = Elixir.get(classOf[DataSourceManager])
        val ds = dsm.getDataSource(dsm, fo.getPath())
        ds.getParameters().size() > 0
    }

    class CreateReport(val dsfo: FileObject) extends IFileAction {
        def getName(): String = "Create Report"

        def getDescription(): String = "Create a new AdHoc Report to view this data"

        def getImageURL(): String = "/accolades/img/openreport.png"

        /**
         * Creation posts to the data source's own encoded path with mode create-from-ds, while
         * OpenReport uses a GET on the report's html path with mode file.
         */
        def getActionURL(): String = "/accolades/report" + URLUtil.encodePath(dsfo.getPath)

        def getActionParameters(): Map[String, String] = {
            val map = new HashMap[String, String]()
            map.put("mode", "create-from-ds")
            map
        }

        def getActionMethod(): String = "POST"
    }

    class OpenReport(val reportfo: FileObject) extends IFileAction {
        def getName(): String = "Open Report"

        def getDescription(): String = "Open the AdHoc Report associated with this datasource to view this data"

        def getImageURL(): String = "/accolades/img/openreport.png"

        def getActionURL(): String = {
          val path = FileUtil.setExtension(reportfo.getPath(),"html")
          "/accolades/report" + URLUtil.encodePath(path)
        }

        def getActionParameters(): Map[String, String] = {
          val map = new HashMap[String, String]()
          map.put("mode","file")
          map
        }

        def getActionMethod(): String = "GET"
    }

  class OpenDataTable(val dsfo: FileObject) extends IFileAction {
    def getName(): String = "Open Data Table"

    def getDescription(): String = "Open the data source as a table"

    def getImageURL(): String = "/accolades/img/openreport.png"

    def getActionURL(): String = {
      "/tool/data"
    }

    /**
     * The data table tool gets the data source path as a plain parameter rather than inside the
     * URL.
     */
    def getActionParameters(): Map[String, String] = {
      val map = new HashMap[String, String]()
      map.put("datasource",dsfo.getPath)
      map
    }

    def getActionMethod(): String = "GET"
  }
}
