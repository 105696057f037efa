/*
 * Fills an SWFFormat from the attributes of its start element during SAX parsing, converting
 * precision to an int and the two switches to Booleans. AbstractFormatSAX gets the same bean and
 * handles the inherited attributes and all other events.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class SWFFormatSAX extends AbstractFormatSAX {
    public SWFFormatSAX() {
        this("swf-format");
    }

    public SWFFormatSAX(String tag) {
        m_Tag = tag;
        setSWFFormat(new SWFFormat());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setSWFFormat(SWFFormat obj) {
        m_SWFFormat = obj;
        // Registering the bean with the superclass makes both classes write into the single object
        // that getObject returns.
        setAbstractFormat(obj);
    }

    public Object getObject() {
        return m_SWFFormat;
    }

    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        // String options are set straight from the attributes, so a missing one becomes null and
        // replaces the constructor default, e.g. "." for decimal-separator-to.
        m_SWFFormat.setPattern(atts.getValue("pattern"));
        m_SWFFormat.setDecimalSeparatorTo(atts.getValue("decimal-separator-to"));
        String precision = atts.getValue("precision");
        // A missing precision keeps the default -1. "3" gives 3 and "3pt" gives 60. Other
        // unparsable text gives 0, and a "pt" value with a bad number also gives 0 but logs an
        // error.
        if (precision != null) {
            int precisionValue = 0;
            try {
                precisionValue = Integer.parseInt(precision);
            } catch (NumberFormatException ex) {
                // a value given in points is scaled by 20
                if (precision.endsWith("pt")) {
                    precision = precision.substring(0, precision.length() - 2)
                        .trim();
                    try {
                        precisionValue = Integer.parseInt(precision) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Precision : "
                            + atts.getValue("precision"));
                    }
                }
            }
            m_SWFFormat.setPrecision(precisionValue);
        }
        m_SWFFormat.setRounding(atts.getValue("rounding"));
        m_SWFFormat.setThousandsSeparatorTo(atts
            .getValue("thousands-separator-to"));
        String useThousandsSeparator = atts
            .getValue("use-thousands-separator");
        // Only the exact text "Yes" gives true; "yes", "true" or any other text gives false, and a
        // missing attribute keeps the constructor default of true.
        if (useThousandsSeparator != null)
            m_SWFFormat.setUseThousandsSeparator("Yes"
                .equals(useThousandsSeparator) ? Boolean.TRUE : Boolean.FALSE);
        String useNegativeSign = atts.getValue("use-negative-sign");
        if (useNegativeSign != null)
            m_SWFFormat.setUseNegativeSign("Yes".equals(useNegativeSign) ? Boolean.TRUE
                : Boolean.FALSE);
        m_SWFFormat.setAlignSymbol(atts.getValue("align-symbol"));
        m_SWFFormat.setCurrencySymbol(atts.getValue("currency-symbol"));
        // Inherited attributes are read after this class's fields have been set.
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;

    protected SWFFormat m_SWFFormat;
}
