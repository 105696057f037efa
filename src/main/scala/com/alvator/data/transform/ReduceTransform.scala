package com.alvator.data.transform

import scala.xml.{Elem, Node}
import collection.JavaConversions._

import com.alvator.arch.Elixir
import com.alvator.data._

import com.alvator.data2.function.{Function, IFunctionFactory}
import com.alvator.data2.{DataSchema, PushContext, SchemaBuilder, SchemaItem}
import com.alvator.v2.{ARM, XMLUtil}

object ReduceTransform extends TransformBuilder {

  val TypeName = "reduce"

  def apply (xml: Node): ReduceTransform = {
    val ops = (xml \ "field")
      .map(n => new ReduceOp(XMLUtil.textOrFail(n, "@name"), XMLUtil.textOrFail(n, "@op")))
      .toList
    new ReduceTransform(ops)
  }
}

class ReduceTransform (val ops: List[ReduceOp]) extends Transform {
  val typeName = ReduceTransform.TypeName
  def field () = ""
  def copy () = new ReduceTransform(ops)

  def xml (): Elem =
    <transform type={ReduceTransform.TypeName}>
                {ops.map(f => <field name={f.name} op={f.fnName}/>)}
              </transform>

  override def label () = "reduce"
  override def description () = ops.map(_.description).mkString(",")

  def destination () = ""

  def schema (in: DataSchema): DataSchema = buildSchema(in)

  def canWorkWith(s: DataSchema) = ops forall { op => s.getColumnIndex(op.name) >= 0 }

  def parameters () = Nil

  def transformer (arm: ARM, in: DataSchema, cxt: PushContext): Transformer { val schema: DataSchema } =
    new Transformer {
      private var previous: Option[List[Any]] = None
      val schema: DataSchema = ReduceTransform.this.schema(in)
      private val fns = buildFunctions
      // columns that are not reduced form the grouping key
      private val compareFields = in.getColumns map (_.name) filter (!fns.containsKey(_))

      private def buildFunctions : Map[String, Function] = {
        val ff = Elixir.get(classOf[IFunctionFactory])
        Map.empty[String, Function] ++ ops.flatMap { op =>
          val idx = in.getColumnIndex(op.name)
          if (idx >= 0) {
            val dt = in.getColumnType(idx)
            Option(ff.getFunction(dt, op.fnName)) map { fn => (op.name, fn) }
          } else { None }
        }
      }

      private def buildList (dm: DataMap): List[Any] = compareFields map dm.get toList

      private def accumulate (dm: DataMap): TransformOut = {
        fns foreach { f => f._2.update(dm.get(f._1)) }
        NothingOut
      }

      private def reset (): TransformOut = {
        val dm = new HashDataMap()
        previous foreach { list =>
          compareFields.zip(list) foreach { case (name, v) => dm.put(name, v) }
        }
        fns foreach { f =>
          dm.put(f._1, f._2.getResult)
          f._2.reset ()
        }
        new DataMapOut(dm)
      }

      def startData(): TransformOut = NothingOut

      // emits the reduced record of the previous group when the grouping key changes
      def processRecord(dm: DataMap): TransformOut = {
        val newPrevious = Some(buildList(dm))
        if (previous == None) {
          previous = newPrevious
          accumulate(dm)
        } else if (previous == newPrevious) {
          accumulate(dm)
        } else {
          val ret = reset()
          accumulate(dm)
          previous = newPrevious
          ret
        }
      }

      def endData(): TransformOut = reset()
    }

  private def buildSchema (in: DataSchema): DataSchema = {
    val map = Map.empty[String, ReduceOp] ++ (ops map { op => (op.name -> op) })
    val sb = new SchemaBuilder(in.isCaseSensitive)
    sb.setDateFormat(in.getDateFormat)
    sb.setTimeFormat(in.getTimeFormat)
    sb.setTimestampFormat(in.getTimestampFormat)
    val ff = Elixir.get(classOf[IFunctionFactory])
    in.getColumns.foreach {
      case col =>
        map.get(col.name) match {
          case Some(op) if ff.getFunction(col.`type`, op.fnName) != null =>
            val dt = ff.getFunction(col.`type`, op.fnName).getResultType(col.`type`)
            sb.add(new SchemaItem(col.name, dt, col.attrs))
          case _ => sb.add(col)
        }
    }
    sb.getSchema()
  }
}
