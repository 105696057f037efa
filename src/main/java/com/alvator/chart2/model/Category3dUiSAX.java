/*
 * Builds a Category3dUi from SAX events. The element's own start tag supplies camera-x, camera-y
 * and camera-z. Each x-axis, y-axis or z-axis child is parsed by a new AxisSAX delegate, and its
 * Axis is stored on the bean when the matching end tag arrives. Everything else goes to
 * AbstractUiSAX, which fills the same bean.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class Category3dUiSAX extends AbstractUiSAX
{
	public Category3dUiSAX()
	{
		this("category-3d-ui");
	}

	public Category3dUiSAX(String tag)
	{
		m_Tag = tag;
		setCategory3dUi(new Category3dUi());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setCategory3dUi(Category3dUi obj)
	{
		m_Category3dUi = obj;
		setAbstractUi(obj);
	}

	public Object getObject()
	{
		return m_Category3dUi;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// This branch is taken once, while m_AttributesInitialized is false, so that later
		// matching elements are routed elsewhere.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else if (localName.equals("x-axis"))
			m_Delegate = new AxisSAX("x-axis");
		else if (localName.equals("y-axis"))
			m_Delegate = new AxisSAX("y-axis");
		else if (localName.equals("z-axis"))
			m_Delegate = new AxisSAX("z-axis");
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts)
	{
		String cameraX = atts.getValue("camera-x");
		if (cameraX != null)
			m_Category3dUi.setCameraX(Double.parseDouble(cameraX));
		String cameraY = atts.getValue("camera-y");
		if (cameraY != null)
			m_Category3dUi.setCameraY(Double.parseDouble(cameraY));
		String cameraZ = atts.getValue("camera-z");
		if (cameraZ != null)
			m_Category3dUi.setCameraZ(Double.parseDouble(cameraZ));
		// The base-class attributes are read after the camera values.
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		if (localName.equals("x-axis"))
		{
			// The cast relies on m_Delegate still being the AxisSAX created in doStart for this
			// tag.
			m_Category3dUi.setXAxis((Axis)m_Delegate.getObject());
		}
		else if (localName.equals("y-axis"))
		{
			m_Category3dUi.setYAxis((Axis)m_Delegate.getObject());
		}
		else if (localName.equals("z-axis"))
		{
			m_Category3dUi.setZAxis((Axis)m_Delegate.getObject());
		}
		else
			super.doEnd(localName);
	}

	protected Category3dUi m_Category3dUi;

	private String m_Tag;
}
