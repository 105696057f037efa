package com.alvator.data.transform

import java.lang.{Boolean => JBoolean, Double => JDouble, Long => JLong}
import java.math.BigDecimal
import java.sql.{Date, Time, Timestamp}

import scala.collection.JavaConverters._
import scala.xml.{Node, XML}

import org.junit.Assert._
import org.junit.Test

import com.alvator.arch.{Elixir, IServer}
import com.alvator.data.Transform
import com.alvator.data.transform.ui.TransformWizard
import com.alvator.data2.{DataSchema, DataTable, DataType}
import com.alvator.data2.datasource.RawDataSource
import com.alvator.data2.datasource.processor.transform.TransformDataSource
import com.alvator.data2.function.{IFunctionFactory, LocalFunctionFactory}
import com.alvator.ui.wizard.IFinishPage

/**
 * Each transform type the TransformConfigurator registers (string, sort and discard-duplicates are
 * in TransformTest), built from its XML and applied through the transform step's data source to
 * records holding a null and an empty value, several of them grouped by region.
 */
class TransformTypesTest {
  Elixir.register(classOf[IFunctionFactory], classOf[LocalFunctionFactory])
  new TransformConfigurator()

  private val schema = new DataSchema(false,
    Array("region", "name", "qty", "price", "cost", "day", "at", "ts", "ok"),
    Array(DataType.STRING, DataType.STRING, DataType.LONG, DataType.DOUBLE, DataType.DECIMAL,
      DataType.DATE, DataType.TIME, DataType.TIMESTAMP, DataType.BOOLEAN))

  private def row(region: String, name: String, qty: JLong, price: JDouble, cost: String, day: String,
      at: String, ts: String, ok: JBoolean): Array[AnyRef] =
    Array(region, name, qty, price, Option(cost).map(new BigDecimal(_)).orNull,
      Option(day).map(Date.valueOf).orNull, Option(at).map(Time.valueOf).orNull,
      Option(ts).map(Timestamp.valueOf).orNull, ok)

  private val rows = List(
    row("east", "ann", 2L, 1.5, "10.25", "2024-01-15", "08:30:00", "2024-01-15 08:30:00", true),
    row("east", "", 3L, 2.5, "5.50", "2024-03-31", "13:45:10", "2024-03-31 23:59:59", false),
    row("east", null, null, null, null, null, null, null, null),
    row("west", "dave", 5L, 4.0, "1", "2023-12-01", "00:00:00", "2023-12-01 00:00:00", true),
    row("west", "eve", 1L, 1.0, "2.00", "2023-11-30", "23:00:00", "2023-10-05 12:00:00", false))

  /** The records of the transform step over the rows, and the step's schema. */
  private def run(xml: Node): DataTable = {
    val raw = new RawDataSource
    raw.setName("sales")
    raw.setSchema(schema)
    raw.setRows(rows.asJava)
    DataTable.build(new TransformDataSource("step", raw, Transform(xml)))
  }

  private def column(t: DataTable, name: String): List[Any] = {
    val idx = t.getSchema.getColumnIndex(name)
    assertTrue(name, idx >= 0)
    t.getRecords.toList.map(_.getData(idx))
  }

  private def longs(xs: Long*): List[Any] = xs.map(Long.box).toList

  @Test def booleanOps(): Unit = {
    val either = run(<transform type="boolean" field="ok" op="to-either" param1="yes" param2="no" newColumn="okText"/>)
    assertEquals(DataType.STRING, either.getSchema.getColumnType(either.getColumnIndex("okText")))
    assertEquals(List("yes", "no", null, "yes", "no"), column(either, "okText"))
    // retain keeps the true records: the null one is dropped as well as the false ones
    assertEquals(List("ann", "dave"), column(run(<transform type="boolean" field="ok" op="retain"/>), "name"))
  }

