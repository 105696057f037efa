/*
 * Turns a "report" XML response into one CellStructure table per body or group node, so a grouped
 * report can be browsed as linked pages. build first gives every node a page file name in
 * depth-first order, then walks the same tree again. For each node it lays out a title row with
 * breadcrumb links, an optional chart, a header row, one row per child group or data record, a
 * footer row and an optional chart. Each table goes to the CSListener passed to build; the
 * no-argument build collects them in tables for cellStructures. nodeNames and _csListener are
 * filled by build, so name lookups and addTable rely on it having run.
 */
package com.alvator.adhoc.report.export

import scala.collection.mutable._
import scala.xml.Elem
import scala.xml.Node

import com.alvator.adhoc.report.export.pagedhtml.NavigationList
import com.alvator.cell._
import com.alvator.data2.DataType
import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil

class DrillDownLayout(val response: Elem) extends ReportLayout with LoggingHelper
{
  require(response.label == "report")

  val dataDigest = XMLUtil.textOrFail(response, "@dataDigest")
  /**
   * Leading columns with index below groupCount hold group values; nonGroupIndexes starts at
   * groupCount and addGroupSummaryRows turns those columns into links.
   */
  val groupCount = XMLUtil.textOrFail(response, "@groups").toInt
  val header = (response \ "header").head
  val body = (response \ "body").head
  val columns: scala.collection.immutable.Seq[ColumnInfo] = (header \ "column").map(ColumnInfo.build(_))
  val totals = ReportLayout.deriveTotals(columns)
  /**
   * Chosen by nextY % 2, so stripes follow the absolute row number, counting title and header
   * rows.
   */
  val itemStyle = Array("report-item-even", "report-item-odd")
  val tables = new ListBuffer[CellStructure]
  var _csListener: CSListener = null
  /**
   * Lookups use ==, which compares scala.xml nodes by structure, so two identical subtrees resolve
   * to the first registered name.
   */
  val nodeNames = new ListBuffer[(Node, String)]	// node -> filename

  /**
   * Yields the placeholder text for a node that was never registered, for example before build.
   */
  def getNodeName(n: Node) = nodeNames.find(p => p._1 == n).map(_._2).getOrElse("Node Name  Not Found")

  def cellStructures() =
  {
    tables.toList
  }

  def build()
  {
    build(new CSListener
    {
      def add(cs: CellStructure)
      {
        tables += cs
      }
    })
  }

  def build(listener: CSListener)
  {
    _csListener = listener
    // All names must exist before any table is built, because title and row links point to pages
    // of ancestors and of child groups not yet built.
    buildTableNames(body)
    buildGroup(body :: Nil)
  }

  /**
   * grouping holds the path with the current node first and body last; pre-order traversal adds a
   * parent's table before its children's.
   */
  def buildGroup(grouping: List[Node])
  {
    doBuildGroup(grouping)
    for (g <- grouping.head \ "group")
    {
      buildGroup(g :: grouping)
    }
  }

  def addTable(cs: CellStructure)
  {
    _csListener.add(cs)
  }

  override def buildScripts: List[Elem] =
  {
    Nil
  }

  protected def buildTableNames(group: Node): Unit =
  {
    // Numbered by registration order, so body, registered first, gets number 1.
    val id = "page" + NavigationList.pad8((nodeNames.size + 1).toString) + ".html"
    nodeNames += (group -> id)
    group \ "group" foreach (buildTableNames(_))
  }

  protected def doBuildGroup(grouping: List[Node])
  {
    val group = grouping.head
    // Titles run from root to current node, e.g. report title, then each group value, joined by "
    // : ".
    val heading = grouping.reverse.map(node => getTitle(node)).mkString(" : ")
    // A node with subgroups shows its level's group column (0 at body) plus function columns; a
    // leaf shows every non-group column. max(1, ...) keeps at least one column.
    val idxs = if (hasGroups(group)) groupIndexes(grouping.size - 1) else nonGroupIndexes()
    val cs = new CellStructure(heading, math.max(1, idxs.size)) with Action

    val id = getNodeName(group)
    info("constructing information for " + id)
    cs.setId(id)
    implicit val cxt = new DrillDownContext(grouping, cs, idxs)
    // Each step returns the next free row, so the order of calls fixes the vertical layout.
    var y = 0
    y = addReportTitle(y)
    y = addGroupSummaryHeader(y)
    y = addGroupSummaryRows(y)
    y = addGroupSummaryFooter(y)

    addTable(cs)
  }

  protected def addReportTitle(y: Int)(implicit cxt: DrillDownContext) =
  {
    val colInfo = new ColumnInfo("", DataType.STRING.getTypeName, "left", None, "")
    // Ancestors from body down, excluding the current node, each a link to its page; the current
    // title is appended unlinked.
    val aspans = cxt.groups.tail.reverse.map{g =>
      val span = new Span(getTitle(g)) with Action
      span.setScript("location.href=\"" + getNodeName(g) + "\";")
      span
    }
    val list = aspans.flatMap(s => List(s, new Span(" : ")))
    val span = new Span(getTitle(cxt.groups.head))
    val spans = list ::: List(span)
    setWidget(y, 0, new SpannedText(spans, "report-header"), cxt.cs.columns)
    nameRow(y, Some("report-header"), Some("Header"))
    y + 1
  }

