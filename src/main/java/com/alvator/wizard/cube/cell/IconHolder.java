/*
 * Presents a CellRender's icon as an IRenderable table value whose name is the icon name. The icon
 * is loaded on first request from the stored name, wrapped in a ZoomIcon at 16 by 16 pixels and
 * cached on the CellRender, so later holders for the same rule reuse it.
 */
package com.alvator.wizard.cube.cell;

import com.alvator.report2.raw.model.CellRender;
import com.alvator.ui.IRenderable;
import com.alvator.ui.ZoomIcon;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

class IconHolder implements IRenderable
{
    private CellRender m_CellRender;
    /**
     * Name of the last icon that failed to load through this holder, so getIcon does not try it
     * again.
     */
    private String m_FailedIconName;

    private static final Logger m_Log = Logger.getLogger(IconHolder.class);

    public IconHolder(CellRender cr)
    {
        m_CellRender = cr;
    }

    public void setIconName(String name)
    {
        m_CellRender.setIconName(name);
    }

    public String getName()
    {
        return m_CellRender.getIconName();
    }

    /**
     * Loads the icon lazily from its name and caches it on the cell render.
     */
    public Icon getIcon()
    {
        // An icon already cached on the CellRender is returned without loading.
        Icon icon = m_CellRender.getIcon();
        if (icon == null)
        {
            String iconName = m_CellRender.getIconName();
            if (StringUtil.notEmpty(iconName) && !iconName.equals(m_FailedIconName))
            {
                try
                {
                    ImageIcon ii = new ImageIcon(URLLoader.load(iconName));
                    icon = new ZoomIcon(ii, new Dimension(16, 16), 2);
                    m_CellRender.setIcon(icon);
                }
                catch (IOException ex)
                {
                    // unreadable image: show no icon, and don't load it again on every repaint
                    m_FailedIconName = iconName;
                    m_Log.warn("Cannot load icon " + iconName, ex);
                }
            }
        }
        // Null when no name is set, the name failed before, or loading just failed.
        return icon;
    }

    public String getIconName()
    {
        return m_CellRender.getIconName();
    }
}
