/*
 * Describes one interval of a meter: a name, minimum and maximum values, fill and line colours,
 * and a line width. It has no child beans, so loaded only sets a flag and dispose does nothing.
 * copyAttrs writes the name, the colours and the line width to a JDOM element, but not the minimum
 * or maximum. shallowCopy and deepCopy copy the same six fields.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import org.apache.log4j.Logger;

/*
 * <p><nl>
 * <b>Overview:</b>
 * MeterInterval describes a meter interval
 * </p>
 *
 *
 ******************************************************************************
 */
public class MeterInterval implements IBean  {
    private static Logger m_Log = Logger.getLogger(MeterInterval.class);
    protected static void logError(String msg)
    {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t)
    {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg)
    {
        m_Log.info(msg);
    }

    public static boolean isHidden(String methodName)
    {
        // Returns false for every method name.
        return false;
    }

    public MeterInterval() {
		// Until set, the name and colours are null, min and max are 0.0, and the width is 0.
		m_IsLoaded = false;
	}

	// ---------------------------
	// IBean Interface Methods
	// ---------------------------
	public String getTagName() {
		return TAG_NAME;
	}

	public void loaded() {
		m_IsLoaded = true;
	}

	public void dispose() {
	}

  /**
   * The name and each colour are written only when non-null. The line width is always written,
   * with the width as plain integer text.
   */
  public void copyAttrs(Element out)
  {
    if (m_Name != null)
      (out).setAttribute("name", m_Name);
    // Each colour is turned into a name with StandardColor.getColorName; MeterIntervalSAX turns
    // the name back into a colour with StandardColor.lookup.
    if (m_FillColor != null)
      out.setAttribute("fill-color", StandardColor.getColorName(m_FillColor));
    if (m_LineColor != null)
      out.setAttribute("line-color", StandardColor.getColorName(m_LineColor));
      (out).setAttribute("line-width", Integer.toString(m_LineWidth));
  }

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// newInstance runs the no-argument constructor, so the copy's loaded flag stays false even
		// when this interval is loaded.
		MeterInterval copy = this.getClass().newInstance();
		copy.m_Name = m_Name;
		copy.m_Min = m_Min;
		copy.m_Max = m_Max;
		copy.m_FillColor = m_FillColor;
		copy.m_LineColor = m_LineColor;
		copy.m_LineWidth = m_LineWidth;

		return copy;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public double getMin() {
		return m_Min;
	}

	public void setMin(double min) {
		m_Min = min;
	}

	public double getMax() {
		return m_Max;
	}

	public void setMax(double max) {
		m_Max = max;
	}

	public Color getFillColor() {
		return m_FillColor;
	}

	public void setFillColor(Color fillColor) {
		m_FillColor = fillColor;
	}

	public Color getLineColor() {
		return m_LineColor;
	}

	public void setLineColor(Color lineColor) {
		m_LineColor = lineColor;
	}

	public int getLineWidth() {
		return m_LineWidth;
	}

	public void setLineWidth(int lineWidth) {
		m_LineWidth = lineWidth;
	}

  public MeterInterval deepCopy() {
    // Copies the same six fields as shallowCopy, but always builds a plain MeterInterval. The
    // Color objects are shared, not duplicated.
    MeterInterval copy = new MeterInterval();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(MeterInterval copy) {
    copy.m_Name = m_Name;
    copy.m_Min = m_Min;
    copy.m_Max = m_Max;
    copy.m_FillColor = m_FillColor;
    copy.m_LineColor = m_LineColor;
    copy.m_LineWidth = m_LineWidth;
  }

	// ---------------------------
	// Attributes
	// ---------------------------
	protected boolean m_IsLoaded;
	protected String m_Name;
	/**
	 * Min and max are not written by copyAttrs; only the copies and the SAX reader carry them.
	 */
	protected double m_Min;
	protected double m_Max;
	protected Color m_FillColor;
	protected Color m_LineColor;
	/**
	 * When the width is read as "Npt", it is stored as N times 20; for example "2pt" is stored as
	 * 40.
	 */
	protected int m_LineWidth;

	// ---------------------------
	// Constants.
	// ---------------------------
	public static final String TAG_NAME = "meter-interval";

}
