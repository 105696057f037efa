/*
 * Turns a Format model into a java.text.Format for a locale. buildFormatter branches on the type
 * string. The number types start from the locale's currency, number or percent DecimalFormat and
 * are then tuned by configNumberFormatter. The date/time type uses a custom pattern when one is
 * set, and otherwise maps named date and time styles through getStyle. For a custom pattern, both
 * paths first try a substitution callback that is loaded by class name and applied through
 * ArgumentMap.substitute.
 */
package com.alvator.report2.raw.model;

import com.alvator.data2.ArgumentMap;
import com.alvator.util.ClassUtil;
import com.alvator.util.FastDateFormat;
import com.alvator.util.StringUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 *  Handles build a java.text.Format object from the raw report definitions
 *
 *
 */
public class FormatUtil {
    private static Logger m_Log = Logger.getLogger(FormatUtil.class);

    /**
     *  Build a Format object. The type of object depends on the type "format
     * type. It can be "Currency", "Number", "Percent", or "Date/Time".
     *
     *@param  format  the raw format model
     *@param  loc  the user locale
     *@return  the Format object
     */
    public static java.text.Format buildFormatter(Format format, Locale loc) {
        // Use default Locale
        Locale locale = loc;

        // A null locale falls back to the JVM default, so callers can pass null.
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // The type must be non-null, because type.equals dereferences it. The matching is exact
        // and case-sensitive, so "number" matches no branch.
        String type = format.getType();

        if (type.equals("Currency")) {
            DecimalFormat ret =
                (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
            configNumberFormatter(ret, format);
            return ret;
        }

        if (type.equals("Number")) {
            DecimalFormat ret =
                (DecimalFormat) NumberFormat.getNumberInstance(locale);
            configNumberFormatter(ret, format);
            return ret;
        }

        if (type.equals("Percent")) {
            DecimalFormat ret =
                (DecimalFormat) NumberFormat.getPercentInstance(locale);
            configNumberFormatter(ret, format);
            return ret;
        }

        if (type.equals("Date/Time")) {
            // If there is a custom pattern, then use it
            String customPattern = format.getCustomPattern();

            // A custom pattern overrides the date and time style names entirely. The pattern is
            // substituted before SimpleDateFormat parses it.
            if (StringUtil.notEmpty(customPattern)) {
                ArgumentMap.ICallback callback = getSubstitution();
                if (callback != null) {
                    customPattern = ArgumentMap.substitute(customPattern,
                            callback);
                }
                return new SimpleDateFormat(customPattern, locale);
            }

            // If Date and Time formats are both "None", then return a NullFormat
            int date = getStyle(format.getDateFormat());
            // getStyle gives -1 for "None" or null. For example, date "Medium" with time null
            // gives -1 for the time, so the date-only branch returns
            // DateFormat.getDateInstance(MEDIUM, locale).
            int time = getStyle(format.getTimeFormat());
            java.text.Format ret = null;

            // When both styles are -1, NullFormat is returned, so a date/time column formats to an
            // empty string instead of failing.
            if (date == -1) {
                if (time == -1) {
                    ret = new NullFormat();
                } else {
                    ret = FastDateFormat.getTimeInstance(time, locale);
                }
            } else {
                if (time == -1) {
                    ret = DateFormat.getDateInstance(date, locale);
                } else {
                    ret = FastDateFormat.getDateTimeInstance(date, time,
                            locale);
                }
            }

            return ret;
        }

        // Any type outside the four known names gives null, so callers must handle a missing
        // formatter.
        return null;
    }

    /**
     * Creates the callback by class name through ClassUtil. The null checks at the call sites make
     * substitution optional, and without it the pattern is used unchanged.
     */
    private static ArgumentMap.ICallback getSubstitution() {
        return (ArgumentMap.ICallback) ClassUtil.newInstance(
                "com.alvator.report2.logical.ReportSubstitution");
    }

    private static void configNumberFormatter(NumberFormat nf, Format format) {
        String customPattern = format.getCustomPattern();

        // With a custom pattern, the digit, grouping and separator fields of the model are
        // ignored, and the pattern alone decides the layout.
        if (StringUtil.notEmpty(customPattern)) {
            ArgumentMap.ICallback callback = getSubstitution();
            if (callback != null) {
                customPattern = ArgumentMap.substitute(customPattern,
                        callback);
            }
            if (nf instanceof DecimalFormat) {
                DecimalFormat df = (DecimalFormat) nf;

                df.applyPattern(customPattern);

                // Always show NaN as the fixed string "NaN"
                DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
                // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back
                // with setDecimalFormatSymbols or the NaN text would stay the locale default.
                sym.setNaN("NaN");
                df.setDecimalFormatSymbols(sym);
            } else {
                m_Log.warn(
                    "Can only apply custom pattern to a DecimalFormat");
            }
        } else {
            try {
                // NumberFormat keeps each minimum no greater than its maximum while setting. For
                // example, a minimum of 3 integer digits followed by a maximum of 2 leaves both at
                // 2.
                nf.setMinimumIntegerDigits(format.getMinIntegerDigits());
                nf.setMaximumIntegerDigits(format.getMaxIntegerDigits());
                nf.setMinimumFractionDigits(format.getMinFractionDigits());
                nf.setMaximumFractionDigits(format.getMaxFractionDigits());
                nf.setGroupingUsed(format.isGroupingUsed());

                DecimalFormat df = (DecimalFormat) nf;

                df.setGroupingSize(format.getGroupingSize());
                df.setDecimalSeparatorAlwaysShown(format.isDecimalSeparatorAlwaysShown());

                // Always show NaN as the fixed string "NaN"
                DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
                sym.setNaN("NaN");
                df.setDecimalFormatSymbols(sym);
            } catch (Exception ex) {
                // A failure part-way through is only logged. The formatter is still returned, with
                // whatever settings were applied before the exception.
                m_Log.warn("configNumberFormatter: " + ex);
            }
        }
    }

    private static int getStyle(String styleName) {
        // A null name and "None" both mean the part is not shown. The other four names map to
        // DateFormat constants.
        if (styleName == null || styleName.equals("None")) {
            return -1;
        } else if (styleName.equals("Full")) {
            return DateFormat.FULL;
        } else if (styleName.equals("Long")) {
            return DateFormat.LONG;
        } else if (styleName.equals("Medium")) {
            return DateFormat.MEDIUM;
        } else if (styleName.equals("Short")) {
            return DateFormat.SHORT;
        }
        // An unrecognised style name falls back to SHORT rather than failing.
        return DateFormat.SHORT;
    }

    /**
     * Formats every object to nothing: it appends nothing and returns the buffer it was given.
     */
    private static class NullFormat extends java.text.Format {
        public StringBuffer format(Object obj,
                final StringBuffer toAppendTo, final FieldPosition pos) {
            return toAppendTo;
        }

        public Object parseObject(final String source,
                final ParsePosition pos) {
            // Parsing yields null and leaves the position unchanged, so nothing is ever parsed
            // back.
            return null;
        }
    }

}
