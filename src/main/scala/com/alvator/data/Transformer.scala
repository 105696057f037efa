package com.alvator.data

import com.alvator.data2.DataSchema

/**
 * The working part of a Transform for one push. startData is called first, then processRecord
 * for each record in order, then endData; each returns the records to pass on at that point.
 */
trait Transformer {

  /** The schema of the records given out. */
  def schema: DataSchema

  def startData(): TransformOut

  def processRecord(dm: DataMap): TransformOut

  def endData(): TransformOut
}
