package com.alvator.adhoc.cube.xml

import com.alvator.adhoc.cube.{MeasureProcessor => MP}
import com.alvator.v2.LoggingHelper

import scala.xml.Elem

object DataBuilder extends LoggingHelper {
  def buildDataXML(
    mps: Seq[MP], fieldsPerRow: Int
  ): Elem =
    <data>
      <format>
      { buildDataFormats(mps, fieldsPerRow) }
      </format>
      { buildDataRecords(mps, fieldsPerRow) }
    </data>

  def buildDataFormats(
    mps: Seq[MP], fieldsPerRow: Int
  ): List[Elem] = {
    debug("buildDataFormats")

    mps.iterator.take(fieldsPerRow).map(buildDataFormat).toList
  }

  def buildDataFormat(mp: MP): Elem =
    <f>{ mp.formatPattern }</f>

  def buildDataRecords(
    mps: Seq[MP], fieldsPerRow: Int
  ): List[Elem] = {
    debug(s"buildDataRecords (${mps.size},$fieldsPerRow)")

    if ( mps.isEmpty ) return Nil

    require(fieldsPerRow > 0, "fieldsPerRow must be > 0")

    mps.iterator.grouped(fieldsPerRow).map(buildDataRecord).toList
  }

  def buildDataRecord(data: Seq[MP]): Elem =
    <r>{ data.map(buildData) }</r>

  def buildData(mp: MP): Elem = {
    mp.result match {
      case Some(value) =>
        val colors = mp.colors
        <f fg={colors.fg.map(x => xml.Text(x))} bg={colors.bg.map(x => xml.Text(x))} data={value.toString}>
          <t>{ mp.format(value) }</t>
        </f>

      case None =>
        <f/>
    }
  }
}
