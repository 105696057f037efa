/*
 * Abstract base for the chart-type beans a Chart holds, giving each one a title and a legend. Both
 * are created by the field initialisers, so every new instance starts with them. loaded and
 * dispose forward to whichever of the two is non-null, and dispose then nulls them. Subclasses
 * supply deepCopy and can call copyInto to clone the title and legend.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public abstract class ChartType
    implements IBean
{
    private static Logger m_Log = Logger.getLogger(ChartType.class);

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
        return "chart-type";
    }

    public void loaded()
    {
        m_IsLoaded = true;
        if (m_Title != null)
        {
            m_Title.loaded();
        }
        if (m_Legend != null)
        {
            m_Legend.loaded();
        }
    }

    public void dispose()
    {
        if (m_Title != null)
        {
            if (m_Title != null)
            {
                m_Title.dispose();
            }
            m_Title = null;
        }
        if (m_Legend != null)
        {
            if (m_Legend != null)
            {
                m_Legend.dispose();
            }
            m_Legend = null;
        }
    }

    /**
     * Writes no attributes of its own.
     */
    public void copyAttrs(Element out)
    {}

    /**
     * Returns a new instance of the runtime class without copying any fields, so its title and
     * legend are the fresh defaults from the field initialisers.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        ChartType copy = (ChartType)this.getClass().newInstance();
        return copy;
    }

    public Title getTitle()
    {
        return m_Title;
    }

    public void setTitle(Title title)
    {
        m_Title = title;
    }

    public Legend getLegend()
    {
        return m_Legend;
    }

    public void setLegend(Legend legend)
    {
        m_Legend = legend;
    }

    public abstract ChartType deepCopy();

    /**
     * The copy's default title and legend are replaced only when the source's are non-null; a
     * disposed source leaves the copy with its own new Title and Legend.
     */
    protected void copyInto(ChartType copy)
    {
        if (m_Title != null)
        {
            copy.m_Title = m_Title.deepCopy();
        }
        if (m_Legend != null)
        {
            copy.m_Legend = m_Legend.deepCopy();
        }
    }

    protected boolean m_IsLoaded;
    /**
     * Created eagerly, so getTitle and getLegend return non-null until dispose or a setter clears
     * them.
     */
    protected Title m_Title = new Title();
    protected Legend m_Legend = new Legend();
}
