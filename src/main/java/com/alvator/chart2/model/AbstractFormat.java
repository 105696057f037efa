package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Configuration item for the chart format.
 */
public class AbstractFormat implements IBean {
	/**
	 * log4j logger used for logging messages in this class.
	 */
	private static Logger m_Log = Logger.getLogger(AbstractFormat.class);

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
	 * Format type, "None" by default.
	 */
	protected String m_Type = "None";

	//--------------------------------------------------------------------------
	/**
	 * Returns the tag name associated with this bean. The tag name is used as
	 * the XML tag name when instances of this bean are marshalled.
	 *
	 * @return the tag name associated with this bean.
	 */
	public String getTagName() {
		return "abstract-format";
	}

	/**
	 * This method is invoked after this object has been completely loaded. It
	 * marks this object as loaded.
	 */
	public void loaded() {
		// No child beans to notify; this only sets the marker.
		m_IsLoaded = true;
	}

	/**
	 * Cleans up the instance by disposing off member object.
	 */
	public void dispose() {
		// nothing to do.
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
		// A null type is left out of the element, so a bean read without a "type" attribute writes
		// none back.
		if (m_Type != null) {
			out.setAttribute("type", m_Type);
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
		// The copy has the runtime class of this object, so a subclass needs an accessible no-arg
		// constructor. Only m_Type is carried over; any subclass fields keep their constructor
		// defaults.
		final AbstractFormat copy = (AbstractFormat) getClass().newInstance();

		copy.m_Type = m_Type;
		return copy;
	}

	//--------------------------------------------------------------------------
	/**
	 * Method to access the type.
	 *
	 * @return the type.
	 */
	public String getType() {
		return m_Type;
	}

	/**
	 * Method to set the type.
	 *
	 * @param type
	 *            the type.
	 */
	public void setType(final String type) {
		m_Type = type;
	}

	//--------------------------------------------------------------------------
	/**
	 * Make a clone of this.
	 *
	 * @return the cloned instance.
	 */
	public AbstractFormat deepCopy() {
		// This always creates a plain AbstractFormat, so a subclass that wants a copy of its own
		// type must override this and call copyInto.
		final AbstractFormat copy = new AbstractFormat();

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
	protected void copyInto(final AbstractFormat copy) {
		// Sharing the String reference is enough because String is immutable.
		copy.m_Type = m_Type;
	}

}
