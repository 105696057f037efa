/*
 * A universe with no tables, no access entries and a null file, always reporting itself as
 * current.
 */
package com.alvator.data.universe

import com.alvator.arch.Tree.Immutable._
import com.alvator.v2.repository.FileObject

object EmptyUniverse extends Universe {
  val universeType = "empty"
  val file: FileObject = null
  val isCurrent = true
  val tableTree = new Tree[Table]()
  val access = Nil
  val configuration = new UniverseConfiguration(false)
}