  protected def addGroupSummaryHeader(y: Int)(implicit cxt: DrillDownContext) =
  {
    val header = getHeader(cxt.groups.head)
    val nextY = addChart(y, XMLUtil.child(header, "chart"))
    // x is the position in this table, idx the index into columns and into the f fields.
    cxt.idxs.zipWithIndex.foreach { p =>
      val idx = p._1
      val x = p._2
      val colInfo = columns(idx).label
      val txt = new Text(colInfo.name, colInfo.name, colInfo, "report-group-header")

      setWidget(nextY, x, txt)
    }
    nextY + 1
  }

  protected def addGroupSummaryRows(y: Int)(implicit cxt: DrillDownContext) =
  {
    val parent = cxt.groups.head
    var nextY = y

    if (hasGroups(parent))
    {
      for (g <- parent \ "group")
      {
        val id = getNodeName(g)
        val name = XMLUtil.textOrFail(g, "@value")
        val footer = getFooter(g)
        val fs = footer \ "f"
        cxt.idxs.zipWithIndex.foreach {p =>
          val idx = p._1
          val x = p._2
          // The group column links to the child's page; other columns take the child footer's
          // field at the same index.
          if (idx < groupCount)
          {
            val txt = new Text(name, name, columns(idx), itemStyle(nextY % itemStyle.size)) with Action
            txt.setScript("location.href=\"" + id + "\"")

            setWidget(nextY, x, txt)
          }
          else
          {
            val txt = new Text(getFieldValue(fs(idx)), fs(idx).text, columns(idx), itemStyle(nextY % itemStyle.size))
            setWidget(nextY, x, txt)
          }
        }
        nextY += 1
      }
    }
    else
    {
      for ((r, i) <- (parent \ "r").zipWithIndex)
      {
        // Every 1000 records it logs progress and yields the thread.
        if (i % 1000 == 0)
        {
          info("processing " + i)
          Thread.`yield`
        }

        val fs = r \ "f"
        cxt.idxs.zipWithIndex foreach {p =>
          val idx = p._1
          val x = p._2
          val txt = new Text(getFieldValue(fs(idx)), fs(idx).text, columns(idx), itemStyle(nextY % itemStyle.size))

          setWidget(nextY, x, txt)
        }
        nextY += 1
      }
    }
    nextY
  }

  protected def addGroupSummaryFooter(y: Int)(implicit cxt: DrillDownContext) =
  {
    val parent = cxt.groups.head
    val footer = getFooter(parent)
    val fs = footer \ "f"

    cxt.idxs.zipWithIndex.foreach {p =>
      val idx = p._1
      val x = p._2
      val txt = new Text(getFieldValue(fs(idx)), fs(idx).text, columns(idx), "report-group-footer")

      setWidget(y, x, txt)
    }
    val nextY = y + 1
    // The footer chart goes below the footer row; the returned value is the row after it.
    addChart(nextY, XMLUtil.child(footer, "chart"))
  }

  protected def addChart(y: Int, chartOpt: Option[Node])
      (implicit cxt: DrillDownContext) =
  {
    chartOpt match
    {
      case Some(chart) =>
        val chartCell = buildChartCell(chart)
        setWidget(y, 0, chartCell, math.max(1, cxt.cs.columns))
        y + 1
      case None =>
        y
    }
  }

  protected def groupIndexes(level: Int) =
  {
    val fns = columns.toList.zipWithIndex.filter(p => hasFn(p._1))
    val fnIdxs = fns.flatMap(p => p._1.fn match
      {
        case Some(fn) => Some(p._2)
        case None => None
      })

    // E.g. level 1 with function columns 3 and 5 gives List(1, 3, 5).
    level :: fnIdxs
  }

  protected def nonGroupIndexes() =
  {
    // E.g. groupCount 2 and five columns gives List(2, 3, 4).
    groupCount.until(columns.size).toList
  }

  protected def setWidget(y: Int, x: Int, txt: Text)
      (implicit cxt: DrillDownContext)
  {
    cxt.cs.addCell(y, x, 1, 1, txt)
  }

  protected def setWidget(y: Int, x: Int, widget: AnyRef, colSpan: Int)
      (implicit cxt: DrillDownContext)
  {
    cxt.cs.addCell(y, x, 1, colSpan, widget)
  }

  protected def nameRow(y: Int, rowType: Option[String], rowName: Option[String])(implicit cxt: DrillDownContext)
  {
    // rows(y) must already exist, so a cell has to be added at y first.
    val row = cxt.cs.rows(y)
    row.rowType = rowType
    row.rowName = rowName
  }

  private def hasFn(colInfo: ColumnInfo) = colInfo.fn match
  {
    case Some(fn) if(fn != "") => true
    case _ => false
  }

  private def hasGroups(node: Node) = (node \ "group").size > 0

  private def getTitle(node: Node) =
  {
    // body reads its title, header and footer from the response root; groups use their own value
    // attribute and children, and a missing one fails.
    if (node.label == "body")
      XMLUtil.textOrFail(response, "@title")
    else
      XMLUtil.textOrFail(node, "@value")
  }

  private def getHeader(node: Node) =
  {
    if (node.label == "body")
      XMLUtil.childOrFail(response, "header")
    else
      XMLUtil.childOrFail(node, "header")
  }

  private def getFooter(node: Node) =
  {
    if (node.label == "body")
      XMLUtil.childOrFail(response, "footer")
    else
      XMLUtil.childOrFail(node, "footer")
  }
}
