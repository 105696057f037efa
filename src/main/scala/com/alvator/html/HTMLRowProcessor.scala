package com.alvator.html

import com.alvator.cell._
import com.alvator.v2.http.HtmlHelper.header
import com.alvator.adhoc.HyperlinkUtil
import com.alvator.adhoc.DirContext
import java.io.PrintWriter
import scala.xml.XML

abstract class HTMLRowProcessor(val writer: PrintWriter) extends RowProcessor {
  def bodyClass: String
  def tableClass: String
  def cellClass: String
  def title: String
  def tdStyle(style: String): String
  def embedSWF(writer: PrintWriter, swf: SWF)
  def dirCxt: DirContext

  override def startRows() {
    writer.println(header)
    writer.println("<html>")
    writer.println("<head>")
    buildHead()
    writer.println("</head>")
    startBody()
    writer.println("<table class='" + tableClass + "'>")
  }

  protected def startBody(): Unit = writer.println("<body class='" + bodyClass + "' onselectstart='return false;' ondrag='return false;'>")

  private var lastRowType: Option[String] = None

  override def processRow(row: Row) {
    // a group header identical to the previous row type is not written again
    val skip = row.rowType match {
      case Some(text) if text.startsWith("group-header-") => lastRowType == row.rowType
      case _ => false
    }
    if (!skip) {
      lastRowType = row.rowType
      writer.println("<tr>")
      row.cells.iterator.zipWithIndex.foreach { case (cell, x) =>
        cell match {
          case NullCell => writer.print("<td/>")
          case nxt if nxt.isSpan => //do nothing
          case _ => buildCell(x, cell)
        }
      }
      writer.println("</tr>")
    }
  }

  override def endRows() {
    writer.println("</table>")
    writer.println("</body>")
    writer.println("</html>")
  }

  def css(): Map[String, String] = Map.empty

  private def buildCSS(): String = {
    val cssElem = <style type="text/css">
    {css().foldLeft("") { case (s, (k, v)) => s + k + " { " + v + " } " }}
    </style>
    cssElem.toString
  }

  def buildStyles() = ""

  def buildScripts() = ""

  private def buildHead() {
    writer.println("<meta http-equiv='content-type' content='text/html; charset=UTF-8'/>")
    writer.println("<title>" + title + "</title>")
    writer.println(buildCSS())
    writer.println(buildStyles())
    writer.println(buildScripts())
  }

  private def buildCell(col: Int, cscell: Cell) {
    writer.print("<td")
    if (cscell.colSpan > 1) writer.print(" colSpan='" + cscell.colSpan + "'")
    cscell.data match {
      case spans: SpannedText => writeSpannedText(spans)
      case txt: Text => writeText(txt)
      case swf: SWF => writeSWF(swf)
      case chart: Chart => writeChart(chart)
      case _ => writer.println("></td>")
    }
  }

  private def writeSpannedText(spans: SpannedText) {
    writer.println(" class='" + tdStyle(spans.style) + "'>")
    writer.println("<div class='" + cellClass + "'>")
    spans.contents.map { txt =>
      val sb = new StringBuilder(64)
      txt.fg.foreach(s => sb.append("color:" + s + "; "))
      txt.bg.foreach(s => sb.append("background-color:" + s + "; "))
      val js = script(txt)
      js.foreach(_ => sb.append("cursor: pointer; text-decoration: underline; "))
      writer.print("<span")
      id(txt).foreach(s => writer.print(" id='" + s + "'"))
      optional(sb).foreach(s => writer.print(" style='" + s + "'"))
      js.foreach(s => writer.print(" onclick='" + escape(s) + "'"))
      writer.print(">")
      writer.print(encode(txt.text))
      writer.println("</span>")
    }
    writer.println("</div>")
    writer.println("</td>")
  }

  private def writeText(txt: Text) {
    val sb = new StringBuilder(64)
    txt.fg.foreach(s => sb.append("color:" + s + "; "))
    txt.bg.foreach(s => sb.append("background-color:" + s + "; "))
    val js = script(txt)
    js.foreach(_ => sb.append("cursor: pointer; text-decoration: underline; "))
    writer.print(" class='" + tdStyle(txt.style) + "'")
    optional(sb).foreach(s => writer.print(" style='" + s + "'"))
    writer.println(">")
    writer.print("<div")
    id(txt).foreach(s => writer.print(" id='" + s + "'"))
    writer.print(" class='" + cellClass + "'")
    cellStyle(txt).foreach(s => writer.print(" style='" + s + "'"))
    js.foreach(s => writer.print(" onclick='" + escape(s) + "'"))
    writer.print(">")
    HyperlinkUtil.getHRefAndText(txt.text) match {
      case Some(x) => {
        writer.print("<a  target='_blank' href='" + encode(x._1) + "'>" + encode(x._2) + "</a>")
      }
      case None => {
        writer.print(encode(txt.text))
      }
    }
    writer.println("</div>")
    writer.println("</td>")
  }

  private def writeSWF(swf: SWF) {
    writer.println(">")
    embedSWF(writer, swf)
    writer.println("</td>")
  }

  private def writeChart(chart: Chart) {
    writer.println(">")

    val imgMapFile = dirCxt.getFile(chart.name + ".imagemap")
    val imgMap = if (imgMapFile.exists) (XML.loadFile(imgMapFile) \ "_").toList else Nil
    val usemap = if (imgMap.size > 0) Some(scala.xml.Text("#map-" + chart.name)) else None
    val style = if (usemap.isDefined) Some(scala.xml.Text("clickable")) else None
    val chartPath = dirCxt.getAbsoluteURL(chart.name + ".png") + "?mode=chart&rnd=" + System.currentTimeMillis
    writer.print("<img src='" + chartPath + "'")
    usemap.foreach(s => writer.print(" usemap='" + s + "'"))
    writer.print(" border='0'")
    style.foreach(s => writer.print(" style='" + s + "'"))
    writer.println(" width='" + chart.width + "' height='" + chart.height + "'></img>")
    imgMap.foreach(writer.println(_))
    writer.println("</td>")
  }

  private def cellStyle(txt: Text) = txt.colInfo.align match {
    case "center" => Some("text-align: center")
    case "right" => Some("text-align: right")
    case _ => None
  }

  private def id(any: AnyRef): Option[String] = any match {
    case act: Action => act.getId
    case _ => None
  }

  private def script(any: AnyRef): Option[String] = any match {
    case act: Action => act.getScript
    case _ => None
  }

  private def optional(sb: StringBuilder): Option[String] = if (sb.length == 0) None else Some(sb.toString)

  private def escape(s: String): String = s.replace("\"", "&quot;").replace("'", "&apos;")

  private def encode(s: String): String = if (s == null) "" else scala.xml.Utility.escape(s).replace("'", "&#39;")
}
