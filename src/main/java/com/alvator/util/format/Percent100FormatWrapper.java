package com.alvator.util.format;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * A percent format for values that are already percentages: 25 is shown as "25%" (a plain
 * percent format would show "2,500%"). Formatting divides by 100 before using the wrapped
 * percent format; parsing multiplies the result by 100.
 */
public class Percent100FormatWrapper extends NumberFormat {

    private static final long serialVersionUID = 1L;

    private final DecimalFormat m_Format;

    public Percent100FormatWrapper(DecimalFormat percentFormat) {
        m_Format = percentFormat;
        setMinimumIntegerDigits(percentFormat.getMinimumIntegerDigits());
        setMaximumIntegerDigits(percentFormat.getMaximumIntegerDigits());
        setMinimumFractionDigits(percentFormat.getMinimumFractionDigits());
        setMaximumFractionDigits(percentFormat.getMaximumFractionDigits());
        setGroupingUsed(percentFormat.isGroupingUsed());
    }

    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        return m_Format.format(number / 100.0, toAppendTo, pos);
    }

    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        return m_Format.format(number / 100.0, toAppendTo, pos);
    }

    public Number parse(String source, ParsePosition parsePosition) {
        Number n = m_Format.parse(source, parsePosition);
        return n == null ? null : Double.valueOf(n.doubleValue() * 100.0);
    }

    public void setMinimumIntegerDigits(int newValue) {
        super.setMinimumIntegerDigits(newValue);
        if (m_Format != null) {
            m_Format.setMinimumIntegerDigits(newValue);
        }
    }

    public void setMaximumIntegerDigits(int newValue) {
        super.setMaximumIntegerDigits(newValue);
        if (m_Format != null) {
            m_Format.setMaximumIntegerDigits(newValue);
        }
    }

    public void setMinimumFractionDigits(int newValue) {
        super.setMinimumFractionDigits(newValue);
        if (m_Format != null) {
            m_Format.setMinimumFractionDigits(newValue);
        }
    }

    public void setMaximumFractionDigits(int newValue) {
        super.setMaximumFractionDigits(newValue);
        if (m_Format != null) {
            m_Format.setMaximumFractionDigits(newValue);
        }
    }

    public void setGroupingUsed(boolean newValue) {
        super.setGroupingUsed(newValue);
        if (m_Format != null) {
            m_Format.setGroupingUsed(newValue);
        }
    }
}
