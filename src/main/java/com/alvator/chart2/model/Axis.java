package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Configuration item for the axis specific information for the chart. This bean
 * is used to manage the key-axis and the value-axis.
 */
public class Axis implements IBean {
	/**
	 * log4j logger used for logging messages in this class.
	 */
	private static Logger m_Log = Logger.getLogger(Axis.class);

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
	 * Stores the tag name, since this class is mapped to two tag names,
	 * "key-axis" and "value-axis". The tag name must be explicitly set prior
	 * to calling {@link #getTagName()}.
	 */
	private String m_TagName;

	/**
	 * Returns the tag name associated with this bean. The tag name is used as
	 * the XML tag name when instances of this bean are marshalled.
	 *
	 * @return the tag name associated with this bean.
	 */
	public String getTagName() {
		// This is null until setTagName is called. It is not set by construction or by either copy
		// method.
		return m_TagName;
	}

	/**
	 * Sets the tag name associated with this bean.
	 *
	 * @param tagName
	 *            the tag name for this bean.
	 */
	public void setTagName(final String tagName) {
		m_TagName = tagName;
	}

	/**
	 * This method is invoked after this object has been completely loaded. It
	 * marks this object as loaded and notifies the label and tick.
	 */
	public void loaded() {
		// The label and tick can be null after dispose or a null setter, so each is checked.
		m_IsLoaded = true;

		if (m_Label != null) {
			m_Label.loaded();
		}

		if (m_Tick != null) {
			m_Tick.loaded();
		}
	}

	/**
	 * Cleans up the instance by disposing off member object.
	 */
	public void dispose() {
		if (m_Label != null) {
			if (m_Label != null) {
				m_Label.dispose();
			}
			// Clearing the references leaves later null-checked calls with nothing to act on.
			m_Label = null;
		}

		if (m_Tick != null) {
			if (m_Tick != null) {
				m_Tick.dispose();
			}
			m_Tick = null;
		}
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
		if (m_AxisLocation != null) {
			out.setAttribute("axis-location", m_AxisLocation);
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
		// Only the axis location is copied. The copy keeps its own freshly built Label and Tick,
		// and its tag name stays null.
		final Axis copy = (Axis) getClass().newInstance();

		copy.m_AxisLocation = m_AxisLocation;
		return copy;
	}

	//--------------------------------------------------------------------------
	/**
	 * Method to access the m_Label.
	 *
	 * @return the label.
	 */
	public Label getLabel() {
		return m_Label;
	}

	/**
	 * Method to set the m_Label.
	 *
	 * @param pLabel
	 *            of type Label
	 */
	public void setLabel(final Label pLabel) {
		m_Label = pLabel;
	}

	//--------------------------------------------------------------------------
	/**
	 * Method to access the m_Tick.
	 *
	 * @return the tick.
	 */
	public Tick getTick() {
		return m_Tick;
	}

	/**
	 * Method to set the m_Tick.
	 *
	 * @param pTick
	 *            of type Tick
	 */
	public void setTick(final Tick pTick) {
		m_Tick = pTick;
	}

	//--------------------------------------------------------------------------
	/**
	 * Method to access the m_AxisLocation.
	 *
	 * @return the axis location.
	 */
	public String getAxisLocation() {
		return m_AxisLocation;
	}

	/**
	 * Method to set the m_AxisLocation.
	 *
	 * @param pAxisLocation
	 *            of type String
	 */
	public void setAxisLocation(final String pAxisLocation) {
		m_AxisLocation = pAxisLocation;
	}

	//--------------------------------------------------------------------------
	/**
	 * Make a clone of this.
	 *
	 * @return the cloned instance.
	 */
	public Axis deepCopy() {
		// The tag name is not copied, so the clone's getTagName returns null until setTagName is
		// called.
		final Axis copy = new Axis();

		copyInto(copy);
		return copy;
	}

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
	protected void copyInto(final Axis copy) {
		copy.m_AxisLocation = m_AxisLocation;

		// If the source label is null, the copy keeps its own default Label rather than becoming
		// null.
		if (m_Label != null) {
			copy.m_Label = m_Label.deepCopy();
		}

		// The same applies to the tick: a null source leaves the copy's default Tick in place.
		if (m_Tick != null) {
			copy.m_Tick = m_Tick.deepCopy();
		}
	}

	/**
	 * Configuration item for the axis label information for the chart.
	 */
	protected Label m_Label = new Label();

	/**
	 * Configuration item for the axis ticks information for the chart.
	 */
	protected Tick m_Tick = new Tick();

	/**
	 * Axis location.
	 */
	protected String m_AxisLocation;

}
