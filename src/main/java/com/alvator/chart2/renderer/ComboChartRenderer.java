/*
 * Builds one JFreeChart out of several subplots of a composite chart, either as category plots or
 * as XY plots, chosen by the suffix of the chart type. Each enabled subplot is wrapped in a
 * CompositeChartWrapper, handed to ChartRenderFactory for its own renderer, and given the dataset
 * holder at the same index in DatasetHolders. The subplots are then merged into a combined plot
 * that shares either the domain or the range axis, selected by the chart's domain/range type
 * ("Domain" or "Range"). Only the DatasetHolders variant of getChart works; the single-holder one
 * throws.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.CompositeChartUi;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.model.Title;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeCategoryPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;

public class ComboChartRenderer extends Abstract2DChartRenderer
{
	/**
	 * The same object as the inherited m_Chart, kept with its composite type so subplot count,
	 * gap, weights and domain/range type can be read.
	 */
	protected CompositeChart m_CompositeChart;

	public ComboChartRenderer(IChart chart)
	{
		super(chart);
		m_CompositeChart = (CompositeChart) chart;
		assert m_CompositeChart.getCategory().equals("Combo");
	}

	/**
	 * Dispatches on the type suffix: "...CategoryPlot" or "...XYPlot"; any other suffix throws
	 * before a chart is created.
	 */
	@Override
	public JFreeChart getChart(Object cxt, DatasetHolders data) throws ChartException
	{
		Plot plot = null;
		CompositeChartType cct = (CompositeChartType) m_CompositeChart.getChartType();
		assert cct != null;
		CompositeChartUi cui = cct.getCompositeChartUi();
		if (m_CompositeChart.getType().endsWith("CategoryPlot"))
		{
			// The combined category plots built below implement IElxCategoryPlot, so this cast
			// holds for non-null results and selects the axis setters taking that interface.
			IElxCategoryPlot catePlot = (IElxCategoryPlot) getCategoryPlot(cxt,data);
			if (catePlot!=null)
			{
				setDomainAxis(catePlot, cui.getKeyAxis());
				setRangeAxis(catePlot, cui.getValueAxis());
				plot = (Plot)catePlot;
			}
		}
		else if (m_CompositeChart.getType().endsWith("XYPlot"))
		{
			XYPlot xyPlot = (XYPlot) getXYPlot(cxt,data);
			if (xyPlot!=null)
			{
				super.setDomainAxis(xyPlot, cui.getKeyAxis());
				super.setRangeAxis(xyPlot, cui.getValueAxis());
				plot = xyPlot;
			}
		}
		else
			throw new ChartException("Chart Type not supported: " + m_CompositeChart.getType());

		JFreeChart chart = null;
		// The category path returns null when there are no subplots; an empty CategoryPlot still
		// yields a chart with title and legend.
		if (plot == null)
			chart = new JFreeChart(new CategoryPlot());
		else
			chart = new JFreeChart(plot);

		Title title = cct.getTitle();
		Legend legend = cct.getLegend();

		// Styling comes from the composite chart type, while title and legend text come from the
		// top-level holder rather than any sub-holder.
		setTitle(chart, title, data.getTitle());
		setLegend(chart, legend, data.getLegend());

		chart.setBackgroundPaint(m_Chart.getBackgroundColor());
		processScript(cxt, chart, m_Chart.getOnConfigure());
		return chart;
	}
	
	/**
	 * A composite chart needs one holder per subplot, so the single-holder entry point is
	 * rejected.
	 */
	@Override
	public JFreeChart getChart(Object cxt, DatasetHolder data) throws ChartException
	{
		throw new ChartException("Not to be used");
	}
	
	/**
	 * Returns null when the chart has no subplots; otherwise builds every enabled subplot and
	 * merges them. Each subplot's type must map, through the factory, to a CategoryRenderer.
	 */
	private CategoryPlot getCategoryPlot(Object cxt, DatasetHolders data) throws ChartException
	{
		int sz = m_CompositeChart.getSubPlotCount();
		if (sz < 1)
			return null;

		ArrayList<CatePlotInfo> subplots = new ArrayList<CatePlotInfo>();
		CategoryRenderer cr;
		DatasetHolder dh;
		SubPlot subPlotBean;
		ElxCategoryPlot subplot;
		
		CompositeChartType ct = (CompositeChartType) m_CompositeChart.getChartType();
		
		String domainRangeType = m_CompositeChart.getDomainRangeType();
		CompositeChartUi chartUI = ct.getCompositeChartUi();
		
		for (int i = 0; i < sz; i++)
		{
			subPlotBean = m_CompositeChart.getSubPlot(i);
			if (subPlotBean.isEnabled())
			{
				cr = (CategoryRenderer) ChartRenderFactory.getRenderer(new CompositeChartWrapper(m_CompositeChart, subPlotBean));

				// The holder index follows the subplot index, not the count of enabled subplots:
				// if subplot 0 is disabled, subplot 1 still reads holder 1.
				dh = data.getDataholder(i);

				subplot = cr.getPlot(cxt, dh);
				super.setDomainAxis(subplot, chartUI.getKeyAxis());
				super.setRangeAxis(subplot, chartUI.getValueAxis());
				// The weight sets the subplot's share of space in the combined plot; weights 2 and
				// 1 give it two thirds and one third.
				subplots.add(new CatePlotInfo(subplot, subPlotBean.getWeight().intValue()));

				// Label it
				String label = subPlotBean.getName();
				if (!StringUtil.isEmpty(label))
				{
					// The name goes on the axis each subplot keeps for itself: in a "Domain"
					// combination the domain axis is shared, so the range axis is labelled, and in
					// any other case the domain axis.
					if (!("Domain".equals(domainRangeType)))
						subplot.getDomainAxis().setLabel(label);
					else
						subplot.getRangeAxis().setLabel(label);
				}
				
				CategoryRenderer.setValue(m_CompositeChart, subplot,chartUI);
				subplot.setBackgroundPaint(StandardColor.lookup(chartUI.getPlotBackground(), (Color) null));
				subplot.setDomainGridlinesVisible(chartUI.isDomainGridlinesVisible());
				subplot.setRangeGridlinesVisible(chartUI.isRangeGridlinesVisible());
			}
		}
		CategoryPlot cp = null;
		// Any domain/range type other than "Domain" or "Range", including null, throws after all
		// subplots have been built.
		if ("Domain".equals(domainRangeType))
			cp = getCategoryDomainSubPlots(subplots);
		else if ("Range".equals(domainRangeType))
			cp = getCategoryRangeSubPlots(subplots);
		else
			throw new ChartException("No valid Category range or domain axis type set!");
		
		// The combined plot receives fresh default axes after the subplots are added.
		cp.setRangeAxis(new NumberAxis());
		cp.setDomainAxis(new CategoryAxis());
		return cp;
	}
	
	/**
	 * Stacks the subplots on a shared domain axis in list order. A gap is applied only when it is
	 * set and not negative; otherwise the plot's default gap stays.
	 */
	private CombinedDomainCategoryPlot getCategoryDomainSubPlots(ArrayList<CatePlotInfo> subplots)
	{
		CombinedDomainCategoryPlot domainCategoryPlot= new ElxCombinedDomainCategoryPlot();
		Double gap = m_CompositeChart.getSubPlotGap();
		if (gap != null && gap >= 0.0)
		{
			domainCategoryPlot.setGap(gap);
		}
		for (CatePlotInfo plot : subplots)
		{
			domainCategoryPlot.add(plot.m_Plot, plot.m_Weight);
		}
		return domainCategoryPlot;
	}
	
	/**
	 * Same as the domain variant, but the subplots sit side by side on a shared range axis.
	 */
	private CombinedRangeCategoryPlot getCategoryRangeSubPlots(ArrayList<CatePlotInfo> subplots)
	{
		CombinedRangeCategoryPlot rangeCategoryPlot= new ElxCombinedRangeCategoryPlot();
		Double gap = m_CompositeChart.getSubPlotGap();
		if (gap != null && gap >= 0.0)
		{
			rangeCategoryPlot.setGap(gap);
		}
		for (CatePlotInfo plot : subplots)
		{
			rangeCategoryPlot.add(plot.m_Plot, plot.m_Weight);
		}
		return rangeCategoryPlot;
	}

	/**
	 * Combined domain plot that turns numeric categories into text with a number formatter.
	 * setCategoryFormat must be called before categories are requested, because m_Format is read
	 * unguarded.
	 */
	static class ElxCombinedDomainCategoryPlot extends CombinedDomainCategoryPlot implements IElxCategoryPlot
	{
		public ElxCombinedDomainCategoryPlot()
		{
		}

		@Override
		public List<?> getCategoriesForAxis(CategoryAxis axis)
		{
			// Works on a copy, so the list returned by the superclass is left untouched.
			List<Object> ret = new ArrayList<Object>(super.getCategoriesForAxis(axis));
			
			boolean hasFormat = !"None".equals(m_Format.getType());
			if(hasFormat)
			{
				NumberFormat nf = Formatter.buildNumberFormatter(m_Format, m_Locale);
				int sz = ret.size();
				for(int i=0;i<sz;i++)
				{
					Object cat = ret.get(i);
					// Only Number categories are formatted; strings and other keys pass through
					// unchanged.
					if(cat instanceof Number)
						ret.set(i,nf.format(cat));
				}
			}
			
			return ret;
		}

		@Override
		public void setCategoryFormat(Format fmt, Locale locale) {m_Format = fmt;m_Locale = locale;}
		
		private Format m_Format;
		private Locale m_Locale;
	}

	/**
	 * Range-sharing counterpart of the class above, but it formats the superclass's list in place
	 * instead of a copy.
	 */
	static class ElxCombinedRangeCategoryPlot extends CombinedRangeCategoryPlot implements IElxCategoryPlot
	{
		public ElxCombinedRangeCategoryPlot()
		{
		}

		@Override
		public List<?> getCategoriesForAxis(CategoryAxis axis)
		{
			List<Object> ret = (List<Object>)super.getCategoriesForAxis(axis);
			
			boolean hasFormat = !"None".equals(m_Format.getType());
			if(hasFormat)
			{
				NumberFormat nf = Formatter.buildNumberFormatter(m_Format, m_Locale);
				int sz = ret.size();
				for(int i=0;i<sz;i++)
				{
					Object cat = ret.get(i);
					if(cat instanceof Number)
						ret.set(i,nf.format(cat));
				}
			}
			return ret;
		}

		@Override
		public void setCategoryFormat(Format fmt, Locale locale) {m_Format = fmt;m_Locale = locale;}
		
		private Format m_Format;
		private Locale m_Locale;
	}

	/**
	 * Unlike the category path, no subplots at all is an error here instead of a null result.
	 */
	private Plot getXYPlot(Object cxt, DatasetHolders data) throws ChartException
	{
		int sz = m_CompositeChart.getSubPlotCount();
		if (sz < 1)
			throw new ChartException("Need more than one chart definition.");

		ArrayList<XYPlotInfo> subplots = new ArrayList<XYPlotInfo>();
		XYRenderer xyr;
		DatasetHolder dh;
		SubPlot subPlotBean;
		XYPlot subPlot;
		
		CompositeChartType chartType = (CompositeChartType) m_CompositeChart.getChartType();
		CompositeChartUi chartUi = chartType.getCompositeChartUi();

		String domainRangeType = m_CompositeChart.getDomainRangeType();
		
		ValueAxis domain=null,range=null;
		for (int i = 0; i < sz; i++)
		{
			subPlotBean = m_CompositeChart.getSubPlot(i);
			if (subPlotBean.isEnabled())
			{
				xyr = (XYRenderer) ChartRenderFactory.getRenderer(new CompositeChartWrapper(m_CompositeChart, subPlotBean));
				dh = data.getDataholder(i);
				subPlot = xyr.getPlot(cxt, dh);
				super.setDomainAxis(subPlot, chartUi.getKeyAxis());
				super.setRangeAxis(subPlot, chartUi.getValueAxis());

				// Label it
				String label = subPlotBean.getName();
				if (!StringUtil.isEmpty(label))
				{
					if (!("Domain".equals(domainRangeType)))
						subPlot.getDomainAxis().setLabel(label);
					else
						subPlot.getRangeAxis().setLabel(label);
				}
				subPlot.setBackgroundPaint(StandardColor.lookup(chartUi.getPlotBackground(), (Color) null));
				// Overwritten on every enabled subplot, so the axes of the last enabled subplot
				// become the shared axis and the parent's other axis.
				domain = subPlot.getDomainAxis();
				range = subPlot.getRangeAxis();
				
				subplots.add(new XYPlotInfo(subPlot, subPlotBean.getWeight().intValue()));
				XYRenderer.setValue(xyr, m_CompositeChart, subPlot, chartUi.getValue(), chartUi.getPositivePosition(), chartUi.getNegativePosition());
				subPlot.setDomainGridlinesVisible(chartUi.isDomainGridlinesVisible());
				subPlot.setRangeGridlinesVisible(chartUi.isRangeGridlinesVisible());
			}
		}
		XYPlot xyp = null;
		// As in the category path, any other domain/range type throws after the subplots are
		// built.
		if ("Domain".equals(m_CompositeChart.getDomainRangeType()))
		{
			xyp = getXYDomainSubPlots(subplots,domain);
			xyp.setRangeAxis(range);
		}
		else if ("Range".equals(m_CompositeChart.getDomainRangeType()))
		{
			xyp = getXYRangeSubPlots(subplots,range);
			xyp.setDomainAxis(domain);
		}
		else
			throw new ChartException("No valid XY range or domain axis type set!");
		
		return xyp;
	}
	
	private XYPlot getXYDomainSubPlots(ArrayList<XYPlotInfo> subplots,ValueAxis domain)
	{
		// The shared domain axis is passed in, taken from the last enabled subplot.
		CombinedDomainXYPlot domainCategoryPlot = new CombinedDomainXYPlot(domain);
		Double gap = m_CompositeChart.getSubPlotGap();
		if (gap != null && gap >= 0.0)
		{
			domainCategoryPlot.setGap(gap);
		}
		for (XYPlotInfo plot : subplots)
		{
			domainCategoryPlot.add(plot.m_Plot, plot.m_Weight);
		}
		return domainCategoryPlot;
	}
	
	private XYPlot getXYRangeSubPlots(ArrayList<XYPlotInfo> subplots,ValueAxis range)
	{
		CombinedRangeXYPlot rangeCategoryPlot = new CombinedRangeXYPlot(range);
		Double gap = m_CompositeChart.getSubPlotGap();
		if (gap != null && gap >= 0.0)
		{
			rangeCategoryPlot.setGap(gap);
		}
		for (XYPlotInfo plot : subplots)
		{
			rangeCategoryPlot.add(plot.m_Plot, plot.m_Weight);
		}
		return rangeCategoryPlot;
	}
	
	/**
	 * Pairs a built subplot with its integer weight until it is added to the combined plot.
	 */
	static class CatePlotInfo
	{
		public CatePlotInfo(ElxCategoryPlot plot, int weight)
		{
			m_Plot = plot;
			m_Weight = weight;
		}
		public ElxCategoryPlot m_Plot;
		public int m_Weight;
	}

	static class XYPlotInfo
	{
		public XYPlotInfo(XYPlot plot, int weight)
		{
			m_Plot = plot;
			m_Weight = weight;
		}
		public XYPlot m_Plot;
		public int m_Weight;
	}
}
