package com.alvator.opc.xls;

import org.jdom2.Element;

/**
 * A text or number cell. Made by Workbook.newTextCell / newNumberCell.
 */
public class Cell
{
    Cell(Location loc, String text)
    {
        m_Location = loc;
        m_Text = text;
        m_Number = null;
    }

    Cell(Location loc, double number)
    {
        m_Location = loc;
        m_Text = null;
        m_Number = number;
    }

    public Location getLocation()
    {
        return m_Location;
    }

    /**
     * Sets the style, an index given by Styles.getXFIndex.
     */
    public void setStyle(int xfIndex)
    {
        m_Style = xfIndex;
    }

    public int getStyle()
    {
        return m_Style;
    }

    public boolean isNumber()
    {
        return m_Number != null;
    }

    public String getText()
    {
        return m_Text;
    }

    public Double getNumber()
    {
        return m_Number;
    }

    Element toElement()
    {
        Element c = new Element("c", Workbook.NS);
        c.setAttribute("r", m_Location.getReference());
        if (m_Style != 0) {
            c.setAttribute("s", String.valueOf(m_Style));
        }
        if (m_Number != null && !m_Number.isNaN() && !m_Number.isInfinite()) {
            Element v = new Element("v", Workbook.NS);
            double d = m_Number.doubleValue();
            v.setText(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
            c.addContent(v);
        } else {
            String text = m_Text != null ? m_Text : String.valueOf(m_Number);
            c.setAttribute("t", "inlineStr");
            Element is = new Element("is", Workbook.NS);
            Element t = new Element("t", Workbook.NS);
            text = Workbook.clean(text);
            if (!text.equals(text.trim())) {
                t.setAttribute("space", "preserve", org.jdom2.Namespace.XML_NAMESPACE);
            }
            t.setText(text);
            is.addContent(t);
            c.addContent(is);
        }
        return c;
    }

    private final Location m_Location;
    private final String m_Text;
    private final Double m_Number;
    private int m_Style;
}
