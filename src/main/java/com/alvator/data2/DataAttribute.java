package com.alvator.data2;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import org.apache.log4j.Logger;

/**
 * Extra information about a column, such as being a primary key. Saved as
 * &lt;ds:attribute name="Kind" .../&gt;, where Kind names the class in
 * com.alvator.data2.attributes.
 */
public abstract class DataAttribute implements Comparable<DataAttribute> {

	/** The attribute kind, which is also the simple name of its class. */
	public abstract String getName();

	/** The kind as shown to the user. */
	public String getRenderableName() {
		return getName();
	}

	/** The value as shown to the user. */
	public abstract String getRenderableValue();

	/** Reads the settings from a ds:attribute element. */
	protected abstract void load(Element e);

	/** Writes the settings into a ds:attribute element. */
	protected abstract void save(Element e);

	/** This attribute as a ds:attribute element. */
	public Element getElement() {
		Element e = new Element("attribute", Data2Constants.NS_DATASOURCE);
		e.setAttribute("name", getName());
		save(e);
		return e;
	}

	/** A text form of the whole attribute; equal attributes give equal mementos. */
	public String getMemento() {
		return new XMLOutputter(Format.getCompactFormat()).outputString(getElement());
	}

	/** Orders attributes by kind. */
	@Override
	public int compareTo(DataAttribute o) {
		return getName().compareTo(o.getName());
	}

	@Override
	public String toString() {
		return getName() + "=" + getRenderableValue();
	}

	/**
	 * Builds the attribute a ds:attribute element describes. An unknown kind is logged and gives
	 * null.
	 */
	public static DataAttribute newDataAttribute(Element e) {
		String name = e.getAttributeValue("name");
		if (name == null || name.length() == 0) {
			m_Log.warn("Attribute without a name");
			return null;
		}
		try {
			Class<?> cls = Class.forName(PACKAGE + name);
			if (!DataAttribute.class.isAssignableFrom(cls)) {
				m_Log.warn("Not a data attribute: " + name);
				return null;
			}
			DataAttribute ret = (DataAttribute) cls.getDeclaredConstructor().newInstance();
			ret.load(e);
			return ret;
		} catch (Exception ex) {
			m_Log.warn("Unknown data attribute " + name + ": " + ex);
			return null;
		}
	}

	private static final String PACKAGE = "com.alvator.data2.attributes.";

	private static final Logger m_Log = Logger.getLogger(DataAttribute.class);
}
