/*
 * Keeps a static registry from XML tag to bean class name and finds reading and writing helpers by
 * naming convention: the reader is the class name plus "SAX" and the writer the class name plus
 * "SAXOut". Both are loaded by reflection and built with their no-argument constructors. The
 * static block fills the registry when the class is initialized, and add can extend it later. Both
 * lookups log failures and return null rather than throwing.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.SAXDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BeanMap {
	public static SAXDelegate getSAXDelegate(String tag) {
		SAXDelegate ret = null;
		// Maps a tag to a bean class name plus "SAX", for example "chart" to
		// com.alvator.chart2.model.ChartSAX. An unknown tag concatenates to "nullSAX", fails to
		// load, is logged, and returns null.
		String saxDelegateClass = m_SAX.get(tag) + "SAX";
		// Classes are loaded through the calling thread's context class loader and are initialized
		// on load.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			Class cls = Class.forName(saxDelegateClass, true, cl);
			// Any failure, such as a missing class, no accessible no-argument constructor or a
			// class that is not a SAXDelegate, lands in the catch, is logged, and yields null.
			if (cls != null) ret = (SAXDelegate) cls.newInstance();
		} catch (Exception ex) {
			m_Log.error("Error loading SAXDelegate for " + tag, ex);
		}
		return ret;
	}
	public static IBeanSAXOut getSAXOutputter(IBean bean) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// Try class name + "SAXOut"
		String saxOutClass = bean.getClass().getName() + "SAXOut";
		// A failure here is swallowed and falls through to the tag lookup; only the second attempt
		// logs.
		try {
			Class cls = Class.forName(saxOutClass, true, cl);
			if (cls != null) return (IBeanSAXOut) cls.newInstance();
		} catch (Exception ex) {
		}
		// Try using bean tag
		saxOutClass = m_SAX.get(bean.getTagName()) + "SAXOut";
		// If the bean's tag is not registered, the name becomes "nullSAXOut", loading fails, and
		// the error is logged before null is returned.
		try {
			Class cls = Class.forName(saxOutClass, true, cl);
			if (cls == null) return null;
			return (IBeanSAXOut) cls.newInstance();
		} catch (Exception ex) {
			m_Log.error("Error loading SAXOut for " +
						bean.getTagName(), ex);
		}
		return null;
	}
	public static void add(String tag, String beanClass) {
		// A tag that is already present is overwritten, so the last add for a tag wins.
		m_SAX.put(tag, beanClass);
	}
	public static String[] beanNames() {
		// Returns one entry per registered tag, sorted by class name; a class registered under two
		// tags would appear twice.
		List<String> list = new ArrayList<String>();
		list.addAll(m_SAX.values());
		Collections.sort(list);
		String[] ret = new String[list.size()];
		list.toArray(ret);
		return ret;
	}
	/**
	 * Declared before the static block so that it already holds a HashMap when the block runs.
	 * Static initializers execute in textual order, and moving it below the block would make the
	 * first add fail and leave the registry empty.
	 */
	private static Map<String,String> m_SAX = new HashMap<String,String>();
	private static final Logger m_Log =
		Logger.getLogger(BeanMap.class);
	static {
		// Failures here are printed to standard error instead of thrown, so the class still loads
		// but may hold only the tags added before the failure.
		try {
			add("abstract-ui",
				"com.alvator.chart2.model.AbstractUi");
			add("",
				"com.alvator.chart2.model.Axis");
			add("bubble",
				"com.alvator.chart2.model.BubbleType");
			add("bubble-ui",
				"com.alvator.chart2.model.BubbleUi");
			add("category-3d",
				"com.alvator.chart2.model.Category3dType");
			add("category-3d-ui",
				"com.alvator.chart2.model.Category3dUi");
			add("category",
				"com.alvator.chart2.model.CategoryType");
			add("category-ui",
				"com.alvator.chart2.model.CategoryUi");
			add("chart",
				"com.alvator.chart2.model.Chart");
			add("chart-type",
				"com.alvator.chart2.model.ChartType");
			add("",
				"com.alvator.chart2.model.ControlSourceList");
			add("data-grid",
				"com.alvator.chart2.model.DataGridType");
			add("data-grid-ui",
				"com.alvator.chart2.model.DataGridUi");
			add("xy-da",
				"com.alvator.chart2.model.DataAnalysisXYType");
			add("data-model",
				"com.alvator.chart2.model.DataModel");
			add("data-model-param",
				"com.alvator.chart2.model.DataModelParam");
			add("font",
				"com.alvator.chart2.model.Font");
			add("format",
				"com.alvator.chart2.model.Format");
			add("gantt",
				"com.alvator.chart2.model.GanttTaskType");
			add("gantt-ui",
				"com.alvator.chart2.model.GanttTaskUi");
			add("Group",
				"com.alvator.chart2.model.Group");
			add("highlow",
				"com.alvator.chart2.model.HighLowType");
			add("highlow-ui",
				"com.alvator.chart2.model.HighLowUi");
			add("label",
				"com.alvator.chart2.model.Label");
			add("legend",
				"com.alvator.chart2.model.Legend");
			add("meter-interval",
				"com.alvator.chart2.model.MeterInterval");
			add("meter",
				"com.alvator.chart2.model.MeterType");
			add("meter-ui",
				"com.alvator.chart2.model.MeterUi");
			add("pie",
				"com.alvator.chart2.model.PieType");
			add("pie-ui",
				"com.alvator.chart2.model.PieUi");
			add("polar",
				"com.alvator.chart2.model.PolarType");
			add("polar-ui",
				"com.alvator.chart2.model.PolarUi");
			add("position",
				"com.alvator.chart2.model.Position");
			add("scatter-3d",
				"com.alvator.chart2.model.Scatter3dType");
			add("swf-format",
				"com.alvator.chart2.model.SWFFormat");
			add("tick",
				"com.alvator.chart2.model.Tick");
			add("title",
				"com.alvator.chart2.model.Title");
			add("value",
				"com.alvator.chart2.model.Value");
			add("wind",
				"com.alvator.chart2.model.WindType");
			add("wind-rose",
				"com.alvator.chart2.model.WindRoseType");
			add("wind-rose-ui",
				"com.alvator.chart2.model.WindRoseUi");
			add("wind-ui",
				"com.alvator.chart2.model.WindUi");
			add("xy",
				"com.alvator.chart2.model.XYType");
			add("xy-3d-ui",
				"com.alvator.chart2.model.XY3dUi");
			add("xy-flex-ui",
				"com.alvator.chart2.model.XYFlexUi");
			add("xy-ui",
				"com.alvator.chart2.model.XYUi");
			add("composite-chart",
				"com.alvator.chart2.model.CompositeChart");
			add("composite-chart-type",
				"com.alvator.chart2.model.CompositeChartType");
			add("composite-chart-ui",
				"com.alvator.chart2.model.CompositeChartUi");
			add("sub-plot",
				"com.alvator.chart2.model.SubPlot");
		} catch (Exception ex) {
			System.err.println("Unable to initialize BeanMap");
			ex.printStackTrace();
		}
	}
}
