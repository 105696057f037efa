package com.alvator.data.transform

import com.alvator.data.{DataMap, NothingOut, TransformOut, Transformer}
import com.alvator.data2.{DataSchema, PushContext}
import com.alvator.v2.ARM

/**
 * Passes no record on; the schema stays as it was.
 */
object RejectAllTransform {
  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer = new Transformer {
    val schema: DataSchema = in

    def startData(): TransformOut = NothingOut

    def processRecord(dm: DataMap): TransformOut = NothingOut

    def endData(): TransformOut = NothingOut
  }
}
