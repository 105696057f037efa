/*
 * Maps XML tag names to bean class names and finds parser and writer classes by naming convention.
 * A tag's parser is its registered class name plus "SAX". A bean's writer is its runtime class
 * name plus "SAXOut", or failing that the registered class for its tag plus "SAXOut". The map is
 * one static HashMap filled by the static block and open to more entries through add. Classes load
 * through the current thread's context class loader and are built with their no-argument
 * constructors; failures end in a null result.
 */
package com.alvator.perspective.model;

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
	/**
	 * Example: "card" maps to com.alvator.perspective.model.Card, so this loads and instantiates
	 * CardSAX in that package, giving a new delegate on each call. A failure to load, instantiate
	 * or cast is logged and returns null, so callers must check the result.
	 */
	public static SAXDelegate getSAXDelegate(String tag){
		SAXDelegate ret = null;
		String saxDelegateClass = m_SAX.get(tag) + "SAX";
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			Class cls = Class.forName(saxDelegateClass, true, cl);
			// Class.forName throws rather than returning null when a class is missing, so a
			// missing class ends in the catch block.
			if(cls != null){
				ret = (SAXDelegate)cls.newInstance();
			}
		} catch (Exception ex){
			m_Log.error("Error loading SAXDelegate for " + tag, ex);
		}
		return ret;
	}
	
	public static IBeanSAXOut getSAXOutputter(IBean bean){
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// Trying the runtime class first lets a bean use a writer named after its own class even
		// without a tag entry, e.g. a CellRender bean finds CellRenderSAXOut though "cell-render"
		// is not registered here.
		String saxOutClass = bean.getClass().getName() + "SAXOut";
		try {
			Class cls = Class.forName(saxOutClass, true, cl);
			if(cls != null){
				return (IBeanSAXOut)cls.newInstance();
			}
		} catch (Exception ex){
			// fall back to the class registered for the tag
		}
		// Fallback example: a bean with no writer of its own whose getTagName returns "table" gets
		// BasicTableSAXOut.
		saxOutClass = m_SAX.get(bean.getTagName()) + "SAXOut";
		try {
			Class cls = Class.forName(saxOutClass, true, cl);
			if(cls == null){
				return null;
			}
			return (IBeanSAXOut)cls.newInstance();
		} catch (Exception ex){
			m_Log.error("Error loading SAXOut for " + bean.getTagName(), ex);
		}
		return null;
	}
	
	/**
	 * A second add for the same tag replaces the earlier class name, so later registrations win.
	 */
	public static void add(String tag, String beanClass){
		m_SAX.put(tag, beanClass);
	}

	/**
	 * Returns the registered class names in alphabetical order; values are not deduplicated, so a
	 * class registered under two tags appears twice.
	 */
	public static String[] beanNames(){
		List<String> list = new ArrayList<String>();
		list.addAll(m_SAX.values());
		Collections.sort(list);
		String[] ret = new String[list.size()];
		list.toArray(ret);
		return ret;
	}
	
	/**
	 * This static field initializer comes before the static block in the source, so it runs first
	 * and the map exists when the block calls add.
	 */
	private static Map<String,String> m_SAX = new HashMap<String,String>();
	private static final Logger m_Log = Logger.getLogger(BeanMap.class);

	static {
		// An exception here is printed to standard error rather than thrown, so class
		// initialization still completes with whatever entries were added.
		try {
			add("action", "com.alvator.perspective.model.Action");
			add("action-path", "com.alvator.perspective.model.ActionPath");
			add("alias", "com.alvator.perspective.model.Alias");
			add("table", "com.alvator.perspective.model.BasicTable");
			add("card", "com.alvator.perspective.model.Card");
			add("chart", "com.alvator.perspective.model.ChartContent");
			add("content", "com.alvator.perspective.model.Content");
			add("column", "com.alvator.perspective.model.CubeColumn");
			add("hierarchy", "com.alvator.perspective.model.CubeHierarchy");
			add("level", "com.alvator.perspective.model.CubeLevel");
			add("measure", "com.alvator.perspective.model.CubeMeasure");
			add("row", "com.alvator.perspective.model.CubeRow");
			add("cube", "com.alvator.perspective.model.CubeTable");
			add("depends", "com.alvator.perspective.model.Depends");
			add("discard", "com.alvator.perspective.model.Discard");
			add("excel-cube", "com.alvator.perspective.model.ExcelCubeAction");
			add("field", "com.alvator.perspective.model.Field");
			add("filter", "com.alvator.perspective.model.Filter");
			add("folder", "com.alvator.perspective.model.Folder");
			add("", "com.alvator.perspective.model.Font");
			add("form-combo", "com.alvator.perspective.model.FormCombo");
			add("form", "com.alvator.perspective.model.FormContent");
			add("form-item", "com.alvator.perspective.model.FormItem");
			add("glint", "com.alvator.perspective.model.GlintContent");
			add("grid", "com.alvator.perspective.model.GridContent");
			add("holder", "com.alvator.perspective.model.Holder");
			add("html", "com.alvator.perspective.model.HTMLContent");
			add("html-head", "com.alvator.perspective.model.HTMLHead");
			add("image", "com.alvator.perspective.model.ImageContent");
			add("initial-selection", "com.alvator.perspective.model.InitialSelection");
			add("javascript", "com.alvator.perspective.model.JavaScriptAction");
			add("map", "com.alvator.perspective.model.MapContent");
			add("maximize", "com.alvator.perspective.model.MaximizeAction");
			add("metadata", "com.alvator.perspective.model.Metadata");
			add("panel", "com.alvator.perspective.model.Panel");
			add("perspective", "com.alvator.perspective.model.Perspective");
			add("refresh", "com.alvator.perspective.model.RefreshAction");
			add("report", "com.alvator.perspective.model.ReportContent");
			add("reset", "com.alvator.perspective.model.ResetAction");
			add("show", "com.alvator.perspective.model.ShowAction");
			add("show-card", "com.alvator.perspective.model.ShowCardAction");
			add("split", "com.alvator.perspective.model.SplitPanel");
			add("swf", "com.alvator.perspective.model.SWFContent");
			add("swf-chart", "com.alvator.perspective.model.SWFChartContent");
			add("view", "com.alvator.perspective.model.ViewPanel");
			add("table-column", "com.alvator.perspective.model.TableColumn");
			// This entry names a class outside this package, so the same lookup serves other model
			// packages too.
			add("format", "com.alvator.report2.raw.model.Format");
		} catch (Exception ex){
			System.err.println("Unable to initialize BeanMap");
			ex.printStackTrace();
		}
	}
}
