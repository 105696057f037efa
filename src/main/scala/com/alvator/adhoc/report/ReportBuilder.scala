package com.alvator.adhoc.report

import java.text.NumberFormat._
import java.util.Locale

import com.alvator.adhoc.chart.Location
import com.alvator.adhoc.report.ReportRequest.Field
import com.alvator.data2._
import com.alvator.data2.function._
import com.alvator.util.{Format, NumberFormat}
import com.alvator.util.Format.{None => _, _}
import com.alvator.v2.http.RequestContext
import com.alvator.v2.LoggingHelper
import com.alvator.v2.param.Substitution
import com.alvator.v2.xml.ISAXOut

import scala.collection.mutable.ListBuffer
import scala.xml.{Elem, Text}

class ReportBuilder(val cxt: RequestContext, val table: DataTable, val request: ReportRequest) extends LoggingHelper {
  info("init")
  val schema = table.getSchema
  val records = table.getRecords

  val allFields = request.allFields

  val indexes = allFields.map(f => schema.getColumnIndex(f.id))

  val types = indexes.map(i => schema.getColumnType(i))
  val charts = new ListBuffer[ReportChart]
  val doubleFormat = getNumberInstance
  doubleFormat.setMaximumFractionDigits(2)
  val longFormat = getNumberInstance
  longFormat.setMaximumFractionDigits(0)

  info("init-complete")

  def writeXML(outputter: ISAXOut) {
    info("writeXML - start")

    outputter.startDocument

    val wrapper = getWrapper
    outputter.startElement(wrapper)
    outputter.tree(buildHeader(true))

    writeBody(outputter)

    outputter.tree(buildFooter(true))
    outputter.endElement(wrapper)
    outputter.endDocument

    info("writeXML - end")
  }

  def writeHeaderXML(outputter: ISAXOut) {
    info("writeHeaderXML - start")

    outputter.startDocument

    val wrapper = getWrapper
    outputter.startElement(wrapper)
    outputter.tree(buildHeader(true))
    outputter.tree(buildFooter(true))
    outputter.endElement(wrapper)
    outputter.endDocument

    info("writeHeaderXML - end")
  }

  private def getWrapper() = {
    val fieldCount = table.getRecordCount * allFields.size
    <report cols={allFields.size.toString} groups={request.groups.size.toString} title={substitute(request.config.title)} dataDigest={request.dataDigest} fieldCount={fieldCount.toString}/>
  }

  def substitute(in: String): String = {
    Substitution.substitute(in, request.params)
  }

  def buildHeader(includeChart: Boolean) = {
    info("buildHeader")
    <header>
    {if (includeChart) buildChartIf(Location.Header, table.getGroups) else Nil}
    {
      val groupCount = request.groups.size
      allFields.zipWithIndex.map {
        case (f, i) =>
          val typeName = types(i).getTypeName
          val align = f.align.getOrElse("left")
          val format = f.format.map(buildFormatString).getOrElse("")
          val fn = if (i >= groupCount) Some(Text(request.fields(i - groupCount).fn)) else None
          <column name={f.id} type={typeName} align={align} format={format} fn={fn}/>
      }
    }
    {if (request.groups.size == 0) allFields.map(buildFieldHeader) else Nil}
    </header>
  }

  private def buildFormatString(format: Format): String = {
    format match {
      case nf: NumberFormat =>
        nf.numType match {
          case Number => format.pattern
          case Currency => getCurrencyPattern(nf)
          case Percent => format.pattern
        }
      case _ => format.pattern
    }
  }

  private def getCurrencyPattern(format: NumberFormat) = {
    val locale = format.locale.getOrElse(Locale.getDefault)
    val curr = try java.util.Currency.getInstance(locale) catch { case _: IllegalArgumentException => null }
    if (curr == null) {
      format.pattern
    } else {
      "\"" + curr.getSymbol(locale) + "\"" + format.pattern
    }
  }

  def writeBody(outputter: ISAXOut) {
    info("writeBody")
    outputter.startElement("body")

    val root = table.getGroups
    if (request.groups.size > 0) {
      children(root).foreach(writeGroup(outputter, _))
    } else {
      records.foreach(writeBand(outputter, _))
    }

    outputter.endElement("body")
  }

  def buildFooter(includeChart: Boolean) = {
    info("buildFooter")
    <footer>
    {buildGroupFooter(table.getGroups)}
    {if (includeChart) buildChartIf(Location.Footer, table.getGroups) else Nil}
    </footer>
  }

  def writeGroup(outputter: ISAXOut, node: GroupNode) {
    if (node.getStart > node.getStop) {
      outputter.tree(<group level={node.getLevel.toString} value={Nil}/>)
    } else {
      val data = records(node.getStart).getData
      val i = indexes(node.getLevel)

      val txt = format(node.getLevel, data(i), types(node.getLevel), None)
      val group = <group level={node.getLevel.toString} value={txt}/>

      outputter.startElement(group)
      outputter.tree(<header>
          {buildChartIf(Location.GroupHeader, node)}
          {allFields.map(buildFieldHeader(_))} 
        </header>)

      if (node.hasChildren) {
        children(node).foreach(writeGroup(outputter, _))
      } else {
        range(node).foreach(i => writeBand(outputter, records(i)))
      }
      outputter.tree(<footer>
          {buildGroupFooter(node)} 
          {buildChartIf(Location.GroupFooter, node)}
        </footer>)

      outputter.endElement(group)
    }
  }

