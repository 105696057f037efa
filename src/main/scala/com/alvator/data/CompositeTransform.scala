package com.alvator.data

import scala.xml.{Elem, Node}

import com.alvator.data2.{DataSchema, PushContext}
import com.alvator.v2.ARM
import com.alvator.v2.param.Parameter

object CompositeTransform {
  val Label = "transforms"

  /** Reads a `transforms` element whose children are `transform` elements. */
  def apply(xml: Node): CompositeTransform =
    new CompositeTransform((xml \ "transform").map(Transform(_)).toList)
}

/**
 * Transforms applied one after the other: each sees the records and schema the previous one gives.
 */
class CompositeTransform(val seq: List[Transform]) extends Transform {
  val typeName: String = CompositeTransform.Label

  def isEmpty: Boolean = seq.isEmpty

  def field(): String = ""

  def copy(): CompositeTransform = new CompositeTransform(seq.map(_.copy()))

  def xml(): Elem = <transforms>{seq.map(_.xml())}</transforms>

  def label(): String = seq.map(_.label()).mkString(",")

  def description(): String = seq.map(_.description()).mkString(",")

  def destination(): String = ""

  def schema(in: DataSchema): DataSchema = seq.foldLeft(in)((s, t) => t.schema(s))

  /** Each transform must work with the schema the transforms before it give. */
  def canWorkWith(s: DataSchema): Boolean = {
    var current = s
    seq forall { t =>
      val ok = t.canWorkWith(current)
      if (ok) current = t.schema(current)
      ok
    }
  }

  def parameters(): List[Parameter] = seq.flatMap(_.parameters()).distinct

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer = {
    var current = in
    val stages = seq map { t =>
      val tr = t.transformer(arm, current, cxt)
      current = tr.schema
      tr
    }
    new Chain(stages, current)
  }

  /**
   * Feeds what each stage gives out to the next one. At the start and the end each stage's
   * startData/endData output also goes through the stages after it.
   */
  private class Chain(stages: List[Transformer], val schema: DataSchema) extends Transformer {

    private def pass(out: TransformOut, rest: List[Transformer]): Iterator[DataMap] = rest match {
      case Nil => out.iterator
      case next :: tail => out.iterator.flatMap(dm => pass(next.processRecord(dm), tail))
    }

    private def boundary(call: Transformer => TransformOut): TransformOut = {
      val buf = List.newBuilder[DataMap]
      def loop(rest: List[Transformer]): Unit = rest match {
        case Nil =>
        case st :: tail =>
          buf ++= pass(call(st), tail)
          loop(tail)
      }
      loop(stages)
      val l = buf.result()
      if (l.isEmpty) NothingOut else ListOut(l)
    }

    def startData(): TransformOut = boundary(_.startData())

    def processRecord(dm: DataMap): TransformOut = stages match {
      case Nil => DataMapOut(dm)
      case first :: tail =>
        val l = pass(first.processRecord(dm), tail).toList
        if (l.isEmpty) NothingOut else ListOut(l)
    }

    def endData(): TransformOut = boundary(_.endData())
  }
}
