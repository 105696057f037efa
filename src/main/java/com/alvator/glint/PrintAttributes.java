package com.alvator.glint;

import com.alvator.report2.print.PrintAttribute;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * Print settings stored with a Glint document, as the render parameters' names and values.
 */
public class PrintAttributes
{
    public PrintAttributes()
    {
    }

    public void put(String name, String value)
    {
        m_Attributes.put(name, value);
    }

    public String get(String name)
    {
        return m_Attributes.get(name);
    }

    public int getAttributeCount()
    {
        return m_Attributes.size();
    }

    /**
     * The attributes in the order they were put.
     */
    public Iterator<Map.Entry<String, String>> getAttributeIterator()
    {
        return m_Attributes.entrySet().iterator();
    }

    /**
     * The Java print request attributes for the names PrintAttribute knows; others are skipped.
     */
    public PrintRequestAttributeSet toPrintRequestAttributeSet()
    {
        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
        for (Map.Entry<String, String> e : m_Attributes.entrySet())
        {
            PrintAttribute pa = PrintAttribute.create(e.getKey(), e.getValue());
            if (pa != null)
            {
                pa.buildAttributeSet(set);
            }
        }
        return set;
    }

    private final Map<String, String> m_Attributes = new LinkedHashMap<String, String>();
}
