/*
 * Holds a bubble chart's data bindings (group-on, X, Y and Z control sources) and its BubbleUi
 * display settings, on top of ChartType. loaded and dispose walk the same five children. loaded
 * notifies each present child after the superclass. dispose releases each child and clears its
 * field. deepCopy builds a fresh instance and fills it through copyInto, which gives the copy its
 * own deep copy of every non-null child. The Chart constructor makes the new type the chart's
 * chart type.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

public class BubbleType extends ChartType implements IBean,     ICategory3dGroupOnValueType {
    /**
     * Returns false for every method name, so no accessor is reported as hidden.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }

    public BubbleType() {
    }

    public String getTagName() {
        return "bubble";
    }

    /**
     * The superclass is notified first, then each child that is present; null children are
     * skipped.
     */
    public void loaded()    {
        super.loaded();
        if (m_GroupOnSource != null)
            m_GroupOnSource.loaded();
        if (m_XSource != null)
            m_XSource.loaded();
        if (m_YSource != null)
            m_YSource.loaded();
        if (m_ZSource != null)
            m_ZSource.loaded();
        if (m_BubbleUi != null)
            m_BubbleUi.loaded();
    }

    /**
     * Each child is disposed and then set to null, so a second dispose skips it and the getters
     * return null afterwards.
     */
    public void dispose()   {
        if (m_GroupOnSource != null)    {
            if (m_GroupOnSource != null)
                m_GroupOnSource.dispose();
            m_GroupOnSource = null;
        }
        if (m_XSource != null)  {
            if (m_XSource != null)
                m_XSource.dispose();
            m_XSource = null;
        }
        if (m_YSource != null)  {
            if (m_YSource != null)
                m_YSource.dispose();
            m_YSource = null;
        }
        if (m_ZSource != null)  {
            if (m_ZSource != null)
                m_ZSource.dispose();
            m_ZSource = null;
        }
        if (m_BubbleUi != null) {
            if (m_BubbleUi != null)
                m_BubbleUi.dispose();
            m_BubbleUi = null;
        }
    }

    public void copyAttrs(Element out)   {
        super.copyAttrs(out);
    }

    /**
     * Returns the superclass copy cast to BubbleType; no bubble-specific field is assigned here.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException   {
        BubbleType copy = (BubbleType)super.shallowCopy();
        return copy;
    }

    /**
     * Makes this instance the chart's chart type; chart must be non-null, and the sources and UI
     * start out null.
     */
    public BubbleType(Chart chart)  {
        chart.setChartType(this);
    }

    public ControlSource getGroupOnSource() {
        return m_GroupOnSource;
    }

    public void setGroupOnSource(ControlSource groupOnSource) {
        m_GroupOnSource = groupOnSource;
    }

    public ControlSource getXSource()   {
        return m_XSource;
    }

    public void setXSource(ControlSource xSource) {
        m_XSource = xSource;
    }

    public ControlSource getYSource()   {
        return m_YSource;
    }

    public void setYSource(ControlSource ySource) {
        m_YSource = ySource;
    }

    public ControlSource getZSource()   {
        return m_ZSource;
    }

    public void setZSource(ControlSource zSource) {
        m_ZSource = zSource;
    }

    public BubbleUi getBubbleUi()   {
        return m_BubbleUi;
    }

    public void setBubbleUi(BubbleUi bubbleUi)  {
        m_BubbleUi = bubbleUi;
    }

    /**
     * Built with the no-arg constructor, so the copy is not attached to any chart.
     */
    public BubbleType deepCopy()    {
        BubbleType copy = new BubbleType();
        copyInto(copy);
        return copy;
    }

    /**
     * Superclass state goes first. Each non-null child is then replaced in the copy by its own
     * deepCopy, and a null child stays null.
     */
    protected void copyInto(BubbleType copy)  {
        super.copyInto(copy);
        if (m_GroupOnSource != null)
            copy.m_GroupOnSource = m_GroupOnSource.deepCopy();
        if (m_XSource != null)
            copy.m_XSource = m_XSource.deepCopy();
        if (m_YSource != null)
            copy.m_YSource = m_YSource.deepCopy();
        if (m_ZSource != null)
            copy.m_ZSource = m_ZSource.deepCopy();
        if (m_BubbleUi != null)
            copy.m_BubbleUi = m_BubbleUi.deepCopy();
    }

    /**
     * The three axis-scale names; BubbleUi.init sets its axis scale to the first of them.
     */
    public static String SCALES[] = {
        "scale-both-axis", "scale-domain-axis", "scale-range-axis"
    };
    /**
     * Any of these five may be null; every method here checks before using them.
     */
    protected ControlSource m_GroupOnSource;
    protected ControlSource m_XSource;
    protected ControlSource m_YSource;
    protected ControlSource m_ZSource;
    protected BubbleUi m_BubbleUi;

}
