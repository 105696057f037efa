package com.alvator.adhoc.cube.template

import com.alvator.v2.http.HtmlHelper._
import com.alvator.adhoc.BuildInfo._
import com.alvator.adhoc.AdhocHelper._
import com.alvator.v2.util.JSONFormatter

object CubeDesignerHTML {
def build(cubePath: String, rootPath: String, servletPath: String, map: Map[String, String]): String = header + (
  <html>
    <head>
      <meta http-equiv="X-UA-Compatible" content="IE=EmulateIE7"/>
      <meta http-equiv='content-type' content='text/html; charset=UTF-8'/>
      <title>{ cubePath.split("/").toList.last }</title>
      <link rel='stylesheet' type='text/css' href='/accolades/css/elixir.css'/>
      <link rel='stylesheet' type='text/css' href='/accolades/AdHocCubeDesigner/GWTCubeDesigner.css'/>
      <link rel="stylesheet" type="text/css" href="/accolades/css/gxt-all.css" />
      <script type='text/javascript' language='javascript' src='/accolades/AdHocCubeDesigner/AdHocCubeDesigner.nocache.js'></script>
      <script type="text/javascript">
        var ElxParameters = { "{ CubePath: '" + JSONFormatter.escape(cubePath) + "', " + "elxVersion: '" + getOrElse("version.no", "Unknown") + "', " + "elxBuild: '" + getOrElse("build.no", "Unknown") + "', " + map.foldLeft("")((s, pair) => s + pair._1  + ": '" + JSONFormatter.escape(pair._2) + "', ") + "RootPath: '" + JSONFormatter.escape(rootPath) + "', " + "Repertoire: '" + isRepertoire() + "', " + "ServletPath: '" + JSONFormatter.escape(servletPath) + "'}" } 
      </script>
    </head>
    <body>
    </body>
    </html>
).toString
}
