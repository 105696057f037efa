/*
 * Builds a Category3dType from SAX events for its element, named "category-3d" unless another tag
 * is passed in. The element's own start tag supplies the retain-x-order and retain-z-order flags.
 * Each x-source, y-source, z-source or category-3d-ui child gets a new delegate parser in doStart.
 * At the child's end tag, doEnd takes the delegate's finished object and stores it on the bean.
 * All other elements fall through to ChartTypeSAX, which fills the same bean.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

public class Category3dTypeSAX extends ChartTypeSAX
{
	public Category3dTypeSAX()
	{
		this("category-3d");
	}

	public Category3dTypeSAX(String tag)
	{
		m_Tag = tag;
		// Registering the bean with the base class as well means base-class attributes and
		// children land on this same object.
		setCategory3dType(new Category3dType());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setCategory3dType(Category3dType obj)
	{
		m_Category3dType = obj;
		setChartType(obj);
	}

	public Object getObject()
	{
		return m_Category3dType;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// The own-tag branch runs only while m_AttributesInitialized is false, so a later nested
		// element with the same name goes to the other branches instead.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else if (localName.equals("x-source"))
			m_Delegate = new ControlSourceSAX("x-source");
		else if (localName.equals("y-source"))
			m_Delegate = new ControlSourceSAX("y-source");
		else if (localName.equals("z-source"))
			m_Delegate = new ControlSourceSAX("z-source");
		else if (localName.equals("category-3d-ui"))
			m_Delegate = new Category3dUiSAX("category-3d-ui");
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts)
	{
		// Only the exact value "Yes" gives true, so "yes" or "No" both give false. An absent
		// attribute leaves the bean's current value untouched.
		String retainXOrder = atts.getValue("retain-x-order");
		if (retainXOrder != null)
			m_Category3dType.setRetainXOrder("Yes".equals(retainXOrder));
		String retainZOrder = atts.getValue("retain-z-order");
		if (retainZOrder != null)
			m_Category3dType.setRetainZOrder("Yes".equals(retainZOrder));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		// This relies on m_Delegate still holding the parser that doStart created for this same
		// tag name. The cast fails if the delegate built another type.
		if (localName.equals("x-source"))
		{
			m_Category3dType.setXSource((ControlSource)m_Delegate.getObject());
		}
		else if (localName.equals("y-source"))
		{
			m_Category3dType.setYSource((ControlSource)m_Delegate.getObject());
		}
		else if (localName.equals("z-source"))
		{
			m_Category3dType.setZSource((ControlSource)m_Delegate.getObject());
		}
		else if (localName.equals("category-3d-ui"))
		{
			m_Category3dType.setCategory3dUi((Category3dUi)m_Delegate.getObject());
		}
		else
			super.doEnd(localName);
	}

	protected Category3dType m_Category3dType;

	private String m_Tag;
}
