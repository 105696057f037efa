/*
 * Turns a chore-model calendar into one chained Quartz calendar. Each layer takes the previous one
 * as its base, and Quartz includes a time only when that layer and every base below it include it.
 * buildQuartzCalendar sorts the specific dates into yearly-repeating and one-off lists. It then
 * stacks daily, weekly, monthly, annual, holiday and cron layers, in that order, on an empty
 * BaseCalendar. Entries that cannot be parsed or mapped are logged as warnings and skipped, so one
 * bad entry does not stop the rest. The static logger and the weekday name map are shared by all
 * calls.
 */
package com.alvator.ers2.job.quartz;

import com.alvator.chore.model.CronExpression;
import com.alvator.chore.model.DailyInterval;
import com.alvator.chore.model.DateString;
import com.alvator.chore.model.DayOfMonth;
import com.alvator.chore.model.DayOfWeek;
import com.alvator.util.StringUtil;
import com.alvator.util.TimeStampParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.impl.calendar.AnnualCalendar;
import org.quartz.impl.calendar.BaseCalendar;
import org.quartz.impl.calendar.CronCalendar;
import org.quartz.impl.calendar.DailyCalendar;
import org.quartz.impl.calendar.HolidayCalendar;
import org.quartz.impl.calendar.MonthlyCalendar;
import org.quartz.impl.calendar.WeeklyCalendar;

/**
 * Helper class to build Quartz calendars.
 */
public class CalendarUtil {

    //
    // log4j logger
    //
    public final static Logger m_Logger = Logger.getLogger(CalendarUtil.class);

    /**
     * Builds Quartz calendar from Elixir calendar representation.
     */
    public static org.quartz.Calendar buildQuartzCalendar(com.alvator.chore.model.Calendar elxCal) {
        
        // Retrieve specific elements from the Elixir calendar
        List<DailyInterval> dailyList   = elxCal.getDailyCalendarList();
        List<DayOfWeek>     weeklyList  = elxCal.getWeeklyCalendarList();
        List<DayOfMonth>    monthlyList = elxCal.getMonthlyCalendarList();
        List<DateString>    yearlyList  = new ArrayList<DateString>();
        List<DateString>    holidaysList = new ArrayList<DateString>();
        List<DateString>    datesList   = elxCal.getSpecificDatesList();
        // Dates flagged as repeated yearly go to the annual layer, which excludes that month and
        // day in every year. All other dates go to the holiday layer, which excludes only that one
        // calendar day.
        for (DateString date : datesList) {
            if (date.isRepeatedYearly()) {
                yearlyList.add(date);
            } else {
                holidaysList.add(date);
            }
        }
        List<CronExpression> cronList   = elxCal.getCronExpressionsList();
        
        // An empty BaseCalendar includes every time and is the root of the chain.
        BaseCalendar baseCal = new BaseCalendar();
        // The order of these calls fixes the chain, because each builder wraps the calendar
        // returned by the one before. The daily and cron builders return their input unchanged for
        // an empty list. The weekly, monthly, annual and holiday builders always add a layer, even
        // when there is nothing to exclude.
        BaseCalendar dailyCal = buildDailyCalendar(baseCal, dailyList);
        BaseCalendar weeklyCal = buildWeeklyCalendar(dailyCal, weeklyList);
        BaseCalendar monthlyCal = buildMonthlyCalendar(weeklyCal, monthlyList);
        BaseCalendar annualCal = buildAnnualCalendar(monthlyCal, yearlyList);
        BaseCalendar holidayCal = buildHolidayCalendar(annualCal, holidaysList);
        return buildCronCalendar(holidayCal, cronList);
    }

    /**
     * Iterates over Elixir cron elements building Quartz cron calendar.
     * 
     * @param holidayCal Quartz holiday calendar.
     * @param cronList Elixir cron elements.
     * 
     * @return Quartz cron calendar.
     */
    private static BaseCalendar buildCronCalendar(BaseCalendar holidayCal, List<CronExpression> cronList) {
        
        // Each valid expression adds a CronCalendar on top of the calendar built so far, excluding
        // the times it matches. With an empty list the holiday calendar is returned as it is.
        org.quartz.Calendar calendar = holidayCal;
        for (CronExpression cron : cronList) {
            String cronString = cron.getValue();
            try {
                calendar = new CronCalendar(calendar, cronString);
            } catch (ParseException e) {
                // A bad expression is skipped, and the chain continues from the last calendar that
                // was built.
                m_Logger.log(Level.WARN, "Unable to parse cron expression '" + cronString + "'.");
            }
        }
        
        // The cast holds because the starting value and every CronCalendar are BaseCalendar
        // subclasses.
        return (BaseCalendar) calendar;
    }

