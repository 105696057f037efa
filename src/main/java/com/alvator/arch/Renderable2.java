package com.alvator.arch;

import javax.swing.Icon;

/**
 * A fixed name and icon to show.
 */
public class Renderable2 implements IRenderable2
{
    public Renderable2(String name, Icon icon)
    {
        m_Name = name;
        m_Icon = icon;
    }

    @Override
    public String getRenderableName()
    {
        return m_Name;
    }

    @Override
    public Icon getRenderableIcon()
    {
        return m_Icon;
    }

    @Override
    public String toString()
    {
        return m_Name;
    }

    private final String m_Name;
    private final Icon m_Icon;
}
