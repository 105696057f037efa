/*
 * Holds display settings for a 3D category chart: three axes plus camera angles on x, y and z, on
 * top of AbstractUi. The lifecycle methods cascade to the axes. loaded notifies each non-null
 * axis, dispose disposes and then nulls them, and init creates fresh ones. shallowCopy copies only
 * the camera values onto the base's copy. deepCopy builds a new instance and also deep-copies each
 * axis.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Category3dUi extends AbstractUi
	implements IBean
{
	public static boolean isHidden(String methodName)
	{
		return false;
	}
	public String getTagName()
	{
		return "category-3d-ui";
	}
	public void loaded()
	{
		super.loaded();
		// Axes stay null until init or a setter assigns them, so each is checked before it is
		// notified.
		if (m_XAxis != null) m_XAxis.loaded();
		if (m_YAxis != null) m_YAxis.loaded();
		if (m_ZAxis != null) m_ZAxis.loaded();
	}

	public void dispose()
	{
		if (m_XAxis != null)
		{
		  if (m_XAxis != null) m_XAxis.dispose();
		  m_XAxis = null;
		}
		if (m_YAxis != null)
		{
		  if (m_YAxis != null) m_YAxis.dispose();
		  m_YAxis = null;
		}
		if (m_ZAxis != null)
		{
		  if (m_ZAxis != null) m_ZAxis.dispose();
		  m_ZAxis = null;
		}
	}

	public void copyAttrs(Element out)
	{
		super.copyAttrs(out);
		// String.valueOf on a double round-trips through Double.parseDouble in the parser. For
		// example, the default pi/6 is written as "0.5235987755982988" and reads back exactly.
		out.setAttribute("camera-x", String.valueOf(m_CameraX));
		out.setAttribute("camera-y", String.valueOf(m_CameraY));
		out.setAttribute("camera-z", String.valueOf(m_CameraZ));
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// Only the three camera values are set here; this method does not touch the axis fields.
		Category3dUi copy = (Category3dUi) super.shallowCopy();
		copy.m_CameraX = m_CameraX;
		copy.m_CameraY = m_CameraY;
		copy.m_CameraZ = m_CameraZ;
		return copy;
	}
	public void init()
	{
		super.init();
		// Any axes already held are replaced without being disposed.
		m_XAxis = new Axis();
		m_YAxis = new Axis();
		m_ZAxis = new Axis();
	}

  public Axis getXAxis()
  {
    return m_XAxis;
  }
  public void setXAxis(Axis xAxis)
  {
    m_XAxis = xAxis;
  }
  public Axis getYAxis()
  {
    return m_YAxis;
  }
  public void setYAxis(Axis yAxis)
  {
    m_YAxis = yAxis;
  }
  public Axis getZAxis()
  {
    return m_ZAxis;
  }
  public void setZAxis(Axis zAxis)
  {
    m_ZAxis = zAxis;
  }
  public double getCameraX()
  {
    return m_CameraX;
  }
  public void setCameraX(double cameraX)
  {
    m_CameraX = cameraX;
  }
  public double getCameraY()
  {
    return m_CameraY;
  }
  public void setCameraY(double cameraY)
  {
    m_CameraY = cameraY;
  }
  public double getCameraZ()
  {
    return m_CameraZ;
  }
  public void setCameraZ(double cameraZ)
  {
    m_CameraZ = cameraZ;
  }
	protected Axis m_XAxis;
	protected Axis m_YAxis;
	protected Axis m_ZAxis;
	// default camera angles in radians (pi/6)
	protected double m_CameraX = 0.5235987755982988;
	protected double m_CameraY = 0.5235987755982988;
	/**
	 * The Z rotation defaults to zero, unlike the X and Y angles.
	 */
	protected double m_CameraZ = 0.0;

	public Category3dUi deepCopy()
	{
		Category3dUi copy = new Category3dUi();
		copyInto(copy);
		return copy;
	}
	protected void copyInto(Category3dUi copy)
	{
		super.copyInto(copy);
		copy.m_CameraX = m_CameraX;
		copy.m_CameraY = m_CameraY;
		copy.m_CameraZ = m_CameraZ;
		// A null axis is skipped, so the copy keeps whatever its new instance already holds for
		// that field.
		if (m_XAxis != null) copy.m_XAxis = m_XAxis.deepCopy();
		if (m_YAxis != null) copy.m_YAxis = m_YAxis.deepCopy();
		if (m_ZAxis != null) copy.m_ZAxis = m_ZAxis.deepCopy();
	}
}
