package com.alvator.data

import scala.xml.Node

/**
 * Reads a transform of one type from its `transform` element.
 */
trait TransformBuilder {
  def apply(xml: Node): Transform
}
