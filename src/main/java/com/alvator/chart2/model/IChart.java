package com.alvator.chart2.model;

import com.alvator.report2.raw.model.Script;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.util.Locale;

/**
 * A chart as the renderers and the wizard pages see it: one chart type plus the chart-wide
 * settings (category, type, locale, background colour, group and on-configure script).
 */
public interface IChart
{
    public ChartType getChartType();

    public void setChartType(ChartType chartType);

    public Group getGroup();

    public Script getOnConfigure();

    public void setOnConfigure(Script onConfigure);

    public FileObject getFileObject();

    public void setFileObject(FileObject fileObject);

    public String getCategory();

    public void setCategory(String category);

    public String getType();

    public void setType(String type);

    public Locale getLocale();

    public void setLocale(Locale locale);

    public Color getBackgroundColor();

    public void setBackgroundColor(Color backgroundColor);

    /**
     * Called once the chart has been read or assembled, so dependent settings can be resolved.
     */
    public void loaded();
}
