/*
 * Supplies ITickUnit labellers that turn an axis value into a month or weekday name from
 * DateFormatSymbols, in long or short form, counting from zero or one. The getters without a
 * locale hand out shared instances built once from the default locale. The getters that take a
 * locale build a new labeller on each call.
 */
package com.alvator.chart2.custom;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class TickUnitFactory
{
  /**
    * Returns a tick unit which can be used to print month values.
    *
    * @param zeroBased  true if the month values are zero based.
    */
  public static ITickUnit getMonths(boolean zeroBased)
  {
    if (zeroBased) return MONTH0;

    return MONTH1;
  }

  public static ITickUnit getShortMonths(boolean zeroBased)
  {
    if (zeroBased) return SMONTH0;

    return SMONTH1;
  }

  public static ITickUnit getWeekdays(boolean zeroBased)
  {
    if (zeroBased) return DAY0;

    return DAY1;
  }

  public static ITickUnit getShortWeekdays(boolean zeroBased)
  {
    if (zeroBased) return SDAY0;

    return SDAY1;
  }

  public static ITickUnit getMonths(boolean zeroBased, Locale loc)
  {
    return new MonthTU(loc, zeroBased, false);
  }

  public static ITickUnit getShortMonths(boolean zeroBased, Locale loc)
  {
    return new MonthTU(loc, zeroBased, true);
  }

  public static ITickUnit getWeekdays(boolean zeroBased, Locale loc)
  {
    return new DayTU(loc, zeroBased, false);
  }

  public static ITickUnit getShortWeekdays(boolean zeroBased, Locale loc)
  {
    return new DayTU(loc, zeroBased, true);
  }

  /**
   * Locale.getDefault() is read once, when the class loads, so a later change of the default
   * locale does not reach these shared labellers.
   */
  private static ITickUnit MONTH0 = new MonthTU(Locale.getDefault(), true, false);
  private static ITickUnit MONTH1 = new MonthTU(Locale.getDefault(), false, false);
  private static ITickUnit SMONTH0 = new MonthTU(Locale.getDefault(), true, true);
  private static ITickUnit SMONTH1 = new MonthTU(Locale.getDefault(), false, true);

  private static ITickUnit DAY0 = new DayTU(Locale.getDefault(), true, false);
  private static ITickUnit DAY1 = new DayTU(Locale.getDefault(), false, false);
  private static ITickUnit SDAY0 = new DayTU(Locale.getDefault(), true, true);
  private static ITickUnit SDAY1 = new DayTU(Locale.getDefault(), false, true);

  private static class MonthTU implements ITickUnit
  {
    private Locale m_Locale;
    private boolean m_ZeroBased;
    private boolean m_Short;

    public MonthTU(Locale loc, boolean zeroBased, boolean shortValue)
    {
      m_Locale = loc;
      m_ZeroBased = zeroBased;
      m_Short = shortValue;
    }

    public String valueToString(double value)
    {
      // One-based input is shifted down so both modes index the same arrays; for example, 1
      // becomes 0, which is January.
      if (!m_ZeroBased) value -= 1;

      // A new DateFormatSymbols is built on each call, so nothing is cached between labels.
      DateFormatSymbols dfs = new DateFormatSymbols(m_Locale);
      // Adding 12 before the second modulo keeps negatives in range: -1 gives -1, then 11, which
      // is December. In zero-based mode 13 gives 1. Fractions are truncated, so 2.7 reads as index
      // 2.
      int idx = (((int) (value % 12)) + 12) % 12;

      if (m_Short)
        return dfs.getShortMonths()[idx];

      return dfs.getMonths()[idx];
    }
  }

  private static class DayTU implements ITickUnit
  {
    private Locale m_Locale;
    private boolean m_ZeroBased;
    private boolean m_Short;

    public DayTU(Locale loc, boolean zeroBased, boolean shortValue)
    {
      m_Locale = loc;
      m_ZeroBased = zeroBased;
      m_Short = shortValue;
    }

    public String valueToString(double value)
    {
      if (!m_ZeroBased) value -= 1;

      // The wrap works as in the month case but with 7, then adds one. Zero-based 0 maps to slot 1
      // (Sunday), 7 wraps back to it, and -1 maps to slot 7 (Saturday).
      DateFormatSymbols dfs = new DateFormatSymbols(m_Locale);
      // DateFormatSymbols weekday arrays start at index 1
      int idx = (((int) (value % 7)) + 7) % 7 + 1;

      if (m_Short)
        return dfs.getShortWeekdays()[idx];

      return dfs.getWeekdays()[idx];
    }
  }
}
