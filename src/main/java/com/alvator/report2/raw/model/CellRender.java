/*
 * Holds the rendering attributes for a cell: foreground and background colours, an icon name with
 * a cached Icon, and the when and test strings. These values are written as XML attributes. The
 * colours default to black and white, and both copy methods carry the five attribute values but
 * not the cached Icon.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class CellRender 
	implements IBean
{
	private static Logger m_Log = Logger.getLogger(CellRender.class);

	protected static void logError(String msg)
	{
		m_Log.error(msg);
	}

	protected static void logError(String msg, Throwable t)
	{
		m_Log.error(msg, t);
	}

	protected static void logInfo(String msg)
	{
		m_Log.info(msg);
	}
	
	public static boolean isHidden(String methodName)
	{
		return false;
	}
	
	protected boolean m_IsLoaded;
	
	/**
	 * The default constructor used when building from a SAX parse
	 */
	public CellRender()
	{
	}

	public String getTagName()
	{
		return "cell-render";
	}

	public void loaded()
	{
		m_IsLoaded = true;
	}
	
	public void dispose()
	{
	}
	
	public void copyAttrs(Element out)
	{
		// The colours are always written as StandardColor names. The three string attributes are
		// written only when non-null.
		out.setAttribute("foreground", StandardColor.getColorName(m_Foreground));
		out.setAttribute("background", StandardColor.getColorName(m_Background));
		if (m_IconName != null)
		{
			out.setAttribute("icon", m_IconName);
		}
		if (m_When != null)
		{
			out.setAttribute("when", m_When);
		}
		if (m_Test != null)
		{
			out.setAttribute("test", m_Test);
		}		
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// Uses getClass().newInstance so that a subclass copies as its own type, which needs an
		// accessible no-argument constructor.
		CellRender copy = (CellRender) getClass().newInstance();
		copy.m_Foreground = m_Foreground;
		copy.m_Background = m_Background;
		copy.m_IconName = m_IconName;
		copy.m_When = m_When;
		copy.m_Test = m_Test;
		return copy;
	}

	/**
	 * Holds the resolved Icon. It is never written out or copied, and setIconName clears it so an
	 * icon for an old name is not kept.
	 */
	private Icon m_Icon;

	/**
	 * foreground [Color]:
	 */
	protected Color	m_Foreground = Color.BLACK;

	/**
	 * background [Color]:
	 */
	protected Color	m_Background = Color.WHITE;

	/**
	 * icon [String]:
	 */
	protected String	m_IconName;

	/**
	 * when [String]:
	 */
	protected String	m_When;

	/**
	 * test [String]:
	 */
	protected String	m_Test;
	
	public Icon getIcon()
	{
		return m_Icon;
	}

	
	public void setIcon(Icon icon)
	{
		m_Icon = icon;
	}

	
	public Color getForeground()
	{
		return m_Foreground;
	}

	
	public void setForeground(Color foreground)
	{
		m_Foreground = foreground;
	}

	
	public Color getBackground()
	{
		return m_Background;
	}
	
	public void setBackground(Color background)
	{
		m_Background = background;
	}

	
	public String getIconName()
	{
		return m_IconName;
	}
	
	public void setIconName(String iconName)
	{
		m_IconName = iconName;
		m_Icon = null;
	}

	
	public String getWhen()
	{
		return m_When;
	}

	
	public void setWhen(String when)
	{
		m_When = when;
	}

	
	public String getTest()
	{
		return m_Test;
	}

	
	public void setTest(String test)
	{
		m_Test = test;
	}
	
	/**
	 * Implementation of copy that doesn't use reflection
	 */
	public CellRender deepCopy()
	{
		// Always creates a plain CellRender, unlike shallowCopy, which keeps the runtime class.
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
