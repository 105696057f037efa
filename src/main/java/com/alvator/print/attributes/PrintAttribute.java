package com.alvator.print.attributes;

import javax.print.attribute.PrintRequestAttributeSet;

/**
 * A print request attribute given by name and value (e.g. "Copies" = "2"), as render parameters
 * carry them. It wraps the matching report2.print.PrintAttribute.
 */
public class PrintAttribute
{
    /**
     * The attribute of that name with that value, or null when the name is not a print attribute.
     */
    public static PrintAttribute create(String name, String value)
    {
        com.alvator.report2.print.PrintAttribute pa = com.alvator.report2.print.PrintAttribute.create(name, value);
        return pa == null ? null : new PrintAttribute(pa);
    }

    private PrintAttribute(com.alvator.report2.print.PrintAttribute attribute)
    {
        m_Attribute = attribute;
    }

    public com.alvator.report2.print.PrintAttribute getAttribute()
    {
        return m_Attribute;
    }

    public String getName()
    {
        return m_Attribute.getName();
    }

    public String getValue()
    {
        return m_Attribute.getValue();
    }

    public void buildAttributeSet(PrintRequestAttributeSet set)
    {
        m_Attribute.buildAttributeSet(set);
    }

    private final com.alvator.report2.print.PrintAttribute m_Attribute;
}