    /**
     * Excludes each listed one-off date as a whole day. Each date is parsed as yyyy-MM-dd in the
     * JVM default time zone.
     */
    private static HolidayCalendar buildHolidayCalendar(BaseCalendar baseCal, List<DateString> holidaysList) {
        
        HolidayCalendar holidayCal = new HolidayCalendar(baseCal);
        for (DateString dateStr : holidaysList) {
            try {
                Date date = parseDateString(dateStr.getValue(), "yyyy-MM-dd");
                holidayCal.addExcludedDate(date);
            } catch (ParseException e) {
                // An unparseable or empty date loses only that entry, and the warning names the
                // expected format.
                m_Logger.log(Level.WARN, "Unable to parse date string '" + dateStr.getValue() + "'. " +
                        "Expected format is '" + "yyyy-MM-dd" + "'.");
            }
        }
        
        return holidayCal;
    }

    /**
     * Create annual calendar from list of Elixir dates.
     * 
     * Each date is parsed and used to set annual calendar 
     * to exclude that day of every year.
     * 
     * @param yearlyList date representation from Elixir calendar.
     * 
     * @return Quartz annual calendar.
     */
    private static AnnualCalendar buildAnnualCalendar(BaseCalendar baseCal, List<DateString> yearlyList) {
        
        AnnualCalendar annualCal = new AnnualCalendar(baseCal);
        for (DateString dateStr : yearlyList) {
            try {
                Date date = parseDateString(dateStr.getValue(), "yyyy-MM-dd");
                // AnnualCalendar takes a java.util.Calendar and uses only its month and day, so
                // the year in the string has no effect.
                Calendar cal = new GregorianCalendar();
                cal.setTime(date);
                
                boolean exclude = true;
                annualCal.setDayExcluded(cal, exclude);
            } catch (ParseException e) {
                m_Logger.log(Level.WARN, "Unable to parse date string '" + dateStr.getValue() + "'. " +
                        "Expected format is '" + "yyyy-MM-dd" + "'.");
            }
        }
        
        return annualCal;
    }

    private static MonthlyCalendar buildMonthlyCalendar(BaseCalendar baseCal, List<DayOfMonth> monthlyList) {
        
        MonthlyCalendar monthlyCal = new MonthlyCalendar(baseCal);
        for (DayOfMonth day : monthlyList) {
            // Day values go to Quartz unchecked. Quartz rejects values outside 1 to 31 with an
            // IllegalArgumentException, which nothing here catches, so such a value ends the whole
            // build.
            int dayOfMonth = day.getValue();
            boolean exclude = true;
            monthlyCal.setDayExcluded(dayOfMonth, exclude);
        }
        
        return monthlyCal;
    }

    /**
     * Static map to convert Elixir day of week names into
     * java.util.Calendar day of week constants.
     */
    private static Map<String, Integer> m_WeekdayIntegers = new HashMap<String, Integer>();
    static {
        // Keys are exact English names with an initial capital. Any other spelling or case gets
        // null from the lookup and is skipped with a warning.
        m_WeekdayIntegers.put("Monday",    Calendar.MONDAY);
        m_WeekdayIntegers.put("Tuesday",   Calendar.TUESDAY);
        m_WeekdayIntegers.put("Wednesday", Calendar.WEDNESDAY);
        m_WeekdayIntegers.put("Thursday",  Calendar.THURSDAY);
        m_WeekdayIntegers.put("Friday",    Calendar.FRIDAY);
        m_WeekdayIntegers.put("Saturday",  Calendar.SATURDAY);
        m_WeekdayIntegers.put("Sunday",    Calendar.SUNDAY);
    }
    
