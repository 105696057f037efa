package com.alvator.report2.js;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Allows formatting of numbers and dates in JavaScript
 */
public class Format {
/**
 * getDecimalFormatSymbols returns a copy, so the edited symbols must be set back. All three shared
 * default-locale formats then print NaN as "NaN".
 */
public Format() {
  DecimalFormatSymbols sym = m_NumberFormat.getDecimalFormatSymbols();
  sym.setNaN("NaN");
  m_NumberFormat.setDecimalFormatSymbols(sym);
  m_CurrencyFormat.setDecimalFormatSymbols(sym);
  m_PercentFormat.setDecimalFormatSymbols(sym);
}
public String padLeftAligned(String s, int width) {
  int len = s.length();
  if (len > width) return s.substring(0, width);
  if (len == width) return s;
  return s + spaces(width - len);
}
public String padRightAligned(String s, int width) {
  int len = s.length();
  if (len > width) return s.substring(0, width);
  if (len == width) return s;
  return spaces(width - len) + s;
}
/**
 * Surplus padding goes on the right. For "ab" at width 5, half is 1, giving one space before and
 * two after.
 */
public String padCenterAligned(String s, int width) {
  int len = s.length();
  // Truncation keeps the middle. For "abcdef" at width 3, half is 1 and the result is "bcd".
  if (len > width) {
    int half = (len - width) / 2;
    return s.substring(half, half + width);
  }
  else if (len == width) {
    return s;
  }
  int half = (width - len) / 2;
  return spaces(half) + s + spaces(width - half - len);
}
public String spaces(int len) {
  StringBuffer sb = new StringBuffer();
  for (int i = 0; i < len; i++) sb.append(' ');
  return sb.toString();
}
/**
 * Format a Number or a Date
 * @param obj  the Number or Date
 * @param pattern  the pattern to use when formating
 * @return the formatted Number or Date as a String
 */
public String format(Object obj, String pattern) {
  // Null gives an empty string. Types other than Number or Date throw.
  if (obj == null) return "";
  else if (obj instanceof Number) return formatNumber((Number)obj, pattern);
  else if (obj instanceof Date) return formatDate((Date)obj, pattern);
  else throw new RuntimeException("format(" + obj.getClass().getName() + "," + pattern + ") expected Number or Date");
}
/**
 * Format a number to a certain number of decimal places
 * @param n  the Number
 * @param decimalPlaces  the number of decimal places to show
 * @return the formatted Number as a String
 */
public String formatNumber(Number n, int decimalPlaces) {
  // The shared format is reset on every call, so one call's digit settings do not carry into the
  // next.
  m_NumberFormat.setMinimumFractionDigits(decimalPlaces);
  m_NumberFormat.setMaximumFractionDigits(decimalPlaces);
  // The separator is shown only when at least one decimal place is asked for.
  m_NumberFormat.setDecimalSeparatorAlwaysShown(decimalPlaces > 0);
  return m_NumberFormat.format(n);
}
/**
 * Format a number to a certain number of decimal places
 * @param n  the Number
 * @param decimalPlaces  the number of decimal places to show
 * @param locale the locale to format with
 * @return the formatted Number as a String
 */
public String formatNumber(Number n, int decimalPlaces, String locale) {
  DecimalFormat nf =  (DecimalFormat)NumberFormat.getNumberInstance(getLocale(locale));
  nf.setMinimumFractionDigits(decimalPlaces);
  nf.setMaximumFractionDigits(decimalPlaces);
  nf.setDecimalSeparatorAlwaysShown(decimalPlaces > 0);
  configNaN(nf);
  return nf.format(n);
}
/**
 * Format a number to a certain format
 * @param n  the Number
 * @param pattern  the pattern to use when formatting
 * @return the formatted Number as a String
 */
public String formatNumber(Number n, String pattern) {
  // These two patterns scale by 1000 and truncate toward zero. 1999 gives "1K" and -1500 gives
  // "-1K". The int cast clamps values beyond the int range.
  if (pattern.equals("#,K") || pattern.equals("#0,K")) { // handle numbers with the comma in a special way - its really 0,000 not #,###
    double val = n.doubleValue();
    int newVal = (int)(val/1000);
    if (newVal == 0) {
      // Magnitudes under 1000 give "K" for "#,K" and "0K" for the longer "#0,K".
      if (pattern.length() > 3) return "0K";
      else return "K";
    }
    return (newVal + "K");
  }
  else {
    // A new formatter is built per call. An invalid pattern makes DecimalFormat throw
    // IllegalArgumentException.
    DecimalFormat formatter = new DecimalFormat(pattern);
    configNaN(formatter);
    return formatter.format(n);
  }
}
/**
 * Format a number as a Currency
 * @param n  the Number
 * @return the formatted Number as a String
 */
public String formatCurrency(Number n) {
  return m_CurrencyFormat.format(n);
}
/**
 * Format a number as a Currency in a certain locale
 * @param n  the Number
 * @param locale the locale to format the currency in
 * @return the formatted Number as a String
 */
public String formatCurrency(Number n, String locale) {
  return NumberFormat.getCurrencyInstance(getLocale(locale)).format(n);
}
/**
 * Format a number as a percentage
 * @param n  the Number
 * @param decimalPlaces the number of decimal places required
 * @return the formatted Number as a String
 */
public String formatPercent(Number n, int decimalPlaces) {
  m_PercentFormat.setMinimumFractionDigits(decimalPlaces);
  m_PercentFormat.setMaximumFractionDigits(decimalPlaces);
  m_PercentFormat.setDecimalSeparatorAlwaysShown(decimalPlaces > 0);
  return m_PercentFormat.format(n);
}
/**
 * Format a number as a percentage
 * @param n  the Number
 * @param locale the locale of the percentage formatting
 * @param decimalPlaces the number of decimal places required
 * @return the formatted Number as a String
 */
public String formatPercent(Number n, String locale, int decimalPlaces) {
  DecimalFormat nf = (DecimalFormat)NumberFormat.getPercentInstance(getLocale(locale));
  nf.setMinimumFractionDigits(decimalPlaces);
  nf.setMaximumFractionDigits(decimalPlaces);
  nf.setDecimalSeparatorAlwaysShown(decimalPlaces > 0);
  configNaN(nf);
  return nf.format(n);
}
/**
 * Format a date to a certain format
 * @param d the Date
 * @param pattern the pattern to use
 * @return the formatted String
 */
public String formatDate(Date d, String pattern) {
  // Formatters are cached per pattern and keep the default locale and time zone in effect when
  // first created.
  SimpleDateFormat f = m_DateFormats.get(pattern);
  if (f == null) {
    f = new SimpleDateFormat(pattern);
    m_DateFormats.put(pattern, f);
  }
  return f.format(d);
}
/**
 * Format a date to a certain format
 * @param d the Date
 * @param pattern the pattern to use
 * @param locale the locale to use in the pattern
 * @return the formatted String
 */
public String formatDate(Date d, String pattern, String locale) {
  // Locale-specific formatters share the same cache under the key "pattern:locale".
  String key = pattern + ":" + locale;
  SimpleDateFormat f = m_DateFormats.get(key);
  if (f == null) {
    f = new SimpleDateFormat(pattern, getLocale(locale));
    m_DateFormats.put(key, f);
  }
  return f.format(d);
}
/**
 * Reads fixed positions "ll_CC_VV", e.g. "en_US" gives language "en" and country "US". The
 * separator characters are ignored. Shorter strings leave the later parts empty. Results are
 * cached by the raw string.
 */
private Locale getLocale(String locale) {
  Locale ret = m_Locales.get(locale);
  if (ret == null) {
    int len = locale.length();
    String lang = (len >= 2 ? locale.substring(0, 2) : "");
    String country = (len >= 5 ? locale.substring(3, 5) : "");
    String variant = (len >= 8 ? locale.substring(6, 8) : "");
    ret = new Locale(lang, country, variant);
    m_Locales.put(locale, ret);
  }
  return ret;
}
/**
 * The symbols must be set back because the getter returns a copy.
 */
private void configNaN(DecimalFormat f) {
  DecimalFormatSymbols sym = f.getDecimalFormatSymbols();
  sym.setNaN("NaN");
  f.setDecimalFormatSymbols(sym);
}
private Map<String, Locale> m_Locales = new HashMap<String, Locale>();
private Map<String, SimpleDateFormat> m_DateFormats = new HashMap<String, SimpleDateFormat>();
private DecimalFormat m_NumberFormat = (DecimalFormat)NumberFormat.getNumberInstance();
private DecimalFormat m_CurrencyFormat = (DecimalFormat)NumberFormat.getCurrencyInstance();
private DecimalFormat m_PercentFormat = (DecimalFormat)NumberFormat.getPercentInstance();
}
