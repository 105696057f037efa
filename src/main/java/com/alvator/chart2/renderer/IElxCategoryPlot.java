package com.alvator.chart2.renderer;

import com.alvator.chart2.model.Format;

import java.util.Locale;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;

/**
 * A category plot (single or combined) whose category labels can be run through a chart format.
 */
public interface IElxCategoryPlot
{
	public CategoryAxis getDomainAxis();

	public ValueAxis getRangeAxis();

	/**
	 * Sets the format, and the locale it is built for, applied to the category axis labels.
	 */
	public void setCategoryFormat(Format fmt, Locale locale);
}
