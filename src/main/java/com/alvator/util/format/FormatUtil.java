package com.alvator.util.format;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

import com.alvator.util.StringUtil;

/**
 * Builds java.text formatters from IFormat settings.
 */
public final class FormatUtil {

    private static final Logger m_Log = Logger.getLogger(FormatUtil.class);

    private FormatUtil() {
    }

    /** True for a null format, a null type or the type "None". */
    public static boolean isNone(IFormat format) {
        if (format == null) {
            return true;
        }
        String type = format.getType();
        return type == null || "None".equals(type);
    }

    public static boolean notNone(IFormat format) {
        return !isNone(format);
    }

    /**
     * The formatter for the settings, or null for "None" and unknown types. Number types use the
     * locale's currency/number/percent format, configured with the digit and grouping settings or
     * replaced by the custom pattern when one is given. "Percent100" shows values that are
     * already percentages. "Date/Time" uses the custom pattern, else the date and time styles
     * (a SHORT time when both are "None").
     *
     * @param locale null means the default locale
     */
    public static java.text.Format buildFormatter(IFormat format, Locale locale) {
        if (isNone(format)) {
            return null;
        }
        Locale loc = locale != null ? locale : Locale.getDefault();
        String type = format.getType();
        String custom = format.getCustomPattern();
        if ("Date/Time".equals(type)) {
            if (StringUtil.notEmpty(custom)) {
                try {
                    return new SimpleDateFormat(custom, loc);
                } catch (IllegalArgumentException ex) {
                    m_Log.warn("Invalid date pattern \"" + custom + "\": " + ex.getMessage());
                }
            }
            int date = getStyle(format.getDateFormat());
            int time = getStyle(format.getTimeFormat());
            if (date == -1) {
                return DateFormat.getTimeInstance(time == -1 ? DateFormat.SHORT : time, loc);
            }
            if (time == -1) {
                return DateFormat.getDateInstance(date, loc);
            }
            return DateFormat.getDateTimeInstance(date, time, loc);
        }
        NumberFormat nf;
        if ("Currency".equals(type)) {
            nf = NumberFormat.getCurrencyInstance(loc);
        } else if ("Number".equals(type)) {
            nf = NumberFormat.getNumberInstance(loc);
        } else if ("Percent".equals(type) || "Percent100".equals(type)) {
            nf = NumberFormat.getPercentInstance(loc);
        } else {
            return null;
        }
        configure(nf, format);
        if ("Percent100".equals(type) && nf instanceof DecimalFormat) {
            return new Percent100FormatWrapper((DecimalFormat) nf);
        }
        return nf;
    }

    private static void configure(NumberFormat nf, IFormat format) {
        String custom = format.getCustomPattern();
        try {
            if (StringUtil.notEmpty(custom) && nf instanceof DecimalFormat) {
                ((DecimalFormat) nf).applyPattern(custom);
            } else {
                nf.setMinimumIntegerDigits(format.getMinIntegerDigits());
                nf.setMaximumIntegerDigits(format.getMaxIntegerDigits());
                nf.setMinimumFractionDigits(format.getMinFractionDigits());
                nf.setMaximumFractionDigits(format.getMaxFractionDigits());
                nf.setGroupingUsed(format.isGroupingUsed());
                if (nf instanceof DecimalFormat) {
                    DecimalFormat df = (DecimalFormat) nf;
                    df.setGroupingSize(format.getGroupingSize());
                    df.setDecimalSeparatorAlwaysShown(format.isDecimalSeparatorAlwaysShown());
                }
            }
            if (nf instanceof DecimalFormat) {
                // NaN always prints as "NaN", whatever the locale's symbol
                DecimalFormat df = (DecimalFormat) nf;
                DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
                sym.setNaN("NaN");
                df.setDecimalFormatSymbols(sym);
            }
        } catch (Exception ex) {
            m_Log.warn("Unable to apply number format settings: " + ex);
        }
    }

    /** Style name to DateFormat style; null or "None" gives -1, unknown names SHORT. */
    private static int getStyle(String name) {
        if (name == null || "None".equals(name)) {
            return -1;
        }
        if ("Full".equals(name)) {
            return DateFormat.FULL;
        }
        if ("Long".equals(name)) {
            return DateFormat.LONG;
        }
        if ("Medium".equals(name)) {
            return DateFormat.MEDIUM;
        }
        return DateFormat.SHORT;
    }
}
