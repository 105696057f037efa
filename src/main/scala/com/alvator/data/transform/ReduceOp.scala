/*
 * Pairs a column name with a function name, rendered as fnName(name).
 */
package com.alvator.data.transform

case class ReduceOp(name: String, fnName: String) {
  def description = (fnName + "(" + name + ")")
}
