/*
 * Turns a date template parameter string into a locale and a date pattern. The constructor does
 * all the work. A bare "date", or text that doesn't match the pattern, yields the default locale's
 * LONG date format. Otherwise the text inside the parentheses picks the locale, and the quoted
 * part picks either a named style or a literal pattern.
 */
package com.alvator.ensemble.wizard;

import com.alvator.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 *  This class represents a date template parameter. Supported forms
 *  include:
 *
 *  <code>
 *  date(<locale>,"<format>")
 *
 *  date
 *  </code>
 */
public class DateParameter
{

   public DateParameter(String s)
   {
      m_String = s;

      // The exact string "date" skips the regex and takes the defaults directly.
      if ("date".equals(m_String))
         initDefaults();
      else
         parseString();
   }

   public Locale getLocale()
   {
      return(m_Locale);
   }

   public String getFormat()
   {
      return(m_Format);
   }

   public String toString()
   {
      return("Locale=" + m_Locale + " Format=" + m_Format);
   }

   private void parseString()
   {
      // matches() requires the whole string to fit; e.g. date(fr_FR,"dd/MM/yyyy") gives group 2
      // "fr_FR" and group 4 "dd/MM/yyyy".
      Matcher  m = PATTERN.matcher(m_String);

      if (m.matches())
      {
         String   loc = null;
         String   fmt = null;

         // groupCount reports the pattern's four groups, so both reads happen; a group that took
         // no part in the match gives null, e.g. "date(fr)" leaves fmt null.
         if (m.groupCount() >= 2)
            loc = m.group(2);
         if (m.groupCount() >= 4)
            fmt = m.group(4);

         if (loc != null)
            loc = loc.trim();
         if (fmt != null)
            fmt = fmt.trim();

         // Parse the locale string. If nothing is specified, the default
         // locale is used. The locale string is of the form
         // <language>_<country>_<variant>.
         if (StringUtil.isEmpty(loc))
            m_Locale = Locale.getDefault();
         else
         {
            // Splitting on "_" turns "de_DE" into language "de" and country "DE"; parts beyond the
            // third are ignored.
            String[]    splitLoc = loc.split("_");

            if (splitLoc.length == 1)
               m_Locale = new Locale(splitLoc[0]);

            if (splitLoc.length == 2)
               m_Locale = new Locale(splitLoc[0], splitLoc[1]);

            if (splitLoc.length >= 3)
               m_Locale = new Locale(splitLoc[0], splitLoc[1], splitLoc[2]);
         }

         // Parse the format string.
         if (StringUtil.isEmpty(fmt))
         {
            // An empty format means the locale's LONG style, and m_Format takes that formatter's
            // pattern.
            m_Formatter = DateFormat
               .getDateInstance(DateFormat.LONG, m_Locale);
            m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
         }
         else if ("long".equals(fmt))
         {
            m_Formatter = DateFormat
               .getDateInstance(DateFormat.LONG, m_Locale);
            m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
         }
         else if ("medium".equals(fmt))
         {
            m_Formatter = DateFormat
               .getDateInstance(DateFormat.MEDIUM, m_Locale);
            m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
         }
         else if ("short".equals(fmt))
         {
            m_Formatter = DateFormat
               .getDateInstance(DateFormat.SHORT, m_Locale);
            m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
         }
         else
         {
            // Any other text is used as a SimpleDateFormat pattern, such as "yyyy/MM/dd"; a
            // malformed pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException.
            m_Format = fmt;
            m_Formatter = new SimpleDateFormat(fmt);
         }
      }
      else
      {
         m_Log.warn("date expression can't be parsed: " + m_String);
         // After the warning, an unparsable expression still gets the default locale and LONG
         // format.
         initDefaults();
      }
   }

   private void initDefaults()
   {
      m_Locale = Locale.getDefault();
      m_Formatter = DateFormat.getDateInstance(DateFormat.LONG, m_Locale);
      // When the formatter can't report a pattern, "yyyy-MM-dd" is used instead.
      if (m_Formatter instanceof SimpleDateFormat)
         m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
      else
         m_Format = "yyyy-MM-dd";
   }

   private String             m_String;
   private Locale             m_Locale;
   private String             m_Format;
   private DateFormat         m_Formatter;

   /**
    * Group 1 is the optional parenthesised part, group 2 the locale text before any comma, group 3
    * the optional comma plus quoted part, and group 4 the text inside the quotes.
    */
   private static final String FORMAT
      = "date\\s*(\\(([^\\),]*)?\\s*(,\"([^\"]*)\")?\\))?";
   private static final Pattern  PATTERN = Pattern.compile(FORMAT);
   private static final Logger   m_Log = Logger.getLogger(DateParameter.class);

}
