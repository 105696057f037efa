package com.alvator.data

/**
 * The records a Transformer gives out for one call: none, one, a list, or an iterator.
 */
trait TransformOut {
  def iterator: Iterator[DataMap]
}

/** No records. */
case object NothingOut extends TransformOut {
  def iterator: Iterator[DataMap] = Iterator.empty
}

/** One record. */
case class DataMapOut(dm: DataMap) extends TransformOut {
  def iterator: Iterator[DataMap] = Iterator.single(dm)
}

/** Several records, in order. */
case class ListOut(list: List[DataMap]) extends TransformOut {
  def iterator: Iterator[DataMap] = list.iterator
}
