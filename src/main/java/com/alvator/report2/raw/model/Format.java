/*
 * Holds the settings of one format element for numbers and dates, together with a java.text.Format
 * that is set from outside. Values start at the defaults in the field initialisers, and a SAX
 * reader or the setters replace them. copyAttrs writes them back to a JDOM element, and
 * shallowCopy or deepCopy clone them. The setters store whatever they are given.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.util.format.IFormat;

import org.apache.log4j.Logger;

/**
 * <p>Format</p>
 *
 */
public class Format implements IBean, IFormat {

    private static Logger m_Log = Logger.getLogger(Format.class);
    protected boolean m_IsLoaded;

    protected static void logError(String msg) { m_Log.error(msg); }
    protected static void logError(String msg, Throwable t) { m_Log.error(msg, t); }
    protected static void logInfo(String msg) { m_Log.info(msg); }

    public static boolean isHidden(String name) {
        return false;
    }

    public String getTagName() {
        return "format";
    }

    public void loaded() {
        m_IsLoaded = true;
    }

    public void dispose() {
    }

    /**
     * Numeric and boolean settings are always written, even at their defaults; only the four
     * string settings are skipped when null. Booleans become "Yes" or "No".
     */
    public void copyAttrs(Element out) {
        if (m_Type != null)
          out.setAttribute("type", m_Type);
        out.setAttribute("min-integer-digits", Integer.toString(m_MinIntegerDigits));
        out.setAttribute("max-integer-digits", Integer.toString(m_MaxIntegerDigits));
        out.setAttribute("min-fraction-digits", Integer.toString(m_MinFractionDigits));
        out.setAttribute("max-fraction-digits", Integer.toString(m_MaxFractionDigits));
        out.setAttribute("grouping-used", m_GroupingUsed ? "Yes" : "No");
        out.setAttribute("grouping-size", Integer.toString(m_GroupingSize));
        out.setAttribute("decimal-separator-always-shown", m_DecimalSeparatorAlwaysShown ? "Yes" : "No");
        if (m_CustomPattern != null)
          out.setAttribute("custom-pattern", m_CustomPattern);
        if (m_DateFormat != null)
          out.setAttribute("date-format", m_DateFormat);
        if (m_TimeFormat != null)
          out.setAttribute("time-format", m_TimeFormat);
    }

    /**
     * Reflection creates the runtime class, which needs an accessible no-argument constructor. The
     * formatter reference is shared, not cloned, so both objects use one java.text.Format
     * instance.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        Format copy = (Format) getClass().newInstance();
        copy.m_Type = m_Type;
        copy.m_MinIntegerDigits = m_MinIntegerDigits;
        copy.m_MaxIntegerDigits = m_MaxIntegerDigits;
        copy.m_MinFractionDigits = m_MinFractionDigits;
        copy.m_MaxFractionDigits = m_MaxFractionDigits;
        copy.m_GroupingUsed = m_GroupingUsed;
        copy.m_GroupingSize = m_GroupingSize;
        copy.m_DecimalSeparatorAlwaysShown = m_DecimalSeparatorAlwaysShown;
        copy.m_CustomPattern = m_CustomPattern;
        copy.m_DateFormat = m_DateFormat;
        copy.m_TimeFormat = m_TimeFormat;
        copy.m_Formatter = m_Formatter;
        return copy;
    }

    public String getType() {
        return m_Type;
    }

    public void setType(String type) {
        m_Type = type;
    }

    public int getMinIntegerDigits() {
        return m_MinIntegerDigits;
    }

    /**
     * No setter checks ranges or that a min is at most its max; callers must keep each pair
     * consistent.
     */
    public void setMinIntegerDigits(int minIntegerDigits) {
        m_MinIntegerDigits = minIntegerDigits;
    }

    public int getMaxIntegerDigits() {
        return m_MaxIntegerDigits;
    }

    public void setMaxIntegerDigits(int maxIntegerDigits) {
        m_MaxIntegerDigits = maxIntegerDigits;
    }

    public int getMinFractionDigits() {
        return m_MinFractionDigits;
    }

    public void setMinFractionDigits(int minFractionDigits) {
        m_MinFractionDigits = minFractionDigits;
    }

    public int getMaxFractionDigits() {
        return m_MaxFractionDigits;
    }

    public void setMaxFractionDigits(int maxFractionDigits) {
        m_MaxFractionDigits = maxFractionDigits;
    }

    public boolean isGroupingUsed() {
        return m_GroupingUsed;
    }

    public void setGroupingUsed(boolean groupingUsed) {
        m_GroupingUsed = groupingUsed;
    }

    public int getGroupingSize() {
        return m_GroupingSize;
    }

    public void setGroupingSize(int groupingSize) {
        m_GroupingSize = groupingSize;
    }

    public boolean isDecimalSeparatorAlwaysShown() {
        return m_DecimalSeparatorAlwaysShown;
    }

    public void setDecimalSeparatorAlwaysShown(boolean decimalSeparatorAlwaysShown) {
        m_DecimalSeparatorAlwaysShown = decimalSeparatorAlwaysShown;
    }

    public String getCustomPattern() {
        return m_CustomPattern;
    }

    public void setCustomPattern(String customPattern) {
        m_CustomPattern = customPattern;
    }

    public String getDateFormat() {
        return m_DateFormat;
    }

    public void setDateFormat(String dateFormat) {
        m_DateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return m_TimeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        m_TimeFormat = timeFormat;
    }

    public java.text.Format getFormatter() {
        return m_Formatter;
    }

    /**
     * Nothing here derives this from the other settings. Changing them afterwards does not update
     * it, so whoever builds the formatter must set it again.
     */
    public void setFormatter(java.text.Format formatter) {
        m_Formatter = formatter;
    }


    /* Attributes */

    protected String m_Type = "None";
    /**
     * Together with the initialisers below, the defaults are 1 to 12 integer digits, exactly 2
     * fraction digits, grouping in threes, the decimal separator always shown, and "Short" date
     * and time styles. The type defaults to "None", and the custom pattern alone starts null.
     */
    protected int m_MinIntegerDigits = 1;
    protected int m_MaxIntegerDigits = 12;
    protected int m_MinFractionDigits = 2;
    protected int m_MaxFractionDigits = 2;
    protected boolean m_GroupingUsed = true;
    protected int m_GroupingSize = 3;
    protected boolean m_DecimalSeparatorAlwaysShown = true;
    protected String m_CustomPattern;
    protected String m_DateFormat = "Short";
    protected String m_TimeFormat = "Short";
    /**
     * Marked transient, so if the object passes through Java serialization this comes back null.
     */
    protected transient java.text.Format m_Formatter;


    /* Copiers */
    public Format deepCopy() {
        // Always a plain Format, whatever the runtime class. Like shallowCopy, it copies every
        // setting and shares the formatter reference.
        Format copy = new Format();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(Format copy) {
        copy.m_Type = m_Type;
        copy.m_MinIntegerDigits = m_MinIntegerDigits;
        copy.m_MaxIntegerDigits = m_MaxIntegerDigits;
        copy.m_MinFractionDigits = m_MinFractionDigits;
        copy.m_MaxFractionDigits = m_MaxFractionDigits;
        copy.m_GroupingUsed = m_GroupingUsed;
        copy.m_GroupingSize = m_GroupingSize;
        copy.m_DecimalSeparatorAlwaysShown = m_DecimalSeparatorAlwaysShown;
        copy.m_CustomPattern = m_CustomPattern;
        copy.m_DateFormat = m_DateFormat;
        copy.m_TimeFormat = m_TimeFormat;
        copy.m_Formatter = m_Formatter;
    }
}
