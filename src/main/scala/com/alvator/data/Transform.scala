package com.alvator.data

import scala.collection.mutable
import scala.xml.{Elem, Node}

import com.alvator.data2.{DataSchema, PushContext}
import com.alvator.v2.ARM
import com.alvator.v2.param.Parameter

/**
 * One step applied to a stream of records. It is stored as a `transform` element whose `type`
 * attribute names the TransformBuilder registered for it, and it makes a Transformer for each push.
 */
trait Transform {

  /** The registered type name, also the `type` attribute of xml. */
  val typeName: String

  /** The column the transform reads, or "" when it reads none or many. */
  def field(): String

  def copy(): Transform

  def xml(): Elem

  /** Short text naming the transform and its op. */
  def label(): String

  /** The transform's parameters as text. */
  def description(): String

  /** The column written, or "" when no single column is written. */
  def destination(): String

  /** The schema of the records the transform gives for records of schema in. */
  def schema(in: DataSchema): DataSchema

  /** True when every column the transform needs is in s. */
  def canWorkWith(s: DataSchema): Boolean

  /** The parameters referred to by the transform's templates. */
  def parameters(): List[Parameter]

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer
}

object Transform {
  private val builders = mutable.LinkedHashMap.empty[String, TransformBuilder]

  /** Registers builder for the type name; a later registration replaces an earlier one. */
  def register(typeName: String, builder: TransformBuilder): Unit = synchronized {
    builders(typeName) = builder
  }

  def builder(typeName: String): Option[TransformBuilder] = synchronized { builders.get(typeName) }

  def typeNames(): List[String] = synchronized { builders.keys.toList }

  /**
   * Builds the transform an element describes, through the builder registered for its `type`.
   * A `transforms` element gives a CompositeTransform of its children.
   */
  def apply(xml: Node): Transform = {
    if (xml.label == CompositeTransform.Label) CompositeTransform(xml)
    else {
      val typeName = (xml \ "@type").text
      builder(typeName) match {
        case Some(b) => b(xml)
        case None => throw new IllegalArgumentException("Unknown transform type: " + typeName)
      }
    }
  }
}
