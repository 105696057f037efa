/*
 * Holds how a table cell is drawn: foreground and background colors, an optional icon name, and
 * "when" and "test" strings kept as given. The Icon object is held apart from the icon name, is
 * not copied by either copy route and is not written by copyAttrs. Setting a new icon name clears
 * it. shallowCopy keeps the runtime class, while deepCopy always makes a plain CellRender.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class CellRender implements IBean
{
	private static Logger m_Log = Logger.getLogger(CellRender.class);
	protected static void logError(String msg) { m_Log.error(msg); }
	protected static void logError(String msg, Throwable t) { m_Log.error(msg, t); }
	protected static void logInfo(String msg) { m_Log.info(msg); }
	protected boolean m_IsLoaded;

	public static boolean isHidden(String methodName){
		return false;
	}

	private Icon m_Icon;
	/**
	 * Black on white by default, so copyAttrs always has colors to write even when none were
	 * parsed.
	 */
	protected Color m_Foreground = Color.BLACK;
	protected Color m_Background = Color.WHITE;
	protected String m_IconName;
	protected String m_When;
	protected String m_Test;

	public CellRender()
	{
	}

	@Override
	public String getTagName()
	{
		return "cell-render";
	}

	@Override
	public void loaded()
	{
		// loading only sets this flag; there is nothing else to resolve.
		this.m_IsLoaded = true;
	}

	@Override
	public void dispose()
	{
	}

	public void copyAttrs(Element out)
	{
		out.setAttribute("foreground", StandardColor.getColorName(m_Foreground));
		out.setAttribute("background", StandardColor.getColorName(m_Background));
		if(m_IconName != null)
			out.setAttribute("icon", m_IconName);
		if(m_When != null)
			out.setAttribute("when", m_When);
		if(m_Test != null)
			out.setAttribute("test", m_Test);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
  		// getClass().newInstance() keeps a subclass's runtime type and needs an accessible
  		// no-argument constructor; the cached icon is not carried over.
  		CellRender copy = (CellRender)getClass().newInstance();
		copy.m_Foreground = m_Foreground;
		copy.m_Background = m_Background;
		copy.m_IconName = m_IconName;
		copy.m_When = m_When;
		copy.m_Test = m_Test;
		return copy;
	}

	public Icon getIcon()
	{
		return m_Icon;
	}

	public void setIcon(Icon m_Icon)
	{
		this.m_Icon = m_Icon;
	}

	public Color getForeground()
	{
		return m_Foreground;
	}

	public void setForeground(Color m_Foreground)
	{
		this.m_Foreground = m_Foreground;
	}

	public Color getBackground()
	{
		return m_Background;
	}

	public void setBackground(Color m_Background)
	{
		this.m_Background = m_Background;
	}

	public String getIconName()
	{
		return m_IconName;
	}

	public void setIconName(String m_IconName)
	{
		this.m_IconName = m_IconName;
		// Dropping the cached icon stops the old image being shown for the new name.
		m_Icon = null;
	}

	public String getWhen()
	{
		return m_When;
	}

	public void setWhen(String m_When)
	{
		this.m_When = m_When;
	}

	public String getTest()
	{
		return m_Test;
	}

	public void setTest(String m_Test)
	{
		this.m_Test = m_Test;
	}

	public CellRender deepCopy()
	{
		// Unlike shallowCopy, this always creates a plain CellRender, even when called on a
		// subclass.
		CellRender copy = new CellRender();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(CellRender copy)
	{
		copy.m_Foreground = m_Foreground;
		copy.m_Background = m_Background;
		copy.m_IconName = m_IconName;
		copy.m_When = m_When;
		copy.m_Test = m_Test;
	}

}
