/*
 * Accumulates statistics for one column over a stream of records and renders them as Info rows. A
 * caller builds one per column, calls processRecord for each record, then reads info().
 * processRecord counts rows and nulls, formats non-null values through the schema and passes them
 * to processValue, which subclasses extend with string lengths or numeric aggregates. Each
 * subclass's info puts its own rows ahead of the base rows. All counters live in mutable fields,
 * so a builder serves a single pass.
 */
package com.alvator.data.universe.ui.inspector

import java.text.NumberFormat

import scala.collection.mutable

import com.alvator.data2.{DataRecord, DataSchema, DataType}
import com.alvator.data2.function._

object InfoBuilder {
  val FloatFormat = NumberFormat.getNumberInstance
  FloatFormat.setMinimumFractionDigits(0)
  FloatFormat.setMaximumFractionDigits(3)

  val PercentFormat = NumberFormat.getPercentInstance

  def percent(num: Double, denom: Double) =
    // Empty when denom is zero, so a column with no rows shows no percentage; e.g. 5 of 20 appends
    // a formatted 25%.
    if (denom == 0) "" else " (" + InfoBuilder.PercentFormat.format(num / denom) + ")"

  def number(num: Double) = InfoBuilder.FloatFormat.format(num)
}

class InfoBuilder(schema: DataSchema, col: Int) {
  val values = new mutable.HashMap[String, Long]
  
  val dataType = schema.getColumnType(col)
  
  var recordCount: Int = 0
  var nullCount: Int = 0

  val min = new Min
  val max = new Max

  def info(): List[Info] = {
    List(new Info("Info.RowCount", InfoBuilder.number(recordCount)),
         new Info("Info.NullCount", InfoBuilder.number(nullCount) +
                                    InfoBuilder.percent(nullCount, recordCount)),
         new Info("Info.UniqueValues", InfoBuilder.number(values.size) +
                                       InfoBuilder.percent(values.size, recordCount)),
         new Info("Info.MinValue", String.valueOf(min.getResult)),
         new Info("Info.MaxValue", String.valueOf(max.getResult)))
  }
    
  def processRecord(record: DataRecord) {
    recordCount += 1
    val data = record.getData(col)
    // Nulls count as rows but reach neither min/max nor the unique-value map.
    if (data == null) {
      nullCount += 1
    }
    else {
      val value = schema.format(dataType, data)
      processValue(value, data)
    }
  }

  def processValue(value: String, data: AnyRef) {
    min.update(data)
    max.update(data)
    
    // Counts are keyed by the formatted string, so raw values that format alike count as one
    // unique value.
    val count = values.getOrElseUpdate(value, 0)
    values.put(value, count + 1)
  }
}

class StringInfoBuilder(schema: DataSchema, col: Int) extends InfoBuilder(schema, col) {
  /**
   * Starting at the extremes lets the first value set both; info shows empty instead while no
   * value has been seen.
   */
  var minLength = Long.MaxValue
  var maxLength = Long.MinValue

  override def processValue(value: String, data: AnyRef) {
    super.processValue(value, data)
    
    val len = value.length()
    minLength = math.min(minLength, len)
    maxLength = math.max(maxLength, len)
  }
  
  override def info(): List[Info] = {
    new Info("Info.MinLen", if (values.isEmpty) "" else String.valueOf(minLength)) ::
    new Info("Info.MaxLen", if (values.isEmpty) "" else String.valueOf(maxLength)) ::
    super.info()
  }
}

class NumericInfoBuilder(schema: DataSchema, col: Int) 
    extends InfoBuilder(schema, col) {
  /**
   * DECIMAL columns use the Decimal variants; every other type uses the plain ones.
   */
  val average: Function = if (dataType == DataType.DECIMAL) new DecimalAverage else new Average
  val median: Function  = if (dataType == DataType.DECIMAL) new DecimalMedian else new Median
  val stddev: Function  = if (dataType == DataType.DECIMAL) new DecimalStandardDeviation 
                else new StandardDeviation
  val variance: Function = if (dataType == DataType.DECIMAL) new DecimalVariance else new Variance

  val all = List(average, median, stddev, variance)
  
  override def processValue(value: String, data: AnyRef) {
    super.processValue(value, data)

    all.foreach(_.update(data))
  }
  
  override def info(): List[Info] = {
    return new Info("Info.Average", InfoBuilder.number(average.getResult.asInstanceOf[Double])) ::
           new Info("Info.Median", InfoBuilder.number(median.getResult.asInstanceOf[Double])) ::
           new Info("Info.StandardDeviation", InfoBuilder.number(stddev.getResult.asInstanceOf[Double])) ::
           new Info("Info.Variance", InfoBuilder.number(variance.getResult.asInstanceOf[Double])) ::
           super.info()
  }
}
