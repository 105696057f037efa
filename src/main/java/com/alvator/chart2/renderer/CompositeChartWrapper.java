/*
 * Presents one subplot of a composite chart as a standalone IChart, so the renderer factory can
 * choose a renderer from the subplot's own type and category. Type, category and chart type come
 * from the subplot, while background colour, locale and configure script come from the parent
 * chart. Most setters do nothing; setChartType and loaded are forwarded to the parent.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.Group;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.SubPlot;
import com.alvator.report2.raw.model.Script;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.util.Locale;

public class CompositeChartWrapper implements IChart
{
	private CompositeChart m_MultiChart;
	private SubPlot m_SubPlot;
	private ChartType m_SubPlotChartType;

	public CompositeChartWrapper(CompositeChart mc, SubPlot subPlot)
	{
		m_MultiChart = mc;
		m_SubPlot = subPlot;
		CompositeChartType cct = (CompositeChartType)m_MultiChart.getChartType();
		m_SubPlotChartType = m_SubPlot.getChartType();
		// This writes the composite legend into the subplot's own chart type object, so the change
		// persists on the model after the wrapper is gone.
		m_SubPlotChartType.setLegend(cct.getLegend());
	}
	
	public Color getBackgroundColor()
	{
		return m_MultiChart.getBackgroundColor();
	}

	public String getCategory()
	{
		return m_SubPlot.getCategory();
	}

	public ChartType getChartType()
	{
		return m_SubPlotChartType;
	}

	/**
	 * A subplot has no file of its own, so this is always null.
	 */
	public FileObject getFileObject()
	{
		return null;
	}

	public Locale getLocale()
	{
		return m_MultiChart.getLocale();
	}

	public Script getOnConfigure()
	{
		return m_MultiChart.getOnConfigure();
	}

	public String getType()
	{
		return m_SubPlot.getType();
	}

	public void setBackgroundColor(Color backgroundColor)
	{
	}

	public void setCategory(String category)
	{
	}

	public void setFileObject(FileObject fileObject)
	{
	}

	public void setLocale(Locale locale)
	{
	}

	public void setOnConfigure(Script onConfigure)
	{
	}

	public void setType(String type)
	{
	}

	public void setChartType(ChartType ct)
	{
		// Forwarded to the parent, so it replaces the composite's chart type, not this subplot's.
		m_MultiChart.setChartType(ct);
	}

    @Override
    public void loaded()
    {
        m_MultiChart.loaded();
    }

    @Override
    public Group getGroup()
    {
        return null;
    }

}
