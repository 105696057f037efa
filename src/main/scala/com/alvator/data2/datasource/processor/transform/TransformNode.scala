package com.alvator.data2.datasource.processor.transform

import scala.xml.XML

import com.alvator.data.CompositeTransform
import com.alvator.data2.datasource.processor.ProcessorNode

object TransformNode {

  /** The transform step a processor node stands for: the node itself, or one rebuilt from its settings. */
  def apply(node: ProcessorNode): Option[TransformNode] = node match {
    case tn: TransformNode => Some(tn)
    case null => None
    case n => Option(n.getSettings).map(s => new TransformNode(CompositeTransform(XML.loadString(s))))
  }
}

/**
 * The settings of a transform step: the transforms applied one after the other (none at first).
 * They are saved as the transforms' own XML.
 */
class TransformNode(var transform: CompositeTransform) extends ProcessorNode {

  def this() = this(new CompositeTransform(Nil))

  override def getProcessorType(): String = TransformProcessor.Type

  override def getSettings(): String = transform.xml().toString
}
