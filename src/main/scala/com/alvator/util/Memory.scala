/*
 * Prints a labelled line of used heap (total minus free) against total heap, with grouped digits.
 */
package com.alvator.util

object Memory {
  val rt = Runtime.getRuntime()
  val nf = java.text.NumberFormat.getNumberInstance()
  nf.setGroupingUsed(true)
  
  def mark(name: String): Unit = {
    Console.println(name + ": used " + nf.format(rt.totalMemory() - rt.freeMemory()) + " of " + nf.format(rt.totalMemory())) 
  }
}
