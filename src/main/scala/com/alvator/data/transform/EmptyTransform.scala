package com.alvator.data.transform

import com.alvator.data.{DataMap, DataMapOut, NothingOut, TransformOut, Transformer}
import com.alvator.data2.{DataSchema, PushContext}
import com.alvator.v2.ARM

/**
 * Passes every record on unchanged.
 */
object EmptyTransform {
  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer = new Transformer {
    val schema: DataSchema = in

    def startData(): TransformOut = NothingOut

    def processRecord(dm: DataMap): TransformOut = DataMapOut(dm)

    def endData(): TransformOut = NothingOut
  }
}
