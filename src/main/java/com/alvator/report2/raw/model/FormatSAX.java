/*
 * Builds a Format bean from the attributes of a SAX start element. The constructor creates a
 * Format holding its defaults. The first start event for the configured tag, while the inherited
 * initialised flag is still clear, passes its attributes to initAttributes; later start events go
 * to the inherited handling. Numeric attributes are parsed as integers with a fallback for a "pt"
 * suffix, boolean attributes are compared against "Yes", and string attributes are copied as they
 * are.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * <p>Format</p>
 *
 */
public class FormatSAX extends BasicSAXDelegate {

    public FormatSAX() {
        this("format");
    }

    public FormatSAX(String tag) {
        m_Tag = tag;
        setFormat(new Format());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setFormat(Format obj) {
        m_Format = obj;
    }

    public Object getObject() {
        return m_Format;
    }

    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else
            super.doStart(localName, atts);
    }

    /**
     * Attributes.getValue returns null for an absent attribute. A missing type, custom-pattern,
     * date-format or time-format therefore stores null, replacing the defaults "None" and "Short".
     * Absent numeric and boolean attributes leave their defaults in place.
     */
    protected void initAttributes(Attributes atts) {
        m_Format.setType(atts.getValue("type"));
        String minIntegerDigits;
        minIntegerDigits = atts.getValue("min-integer-digits");
        if (minIntegerDigits != null) {
            // Every numeric attribute follows these steps. A plain integer is stored as is. If
            // parsing fails and the value ends in "pt", the suffix is cut, the rest is trimmed and
            // multiplied by 20, so "3pt" and "3 pt" both give 60. Any other unparsable text, such
            // as " 3" or "3px", stores 0 without logging. An unparsable number before "pt" logs an
            // error and also stores 0.
            int minIntegerDigitsValue = 0;
            try {
                minIntegerDigitsValue = Integer.parseInt(minIntegerDigits);
            } catch (NumberFormatException e) {
                if (minIntegerDigits.endsWith("pt")) {
                    minIntegerDigits = minIntegerDigits.substring(0, minIntegerDigits.length() - 2).trim();
                    try {
                        minIntegerDigitsValue = Integer.parseInt(minIntegerDigits) * 20;
                    } catch (NumberFormatException e0) {
                        m_Log.error("Can't process MinIntegerDigits : " + atts.getValue("min-integer-digits"));
                    }
                }
            }
            // Runs after either branch, so a failed parse still overwrites the default with 0.
            m_Format.setMinIntegerDigits(minIntegerDigitsValue);
        }
        String maxIntegerDigits;
        maxIntegerDigits = atts.getValue("max-integer-digits");
        if (maxIntegerDigits != null) {
            int maxIntegerDigitsValue = 0;
            try {
                maxIntegerDigitsValue = Integer.parseInt(maxIntegerDigits);
            } catch (NumberFormatException e) {
                if (maxIntegerDigits.endsWith("pt")) {
                    maxIntegerDigits = maxIntegerDigits.substring(0, maxIntegerDigits.length() - 2).trim();
                    try {
                        maxIntegerDigitsValue = Integer.parseInt(maxIntegerDigits) * 20;
                    } catch (NumberFormatException e0) {
                        m_Log.error("Can't process MaxIntegerDigits : " + atts.getValue("max-integer-digits"));
                    }
                }
            }
            m_Format.setMaxIntegerDigits(maxIntegerDigitsValue);
        }
        String minFractionDigits;
        minFractionDigits = atts.getValue("min-fraction-digits");
        if (minFractionDigits != null) {
            int minFractionDigitsValue = 0;
            try {
                minFractionDigitsValue = Integer.parseInt(minFractionDigits);
            } catch (NumberFormatException e) {
                if (minFractionDigits.endsWith("pt")) {
                    minFractionDigits = minFractionDigits.substring(0, minFractionDigits.length() - 2).trim();
                    try {
                        minFractionDigitsValue = Integer.parseInt(minFractionDigits) * 20;
                    } catch (NumberFormatException e0) {
                        m_Log.error("Can't process MinFractionDigits : " + atts.getValue("min-fraction-digits"));
                    }
                }
            }
            m_Format.setMinFractionDigits(minFractionDigitsValue);
        }
        String maxFractionDigits;
        maxFractionDigits = atts.getValue("max-fraction-digits");
        if (maxFractionDigits != null) {
            int maxFractionDigitsValue = 0;
            try {
                maxFractionDigitsValue = Integer.parseInt(maxFractionDigits);
            } catch (NumberFormatException e) {
                if (maxFractionDigits.endsWith("pt")) {
                    maxFractionDigits = maxFractionDigits.substring(0, maxFractionDigits.length() - 2).trim();
                    try {
                        maxFractionDigitsValue = Integer.parseInt(maxFractionDigits) * 20;
                    } catch (NumberFormatException e0) {
                        m_Log.error("Can't process MaxFractionDigits : " + atts.getValue("max-fraction-digits"));
                    }
                }
            }
            m_Format.setMaxFractionDigits(maxFractionDigitsValue);
        }
        String groupingUsed;
        groupingUsed = atts.getValue("grouping-used");
        // Any value other than exactly "Yes", including "yes" or "true", sets false.
        if (groupingUsed != null)
            m_Format.setGroupingUsed("Yes".equals(groupingUsed));
        String groupingSize;
        groupingSize = atts.getValue("grouping-size");
        if (groupingSize != null) {
            int groupingSizeValue = 0;
            try {
                groupingSizeValue = Integer.parseInt(groupingSize);
            } catch (NumberFormatException e) {
                if (groupingSize.endsWith("pt")) {
                    groupingSize = groupingSize.substring(0, groupingSize.length() - 2).trim();
                    try {
                        groupingSizeValue = Integer.parseInt(groupingSize) * 20;
                    } catch (NumberFormatException e0) {
                        m_Log.error("Can't process GroupingSize : " + atts.getValue("grouping-size"));
                    }
                }
            }
            // Follows the same integer and "pt" rules, so "2pt" gives a grouping size of 40.
            m_Format.setGroupingSize(groupingSizeValue);
        }
        String decimalSeparatorAlwaysShown;
        decimalSeparatorAlwaysShown = atts.getValue("decimal-separator-always-shown");
        if (decimalSeparatorAlwaysShown != null)
            m_Format.setDecimalSeparatorAlwaysShown("Yes".equals(decimalSeparatorAlwaysShown));
        m_Format.setCustomPattern(atts.getValue("custom-pattern"));
        m_Format.setDateFormat(atts.getValue("date-format"));
        m_Format.setTimeFormat(atts.getValue("time-format"));
        // Called last, so the inherited attribute handling runs after every Format field is
        // filled.
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
    protected Format m_Format;
    private String m_Tag;
}
