package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * UI settings for a data grid; holds one Value, which may be null.
 */
public class DataGridUi extends AbstractUi implements IBean
{
	/**
	 * Determines whether the named method is hidden.
	 * @param property the property name.
	 * @return true if the method is to be hidden, otherwise false.
	 */
	public static boolean isHidden(String property)
	{
		return false;
	}

	public DataGridUi()
	{
	}

	public String getTagName()
	{
		return "data-grid-ui";
	}

	/**
	 * Callback method invoked after
	 * the bean has been loaded.
	 */
	public void loaded()
	{
		super.loaded();
		// Load is passed on only when a Value is present.
		if (m_Value != null)
			m_Value.loaded();
	}

	/**
	 * The bean uninitializer.
	 * Called before the bean is discarded.
	 * Frees up expensive resources.
	 */
	public void dispose()
	{
		if (m_Value != null)
		{
			if (m_Value != null)
				m_Value.dispose();
			// Clearing the field makes a second dispose do nothing.
			m_Value = null;
		}
	}

	public void copyAttrs(Element out)
	{
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException,
	IllegalAccessException
	{
		DataGridUi copy = (DataGridUi)super.shallowCopy();
		return copy;
	}

	public void init()
	{
		super.init();
		// Replaces any existing Value with a fresh one.
		m_Value = new Value();
	}

	public Value getValue()
	{
		return m_Value;
	}

	public void setValue(Value value)
	{
		m_Value = value;
	}

protected Value m_Value;

	public DataGridUi deepCopy()
	{
		DataGridUi copy = new DataGridUi();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(DataGridUi copy)
	{
		super.copyInto(copy);
		// When this Value is null, the copy's Value is left as it was; otherwise the copy gets its
		// own deep copy.
		if (m_Value != null)
			copy.m_Value = m_Value.deepCopy();
	}

}
