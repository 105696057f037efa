package com.alvator.adhoc.report.template

import com.alvator.v2.util.{JSONFormatter => JF}
import com.alvator.v2.http.{LoadingTemplate, HtmlHelper}
import com.alvator.adhoc.BuildInfo
import com.alvator.adhoc.AdhocHelper

object ReportDesignerHTML {

    def build(reportPath:String, rootPath:String, servletPath:String, map:Map[String,String]): String = {
        val result =
        <html>
          <head>
            <meta http-equiv='X-UA-Compatible' content='IE=EmulateIE7'/>
            <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
            <title>{reportPath.split("/").toList.last}</title>

            <link rel="stylesheet" type="text/css" href="/accolades/css/elixir.css" />
            <link rel="stylesheet" type="text/css" href="/accolades/AdHocReportDesigner/GWTReportDesigner.css" />
            <link rel="stylesheet" type="text/css" href="/accolades/css/gxt-all.css" />

            <script type="text/javascript" language="javascript"
                    src="/accolades/AdHocReportDesigner/AdHocReportDesigner.nocache.js"></script>

            <script type="text/javascript">
              var ElxParameters = {"{ " +
               "ReportPath: '" + JF.escape(reportPath) + "', " +
               "elxVersion: '" + BuildInfo.getOrElse("version.no","Unknown") + "', " +
               "elxBuild: '" + BuildInfo.getOrElse("build.no","Unknown") + "', " +
               map.foldLeft("")( (a,i) => a + "'" + JF.escape(i._1) + "': '" + JF.escape(i._2) + "', " ) +
               "RootPath: '" + JF.escape(rootPath) + "', " +
               "Repertoire: '" + AdhocHelper.isRepertoire + "', " +
               "ServletPath: '" + JF.escape(servletPath) + "'}"
              } 
            </script>

            {LoadingTemplate.Styles}
          </head>

          <body >
            { LoadingTemplate.Div("/accolades","Elixir Ad Hoc Report Designer") }
          </body>
        </html>

        HtmlHelper.header + result.toString
    }

}
