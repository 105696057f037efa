package com.alvator.report2.html;

/**
 * One CSS property of a Style, written as "name: value".
 */
public class StyleElement
{
    public StyleElement(String name, String value)
    {
        m_Name = name;
        m_Value = value;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getValue()
    {
        return m_Value;
    }

    public void appendTo(StringBuffer sb)
    {
        sb.append(m_Name).append(": ").append(m_Value);
    }

    @Override
    public String toString()
    {
        return m_Name + ": " + m_Value;
    }

    private final String m_Name;
    private final String m_Value;
}