    private static WeeklyCalendar buildWeeklyCalendar(BaseCalendar baseCal, List<DayOfWeek> weeklyList) {
        
        WeeklyCalendar weeklyCal = new WeeklyCalendar(baseCal);
        // Do not exclude Saturday and Sunday unless listed
        weeklyCal.setDayExcluded(Calendar.SATURDAY, false);
        // Quartz's WeeklyCalendar excludes both weekend days when it is constructed. Both are
        // cleared first so that only the listed days stay excluded.
        weeklyCal.setDayExcluded(Calendar.SUNDAY, false);
        for (DayOfWeek day : weeklyList) {
            Integer dayOfWeek = m_WeekdayIntegers.get(day.getValue());
            if (dayOfWeek != null) {
                boolean exclude = true;
                weeklyCal.setDayExcluded(dayOfWeek, exclude);
            } else {
                m_Logger.warn("Unsupported day of week constant '" + day.getValue() + "'.");
            }
        }
        
        return weeklyCal;
    }
    
    /**
     * DailyCalendar reads only the hour, minute and second of these values, so the zero date
     * fields do not matter. Together the two constants span 00:00:00 to 23:59:59.
     */
    private static final Calendar BEGIN_OF_THE_DAY = new GregorianCalendar(0, 0, 0, 0, 0, 0);
    private static final Calendar END_OF_THE_DAY = new GregorianCalendar(0, 0, 0, 23, 59, 59);

    private static BaseCalendar buildDailyCalendar(BaseCalendar baseCal, List<DailyInterval> dailyList) {
        
        // Each DailyCalendar excludes its time range on every day and wraps the calendar built so
        // far. A failed parse leaves the chain as it was.
        org.quartz.Calendar calendar = baseCal;
        for (DailyInterval interval : dailyList) {
            String startTime = interval.getStart();
            String endTime = interval.getEnd();
            try {
                Calendar startCalendar = TimeStampParser.parseTime(startTime, interval.getLocale());
                Calendar endCalendar = TimeStampParser.parseTime(endTime, interval.getLocale());
                // A range that wraps past midnight is split in two. For start 22:00 and end 06:00,
                // the first layer excludes 22:00 to 23:59:59 and the second excludes 00:00:00 to
                // 06:00.
                if (startCalendar.after(endCalendar)) {
                    calendar = new DailyCalendar(calendar, startCalendar, END_OF_THE_DAY);
                    // Construct BEGIN_OF_THE_DAY just if endCalendar is not starting already from BEGIN_OF_THE_DAY.
                    if (!isZeroOClock(endCalendar)) {
                        // An end of 00:00:00 would give a zero-length morning range, so in that
                        // case only the evening range is added.
                        calendar = new DailyCalendar(calendar, BEGIN_OF_THE_DAY, endCalendar);
                    }
                } else {
                    calendar = new DailyCalendar(calendar, startCalendar, endCalendar);
                }
                
            } catch (ParseException e) {
                m_Logger.log(Level.WARN, "Unable to parse time '" + startTime + "' or '" + endTime + "'.");
            }
        }
        
        return (BaseCalendar) calendar;
    }

    /**
     * Compares only the hour, minute and second; milliseconds and the date part are ignored.
     */
    private static boolean isZeroOClock(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 &&
               calendar.get(Calendar.MINUTE) == 0 && 
               calendar.get(Calendar.SECOND) == 0;
    }

    /**
     * Parses date string using provided format.
     * 
     * @param date date from Elixir calendar.
     * @param format date format to parse the date.
     * @return date representation for the date string.
     * @throws ParseException if date string parsing fails.
     * @throws IllegalArgumentException if format string is null or empty.
     */
    private static Date parseDateString(String date, String format) throws ParseException {
        
        if (StringUtil.isEmpty(date)) {
            // An empty or null date is reported as a ParseException at offset 0, so callers handle
            // it like any other unparseable string.
            throw new ParseException("The date string cannot be empty or null.", 0);
        }
        if (StringUtil.isEmpty(format)) {
            // Every caller in this class passes a literal format, so this branch is not reached
            // from here.
            throw new IllegalArgumentException("The format string cannot be empty or null.");
        }
        
        // A fresh SimpleDateFormat per call keeps instances unshared, since that class is not
        // thread-safe. It is lenient by default and stops at the end of the pattern, so any
        // trailing text is ignored.
        DateFormat dateFormatter = new SimpleDateFormat(format);
        return dateFormatter.parse(date);
    }

}
