/*
 * Turns a raw cell value into the group it belongs to: a Grouper takes one object and returns a
 * labelled, orderable Value, and reports the data type of the groups it produces. The date
 * groupers read one Calendar field and add an offset, the named ones format the date for a
 * readable label, and the others key on the value itself, a prefix or arrival order.
 * Grouper.getGrouper picks and configures the grouper from a GroupDefinition's groupOn and
 * optional groupData.
 */
package com.alvator.adhoc.cube

import java.util.Date
import java.util.Calendar
import DataType._

abstract class Grouper {
  def getGroup(obj: AnyRef): Value
  def getGroupDataType(in: DataType): DataType
}

class DateGrouper(val field: Int, val offset: Int) extends Grouper {
  def getGroup(obj: AnyRef): Value = {
    // The one Calendar is reused across calls, so the field is read right after setTime and before
    // any other call can reset it.
    calendar.setTime(obj.asInstanceOf[Date])
    val ret = calendar.get(field) + offset    
    new IntValue(ret.toString, ret)
  }
  
  def getGroupDataType(in: DataType) = Int
   
  val calendar = Calendar.getInstance
}

class NamedDateGrouper(val field: Int, val offset: Int, val pattern: String) extends Grouper {
  def getGroup(obj: AnyRef): Value = {
    val date = obj.asInstanceOf[Date]
    calendar.setTime(date)
    // The number keeps the natural order while the label carries the text, so month names sort
    // January to December rather than alphabetically.
    val ret = calendar.get(field) + offset    
    new IntValue(pattern.format(date), ret)
  }
  
  def getGroupDataType(in: DataType) = Int
   
  val calendar = Calendar.getInstance
}

class QuarterGrouper(val pattern: String) extends Grouper {
  def getGroup(obj: AnyRef): Value = {
    calendar.setTime(obj.asInstanceOf[Date])
    // Calendar months count from 0, so August (7) gives 7/3 + 1 = 3 and the default pattern labels
    // it "Q3".
    val ret = (calendar.get(Calendar.MONTH) / 3) + 1    
    new IntValue(pattern.format(ret), ret)
  }
  
  def getGroupDataType(in: DataType) = Int
   
  val calendar = Calendar.getInstance
}

class SubstringGrouper(val lenString: String) extends Grouper {
  /**
   * Keeps the first len characters as the group; a text shorter than len makes substring throw.
   */
  def getGroup(obj: AnyRef): Value = new StringValue(obj.toString().substring(0, len))
  def getGroupDataType(in: DataType) = VarChar
    
  val len = lenString.toInt
}

object EachValueGrouper extends Grouper {
  def getGroup(obj: AnyRef): Value = {
    (obj: Any) match {
    case x: Int => new GenericValue[Int](obj.toString, x)
    case x: Long => new GenericValue[Long](obj.toString, x)
    case x: Double => new GenericValue[Double](obj.toString, x)
    case x: BigInt => new GenericValue[BigInt](obj.toString, x)
    case x: BigDecimal => new GenericValue[BigDecimal](obj.toString, x)
    case x: Date => new DateValue(obj.toString, x)
    case _  => new StringValue(obj.toString)
    }
  }
       
  def getGroupDataType(in: DataType) = in
}

class OriginalOrderGrouper extends Grouper {
  def getGroup(obj: AnyRef): Value = {
    // Every call takes the next number, starting at 1, even for a value seen before, so groups
    // sort by the order they arrive.
    count = count + 1
    new IntValue(obj.toString, count)
  }
  
  def getGroupDataType(in: DataType) = Int
  
  var count = 0
}

object Grouper {
  def getGrouper(groupDefinition: GroupDefinition): Grouper = {
    val on = groupDefinition.groupOn
    if (on == GroupOn.EachValue) {
      EachValueGrouper  
    } else if (on == GroupOn.Substring) {
      new SubstringGrouper(groupDefinition.groupData.getOrElse("1"))
    } else if (on == GroupOn.Year) {
      new DateGrouper(Calendar.YEAR, 0)
    } else if (on == GroupOn.Month) {
      // The offset of 1 turns the 0-based Calendar month into 1 to 12, so March gives 3.
      new DateGrouper(Calendar.MONTH, 1)
    } else if (on == GroupOn.MonthName) {
      new NamedDateGrouper(Calendar.MONTH, 1, groupDefinition.groupData.getOrElse("%tB"))
    } else if (on == GroupOn.MonthShortName) {
      new NamedDateGrouper(Calendar.MONTH, 1, groupDefinition.groupData.getOrElse("%tb"))
    } else if (on == GroupOn.WeekOfYear) {
      new DateGrouper(Calendar.WEEK_OF_YEAR, 0)
    } else if (on == GroupOn.WeekOfMonth) {
      new DateGrouper(Calendar.WEEK_OF_MONTH, 0)
    } else if (on == GroupOn.DayOfYear) {
      new DateGrouper(Calendar.DAY_OF_YEAR, 0)
    } else if (on == GroupOn.DayOfWeek) {
      // Calendar numbers days from Sunday = 1 to Saturday = 7.
      new DateGrouper(Calendar.DAY_OF_WEEK, 0)
    } else if (on == GroupOn.DayOfWeekName) {
      new NamedDateGrouper(Calendar.DAY_OF_WEEK, 0, groupDefinition.groupData.getOrElse("%tA"))
    } else if (on == GroupOn.DayOfWeekShortName) {
      new NamedDateGrouper(Calendar.DAY_OF_WEEK, 0, groupDefinition.groupData.getOrElse("%ta"))
    } else if (on == GroupOn.DayOfMonth) {
      new DateGrouper(Calendar.DAY_OF_MONTH, 0)
    } else if (on == GroupOn.Hour) {
      // Calendar.HOUR_OF_DAY is the 24-hour field (0-23), so morning and afternoon hours stay apart.
      new DateGrouper(Calendar.HOUR_OF_DAY, 0)
    } else if (on == GroupOn.Minute) {
      new DateGrouper(Calendar.MINUTE, 0)
    } else if (on == GroupOn.Second) {
      new DateGrouper(Calendar.SECOND, 0)
    } else if (on == GroupOn.Quarter) {
      new QuarterGrouper(groupDefinition.groupData.getOrElse("Q%d"))
    } else on match {
      // Any groupOn not matched above and not OriginalOrder fails here with a MatchError.
      case GroupOn.OriginalOrder => new OriginalOrderGrouper
    }
  }
}
