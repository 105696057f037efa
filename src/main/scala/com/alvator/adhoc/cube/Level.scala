/*
 * Levels carry an id, a label and measure expressions; holdsField tells whether a field name
 * belongs to the level, which the root never does and a DimLevel does only for its dimension's
 * infoId.
 */
package com.alvator.adhoc.cube

abstract class Level(
  val id: String,
  val label: String, 
  val expressions: List[MeasureExpression]) {
  
  def holdsField(name: String): Boolean
}

class RootLevel(
  id: String,
  label: String,
  expressions: List[MeasureExpression]) extends Level(
  id, label, expressions) {
  
  def holdsField(name: String) = false
  
  override def toString() = s"Root($id,exps=${expressions.size})"
}

class DimLevel(
  id: String,
  val dimIdx: DimensionIndex,
  val choices: List[Value],
  label: String,
  expressions: List[MeasureExpression]) extends Level(
  id, label, expressions) {

  // Construction fails unless at least one choice is given and every choice label exists in the
  // dimension index; the first missing label is reported.
  if (choices.size == 0) {
    throw new IllegalArgumentException("Level has no choices selected")
  }

  choices.map(_.label).foreach { choice =>
    if (!dimIdx.contains(choice)) {
      val error = s"Choice $choice not available in ${dimIdx.infoId}"
      throw new IllegalArgumentException(error)
    }
  }

  def holdsField(name: String) = name == dimIdx.infoId
  
  override def toString() = s"Dim($id,exps=${expressions.size})"
}
