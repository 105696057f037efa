package com.alvator.data.transform

import scala.collection.mutable.ListBuffer
import scala.xml.Node

import org.junit.Assert._
import org.junit.Test

import com.alvator.data.{CompositeTransform, DataMap, Transform}
import com.alvator.data2.{DataRecord, DataSchema, DataType, DefaultPushContext}
import com.alvator.v2.ARM

object TransformTest {

  /**
   * Registers the transforms as the server does at start-up, by making a TransformConfigurator
   * by name. When it cannot be made in this build, the two transforms used here are registered
   * under their type names the way it registers them.
   */
  lazy val registered: Boolean = {
    try {
      Class.forName("com.alvator.data.transform.TransformConfigurator").getConstructor().newInstance()
    } catch {
      case _: ClassNotFoundException | _: NoClassDefFoundError =>
        Transform.register(StringTransform.TypeName, StringTransform)
        Transform.register(SortTransform.TypeName, SortTransform)
        Transform.register(DiscardDuplicatesTransform.TypeName, DiscardDuplicatesTransform)
    }
    true
  }
}

class TransformTest {
  assertTrue(TransformTest.registered)

  private val schema = new DataSchema(false, Array("name", "n"), Array(DataType.STRING, DataType.LONG))

  private def rec(name: String, n: Long) = new DataRecord(schema, Array[AnyRef](name, java.lang.Long.valueOf(n)))

  private val input = List(rec("bob", 2), rec(null, 3), rec("alice", 1), rec("", 4), rec(" carol ", 5))

  /** Pushes the records through the transform and gives the records it lets out. */
  private def run(tf: Transform, records: List[DataRecord]): (DataSchema, List[DataRecord]) = ARM.run { arm =>
    val tr = tf.transformer(arm, schema, new DefaultPushContext())
    val out = ListBuffer[DataMap]()
    out ++= tr.startData().iterator
    records foreach { r => out ++= tr.processRecord(DataMap(r)).iterator }
    out ++= tr.endData().iterator
    (tr.schema, out.toList.map(_.toRecord(tr.schema)))
  }

  private def names(records: List[DataRecord]) = records.map(_.getData(0))

  private def longs(records: List[DataRecord]) = records.map(_.getData(1).asInstanceOf[java.lang.Long].longValue)

  private val stringXml: Node = <transform type="string" field="name" op="upper"/>

  private val sortXml: Node =
    <transform type="sort">
      <field name="name" sort="Ascending"/>
    </transform>

  @Test def stringUpperKeepsNullAndEmpty(): Unit = {
    val tf = Transform(stringXml)
    assertTrue(tf.isInstanceOf[StringTransform])
    assertTrue(tf.canWorkWith(schema))
    val (outSchema, out) = run(tf, input)
    assertEquals(2, outSchema.getColumnCount)
    assertEquals(List("BOB", null, "ALICE", "", " CAROL "), names(out))
    assertEquals(List(2L, 3L, 1L, 4L, 5L), longs(out))
  }

  @Test def stringToNewColumn(): Unit = {
    val tf = Transform(<transform type="string" field="name" op="trim" newColumn="trimmed"/>)
    val (outSchema, out) = run(tf, input)
    assertEquals(3, outSchema.getColumnCount)
    assertEquals("trimmed", outSchema.getColumnName(2))
    assertEquals(List("bob", null, "alice", "", "carol"), out.map(_.getData(2)))
    // the source column is left as it was
    assertEquals(List("bob", null, "alice", "", " carol "), names(out))
  }

  @Test def sortAscendingPutsNullFirst(): Unit = {
    val tf = Transform(sortXml)
    assertTrue(tf.isInstanceOf[SortTransform])
    val (_, out) = run(tf, input)
    assertEquals(List(null, "", " carol ", "alice", "bob"), names(out))
    assertEquals(List(3L, 4L, 5L, 1L, 2L), longs(out))
  }

  @Test def sortDescending(): Unit = {
    val tf = Transform(<transform type="sort"><field name="n" sort="Descending"/></transform>)
    val (_, out) = run(tf, input)
    assertEquals(List(5L, 4L, 3L, 2L, 1L), longs(out))
  }

  @Test def stringThenSortAsComposite(): Unit = {
    val xml = <transforms>{stringXml}{sortXml}</transforms>
    val tf = Transform(xml)
    assertTrue(tf.isInstanceOf[CompositeTransform])
    assertEquals(2, tf.asInstanceOf[CompositeTransform].seq.size)
    val (_, out) = run(tf, input)
    assertEquals(List(null, "", " CAROL ", "ALICE", "BOB"), names(out))
    assertEquals(List(3L, 4L, 5L, 1L, 2L), longs(out))
  }

  @Test def discardDuplicatesAfterSort(): Unit = {
    val dups = List(rec("b", 1), rec("a", 2), rec("b", 3), rec(null, 4), rec("a", 5), rec(null, 6))
    val xml = <transforms>{sortXml}<transform type="discard-duplicates"><field name="name"/></transform></transforms>
    val (_, out) = run(Transform(xml), dups)
    assertEquals(List(null, "a", "b"), names(out))
  }

  @Test def xmlRoundTrip(): Unit = {
    for (x <- List(stringXml, sortXml)) {
      val tf = Transform(x)
      val again = Transform(tf.xml())
      assertEquals(tf.xml().toString, again.xml().toString)
      assertEquals(tf.label(), again.label())
    }
  }

  @Test(expected = classOf[IllegalArgumentException])
  def unknownType(): Unit = Transform(<transform type="no-such-type"/>)
}
