/*
 * Wraps a colour for table rendering, deriving a colour icon and a standard colour name each time
 * the colour is set and clearing both when it is null.
 */
package com.alvator.wizard.cube.cell;

import com.alvator.ui.IRenderable;
import com.alvator.ui.Icons;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import javax.swing.Icon;

class ColorHolder implements IRenderable
{
    private Color m_Color;
    private String m_Name;
    private Icon m_Icon;

    public ColorHolder(Color c)
    {
        setColor(c);
    }

    public void setColor(Color c)
    {
        m_Color = c;
        if (c != null)
        {
            m_Icon = Icons.getColourIcon(m_Color);
            m_Name = StandardColor.getColorName(m_Color);
        }
        else
        {
            m_Icon = null;
            m_Name = null;
        }
    }

    public Color getColor()
    {
        return m_Color;
    }

    public String getName()
    {
        return m_Name;
    }

    public Icon getIcon()
    {
        return m_Icon;
    }
}
