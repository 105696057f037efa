package com.alvator.data2.datasource.processor.transform

import com.alvator.data.CompositeTransform
import com.alvator.data2.datasource.processor.ProcessorNode

/**
 * The settings of a transform step: the transforms applied one after the other (none at first).
 */
class TransformNode(var transform: CompositeTransform) extends ProcessorNode {

  def this() = this(new CompositeTransform(Nil))

  override def getProcessorType(): String = TransformProcessor.Type
}