  @Test def compareWithEmptyValueAndNextRecord(): Unit = {
    // as read from a saved file: an empty attribute literal here would have no value at all
    val blank = run(XML.loadString("<transform type='compare' field='name' op='equal' param1='' newColumn='blank'/>"))
    assertEquals(List(false, true, false, false, false), column(blank, "blank"))
    // the last record of each run of regions is marked, the very last one against nothing
    val last = run(XML.loadString("<transform type='compare' field='region' op='next-not-equal' param1='' newColumn='last'/>"))
    assertEquals(List(false, false, true, false, true), column(last, "last"))
    assertEquals(5, last.getRecordCount)
  }

  @Test def dateOps(): Unit = {
    val year = run(<transform type="date" field="day" op="year" newColumn="y"/>)
    assertEquals(DataType.LONG, year.getSchema.getColumnType(year.getColumnIndex("y")))
    assertEquals(longs(2024, 2024) ++ List(null) ++ longs(2023, 2023), column(year, "y"))
    val filled = column(run(<transform type="date" field="day" op="null-to-date" param1="2000-01-01"/>), "day")
    assertEquals(List("2024-01-15", "2024-03-31", "2000-01-01", "2023-12-01", "2023-11-30"),
      filled.map(d => new Date(d.asInstanceOf[java.util.Date].getTime).toString))
  }

  @Test def nullToValueOfARecordField(): Unit = {
    // a "fill" column holding the value in every record, named by the null-to op's parameter
    def filled(kind: String, field: String, value: String): List[Any] = column(run(
      <transforms>
        <transform type="string" field="region" op="extract" param1="x" param2="0" newColumn="fill"/>
        <transform type="string" field="fill" op="add-prefix" param1={value}/>
        <transform type={kind} field={field} op={"null-to-" + kind} param1={"${@fill}"}/>
      </transforms>), field)
    assertEquals(List("2024-01-15", "2024-03-31", "2000-01-01", "2023-12-01", "2023-11-30"),
      filled("date", "day", "2000-01-01").map(d => new Date(d.asInstanceOf[java.util.Date].getTime).toString))
    assertEquals(List("08:30:00", "13:45:10", "12:00:00", "00:00:00", "23:00:00"),
      filled("time", "at", "12:00:00").map(d => new Time(d.asInstanceOf[java.util.Date].getTime).toString))
    assertEquals(List("2024-01-15 08:30:00.0", "2024-03-31 23:59:59.0", "2000-01-01 00:00:00.0",
      "2023-12-01 00:00:00.0", "2023-10-05 12:00:00.0"),
      filled("timestamp", "ts", "2000-01-01 00:00:00").map(d => new Timestamp(d.asInstanceOf[java.util.Date].getTime).toString))
  }

  @Test def decimalLongAndDoubleArithmetic(): Unit = {
    val cost = column(run(<transform type="decimal" field="cost" op="add" param1="0.75"/>), "cost")
    assertEquals(List("11.00", "6.25", null, "1.75", "2.75"),
      cost.map(c => Option(c).map(_.asInstanceOf[BigDecimal].setScale(2).toPlainString).orNull))
    // the column stays DECIMAL, so floor and ceiling give decimals
    assertEquals(List(new BigDecimal("10"), new BigDecimal("5"), null, new BigDecimal("1"), new BigDecimal("2")),
      column(run(<transform type="decimal" field="cost" op="to-floor"/>), "cost"))
    assertEquals(List(new BigDecimal("11"), new BigDecimal("6"), null, new BigDecimal("1"), new BigDecimal("2")),
      column(run(<transform type="decimal" field="cost" op="to-ceiling"/>), "cost"))
    assertEquals(longs(20, 30) ++ List(null) ++ longs(50, 10),
      column(run(<transform type="long" field="qty" op="multiply" param1="10"/>), "qty"))
    // each price as a share of its region's total; the null price stays null
    val pct = column(run(<transform type="double" field="price" op="percent" param2="region" newColumn="share"/>), "share")
    assertEquals(List(0.375, 0.625, null, 0.8, 0.2), pct)
  }

