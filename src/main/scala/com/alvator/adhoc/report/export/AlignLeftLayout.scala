/*
 * Lays out a "report" XML element as rows of one CellStructure grid: a title row, an optional
 * chart and column labels, the nested groups, and then the report footer. Each add method takes
 * the next free row index and returns the row after the last one it used, so build passes y
 * through them in a fixed order. Groups are walked recursively. m_Groups is a stack of the values
 * of the groups currently open: addGroupHeader pushes and addGroupFooter pops. Columns that belong
 * to grouping levels are left out of record and footer rows, and the remaining columns shift left.
 */
package com.alvator.adhoc.report.export

import com.alvator.cell.{ CellStructure, ColumnInfo, Text }
import com.alvator.data2.DataType
import com.alvator.v2.XMLUtil

import scala.collection.mutable.Stack
import scala.xml.{ Elem, Node }

class AlignLeftLayout(val response: Elem) extends ReportLayout {
  // Fails at construction unless the root element is labelled "report".
  require(response.label == "report")
  var m_Groups: Stack[String] = new Stack[String]()
  val dataDigest = XMLUtil.textOrFail(response, "@dataDigest")
  val title = XMLUtil.textOrFail(response, "@title")

  val header = (response \ "header").head
  val body = (response \ "body").head

  val columns = (header \ "column").map(ColumnInfo.build)
  val totals = ReportLayout.deriveTotals(columns)
  val cols = XMLUtil.textOrFail(response, "@cols").toInt
  /**
   * Counts nesting depth along the first group at each level only, so sibling groups that nest
   * deeper are not counted.
   */
  val groupCount: Int = this.groupCount(body)
  val labelColInfo = new ColumnInfo("", DataType.STRING.getTypeName, "left", None, "")

  // The header must declare exactly @cols columns, because rows index columns and totals by field
  // position.
  require(columns.size == cols)
  
  protected val itemStyle = Array[String]("report-item-even", "report-item-odd")
  val cellStructure: CellStructure = new CellStructure(title, cols)
  val cellStructures = cellStructure :: Nil

  def build {
    var y = addReportTitle(0)
    y     = addReportHeader(y)
    y     = addGroup(y, body, 0)
    y     = addReportFooter(y)
  }

  protected def groupCount(node: Node): Int = {
    val groups = node \ "group"

    // Example: body > group > group, with nothing deeper, gives 1 + 1 + 0 = 2.
    if (groups.isEmpty) 0 else 1 + groupCount(groups(0))
  }
  
  protected def addReportTitle(y: Int): Int = {
    // Spans the columns left after the grouping columns are removed, at least one: with 5 cols and
    // groupCount 2 the span is 3.
    setWidget(y, 0, new Text(title, title, labelColInfo, "report-header"), Math.max(1, cols - groupCount))
    nameRow(y, Some("report-header"), Some("Header"))

    return y + 1
  }

  protected def addChart(y: Int, chartOpt: Option[Node]): Int = {
    chartOpt match {
      case Some(chart) =>
        val chartCell = buildChartCell(chart)
        setWidget(y, 0, chartCell, Math.max(1, cols - groupCount))
        nameRow(y, Some("report-chart"), Some("Chart"))
        
        return y + 1

      case None => y
    }
  }
  
  protected def addReportHeader(y: Int): Int = {
    val nextY = addChart(y, XMLUtil.child(header, "chart"))
    val headers = header \ "h"
    
    if (headers.isEmpty) nextY
    else {
      headers.zipWithIndex.foreach {
        case (h, x) =>
          val title = XMLUtil.textOrElse(h, "@label", "")
          val colInfo = new ColumnInfo(title, DataType.STRING.getTypeName, columns(x).align, None, "")
          val txt = new Text(title, title, colInfo, "report-group-header")
          
          setWidget(nextY, x, txt)
      }
      
      return nextY + 1
    }
  }

  /**
   * Recurses one level per group element; only groups with no child groups emit records, at their
   * own depth.
   */
  protected def addGroup(y: Int, parent: Node, groupLevel: Int): Int = {
    val groups = parent \ "group"
    if (groups.isEmpty) addRecords(y, parent, groupLevel)
    else {
      var nextY = y
      
      groups.foreach { group =>
        // Header, nested content and footer must run in this order so the stack push and pop stay
        // paired.
        nextY = addGroupHeader(nextY, group, groupLevel + 1);
        nextY = addGroup(nextY, group, groupLevel + 1)
        nextY = addGroupFooter(nextY, group, groupLevel + 1)        
      }

      return nextY
    }
  }

