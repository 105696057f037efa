/*
 * Fills a CronTrigger's fields from a RenderDetails lookup, picking a one-off, daily or weekly
 * schedule by the "run" value. configureCron dispatches to one builder, which reads time strings
 * with defaults, splits them into parts with a leading zero dropped, and sets all seven cron
 * fields. Days and weekdays exclude each other here, so each builder sets one of them to "?".
 */
package com.alvator.util

import com.alvator.v2.LoggingHelper
import com.alvator.render.RenderDetails
import com.alvator.chore.model.CronTrigger

object TriggerHelper extends LoggingHelper {
  
  def configureCron(renderDetails: RenderDetails, cron: CronTrigger): Unit = {
    renderDetails("run") match {
      case Some("once") => cronOnce(renderDetails, cron)
      case Some("daily") => cronDaily(renderDetails, cron)
      case Some("weekly") => cronWeekly(renderDetails, cron)
      // Missing or unrecognised values go to error and no cron field is set.
      case v => error("Unknown run value: " + v)
    }
  }
  
  def cronOnce(renderDetails: RenderDetails, cron: CronTrigger): Unit = {
    val ymd = renderDetails("run-date").getOrElse("1970-01-01")
    val hms = renderDetails("run-time").getOrElse("00:00:00")

    val (y, mon, d) = breakdownYMD(ymd)
    val (h, min, s) = breakdownHMS(hms)
    
    cron.setSeconds(s)
    cron.setMinutes(min)
    cron.setHours(h)
    cron.setDays(d)
    cron.setMonths(mon)
    cron.setWeekdays("?")
    cron.setYears(y)
  }
  
  def cronDaily(renderDetails: RenderDetails, cron: CronTrigger): Unit = {
    val hms = renderDetails("run-time").getOrElse("00:00:00")
    
    val (h, m, s) = breakdownHMS(hms)
    
    cron.setSeconds(s)
    cron.setMinutes(m)
    cron.setHours(h)
    // Fires on every day of every month and year at the given time.
    cron.setDays("*")
    cron.setMonths("*")
    cron.setWeekdays("?")
    cron.setYears("*")   
  }
  
  def cronWeekly(renderDetails: RenderDetails, cron: CronTrigger): Unit = {
    // The weekdays string passes through unchanged and defaults to every day, "1-7".
    val days = renderDetails("run-days").getOrElse("1-7") 
    val hms = renderDetails("run-time").getOrElse("00:00:00")
    
    val (h, m, s) = breakdownHMS(hms)
    
    cron.setSeconds(s)
    cron.setMinutes(m)
    cron.setHours(h)
    cron.setDays("?")
    cron.setMonths("*")
    cron.setWeekdays(days)
    cron.setYears("*")
  }
  
  /**
   * Expects h:m:s, and fewer than three parts throws ArrayIndexOutOfBoundsException; e.g.
   * "09:05:00" becomes ("9", "5", "0").
   */
  private def breakdownHMS(hms: String): (String, String, String) = { val parts = hms.split(":"); (trim(parts(0)), trim(parts(1)), trim(parts(2))) }
  
  private def breakdownYMD(ymd: String): (String, String, String) = { val parts = ymd.split("-"); (trim(parts(0)), trim(parts(1)), trim(parts(2))) }
  
  // drops a single leading zero, e.g. "07" becomes "7"
  private def trim(s: String): String = if (s.startsWith("0") && s.size > 1) s.substring(1) else s
}
