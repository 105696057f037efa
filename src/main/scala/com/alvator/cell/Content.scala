/*
 * Root type for all cell content; toString prints the runtime class name.
 */
package com.alvator.cell

abstract class Content {
  override def toString() = this.getClass.getName 
}