  protected def addRecords(y: Int, group: Node, groupLevel:Int): Int = {
    var first = true
    var nextY = y
    
    (group \ "header").foreach { hdr =>
      (hdr \ "h").zipWithIndex.foreach {
        // Fields before groupLevel are the grouped-by columns, already shown in group headers; for
        // example, field 3 at level 2 lands in grid column 1.
        case (h, x) if (x >= groupLevel) =>
          val title = XMLUtil.textOrElse(h, "@label", "")
          val colInfo = new ColumnInfo(title, DataType.STRING.getTypeName, columns(x).align, None, "")
          val txt = new Text(title, title, colInfo, "report-group-header")

          setWidget(nextY, x - groupLevel, txt)

        case (h, x) =>
      }
      nextY = nextY + 1
    }
    
    (group \ "r").zipWithIndex.foreach {
      // This y is the record's index within the group, not a grid row, so even/odd striping
      // restarts for each group.
      case (r, y) =>
        (r \ "f").zipWithIndex.foreach {
          case (f, x) if (x >= groupLevel) =>
            val value = getFieldValue(f)
            val txt = new Text(value, f.text, columns(x), itemStyle(y % itemStyle.size))
            setWidget(nextY, x - groupLevel, txt)
          case (f, _) =>
        }

        first = false
        nextY = nextY + 1
    }

    return nextY
  }

  protected def addGroupHeader(y: Int, group: Node, groupLevel: Int): Int = {
    val value = XMLUtil.textOrFail(group, "@value")
    m_Groups.push(value)

    val x = groupLevel - 1
    var nextY = y
    
    (group \ "header").foreach {hdr =>
      // Takes the header label at the column this level groups by; this throws if the header has
      // fewer h entries.
      val h     = (hdr \ "h")(x)
      val title = (XMLUtil.text(h, "@label") match {
        case Some(s) => s + ": " + value
        case None    => value
      })
      val colInfo = new ColumnInfo("", DataType.STRING.getTypeName, columns(x).align, None, "")
      val txt = new Text(title, title, colInfo, "report-group-header")
      
      setWidget(nextY, 0, txt, Math.max(1, cols - groupCount))
      nameRow(nextY, Some("group-header-" + groupLevel), Some(value))
  
      nextY = nextY + 1
      nextY = addChart(nextY, XMLUtil.child(hdr, "chart"))
    }
  
    return nextY
  }

  protected def addGroupFooter(y: Int, group: Node, groupLevel: Int): Int = {
    // Passes groupCount, not the group's own level, so every footer drops all grouping columns
    // whatever its depth.
    val y2 = addFooter(y, group, "report-group-footer", groupCount)
    m_Groups.pop()      
    
  	return y2
  }

  protected def addReportFooter(y: Int): Int = {
    val y2 = addFooter(y, response, "report-footer", groupCount)
    
    // Names the footer row only if addFooter actually put cells at row y.
    if (cellStructure.rows.size > y) nameRow(y, Some("report-footer"), Some("Footer"))
    
    return y2
  }

  protected def addFooter(y: Int, group: Node, style: String, groupLevel: Int): Int = {
    var nextY = y

    (group \ "footer").foreach { footer =>
      var hasValue = false
      
      (footer \ "f").zipWithIndex.foreach {
        case (f, x) if (x >= groupLevel) =>
          val value = getFieldValue(f)
          val txt = new Text(value, f.text, totals(x), style)
          // Empty values get no cell, and the row advances only if at least one value is
          // non-empty; the chart is still added after it.
          hasValue = hasValue || value.length > 0

          if (value.length > 0) setWidget(nextY, x - groupLevel, txt)
          
        case (f, _) =>        
      }

      if (hasValue) nextY = nextY + 1
      
      nextY = addChart(nextY, XMLUtil.child(footer, "chart"))
    }
    
    return nextY
  }
    
  protected def isNumeric(typeName: String): Boolean = {
    return DataType.getInstance(typeName).isNumeric
  }
  
  protected def setWidget(y: Int, x: Int, widget: AnyRef) {
    cellStructure.addCell(y, x, 1, 1, widget)
  }
  
  protected def setWidget(y: Int, x: Int, widget: AnyRef, colSpan: Int) {
    cellStructure.addCell(y, x, 1, colSpan, widget)
  }

  protected def nameRow(y: Int, rowType: Option[String], rowName: Option[String]) {
    // The row must already exist, so this is called only after a widget has been set on row y.
    var row = cellStructure.rows(y)

    row.rowType = rowType
    row.rowName = rowName      
  }

}
