/*
 * Declares the repository file type for the "report" extension and the actions its context menu
 * offers. getFileActions decides which actions apply from licence checks, then appends the base
 * type's actions after them. Each action is a small GET descriptor: a URL built from the file's
 * encoded path, plus a single "mode" parameter that tells the report page how to open.
 */
package com.alvator.adhoc.report

import java.util.{ArrayList, HashMap, List => JList, Map => JMap}

import com.alvator.adhoc.{AbstractFileType, LicenceWrapper}
import com.alvator.http.IFileAction
import com.alvator.util.{FileUtil, URLUtil}
import com.alvator.v2.repository.FileObject

class ReportFileType extends AbstractFileType {

  def getExtension() = "report"

  class OpenReport(val fo: FileObject) extends IFileAction {

    def getName() = "Open"

    def getDescription() = "Open this Ad Hoc Report to create or edit a report"

    def getImageURL() = "/accolades/img/openreport.png"

    /**
     * The repository path gets the extension "html" before encoding, so Open targets a page URL,
     * while Design keeps the stored path as it is.
     */
    def getActionURL() = {
      val path = FileUtil.setExtension(fo.getPath, "html")
      "/accolades/report" + URLUtil.encodePath(path)
    }

    def getActionParameters(): JMap[String, String] = {
      val map = new HashMap[String, String]
      map.put("mode", "file")
      map
    }

    def getActionMethod() = "GET"
  }

  class DesignReport(val fo: FileObject) extends IFileAction {

    def getName() = "Design"

    def getDescription() = "Open this Ad Hoc Report for editing"

    def getImageURL() = "/accolades/img/openreport.png"

    def getActionURL() = "/accolades/report" + URLUtil.encodePath(fo.getPath)

    def getActionParameters(): JMap[String, String] = {
      val map = new HashMap[String, String]
      map.put("mode", "designer")
      map
    }

    def getActionMethod() = "GET"
  }

  /**
   * Points into the repository tool rather than the report pages, using the same path encoding as
   * the actions.
   */
  def buildDirectLink(fo: FileObject) = "/tool/repository" + URLUtil.encodePath(fo.getPath)

  override def getFileActions(fo: FileObject): JList[IFileAction] = {
    val list: JList[IFileAction] = new ArrayList[IFileAction]
    // Design is checked only inside the AdHocReport branch, so the edit licence alone adds
    // nothing. With neither licence, only the base actions are returned.
    if (LicenceWrapper.allows("AdHocReport")) {
      list.add(new OpenReport(fo))
      if (LicenceWrapper.allows("AdHocReport_Edit")) {
        list.add(new DesignReport(fo))
      }
    }
    list.addAll(super.getFileActions(fo))
    list
  }

  def getImageName() = "/img/report.png"
}
