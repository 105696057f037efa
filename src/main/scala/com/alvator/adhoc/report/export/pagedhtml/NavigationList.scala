package com.alvator.adhoc.report.export.pagedhtml

import com.alvator.adhoc.DirContext
import com.alvator.v2.http.HtmlHelper

object NavigationList {
  def html(dirCxt: DirContext) = HtmlHelper.header +
    <html>
<head>
<title>HTML Report Navigator</title>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8"/>
<script type="text/javascript" src={dirCxt.getAbsoluteURL("pageList.js")}></script>
<script type="text/javascript" src={rootPath+"naviFrame.js"}></script>
<script type="text/javascript">
function changeUrl(url)
{{
  if (parent.location==window.location) document.location=url;
  else if (typeof parent.changeUrl=='function') parent.changeUrl(url);
  else document.location=url;
}}
</script>
</head>
<frameset rows="*,26" frameborder="NO" border="0" framespacing="0">
    <frame src={dirCxt.getAbsoluteURL("page00000001.html")} name="naviMainFrame"/>
    <frame src={rootPath+"navigationFrame.html"} name="naviBarFrame" scrolling="no"/>
</frameset>
<noframes><body>
<p>This browser does not support frames.<br/>
  In order to view the HTML Navigator correctly, a web-browser that supports frames 
  and JavaScript is required<br/>
 </p>
</body>
</noframes>
</html>
  .toString()

  def buildPageList(prefix: String, urls: List[String]): String = {
    val NL = System.getProperty("line.separator")
    val sb = new StringBuilder
    sb.append("var pageCount = " + urls.size + ";")
    sb.append(NL)
    sb.append("var pagePrefix = \"" + prefix + "\";")
    sb.toString()
  }

  def pad8(s: String): String = (s.reverse padTo (8, '0')).reverse

  val rootPath = "/accolades/navbar/"
}
