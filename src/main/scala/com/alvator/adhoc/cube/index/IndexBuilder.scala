/*
 * Abstract builder that takes integer positions through set and yields an Index.
 */
package com.alvator.adhoc.cube.index

abstract class IndexBuilder {
  def set(idx: Int): Unit
  def index: Index
}
