package com.alvator.util

class ModGenerator {
  private val modgen = scala.collection.Iterator.from(1)
  /**
   * Each call yields the next number, starting at 1.
   */
  def mod = modgen.next()
}
