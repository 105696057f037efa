/*
 * Builds a Chart from a "chart" element. The first start tag matching m_Tag fills the plain
 * attributes. Each recognised child gets its own nested delegate: fifteen chart-type names each
 * map to their own type parser, and group and on-configure map to theirs. On the matching end tag,
 * doEnd stores the delegate's object. Every chart-type element goes to setChartType, so if more
 * than one appears, the last one wins. Unrecognised elements pass to BasicSAXDelegate.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.ScriptSAX;
import com.alvator.sax.BasicSAXDelegate;
import com.alvator.sax.BeanUtil;
import com.alvator.ui.StandardColor;

import java.util.Locale;

import org.xml.sax.Attributes;

public class ChartSAX
    extends BasicSAXDelegate
{
    public ChartSAX()
    {
        this("chart");
    }

    public ChartSAX(String tag)
    {
        super();
        m_Tag = tag;
        // Every ChartSAX starts with a new empty Chart, so one instance yields one chart.
        setChart(new Chart());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setChart(Chart obj)
    {
        m_Chart = obj;
    }

    public Object getObject()
    {
        return m_Chart;
    }

    /**
     * Names are compared exactly against localName. Each nested delegate is given the same name as
     * its element, so it can recognise its own start tag.
     */
    protected void doStart(String localName, Attributes atts)
    {
        if (! m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("pie"))
        {
            m_Delegate = new PieTypeSAX("pie");
        }
        else if (localName.equals("bubble"))
        {
            m_Delegate = new BubbleTypeSAX("bubble");
        }
        else if (localName.equals("category"))
        {
            m_Delegate = new CategoryTypeSAX("category");
        }
        else if (localName.equals("category-3d"))
        {
            m_Delegate = new Category3dTypeSAX("category-3d");
        }
        else if (localName.equals("xy"))
        {
            m_Delegate = new XYTypeSAX("xy");
        }
        else if (localName.equals("xy-da"))
        {
            m_Delegate = new DataAnalysisXYTypeSAX("xy-da");
        }
        else if (localName.equals("gantt"))
        {
            m_Delegate = new GanttTaskTypeSAX("gantt");
        }
        else if (localName.equals("heatmapxy"))
        {
            m_Delegate = new HeatMapXYTypeSAX("heatmapxy");
        }
        else if (localName.equals("highlow"))
        {
            m_Delegate = new HighLowTypeSAX("highlow");
        }
        else if (localName.equals("meter"))
        {
            m_Delegate = new MeterTypeSAX("meter");
        }
        else if (localName.equals("polar"))
        {
            m_Delegate = new PolarTypeSAX("polar");
        }
        else if (localName.equals("scatter-3d"))
        {
            m_Delegate = new Scatter3dTypeSAX("scatter-3d");
        }
        else if (localName.equals("wind"))
        {
            m_Delegate = new WindTypeSAX("wind");
        }
        else if (localName.equals("wind-rose"))
        {
            m_Delegate = new WindRoseTypeSAX("wind-rose");
        }
        else if (localName.equals("data-grid"))
        {
            m_Delegate = new DataGridTypeSAX("data-grid");
        }
        else if (localName.equals("group"))
        {
            m_Delegate = new GroupSAX("group");
        }
        else if (localName.equals("on-configure"))
        {
            m_Delegate = new ScriptSAX("on-configure");
        }
        else
        {
            super.doStart(localName, atts);
        }
    }

    /**
     * Category and type are set unconditionally, so a missing attribute stores null. The locale is
     * set only when BeanUtil.buildLocale returns non-null. The colour name goes through
     * StandardColor.lookup, the counterpart of the getColorName call used when writing.
     */
    protected void initAttributes(Attributes atts)
    {
        m_Chart.setCategory(atts.getValue("category"));
        m_Chart.setType(atts.getValue("type"));
        Locale locale = BeanUtil.buildLocale(atts.getValue("locale"));
        if (locale != null)
        {
            m_Chart.setLocale(locale);
        }
        String backgroundColor = atts.getValue("background-color");
        if (backgroundColor != null)
        {
            m_Chart.setBackgroundColor(StandardColor.lookup(backgroundColor));
        }
        super.initAttributes(atts);
    }

    /**
     * Each chart-type branch casts to ChartType, so every type delegate created in doStart must
     * return a ChartType subclass.
     */
    protected void doEnd(String localName)
    {
        if (localName.equals("pie"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("bubble"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("category"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("category-3d"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("xy"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("xy-da"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("gantt"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("heatmapxy"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("highlow"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("meter"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("polar"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("scatter-3d"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("wind"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("wind-rose"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("data-grid"))
        {
            m_Chart.setChartType((ChartType)m_Delegate.getObject());
        }
        else if (localName.equals("group"))
        {
            m_Chart.setGroup((Group)m_Delegate.getObject());
        }
        else if (localName.equals("on-configure"))
        {
            m_Chart.setOnConfigure((Script)m_Delegate.getObject());
        }
        else
        {
            super.doEnd(localName);
        }
    }

    protected Chart m_Chart;
    private String m_Tag;
}
