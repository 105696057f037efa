package com.alvator.adhoc.report.export

import java.io.{ File, PrintWriter }
import java.io.OutputStream

import com.alvator.adhoc.DirContext
import com.alvator.adhoc.report.ReportSaver
import com.alvator.adhoc.report.export.pagedhtml.NavigationList
import com.alvator.adhoc.report.style.{ ReportCSS, ReportStyle }
import com.alvator.cell.{ Row, RowProcessor, SWF }
import com.alvator.html.HTMLRowProcessor
import com.alvator.style.PresentationConfig
import com.alvator.swf.SWFTemplate
import com.alvator.v2.{ ARM, LoggingHelper }
import com.alvator.v2.RichIO._
import scala.collection.mutable.ListBuffer

class ExportHTML(val saver: ReportSaver, val dirCxt: DirContext) extends RowProcessor with LoggingHelper {
  val fontSize = saver.renderDetails("font-size") getOrElse "12" toInt
  val style = ReportStyle.getInstance(saver.renderDetails("style").get, fontSize)

  val reportDefaultConfig = new PresentationConfig(Map("default-font" -> "arial, sans-serif"), <none/>)
  val presentation = saver.config.presentation.getOrElse("text/html", reportDefaultConfig)

  val printMode = saver.renderDetails("print").isDefined

  protected var _currentProcessor: RowProcessor = null
  protected var _urls: ListBuffer[String] = ListBuffer()

  def startRows() {
    dirCxt.getFile("ensureDirExists").getParentFile.mkdirs
    addPage
  }

  def processRow(row: Row) {
    _currentProcessor.processRow(row)
  }

  def endRows() {
    if (_currentProcessor == null) {
      warn {"endRows when processor is null"}
    }
    else _currentProcessor.endRows
  }

  def addPage() {
    if (_currentProcessor != null) _currentProcessor.endRows
    val idx = _urls.size + 1
    val file = getPageFile(idx)
    val pageNo = NavigationList.pad8(idx toString)
    val childDirCxt = dirCxt.addPrefix(pageNo + "/")
    _urls += dirCxt.getURL(file.getName)
    _currentProcessor = new MyHTMLRowProcessor(childDirCxt, new PrintWriter(file.output.utf8))
    _currentProcessor.startRows
  }

  def output(os: OutputStream) {
    info {"output-reply"}
    val file = getPageFile(1)
    ARM.run { arm =>
      val is = arm manage file.input.buffered
      is.copyTo(os)
    }
  }

  protected def getPageFile(pageNo: Int) = {
    require (pageNo == 1, "pageNo must equal 1")
    dirCxt.getFile("index.html")
  }

  protected def htmlFontName(name: String) = presentation.getOrElse(name, name)

  class MyHTMLRowProcessor(val dirCxt: DirContext, override val writer: PrintWriter) extends HTMLRowProcessor(writer) {

    val bodyClass = "elx-report-view"
    val tableClass = "elx-report-table"
    val cellClass = "elx-report-cell"

    val title = saver.reportOutput.title

    override val css = Map(
      "body" -> "-moz-user-select: none;",
      s".$bodyClass" -> "background-color: white; text-align: left; border-collapse: collapse; margin: 10px; padding: 5px;",
      s".$tableClass" -> "border-collapse: collapse;",
      s".$cellClass" -> "padding: 2px 4px;")

    override def buildScripts() = """<script type="text/javascript"> 
// ExportHTML
function changeUrl(url)
{
  if (parent.location==window.location) document.location=url;
  else if (typeof parent.changeUrl=='function') parent.changeUrl(url);
  else document.location=url;
}
</script>"""
    override def startBody() {
      if (printMode) writer println s"<body class='$bodyClass' onLoad='javascript:window.print();window.close();' onselectstart='return false;' ondrag='return false;'>"
      else super.startBody
    }
    override def endRows() {
      super.endRows
      writer close
    }
 
    def tdStyle(style: String) = "elx-" + style

    def embedSWF(writer: PrintWriter, swf: SWF) {
      val file = "/repository" + swf.file
      val id = String.valueOf(swf.params("id"))
      val flashvars = SWFTemplate.buildFlashVarsForXML(swf.params + ("mode"->"adhoc-report"))
      val map = Map("id"->id, "background"->"#FFF", "swf"->file, "width"->swf.width, "height"->swf.height, "flashvars"->flashvars)
      writer println SWFTemplate.substitute(map)
    }
    override def buildStyles() = ReportCSS.css(style, name => htmlFontName(name)).toString
  }
}
