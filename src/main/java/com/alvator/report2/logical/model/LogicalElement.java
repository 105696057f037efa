/*
 * Abstract base for positioned report elements. It adds left, top and width to the inherited
 * sizable state, plus an optional map of named extra properties. copyAttrs, shallowCopy and
 * copyInto each handle these three coordinates on top of what the parent class does, and
 * subclasses supply deepCopy.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.HashMap;
import java.util.Map;

public abstract class LogicalElement extends SizableElement implements IBean {

	/**
	 * Reports every method name as not hidden.
	 */
	public static boolean isHidden(String methodName) {
		return false;
	}

	public String getTagName() {
		return "element";
	}

	public void loaded() {
		super.loaded();
	}

	public void dispose() {
	}

	/**
	 * Writes the coordinates as decimal strings onto a JDOM element before the parent class adds
	 * its own attributes.
	 */
	@Override
	public void copyAttrs(Element out)	{
		out.setAttribute("Left", Integer.toString(m_Left));
		out.setAttribute("Top", Integer.toString(m_Top));
		out.setAttribute("Width", Integer.toString(m_Width));
		super.copyAttrs(out);
	}

	/**
	 * The parent creates the copy, and this method then copies the three coordinates. It does not
	 * copy the extra-property map.
	 */
	public Object shallowCopy()
	throws InstantiationException, IllegalAccessException
	{
		LogicalElement copy = (LogicalElement) super.shallowCopy();
		copy.m_Left = m_Left;
		copy.m_Top = m_Top;
		copy.m_Width = m_Width;
		return copy;
	}

	/**
	 * Only ever shrinks the inherited height: 500 clipped to 300 becomes 300, while 200 stays 200.
	 */
	public void clip(int height) {
		if (m_Height > height) m_Height = height;
	}

	/**
	 * The map is created on first use, so elements without extra properties hold none. Setting a
	 * name again replaces its earlier value.
	 */
	public void setProperty(String name, Object val)	{
		if (m_ExtraProperties == null)	{
			m_ExtraProperties = new HashMap<String, Object>();
		}
		m_ExtraProperties.put(name, val);
	}

	public Object getProperty(String name)	{
		if (m_ExtraProperties == null)	{
			return null;
		}
		return m_ExtraProperties.get(name);
	}

	/**
	 * Returns the live map, or null if setProperty has never been called.
	 */
	public Map<String, Object> getProperties()	{
		return m_ExtraProperties;
	}

	public int getLeft() {
		return m_Left;
	}

	public void setLeft(int left) {
		m_Left = left;
	}

	public int getTop() {
		return m_Top;
	}

	public void setTop(int top) {
		m_Top = top;
	}

	public int getWidth() {
		return m_Width;
	}

	public void setWidth(int width) {
		m_Width = width;
	}

	public abstract LogicalElement deepCopy();

	/**
	 * Like shallowCopy, this copies only the coordinates on top of the parent's state and leaves
	 * out the extra properties.
	 */
	protected void copyInto(LogicalElement copy)
	{
		super.copyInto(copy);

		copy.m_Left = m_Left;
		copy.m_Top = m_Top;
		copy.m_Width = m_Width;
	}

	protected int m_Left;
	protected int m_Top;
	protected int m_Width;
	private Map<String, Object> m_ExtraProperties;
}
