/*
 * Lets a CellRender act as a table icon cell. Its name is the rule's icon name. The icon is loaded
 * lazily from that name as a URL, scaled to 16 by 16, and cached on the CellRender so later
 * lookups reuse it.
 */
package com.alvator.perspective.cube.cell;

import com.alvator.perspective.model.CellRender;
import com.alvator.ui.IRenderable;
import com.alvator.ui.ZoomIcon;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

class IconHolder implements IRenderable
{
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
	 * A cached icon is returned directly. Otherwise a load is tried, and null is returned when
	 * there is no name or the load fails.
	 */
	public Icon getIcon()
	{
		Icon icon = m_CellRender.getIcon();
		
		if (icon == null)
		{
			String iconName = m_CellRender.getIconName();
			
			// Loading is skipped for an empty name, and for the name that already failed in this
			// holder, so a broken icon is not retried on every call.
			if (StringUtil.notEmpty(iconName) && !iconName.equals(m_FailedIconName))
			{
				try
				{
					ImageIcon ii = new ImageIcon(URLLoader.load(iconName));
					
					icon = new ZoomIcon(ii,new Dimension(16,16),Image.SCALE_FAST);
					// The scaled icon is stored on the rule, so later holders built for the same
					// rule return it without loading again.
					m_CellRender.setIcon(icon);
				}
				catch (IOException x)
				{
					// The failed name is remembered and a warning is logged. The method still
					// returns null.
					m_FailedIconName = iconName;
					m_Log.warn("Cannot load icon " + iconName, x);
				}
			}
		}
		
		return icon;
	}
	
	public String getIconName()
	{
		return m_CellRender.getIconName();
	}
	
	private CellRender m_CellRender;
	private String m_FailedIconName;

	private static final Logger m_Log = Logger.getLogger(IconHolder.class);
}
