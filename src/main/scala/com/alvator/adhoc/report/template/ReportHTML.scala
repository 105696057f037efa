package com.alvator.adhoc.report.template

import com.alvator.arch._
import com.alvator.arch.security.ISubjectHolder
import com.alvator.arch.licence.ILicenceHolder
import com.alvator.v2.util.{JSONFormatter => JF}
import com.alvator.v2.http.{HtmlHelper, ClientServerInfo}
import com.alvator.v2.http.LoadingTemplate
import com.alvator.v2.System
import com.alvator.adhoc.BuildInfo
import com.alvator.adhoc.AdhocHelper

object ReportHTML {

  def build(reportPath:String, initialContent: String,
            rootPath:String, info: ClientServerInfo, hideActions:Boolean): String = {
    def isAdmin: Boolean = {
      val user = Elixir.get(classOf[ISubjectHolder])
      user.isAdmin
    }

    val result =
      <html>
        <head>
          <meta http-equiv='X-UA-Compatible' content='IE=EmulateIE7'/>
          <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
          <title>{reportPath.split("/").toList.last}</title>

          <link rel="stylesheet" type="text/css" href="/accolades/css/elixir.css" />
          <link rel="stylesheet" type="text/css" href="/accolades/AdHocReport/GWTReport.css" />
          <link rel="stylesheet" type="text/css" href="/accolades/css/gxt-all.css" />

          <script type="text/javascript">
            var ElxParameters = {"{ " +
             "ReportPath: '" + JF.escape(reportPath) + "', " +
             "elxVersion: '" + BuildInfo.getOrElse("version.no","Unknown") + "', " +
             "elxBuild: '" + BuildInfo.getOrElse("build.no","Unknown") + "', " +
             "elxClient: '" + info.client + "', elxServer: '" + info.server + "', " +
             "elxLicense: '" + info.serverUser + "', " +
             "isAdmin:" + isAdmin + ", " +
             "disableIEWarning: '" + disableIEWarning + "', " +
             "InitialContent: '" + JF.escape(initialContent) + "', " +
             "RootPath: '" + JF.escape(rootPath) + "', " +
             "Repertoire: '" + AdhocHelper.isRepertoire + "', " +
             "hideActions: '" + hideActions + "', " +
             splash + "ServletPath: '" + JF.escape(info.cxt.servletPath) + "'}; "
            } 
            var ReportParameters = {"{" + getReportParameters(info) + "};"}
          </script>
          <script type="text/javascript" language="javascript"
                  src="/accolades/AdHocReport/AdHocReport.nocache.js"></script>

          {LoadingTemplate.Styles}
        </head>

        <body >
          { LoadingTemplate.Div("/accolades","Elixir Ad Hoc Report") }
        </body>
      </html>

    HtmlHelper.header + result.toString
  }

  def splash(): String = {
    val licence = Elixir.get(classOf[ILicenceHolder]).getLicence
    if ("No" == licence.getProperty("AdHoc.ShowUpdates"))
      "elxSplash: '/accolades/AdHocReport/splash/ReportSplash.html', "
    else ""
  }

  def disableIEWarning(): String = {
    System.propertyOrElse("elx.disableIEWarning","true")
  }

  // Request parameters as quoted key/value pairs, skipping "mode" and "elx." keys
  def getReportParameters(info: ClientServerInfo): String = {
    info.cxt.parameters.filter { case(k,v) =>
      k != "mode" && !k.startsWith("elx.")
    }.map { case(k,v) =>
      safe(k) + ": " + safe(v)
    }.mkString(", ")
  }

  def safe(s: String): String = "'" + JF.escape(s) + "'"

}
