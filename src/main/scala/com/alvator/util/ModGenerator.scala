package com.alvator.util

class ModGenerator {
  private val modgen = scala.collection.immutable.Stream.from(1)
  /**
   * The stream is immutable, so every call yields its first element, 1.
   */
  def mod = modgen.take(1).head
}