  @Test def timeAndTimestampOps(): Unit = {
    assertEquals(longs(8, 13) ++ List(null) ++ longs(0, 23),
      column(run(<transform type="time" field="at" op="hours" newColumn="h"/>), "h"))
    assertEquals(List("Q1", "Q1", null, "Q4", "Q4"),
      column(run(<transform type="timestamp" field="ts" op="quarter-short-string" newColumn="q"/>), "q"))
  }

  @Test def discardDropsColumns(): Unit = {
    val t = run(<transform type="discard"><field name="price"/><field name="cost"/></transform>)
    assertEquals(7, t.getSchema.getColumnCount)
    assertTrue(t.getColumnIndex("price") < 0)
    assertEquals(List("ann", "", null, "dave", "eve"), column(t, "name"))
  }

  @Test def reduceSumsEachRegion(): Unit = {
    val xml =
      <transforms>
        <transform type="discard">{List("name", "price", "cost", "day", "at", "ts", "ok").map(n => <field name={n}/>)}</transform>
        <transform type="reduce"><field name="qty" op="Sum"/></transform>
      </transforms>
    val t = run(xml)
    assertEquals(List("region", "qty"), (0 until t.getSchema.getColumnCount).map(t.getSchema.getColumnName).toList)
    assertEquals(List("east", "west"), column(t, "region"))
    // the null quantity is skipped
    assertEquals(List(5L, 6L), column(t, "qty").map(_.asInstanceOf[Number].longValue))
    // a function the factory has not for a column's type (no sum of dates) leaves that column as it is
    val noSum = Transform(<transform type="reduce"><field name="qty" op="Sum"/><field name="day" op="Sum"/></transform>)
    assertEquals(DataType.DATE, noSum.schema(schema).getColumnType(schema.getColumnIndex("day")))
  }

  @Test def sequenceNumbersGroupsAndTop(): Unit = {
    assertEquals(longs(1, 1, 1, 2, 2),
      column(run(<transform type="count" op="per-group" param1="1" param2="1" param3="region" newColumn="grp"/>), "grp"))
    assertEquals(longs(10, 11, 12, 10, 11),
      column(run(<transform type="count" op="record-per-group" param1="10" param2="1" param3="region" newColumn="n"/>), "n"))
    assertEquals(List(true, true, false, false, false),
      column(run(<transform type="count" op="top" param1="2" newColumn="first2"/>), "first2"))
  }

  @Test def sequencePageFinishesASavedTop(): Unit = {
    // the Top op has no step; editing a saved one and finishing must leave it runnable
    val wiz = new TransformWizard(schema, Some(Transform(<transform type="count" op="top" param1="2" newColumn="first2"/>)))
    wiz.getStartingPage.asInstanceOf[IFinishPage].doFinish()
    assertEquals(List(true, true, false, false, false), column(run(wiz.getTransform.get.xml), "first2"))
  }

  @Test def securityByCredentials(): Unit = {
    val rowXml = <transform type="security" field="ok" op="row"><access name="managers"/></transform>
    val tableXml = <transform type="security" op="table"><access name="managers"/></transform>
    // without a user holding the name, only the records whose field is false pass
    assertEquals(List("", "eve"), column(run(rowXml), "name"))
    assertEquals(0, run(tableXml).getRecordCount)
    assertEquals(List(null, null, null, null, null),
      column(run(<transform type="security" field="price" op="column"><access name="managers"/></transform>), "price"))

    Elixir.registerInstance(classOf[IServer], server("kim", Array("managers")))
    assertEquals(5, run(rowXml).getRecordCount)
    assertEquals(5, run(tableXml).getRecordCount)
  }

  /** The signed-in user as the server gives it to the transforms: a name and groups. */
  private def server(user: String, groups: Array[String]): IServer =
    java.lang.reflect.Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[IServer]),
      new java.lang.reflect.InvocationHandler {
        def invoke(p: AnyRef, m: java.lang.reflect.Method, args: Array[AnyRef]): AnyRef = m.getName match {
          case "getUserName" => user
          case "getGroupNames" => groups
          case "isAdmin" => JBoolean.FALSE
          case _ => null
        }
      }).asInstanceOf[IServer]
}
