package com.alvator.adhoc.report.style

import com.alvator.style._

class ReportCSS(val style: ReportStyle, fontName: String => String) extends CSS(fontName) {
  def asXML = 
    <style type="text/css" id="elx-report-theme">
    {cssBody}
    </style>

  override def toString() = 
    "<style type='text/css' id='elx-report-theme'>" + cssBody + "</style>"

  def cssBody =
    ".elx-report-header {" + build(style.reportHeader) + "}\n" +
    ".elx-report-group-header {" + build(style.reportGroupHeader) + "}\n" +
    ".elx-report-item-odd {" + build(style.reportItemOdd) + "}\n" +
    ".elx-report-item-even {" + build(style.reportItemEven) + "}\n" +
    ".elx-report-group-footer {" + build(style.reportGroupFooter) + "}\n" +
    ".elx-report-footer {" + build(style.reportFooter) + "}\n"
}

object ReportCSS {
  def css(style: ReportStyle, fontName: String => String) =
    new ReportCSS(style, fontName).asXML
}
