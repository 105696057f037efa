/*
 * Describes number formatting options on top of AbstractFormat: a pattern, decimal and thousands
 * separator strings, precision, rounding mode, sign and separator switches, and a currency symbol
 * with its alignment. The constructor gives every option except the pattern a default. copyAttrs
 * writes the options as attributes of a JDOM element ahead of the inherited ones. shallowCopy and
 * deepCopy both copy every field declared here after the superclass has copied its own. The two
 * switches are Boolean objects, so null means not set and is left out of the output.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class SWFFormat extends AbstractFormat implements IBean {
    public static boolean isHidden(String methodName) {
        return false;
    }

    public SWFFormat() {
        // m_Type is not declared in this class; it and the rounding mode start as the same text as
        // the NONE constant, while m_Pattern stays null.
        m_Type = "none";
        m_Rounding = "none";
        // Precision starts at -1, which copyAttrs writes out as "-1".
        m_Precision = -1;
        m_DecimalSeparatorTo = ".";
        m_ThousandsSeparatorTo = ",";
        m_UseThousandsSeparator = true;
        m_UseNegativeSign = true;
        m_CurrencySymbol = "$";
        m_AlignSymbol = "left";
    }

    public String getTagName() {
        return "swf-format";
    }

    public void loaded() {
        super.loaded();
    }

    public void dispose() {
    }

    public void copyAttrs(Element out) {
        // Each string option is written only when non-null, so a value cleared through its setter
        // with null disappears from the element rather than appearing empty.
        if (m_Pattern != null)
            out.setAttribute("pattern", m_Pattern);
        if (m_DecimalSeparatorTo != null)
            out.setAttribute("decimal-separator-to", m_DecimalSeparatorTo);
        // Precision is a primitive and always written, e.g. "2" for 2.
        out.setAttribute("precision", Integer.toString(m_Precision));
        if (m_Rounding != null)
            out.setAttribute("rounding", m_Rounding);
        if (m_ThousandsSeparatorTo != null)
            out.setAttribute("thousands-separator-to", m_ThousandsSeparatorTo);
        // The switches become "Yes" or "No", the same text SWFFormatSAX checks for, where only an
        // exact "Yes" reads back as true.
        if (m_UseThousandsSeparator != null)
            out.setAttribute("use-thousands-separator",
                m_UseThousandsSeparator.booleanValue() ? "Yes" : "No");
        if (m_UseNegativeSign != null)
            out.setAttribute("use-negative-sign",
                m_UseNegativeSign.booleanValue() ? "Yes" : "No");
        if (m_AlignSymbol != null)
            out.setAttribute("align-symbol", m_AlignSymbol);
        if (m_CurrencySymbol != null)
            out.setAttribute("currency-symbol", m_CurrencySymbol);
        // Called last, so inherited attributes follow this class's ones on the element.
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException,
            IllegalAccessException {
        // The superclass creates the instance and copies its fields, and this method adds its own.
        // Strings and Booleans are immutable, so a later setter call on either bean replaces a
        // reference without touching the other bean.
        SWFFormat copy = (SWFFormat) super.shallowCopy();
        copy.m_Pattern = m_Pattern;
        copy.m_DecimalSeparatorTo = m_DecimalSeparatorTo;
        copy.m_Precision = m_Precision;
        copy.m_Rounding = m_Rounding;
        copy.m_ThousandsSeparatorTo = m_ThousandsSeparatorTo;
        copy.m_UseThousandsSeparator = m_UseThousandsSeparator;
        copy.m_UseNegativeSign = m_UseNegativeSign;
        copy.m_AlignSymbol = m_AlignSymbol;
        copy.m_CurrencySymbol = m_CurrencySymbol;
        return copy;
    }

    public String getPattern() {
        return m_Pattern;
    }

    public void setPattern(String pattern) {
        m_Pattern = pattern;
    }

    public String getDecimalSeparatorTo() {
        return m_DecimalSeparatorTo;
    }

    public void setDecimalSeparatorTo(String decimalSeparatorTo) {
        m_DecimalSeparatorTo = decimalSeparatorTo;
    }

    public int getPrecision() {
        return m_Precision;
    }

    public void setPrecision(int precision) {
        m_Precision = precision;
    }

    public String getRounding() {
        return m_Rounding;
    }

    public void setRounding(String rounding) {
        m_Rounding = rounding;
    }

    public String getThousandsSeparatorTo() {
        return m_ThousandsSeparatorTo;
    }

    public void setThousandsSeparatorTo(String thousandsSeparatorTo) {
        m_ThousandsSeparatorTo = thousandsSeparatorTo;
    }

    /**
     * Returns null when the option is unset, so a caller that unboxes the result must check for
     * null first.
     */
    public Boolean isUseThousandsSeparator() {
        return m_UseThousandsSeparator;
    }

    public void setUseThousandsSeparator(Boolean useThousandsSeparator) {
        m_UseThousandsSeparator = useThousandsSeparator;
    }

    public Boolean isUseNegativeSign() {
        return m_UseNegativeSign;
    }

    public void setUseNegativeSign(Boolean useNegativeSign) {
        m_UseNegativeSign = useNegativeSign;
    }

    public String getAlignSymbol() {
        return m_AlignSymbol;
    }

    public void setAlignSymbol(String alignSymbol) {
        m_AlignSymbol = alignSymbol;
    }

    public String getCurrencySymbol() {
        return m_CurrencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        m_CurrencySymbol = currencySymbol;
    }

    public SWFFormat deepCopy() {
        // The constructor defaults are set first and then overwritten by copyInto, so every field
        // ends up equal to this bean's.
        SWFFormat copy = new SWFFormat();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(SWFFormat copy) {
        super.copyInto(copy);
        copy.m_Pattern = m_Pattern;
        copy.m_DecimalSeparatorTo = m_DecimalSeparatorTo;
        copy.m_Precision = m_Precision;
        copy.m_Rounding = m_Rounding;
        copy.m_ThousandsSeparatorTo = m_ThousandsSeparatorTo;
        copy.m_UseThousandsSeparator = m_UseThousandsSeparator;
        copy.m_UseNegativeSign = m_UseNegativeSign;
        copy.m_AlignSymbol = m_AlignSymbol;
        copy.m_CurrencySymbol = m_CurrencySymbol;
    }

    protected String m_Pattern;

    protected String m_DecimalSeparatorTo;

    protected int m_Precision;

    protected String m_Rounding;

    protected String m_ThousandsSeparatorTo;

    protected Boolean m_UseThousandsSeparator;

    protected Boolean m_UseNegativeSign;

    protected String m_AlignSymbol;

    protected String m_CurrencySymbol;

    /**
     * Named values for the format type; the constructor uses the same text "none" for m_Type and
     * m_Rounding.
     */
    public static final String NONE = "none";

    public static final String DATE = "date";

    public static final String NUMBER = "number";

    public static final String CURRENCY = "currency";
}
