/*
 * Category plot whose axis labels can be reformatted with a Format and locale set through
 * setCategoryFormat, letting dates or numbers used as categories show as formatted text.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.Format;
import com.alvator.util.format.FormatUtil;

import java.util.List;
import java.util.Locale;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;

public class ElxCategoryPlot extends CategoryPlot implements IElxCategoryPlot
{
	public ElxCategoryPlot(CategoryDataset dataset, CategoryAxis domainAxis,
			ValueAxis rangeAxis, CategoryItemRenderer renderer)
	{
		super(dataset, domainAxis, rangeAxis, renderer);
	}

	public ElxCategoryPlot()
	{
	}

	/**
	 * Formats the superclass's list in place. It does nothing when the format is none or no
	 * formatter can be built, skips null categories, and leaves any category the formatter rejects
	 * with IllegalArgumentException as it was.
	 */
	@Override
	public List getCategoriesForAxis(CategoryAxis axis)
	{
		List ret = super.getCategoriesForAxis(axis);
		if(FormatUtil.notNone(m_Format))
		{
			java.text.Format f = FormatUtil.buildFormatter(m_Format,m_Locale);
			if(f == null)
				return ret;
			int sz = ret.size();
			for(int i=0;i<sz;i++)
			{
				Object cat = ret.get(i);
				try
				{
					if(cat != null)
					{
						ret.set(i,f.format(cat));
					}
				}
				catch(IllegalArgumentException ignoreMe) {
					// categories the formatter cannot handle keep their raw value
				}
			}
		}
		return ret;
	}

	@Override
	public void setCategoryFormat(Format fmt,Locale locale)
	{
		m_Format = fmt;
		m_Locale= locale;
	}
	private Format m_Format;
	private Locale m_Locale;
}
