/*
 * Cube engine that allows every name and creates a StandaloneMock when constructed.
 */
package com.alvator.adhoc.cube

import com.alvator.mock.StandaloneMock

class StandaloneCubeEngine extends CubeEngine {
  override protected def getAllow(name: String): Boolean = true
  new StandaloneMock
}
