package com.alvator.chart2.renderer;

import com.alvator.chart2.model.Format;
import com.alvator.util.StringUtil;
import com.alvator.util.format.Percent100FormatWrapper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

public class Formatter {

// ================================================================================

   public static boolean isNone(Format format) {
      // A missing Format and a Format with a missing type both count as None.
      if (format == null) {
         return true;
      }
      String type = format.getType();
      return type == null || "None".equals(type);
   }
   
   public static boolean notNone(Format format) {
      return ! isNone(format);
   }
   
// ============================================================================================

   public static NumberFormat getDefaultNumberFormatter(String type, Locale locale) {

      // An unrecognised type gives null, and no Format settings are applied, so these are the
      // plain locale defaults.
      if (type.equals("Currency")) {
         DecimalFormat ret = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
         return ret;
      } else if (type.equals("Number")) {
         DecimalFormat ret = (DecimalFormat)NumberFormat.getNumberInstance(locale);
         return ret;
      } else if (type.equals("Percent")) {
         DecimalFormat ret =  (DecimalFormat)NumberFormat.getPercentInstance(locale);
         return ret;
      } else if (type.equals("Percent100")) {
		  DecimalFormat ret =  (DecimalFormat) NumberFormat.getPercentInstance(locale);
		  // The result is the Percent100FormatWrapper around the percent instance, not the
		  // DecimalFormat itself.
		  return new Percent100FormatWrapper(ret);
      }
      return null;
   }

// ============================================================================================


   public static NumberFormat buildNumberFormatter(Format format, Locale locale) {

      // A non-empty custom pattern wins over the type and skips configNumberFormatter; new
      // DecimalFormat(String) takes its symbols from the default locale, not from the locale
      // argument.
      String custom = format.getCustomPattern();
      if (StringUtil.notEmpty(custom)) {
         return new DecimalFormat(custom);
      }

      String type = format.getType();
      if (type.equals("Currency")) {
         DecimalFormat ret = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
         configNumberFormatter(ret, format);
         return ret;

      } else if (type.equals("Number")) {
         DecimalFormat ret = (DecimalFormat)NumberFormat.getNumberInstance(locale);
         configNumberFormatter(ret, format);
         return ret;

      } else if (type.equals("Percent")) {
         DecimalFormat ret = (DecimalFormat)NumberFormat.getPercentInstance(locale);
         configNumberFormatter(ret, format);
         return ret;
      } else if (type.equals("Percent100")) {
		  DecimalFormat ret = (DecimalFormat)NumberFormat.getPercentInstance(locale);
		  configNumberFormatter(ret, format);
		  return new Percent100FormatWrapper(ret);
      }
      return null;
   }

// ================================================================================

   public static java.text.Format buildFormatter(Format format, Locale locale) {

      String type = format.getType();
      // The number formatter is built for every type; for Date/Time the result is replaced below.
      java.text.Format formatter = buildNumberFormatter(format, locale);

      if (type.equals("Date/Time")) {

         int date = getStyle(format.getDateFormat());
         int time = getStyle(format.getTimeFormat());

         // When both styles are missing it falls back to a SHORT time-only format; e.g. date None
         // with time Medium gives getTimeInstance(MEDIUM), and date Long with time None gives
         // getDateInstance(LONG).
         if (date == -1) {
            if (time == -1) {
               time = DateFormat.SHORT;
            }
            formatter = DateFormat.getTimeInstance(time, locale);

         } else if (time == -1) {
            formatter = DateFormat.getDateInstance(date, locale);

         } else {
            formatter =  DateFormat.getDateTimeInstance(date, time, locale);
         }
      }
      return formatter;

   }

// ===========================================================================

   private static void configNumberFormatter(NumberFormat nf, Format format) {
      try {
         // Setting a maximum below the current minimum lowers the minimum too, so min 5 and max 3
         // integer digits end as 3 and 3; fraction digits behave the same way.
         nf.setMinimumIntegerDigits(format.getMinIntegerDigits());
         nf.setMaximumIntegerDigits(format.getMaxIntegerDigits());
         
         nf.setMinimumFractionDigits(format.getMinFractionDigits());
         nf.setMaximumFractionDigits(format.getMaxFractionDigits());
         
         nf.setGroupingUsed(format.isGroupingUsed());
         
         // Any exception, including a failed cast, is only logged, and the settings applied before
         // it stay in place.
         DecimalFormat df = (DecimalFormat)nf;
         df.setGroupingSize(format.getGroupingSize());
         
         df.setDecimalSeparatorAlwaysShown(format.isDecimalSeparatorAlwaysShown());
         
         // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back for the
         // NaN text to take effect.
         DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
         sym.setNaN("NaN");
         df.setDecimalFormatSymbols(sym);
         
      } catch (Exception ex) {
         m_Log.warn("configNumberFormatter: " + ex);
      }
   }

// ===========================================================================

   private static int getStyle(String style) {
      // Null or None gives -1, meaning that part is left out; an unknown name counts as Short.
      if (style != null && ! style.equals("None")) {
         
         if (style.equals("Full")) {
            return DateFormat.FULL;

         } else if (style.equals("Long")) {
            return DateFormat.LONG;

         } else if (style.equals("Medium")) {
            return DateFormat.MEDIUM;

         } else if (style.equals("Short")) {
            return DateFormat.SHORT;
         }
         return DateFormat.SHORT;
      }
      return -1;
   }

// ============================================================================================

   static public Logger m_Log = Logger.getLogger(Formatter.class);
}
