package com.alvator.adhoc.cube.style

import scala.xml.Elem
import com.alvator.style.CSS

class CubeCSS(val style: CubeStyle, fontName: (String) => String)
  extends CSS(fontName) {

  def asXML: Elem = <style id="elx-cube-theme" type="text/css">
    {cssBody}
    </style>

  def cssBody = (
    ".elx-header {" + build(style.header) + "}\n" +
    ".elx-column-header {" + build(style.columnHeader) + "}\n" +
    ".elx-column-value {" + build(style.columnValue) + "}\n" +
    ".elx-row-header {" + build(style.rowHeader) + "}\n" +
    ".elx-row-value {" + build(style.rowValue) + "}\n" +
    ".elx-cell {" + build(style.cell) + "}\n" +
    ".elx-cell-item-odd {" + build(style.cellItemOdd) + "}\n" +
    ".elx-cell-item-even {" + build(style.cellItemEven) + "}\n")
}

object CubeCSS {

  def css(style: CubeStyle, fontName: (String) => String): Elem =
    new CubeCSS(style, fontName).asXML

}
