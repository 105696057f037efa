package com.alvator.data.transform

import com.alvator.data.{DataMap, TransformOut}

/**
 * Records given out one by one from an iterator, such as a sorted run read back from disk.
 */
class IteratorOut(it: Iterator[DataMap]) extends TransformOut {
  def iterator: Iterator[DataMap] = it
}
