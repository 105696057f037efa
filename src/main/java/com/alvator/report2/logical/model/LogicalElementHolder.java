/*
 * Abstract container for an ordered list of logical elements, together with a background color, a
 * width and URL link data. Lifecycle calls cascade: loaded and dispose reach every child, and
 * dispose then drops the list. copyInto, which subclass deepCopy methods call, rebuilds the child
 * list from each child's own deepCopy, while shallowCopy copies only the scalar fields. The holder
 * reports its own position as 0,0.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class LogicalElementHolder extends SizableElement implements IBean, ILogicalElementHolder {

	public static boolean isHidden(String methodName) {
		return false;
	}

	public String getTagName() {
		return "element-holder";
	}

	/**
	 * Iterates the list without a null check, so after dispose a new list must be set before
	 * loaded is called.
	 */
	public void loaded() {
		super.loaded();
		for (IBean bean : m_LogicalElement) {
			bean.loaded();
		}

	}

	/**
	 * Children are disposed before the list reference is set to null. After that, the add, get and
	 * count methods need a new list from setLogicalElementList.
	 */
	public void dispose() {
		if (m_LogicalElement != null) {
			for (IBean bean : m_LogicalElement) {
				bean.dispose();
			}
		}
		m_LogicalElement = null;
	}

	/**
	 * Width is always written, while the color and URL attributes are written only when set. The
	 * holder's own attributes go onto the element before the parent's.
	 */
	@Override
	public void copyAttrs(Element out)	{
		if (m_BackgroundColor != null)	{
			out.setAttribute("Back_Color", m_BackgroundColor);
		}
		out.setAttribute("Width", Integer.toString(m_Width));
		if (m_URL != null)	{
			out.setAttribute("URL", m_URL);
		}
		if (m_URLDescription != null)	{
			out.setAttribute("URL_Description", m_URLDescription);
		}
		if (m_URLTarget != null)	{
			out.setAttribute("URL_Target", m_URLTarget);
		}
		super.copyAttrs(out);
	}

	/**
	 * Copies the scalar fields only; this method does not touch the child list.
	 */
	public Object shallowCopy()
	throws InstantiationException, IllegalAccessException
	{
		LogicalElementHolder copy = (LogicalElementHolder) super.shallowCopy();
		copy.m_BackgroundColor = m_BackgroundColor;

		copy.m_Width = m_Width;
		copy.m_URL = m_URL;
		copy.m_URLDescription = m_URLDescription;
		copy.m_URLTarget = m_URLTarget;
		return copy;
	}

	/**
	 * Position is reported as the origin for both top and left.
	 */
	@Override
	public int getTop() {
		return 0;
	}

	@Override
	public int getLeft() {
		return 0;
	}

	public void addLogicalElement(LogicalElement logicalElement) {
		m_LogicalElement.add(logicalElement);
	}

	/**
	 * Inserts at idx and shifts later elements back. An idx outside 0 to the current count makes
	 * the list throw IndexOutOfBoundsException.
	 */
	public void addLogicalElement(int idx, LogicalElement logicalElement) {
		m_LogicalElement.add(idx, logicalElement);
	}

	public void addAllLogicalElements(Collection<LogicalElement> collection) {
		m_LogicalElement.addAll(collection);
	}

	public int indexOfLogicalElement(LogicalElement logicalElement) {
		return m_LogicalElement.indexOf(logicalElement);
	}

	/**
	 * Removes the first element equal to the argument; an element that is not present is ignored.
	 */
	public void removeLogicalElement(LogicalElement logicalElement) {
		m_LogicalElement.remove(logicalElement);
	}

	public void removeAllLogicalElements(Collection collection) {
		m_LogicalElement.removeAll(collection);
	}

	public void removeAllLogicalElements() {
		m_LogicalElement.clear();
	}

	public LogicalElement getLogicalElement(int idx) {
		return m_LogicalElement.get(idx);
	}

	public int getLogicalElementCount() {
		return m_LogicalElement.size();
	}

	public Iterator<LogicalElement> getLogicalElementIterator() {
		return m_LogicalElement.iterator();
	}

	/**
	 * Returns the live list, so changes made through it alter the holder's children directly.
	 */
	public List<LogicalElement> getLogicalElementList() {
		return m_LogicalElement;
	}

	/**
	 * Adopts the caller's list without copying it.
	 */
	public void setLogicalElementList(List<LogicalElement> list) {
		m_LogicalElement = list;
	}

	public String getBackgroundColor() {
		return m_BackgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		m_BackgroundColor = backgroundColor;
	}

	public int getWidth() {
		return m_Width;
	}

	public void setWidth(int width) {
		m_Width = width;
	}

	public String getURL() {
		return m_URL;
	}

	public void setURL(String uRL) {
		m_URL = uRL;
	}

	public String getURLDescription() {
		return m_URLDescription;
	}

	public void setURLDescription(String uRLDescription) {
		m_URLDescription = uRLDescription;
	}

	public String getURLTarget() {
		return m_URLTarget;
	}

	public void setURLTarget(String uRLTarget) {
		m_URLTarget = uRLTarget;
	}

	public abstract LogicalElementHolder deepCopy();

	/**
	 * Scalars are copied across, but the children are rebuilt into a new list that holds each
	 * child's deepCopy result. The copy's list is therefore separate from this holder's.
	 */
	protected void copyInto(LogicalElementHolder copy) {
		super.copyInto(copy);

		copy.m_BackgroundColor = m_BackgroundColor;
		copy.m_Width = m_Width;
		copy.m_URL = m_URL;
		copy.m_URLDescription = m_URLDescription;
		copy.m_URLTarget = m_URLTarget;

		copy.m_LogicalElement = new ArrayList<LogicalElement>();
		for (LogicalElement e : m_LogicalElement) {
			copy.addLogicalElement(e.deepCopy());
		}
	}

	/**
	 * Starts as an empty list and is null after dispose.
	 */
	protected List<LogicalElement> m_LogicalElement = new ArrayList<LogicalElement>();
	protected String m_BackgroundColor;
	protected int m_Width;
	protected String m_URL;
	protected String m_URLDescription;
	protected String m_URLTarget;
}
