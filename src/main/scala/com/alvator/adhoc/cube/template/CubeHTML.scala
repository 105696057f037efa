package com.alvator.adhoc.cube.template

import com.alvator.arch.Elixir
import com.alvator.arch.licence.ILicenceHolder
import com.alvator.v2.System
import com.alvator.v2.http.ClientServerInfo
import com.alvator.v2.http.HtmlHelper._
import com.alvator.v2.http.LoadingTemplate
import com.alvator.adhoc.AdhocHelper._
import com.alvator.adhoc.BuildInfo._
import com.alvator.v2.util.JSONFormatter

object CubeHTML {
def build(cubePath: String, initialContent: String, rootPath: String, servletPath: String, info: ClientServerInfo): String = header + (
  <html>
    <head>
      <meta http-equiv="X-UA-Compatible" content="IE=EmulateIE7"/>
      <meta http-equiv='content-type' content='text/html; charset=UTF-8'/>
      <title>{ cubePath.split("/").toList.last }</title>
      <link rel='stylesheet' type='text/css' href='/accolades/css/elixir.css'/>
      <link rel='stylesheet' type='text/css' href='/accolades/AdHocCube/GWTCube.css'/>
      <link rel="stylesheet" type="text/css" href="/accolades/css/gxt-all.css" />
      <script type='text/javascript' language='javascript' src='/accolades/AdHocCube/AdHocCube.nocache.js'></script>
      <script type="text/javascript">
        var ElxParameters = { "{ CubePath: '" + JSONFormatter.escape(cubePath) + "', " + "elxVersion: '" + getOrElse("version.no", "Unknown") + "', " + "elxBuild: '" + getOrElse("build.no", "Unknown") + "', " + "elxClient: '" + info.client + "', " + "elxServer: '" + info.server + "', " + "elxLicense: '" + info.serverUser + "', " + "disableIEWarning: '" + disableIEWarning() + "', " + "InitialContent: '" + JSONFormatter.escape(initialContent) ++ "', " + "RootPath: '" + JSONFormatter.escape(rootPath) + "', " + "Repertoire: '" + isRepertoire() + "', " + splash() + "ServletPath: '" + JSONFormatter.escape(servletPath) + "'}; " }
        var CubeParameters = { "{" + getCubeParameters(info) + "};" } 
      </script>
    { LoadingTemplate.Styles }
    </head>
    <body>
      { LoadingTemplate.Div("/accolades", "Elixir Ad Hoc Cube") }
    </body>
    </html>
).toString

def splash(): String = {
  val licence = Elixir.get(classOf[ILicenceHolder]).asInstanceOf[ILicenceHolder].getLicence
  if ("No" == licence.getProperty("AdHoc.ShowUpdates"))
    "elxSplash: '/accolades/AdHocCube/splash/CubeSplash.html', "
  else
    ""
}
  
def disableIEWarning(): String = System.propertyOrElse("elx.disableIEWarning", "true")

def getCubeParameters(info: ClientServerInfo): String = info.cxt.parameters.filter { case (k, _) ⇒ k != "mode" }.map { case (k, v) ⇒ safe(k) + ": " + safe(v) }.mkString(", ")

def safe(s: String): String = "'" + JSONFormatter.escape(s) + "'"
}