  private def children(node: GroupNode): List[GroupNode] = if (node.hasChildren) {
    val lb = new ListBuffer[GroupNode]
    val it = node.getChildIterator
    while (it.hasNext) {
      lb += it.next
    }
    lb.toList
  } else {
    Nil
  }

  private def range(node: GroupNode): Range = node.getStart to node.getStop

  def buildFieldHeader(info: ValueHolder) = {
    <h label={info.id}/>
  }

  def buildResult(pos: Int, node: GroupNode, idxinfo: (Int, Field)) = {
    val (idx, info) = idxinfo
    val fn = FunctionFactory.newFunction(types(pos), info.fn)
    if (fn == null) {
      <f/>
    } else {
      val resultType = fn.getResultType(types(pos))

      fn match {
        case ranged: RangedFunction => table.setRange(ranged, table.getGroups, idx)
        case _ =>
      }

      val result = table(fn, node, idx)
      val txt = format(pos, result, resultType, Some(fn))
      val value = rawValue(pos, result, resultType)

      <f value={value} label={info.id}>{txt}</f>
    }
  }

  def writeBand(outputter: ISAXOut, rec: DataRecord) {
    outputter.startElement("r")

    val data = rec.getData
    indexes.zipWithIndex.map {
      case (colIdx, pos) =>
        val txt = format(pos, data(colIdx), types(pos), None)
        val value = rawValue(pos, data(colIdx), types(pos))
        if (txt == value) {
          outputter.startElement("f")
          outputter.characters(txt)
          outputter.endElement("f")
        } else {
          outputter.startElement("f", Map("value" -> value))
          outputter.characters(txt)
          outputter.endElement("f")
        }
    }
    outputter.endElement("r")
    outputter.characters("\n")
  }

  def buildGroupFooter(node: GroupNode): List[Elem] = {
    val groupCount = request.groups.size
    // empty cells for the group columns, then one result per requested field
    ((0 until groupCount).map(_ => <f/>).toList) ::: request.fields.zipWithIndex.map {
      case (f, pos) =>
        request.config.valueHolder(f.id) match {
          case Some(fInfo) =>
            val idx = schema.getColumnIndex(fInfo.id)
            buildResult(groupCount + pos, node, (idx, f))
          case None =>
            <f/>
        }
    }
  }

  def buildChartIf(location: Location, node: GroupNode): Seq[Elem] = {
    request.chart.location match {
      case l if l == location =>
        val id = charts.size
        try {
          val chart = new ReportChart(id, request.chart, table, node.getStart, node.getStop)
          charts += chart
          request.chart.xml(id) :: Nil
        } catch {
          case e: Exception =>
            error("Error building report chart: " + e.getMessage, e)
            Nil
        }
      case unmatch => Nil
    }
  }

  private def format(idx: Int, value: AnyRef, dataType: DataType, fn: Option[Function]): String = {
    require(idx < allFields.size, "format(" + idx + ") when allFields size is " + allFields.size)

    if (value == null) {
      ""
    } else {
      try {
        val sum = isSum(fn)
        if (types(idx) != dataType && !sum) {
          adhocFormat(dataType, value)
        } else {
          allFields(idx).format match {
            case Some(f) => f.format(value)
            case _ =>
              if (sum) {
                if (types(idx) == DataType.LONG) adhocFormat(DataType.LONG, value)
                else adhocFormat(types(idx), value)
              } else {
                adhocFormat(types(idx), value)
              }
          }
        }
      } catch {
        case e: Exception =>
          e.printStackTrace
          warn("Can't format " + value + " as a " + dataType.getTypeName)
          "<Error>"
      }
    }
  }

  private def isSum(fn: Option[Function]): Boolean = fn match {
    case Some(f) => f.getName == "Sum"
    case _ => false
  }

  private def rawValue(idx: Int, value: AnyRef, dataType: DataType): String = {
    schema.format(dataType, value)
  }

  def adhocFormat(dataType: DataType, value: AnyRef) = {
    if (value == null) {
      ""
    } else {
      dataType.getTypeId match {
        case 6 => doubleFormat.format(value.asInstanceOf[Number].doubleValue)
        case 8 => longFormat.format(value.asInstanceOf[Number].longValue)
        case 18 => doubleFormat.format(value)
        case _ => schema.format(dataType, value)
      }
    }
  }
}

object ReportBuilder {
  val FieldLimit = determineFieldLimit

  def determineFieldLimit(): Long = {
    val limit = System.getProperty("elx.adhoc.report.field.limit")
    if (limit == null) {
      40000l
    } else {
      limit.toInt
    }
  }
}
