/*
 * Pairs a Cube with a FileIndexStore built from this same context.
 */
package com.alvator.adhoc.cube.index

import com.alvator.adhoc.cube.Cube

class IndexContext(val cube: Cube) {
  val store = new FileIndexStore(this)
}
