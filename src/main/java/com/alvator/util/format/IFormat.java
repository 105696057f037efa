package com.alvator.util.format;

/**
 * The format settings shared by the report and chart format models, read by FormatUtil to build
 * a java.text.Format. The type is one of "None", "Number", "Currency", "Percent", "Percent100"
 * or "Date/Time".
 */
public interface IFormat {

    String getType();

    int getMinIntegerDigits();

    int getMaxIntegerDigits();

    int getMinFractionDigits();

    int getMaxFractionDigits();

    boolean isGroupingUsed();

    int getGroupingSize();

    boolean isDecimalSeparatorAlwaysShown();

    String getCustomPattern();

    /** Date style name: "Short", "Medium", "Long", "Full" or "None". */
    String getDateFormat();

    /** Time style name: "Short", "Medium", "Long", "Full" or "None". */
    String getTimeFormat();
}
