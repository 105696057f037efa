package com.alvator.html

import com.alvator.cell._
import com.alvator.cell.Text
import com.alvator.style.PresentationConfig
import com.alvator.v2.http.HtmlHelper._
import java.io.{ File, OutputStream, OutputStreamWriter, PrintWriter }
import scala.xml.XML

trait HTMLHelper {

  def cellStructures: List[CellStructure]
  def presentation: PresentationConfig
  def contents: List[xml.Elem]
  def css: Map[String, String]
  def styleCSS: Option[xml.Elem]
  def tdStyle(style: String): String
  def cellClass: Option[xml.Text]
  def embedSWF(swf: SWF): xml.Elem
  def getFile(name: String): File
  def getURL(name: String): String

  def output(os: OutputStream, bodyClass: String): Unit = {
    val html: String =
      header +
        <html>
      <head> {buildHead} </head>
      <body ondrag="return false;" onselectstart="return false;" class={bodyClass}>
      {contents}
      </body>
    </html>

    val pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"))
    pw.println(html)
    pw.flush
  }

  def buildHead: List[xml.Elem] = {
    <meta content="text/html; charset=UTF-8" http-equiv="content-type"/>::
      <title>{cellStructures.head.name}</title>::
      buildStyle::
      buildCSS ::: buildScripts
  }

  def buildStyle: xml.Elem =
    <style type="text/css">
    {css.foldLeft("") { (s, pair) => s + pair._1 + " { " + pair._2 + " } " }}
    </style>

  def buildCSS: List[xml.Elem] =
    styleCSS match {
      case Some(e) => List(e)
      case None => List()
    }

  def buildScripts: List[xml.Elem] = List()

  def buildRows(tableClass: String): List[xml.Elem] =
    cellStructures.map(buildRows(tableClass, _))

  def buildRows(tableClass: String, cellStructure: CellStructure): xml.Elem = {
    <table class={ tableClass } id={ id(cellStructure) }>
    {
      cellStructure.rows.iterator.zipWithIndex.map(rowWithIndex => {
        val (r, y) = rowWithIndex
        <tr>
      {
          r.cells.iterator.zipWithIndex.map(cellWithIndex => {
            val (cell, x) = cellWithIndex
            if (NullCell == cell) {
              <td/>
            } else if (cell.isSpan) {
              // cells covered by another cell's span produce nothing
              ()
            } else {
              buildCell(y, x, cell)
            }
          })
      }
      </tr>
      })
    }
    </table>
  }

  def id(any: AnyRef): Option[xml.Text] = any match {
    case a: Action => a.getId map xml.Text.apply
    case _ => None
  }

  def buildCell(row: Int, col: Int, cscell: Cell): xml.Elem = {
    val colSpan = if (cscell.colSpan > 1) Some(xml.Text(cscell.colSpan.toString)) else None
    val rowSpan = if (cscell.rowSpan > 1) Some(xml.Text(cscell.rowSpan.toString)) else None
    cscell.data match {
      case stext: SpannedText => {
        <td class={ tdStyle(stext.style) } rowspan={ rowSpan } colspan={ colSpan }>
        <div class={ cellClass }>
        { for (txt <- stext.contents) yield {
                val sb = new StringBuilder
                txt.fg foreach {
                  fg => sb.append("color:" + fg + "; ")
                }
                txt.bg foreach {
                  bg => sb.append("background-color:" + bg + "; ")
                }
                val js = script(txt)
                js foreach {
                  js => sb.append("cursor: pointer; text-decoration: underline; ")
                }

                <span style={ optional(sb) } onclick={ js } id={ id(txt) }>{ txt.text }</span>
              }
        }
        </div>
        </td>
      }
      case text: Text => {
        val sb = new StringBuilder
        text.fg foreach {
          fg => sb.append("color:" + fg + "; ")
        }
        text.bg foreach {
          bg => sb.append("background-color:" + bg + "; ")
        }
        val js = script(text)
        js foreach {
          js => sb.append("cursor: pointer; text-decoration: underline; ")
        }

        <td style={ optional(sb) } class={ tdStyle(text.style) } rowspan={ rowSpan } colspan={ colSpan }>
          <div onclick={ js } style={ cellStyle(text) } class={ cellClass } id={ id(text) }>{ text.text }</div>
        </td>
      }
      case swf: SWF => {
        <td rowspan={ rowSpan } colspan={ colSpan }>
        { embedSWF(swf) }
        </td>
      }
      case chart: Chart => {
        val imgMapFile = getFile(chart.name + ".imagemap")
        val imgMap = if (imgMapFile.exists) {
          // external entities and DTDs are not resolved
          val factory = javax.xml.parsers.SAXParserFactory.newInstance()
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
          (XML.withSAXParser(factory.newSAXParser()).loadFile(imgMapFile) \ "_").toList
        } else Nil
        val usemap = if (imgMap.size > 0) Some(xml.Text("#map-" + chart.name)) else None
        val style = if (usemap.isDefined) Some(xml.Text("clickable")) else None
        val chartPath = getURL(chart.name + ".png") + "?mode=chart&rnd=" + System.currentTimeMillis
        <td rowspan={ rowSpan } colspan={ colSpan }>
        { <img height={ chart.height.toString } width={ chart.width.toString } style={ style } border="0" usemap={ usemap } src={ chartPath }></img> :: imgMap }
        </td>
      }
    }
  }

  def cellStyle(txt: Text): Option[xml.Text] = {
    txt.colInfo.align match {
      case "center" => Some(xml.Text("text-align: center"))
      case "right" => Some(xml.Text("text-align: right"))
      case _ => None
    }
  }

  def script(any: AnyRef): Option[xml.Text] = any match {
    case a: Action => a.getScript map xml.Text.apply
    case _ => None
  }

  def htmlFontName(name: String): String = {
    presentation.getOrElse(name, name)
  }

  def optional(sb: StringBuilder): Option[xml.Text] =
    if (sb.length > 0)
      Some(xml.Text(sb.toString))
    else
      None

}
