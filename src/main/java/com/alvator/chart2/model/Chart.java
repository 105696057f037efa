/*
 * A chart bean that owns one ChartType, a Group and an on-configure Script, along with plain
 * fields for category, type, locale and background colour, and a transient FileObject. loaded
 * marks the chart as loaded and forwards to each non-null child. dispose disposes and nulls those
 * three children but leaves the plain fields. shallowCopy copies the plain fields into a new
 * instance of the runtime class. deepCopy also clones the three children.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.Script;
import com.alvator.sax.IBean;
import com.alvator.ui.StandardColor;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.util.Locale;

import org.apache.log4j.Logger;

public class Chart
    implements IBean, IChart
{
    private static Logger m_Log = Logger.getLogger(Chart.class);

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

    @Override
    public String getTagName()
    {
        return "chart";
    }

    /**
     * m_IsLoaded is set before the children are told, and nothing in this class resets it, not
     * even dispose.
     */
    public void loaded()
    {
        m_IsLoaded = true;
        if (m_ChartType != null)
        {
            m_ChartType.loaded();
        }
        if (m_Group != null)
        {
            m_Group.loaded();
        }
        if (m_OnConfigure != null)
        {
            m_OnConfigure.loaded();
        }
    }

    /**
     * Only the three children are released; category, type, locale, colour and the FileObject stay
     * as they were.
     */
    public void dispose()
    {
        if (m_ChartType != null)
        {
            if (m_ChartType != null)
            {
                m_ChartType.dispose();
            }
            m_ChartType = null;
        }
        if (m_Group != null)
        {
            if (m_Group != null)
            {
                m_Group.dispose();
            }
            m_Group = null;
        }
        if (m_OnConfigure != null)
        {
            if (m_OnConfigure != null)
            {
                m_OnConfigure.dispose();
            }
            m_OnConfigure = null;
        }
    }

    public void copyAttrs(Element out)
    {
        // Category, type and locale are written only when non-null. The background colour is
        // also written only when non-null, using its StandardColor name.
        if (m_Category != null)
        {
            out.setAttribute("category", m_Category);
        }
        if (m_Type != null)
        {
            out.setAttribute("type", m_Type);
        }
        if (m_Locale != null)
        {
            out.setAttribute("locale", m_Locale.toString());
        }
        if (m_BackgroundColor != null)
        {
            out.setAttribute("background-color", StandardColor.getColorName(m_BackgroundColor));
        }
    }

    /**
     * getClass().newInstance() needs an accessible no-argument constructor, and its exceptions
     * propagate. The copy shares the FileObject, Locale and Color objects, has no children, and
     * starts with m_IsLoaded false.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        Chart copy = (Chart)this.getClass().newInstance();
        copy.m_FileObject = m_FileObject;
        copy.m_Category = m_Category;
        copy.m_Type = m_Type;
        copy.m_Locale = m_Locale;
        copy.m_BackgroundColor = m_BackgroundColor;
        return copy;
    }

    public ChartType getChartType()
    {
        return m_ChartType;
    }

    public void setChartType(ChartType chartType)
    {
        m_ChartType = chartType;
    }

    public Group getGroup()
    {
        return m_Group;
    }

    public void setGroup(Group group)
    {
        m_Group = group;
    }

    public Script getOnConfigure()
    {
        return m_OnConfigure;
    }

    public void setOnConfigure(Script onConfigure)
    {
        m_OnConfigure = onConfigure;
    }

    public FileObject getFileObject()
    {
        return m_FileObject;
    }

    public void setFileObject(FileObject fileObject)
    {
        m_FileObject = fileObject;
    }

    public String getCategory()
    {
        return m_Category;
    }

    public void setCategory(String category)
    {
        m_Category = category;
    }

    public String getType()
    {
        return m_Type;
    }

    public void setType(String type)
    {
        m_Type = type;
    }

    public Locale getLocale()
    {
        return m_Locale;
    }

    public void setLocale(Locale locale)
    {
        m_Locale = locale;
    }

    public Color getBackgroundColor()
    {
        return m_BackgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        m_BackgroundColor = backgroundColor;
    }

    /**
     * Always returns a plain Chart, whatever the runtime class of this object.
     */
    public Chart deepCopy()
    {
        Chart copy = new Chart();
        copyInto(copy);
        return copy;
    }

    /**
     * The FileObject, Locale and Color are shared by reference; only the chart type, group and
     * script are cloned, and only when they are non-null.
     */
    protected void copyInto(Chart copy)
    {
        copy.m_FileObject = m_FileObject;
        copy.m_Category = m_Category;
        copy.m_Type = m_Type;
        copy.m_Locale = m_Locale;
        copy.m_BackgroundColor = m_BackgroundColor;
        if (m_ChartType != null)
        {
            copy.m_ChartType = m_ChartType.deepCopy();
        }
        if (m_Group != null)
        {
            copy.m_Group = m_Group.deepCopy();
        }
        if (m_OnConfigure != null)
        {
            copy.m_OnConfigure = m_OnConfigure.deepCopy();
        }
    }

    protected boolean m_IsLoaded;
    protected ChartType m_ChartType;
    protected Group m_Group;
    protected Script m_OnConfigure;
    /**
     * transient keeps the FileObject out of Java serialization.
     */
    protected transient FileObject m_FileObject;
    protected String m_Category;
    protected String m_Type;
    protected Locale m_Locale;
    protected Color m_BackgroundColor;
}
