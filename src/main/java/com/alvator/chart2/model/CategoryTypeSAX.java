/*
 * Builds a CategoryType from SAX events for its element, named "category" unless another tag is
 * passed in. The element's own start tag supplies the inverted and retain-key-order flags. Each
 * child element gets a new delegate parser: ControlSourceSAX for group-on-source and key-source,
 * ControlSourceListSAX for value-sources, CategoryUiSAX for category-ui and IntervalMarkerSAX for
 * interval-marker. At each child's end tag the finished object is stored on the bean. Any other
 * element goes to ChartTypeSAX, which fills the same bean.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

public class CategoryTypeSAX extends ChartTypeSAX
{
	public CategoryTypeSAX()
	{
		this("category");
	}

	public CategoryTypeSAX(String tag)
	{
		m_Tag = tag;
		// The bean is registered with the base class too, so inherited chart-type data is written
		// into this same object.
		setCategoryType(new CategoryType());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setCategoryType(CategoryType obj)
	{
		m_CategoryType = obj;
		setChartType(obj);
	}

	public Object getObject()
	{
		return m_CategoryType;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// The own-tag branch runs only while m_AttributesInitialized is false, so a nested element
		// with the same name is routed to the other branches.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else if (localName.equals("group-on-source"))
			m_Delegate = new ControlSourceSAX("group-on-source");
		else if (localName.equals("key-source"))
			m_Delegate = new ControlSourceSAX("key-source");
		else if (localName.equals("value-sources"))
			m_Delegate = new ControlSourceListSAX("value-sources");
		else if (localName.equals("category-ui"))
			m_Delegate = new CategoryUiSAX("category-ui");
		else if (localName.equals("interval-marker"))
			m_Delegate = new IntervalMarkerSAX("interval-marker");
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts)
	{
		String inverted = atts.getValue("inverted");
		// Only the exact value "Yes" sets true. An absent attribute leaves the bean's value
		// unchanged.
		if (inverted != null)
			m_CategoryType.setInverted("Yes".equals(inverted));
		String retainKeyOrder = atts.getValue("retain-key-order");
		if (retainKeyOrder != null)
			m_CategoryType.setRetainKeyOrder("Yes".equals(retainKeyOrder));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		if (localName.equals("group-on-source"))
		{
			m_CategoryType.setGroupOnSource((ControlSource)m_Delegate.getObject());
		}
		else if (localName.equals("key-source"))
		{
			m_CategoryType.setKeySource((ControlSource)m_Delegate.getObject());
		}
		else if (localName.equals("value-sources"))
		{
			// The plural element name value-sources maps to the single ControlSourceList held by
			// setValueSource.
			m_CategoryType.setValueSource((ControlSourceList)m_Delegate.getObject());
		}
		else if (localName.equals("category-ui"))
		{
			m_CategoryType.setCategoryUi((CategoryUi)m_Delegate.getObject());
		}
		else if (localName.equals("interval-marker"))
		{
			// Each interval-marker end tag appends one marker, so document order becomes list
			// order and repeated elements accumulate.
			IntervalMarker value = (IntervalMarker)m_Delegate.getObject();
			m_CategoryType.addIntervalMarker(value);
		}
		else
			super.doEnd(localName);
	}

	protected CategoryType m_CategoryType;

	private String m_Tag;
}
