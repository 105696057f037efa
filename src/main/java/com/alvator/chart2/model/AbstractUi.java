package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.sax.IBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Configuration item for the UI specific information for the chart, holding
 * the plot background and a map of parameters keyed by parameter key.
 */
public abstract class AbstractUi implements IBean {
	/**
	 * log4j logger used for logging messages in this class.
	 */
	private static Logger m_Log = Logger.getLogger(AbstractUi.class);

	/**
	 * Error-level Log output.
	 *
	 * @param msg
	 *            the message to log as an error.
	 */
	protected static void logError(final String msg) {
		m_Log.error(msg);
	}

	/**
	 * Error-level Log output.
	 *
	 * @param msg
	 *            the message to log as an error.
	 * @param t
	 *            the throwable associated with the error.
	 */
	protected static void logError(final String msg, final Throwable t) {
		m_Log.error(msg, t);
	}

	/**
	 * Info-level Log output.
	 *
	 * @param msg
	 *            the message to log as info.
	 */
	protected static void logInfo(final String msg) {
		m_Log.info(msg);
	}

	//--------------------------------------------------------------------------
	/**
	 * Internal marker to determine whether this object has been completely loaded
	 * or not.
	 */
	protected boolean m_IsLoaded;
	//--------------------------------------------------------------------------

	/**
	 * Test whether or not a method name is hidden.
	 *
	 * @param methodName
	 *            the name of the method to test.
	 *
	 * @return always false; no method is hidden.
	 */
	public static boolean isHidden(final String methodName) {
		return false;
	}

	//--------------------------------------------------------------------------
	/**
	 * Returns the tag name associated with this bean. The tag name is used as
	 * the XML tag name when instances of this bean are marshalled.
	 *
	 * @return the tag name associated with this bean.
	 */
	public String getTagName() {
		return "abstract-ui";
	}

	/**
	 * This method is invoked after this object has been completely loaded. It
	 * marks this object as loaded and notifies all parameters.
	 */
	public void loaded() {
		m_IsLoaded = true;

		// This needs a non-null parameter map, so call it before dispose, which sets the map to
		// null.
		for (final IBean bean : m_Parameters.values()) {
			bean.loaded();
		}
	}

	/**
	 * Cleans up the instance by disposing off member object.
	 */
	public void dispose() {
		// The map can already be null after an earlier dispose or setParameterMap(null).
		if (m_Parameters != null) {
			for (final IBean bean : m_Parameters.values()) {
				bean.dispose();
			}
		}
		// After this the parameter methods have no map to use, so the instance should not be used
		// again.
		m_Parameters = null;
	}

	/**
	 * Utility method that is used to copy the attributes of this bean into the
	 * given JDOM {@link Element}. Overriding implementations may augment the
	 * attributes with attributes from a derived class.
	 *
	 * @param out
	 *            the {@link Element} to copy attributes into.
	 */
	public void copyAttrs(final Element out) {
		if (m_PlotBackground != null) {
			out.setAttribute("plot-background", m_PlotBackground);
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * Make a shallow copy of the current object. The returned copy is linked
	 * to this one through field assignment.
	 *
	 * @exception InstantiationException
	 *                if the copied object can not be instantiated.
	 * @exception IllegalAccessException
	 *                if the copied object can not be constructed due to access
	 *                problems.
	 *
	 * @return the shallow copy.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// Only the plot background is copied. The copy keeps the empty map from its own
		// construction and shares no parameters with this one.
		final AbstractUi copy = (AbstractUi) getClass().newInstance();

		copy.m_PlotBackground = m_PlotBackground;
		return copy;
	}

	//--------------------------------------------------------------------------
	public void init() {
		
	}

	/**
	 * Method addParameter is used to add a parameter to this instance.
	 *
	 * @param parameter of type Parameter
	 */
	public void addParameter(final Parameter parameter) {
		// Entries are keyed by getKey, so a second parameter with the same key replaces the first.
		final String key = parameter.getKey();

		m_Parameters.put(key, parameter);
	}

	/**
	 * Method removeParameter.
	 *
	 * @param parameter of type Parameter
	 */
	public void removeParameter(final Parameter parameter) {
		// This removes whatever entry has the same key, even if it is a different Parameter
		// instance.
		final String key = parameter.getKey();

		m_Parameters.remove(key);
	}

	/**
	 * Method getParameter.
	 *
	 * @param key of type String
	 *
	 * @return Parameter
	 */
	public Parameter getParameter(final String key) {
		return m_Parameters.get(key);
	}

	/**
	 * Method getParameterIterator.
	 *
	 * @return Iterator
	 */
	public Iterator<Parameter> getParameterIterator() {
		// HashMap iteration order is unspecified, so parameters may come out in a different order
		// than they were added.
		return m_Parameters.values().iterator();
	}

	/**
	 * Method getParameterCount.
	 *
	 * @return int
	 */
	public int getParameterCount() {
		return m_Parameters.size();
	}

	/**
	 * Returns the parameter map.
	 */
	public Map<String, Parameter> getParameterMap() {
		// This returns the live map; changes to it change this bean.
		return m_Parameters;
	}

	/**
	 * Sets the parameter map.
	 */
	public void setParameterMap(final Map<String, Parameter> map) {
		// The given map is stored as is, so later changes by the caller show up here.
		m_Parameters = map;
	}

	//--------------------------------------------------------------------------
	/**
	 * Method to access the m_PlotBackground.
	 *
	 * @return the plot background.
	 */
	public String getPlotBackground() {
		return m_PlotBackground;
	}

	/**
	 * Method to set the m_PlotBackground.
	 *
	 * @param pPlotBackground
	 *            of type String
	 */
	public void setPlotBackground(final String pPlotBackground) {
		m_PlotBackground = pPlotBackground;
	}

	//--------------------------------------------------------------------------

	/**
	 * Make a deep clone of this instance.
	 *
	 * @return the cloned instance.
	 */
	public abstract AbstractUi deepCopy();

	/**
	 * Parameters keyed by parameter key.
	 */
	protected Map<String, Parameter> m_Parameters = new HashMap<String, Parameter>();

	/**
	 * Plot background color.
	 */
	protected String m_PlotBackground;

	/**
	 * Utility method that is used to copy the contents of this bean into the
	 * given bean. This method is used in two situations, one from the
	 * {@link #deepCopy()} to copy the base bean and the second is within an
	 * overriding implementation to copy the contents augmented with contents
	 * from a derived class.
	 *
	 * @param copy
	 *            the bean to copy into.
	 */
	protected void copyInto(final AbstractUi copy) {
		copy.m_PlotBackground = m_PlotBackground;

		// A fresh map means the copy and the source never share a map.
		copy.m_Parameters = new HashMap<String, Parameter>();

		for (final Map.Entry<String, Parameter> e : m_Parameters.entrySet()) {
			// Each parameter is deep-copied and re-keyed by the copy's own getKey.
			copy.addParameter(e.getValue().deepCopy());
		}
	}

}
