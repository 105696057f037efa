/*
 * Describes an interval marker: a band from m_Start to m_End with fill and outline paint, strokes,
 * transparency, a label and its anchor, plus an enabled flag, on top of AbstractUi state. The
 * constructor sets the defaults that IntervalMarkerSAX keeps or overwrites while parsing.
 * copyAttrs writes the scalar fields out as JDOM attributes. The strokes and label are child
 * beans, handled by loaded, dispose and copyInto.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;

public class IntervalMarker extends com.alvator.chart2.model.AbstractUi implements com.alvator.sax.IBean
{
	protected com.alvator.chart2.model.Stroke m_OutLineStroke;
	protected com.alvator.chart2.model.Stroke m_Stroke;
	/**
	 * Created in the field initializer rather than in the constructor; after construction the
	 * label and both strokes are non-null.
	 */
	protected com.alvator.chart2.model.Label m_Label = new Label();
	/**
	 * Paints are kept as colour strings such as "rgb(0,0,0)" and are never parsed here.
	 */
	protected String m_OutLinePaint;
	protected String m_Paint;
	protected float m_Alpha;
	protected String m_LabelAnchor;
	protected float m_Start;
	protected float m_End;
	protected boolean m_Enabled;

	public static boolean isHidden(final String methodName) {
		return false;
	}
	
	/**
	 * Defaults are black paint, white outline paint, 0.5 alpha, anchor "West", range 0.0 to 1.0,
	 * and disabled.
	 */
	public IntervalMarker()
	{
		m_Stroke = new Stroke();
		m_Paint = "rgb(0,0,0)";
		m_OutLineStroke = new Stroke();
		m_OutLinePaint = "rgb(255,255,255)";
		m_LabelAnchor = "West";
		m_Start = 0.0F;
		m_End = 1.0F;
		m_Enabled = false;
		m_Alpha = 0.5F;
	}

	public String getTagName() {
		return "interval-marker";
	}

	public void loaded() {
		super.loaded();
		if (m_OutLineStroke != null) {
			m_OutLineStroke.loaded();
		}
		if (m_Stroke != null) {
			m_Stroke.loaded();
		}
		if (m_Label != null) {
			m_Label.loaded();
		}
	}

	/**
	 * Disposes and nulls the two strokes and the label; afterwards getLabel and the stroke getters
	 * return null.
	 */
	public void dispose() {
		if (m_OutLineStroke != null) {
			if (m_OutLineStroke != null) {
				m_OutLineStroke.dispose();
			}
			m_OutLineStroke = null;
		}
		if (m_Stroke != null) {
			if (m_Stroke != null) {
				m_Stroke.dispose();
			}
			m_Stroke = null;
		}
		if (m_Label != null) {
			if (m_Label != null) {
				m_Label.dispose();
			}
			m_Label = null;
		}
	}

	/**
	 * Writes the marker attributes before the superclass's. Null strings are skipped, but the
	 * three floats and the flag are always written; the defaults, for example, give alpha="0.5",
	 * start="0.0", end="1.0" and enabled="No".
	 */
	public void copyAttrs(Element out) {
		if (m_OutLinePaint != null) {
			out.setAttribute("outline-paint", m_OutLinePaint);
		}
		if (m_Paint != null) {
			out.setAttribute("paint", m_Paint);
		}
		out.setAttribute("alpha", Float.toString(m_Alpha));
		if (m_LabelAnchor != null) {
			out.setAttribute("label-anchor", m_LabelAnchor);
		}
		out.setAttribute("start", Float.toString(m_Start));
		out.setAttribute("end", Float.toString(m_End));
		out.setAttribute("enabled", ((m_Enabled) ? "Yes" : "No"));
		super.copyAttrs(out);
	}

	/**
	 * Copies the scalar fields onto the superclass copy; the two strokes and the label are not
	 * assigned here.
	 */
	public Object shallowCopy()
		throws InstantiationException,
			   IllegalAccessException
	{
		IntervalMarker ret_obj = (IntervalMarker)super.shallowCopy();
		ret_obj.m_OutLinePaint = m_OutLinePaint;
		ret_obj.m_Paint = m_Paint;
		ret_obj.m_Alpha = m_Alpha;
		ret_obj.m_LabelAnchor = m_LabelAnchor;
		ret_obj.m_Start = m_Start;
		ret_obj.m_End = m_End;
		ret_obj.m_Enabled = m_Enabled;
		return ret_obj;
	}

	public com.alvator.chart2.model.Stroke getOutLineStroke() {
		return m_OutLineStroke;
	}

	public void setOutLineStroke(com.alvator.chart2.model.Stroke outLineStroke) {
		m_OutLineStroke = outLineStroke;
	}

	public com.alvator.chart2.model.Stroke getStroke() {
		return m_Stroke;
	}

	public void setStroke(com.alvator.chart2.model.Stroke stroke) {
		m_Stroke = stroke;
	}

	public com.alvator.chart2.model.Label getLabel() {
		return m_Label;
	}

	public void setLabel(com.alvator.chart2.model.Label label) {
		m_Label = label;
	}

	public String getOutLinePaint() {
		return m_OutLinePaint;
	}

	public void setOutLinePaint(String outLinePaint) {
		m_OutLinePaint = outLinePaint;
	}

	public String getPaint() {
		return m_Paint;
	}

	public void setPaint(String paint) {
		m_Paint = paint;
	}

	public float getAlpha() {
		return m_Alpha;
	}

	public void setAlpha(float alpha) {
		m_Alpha = alpha;
	}

	public String getLabelAnchor() {
		return m_LabelAnchor;
	}

	public void setLabelAnchor(String labelAnchor) {
		m_LabelAnchor = labelAnchor;
	}

	public float getStart() {
		return m_Start;
	}

	public void setStart(float start) {
		m_Start = start;
	}

	public float getEnd() {
		return m_End;
	}

	public void setEnd(float end) {
		m_End = end;
	}

	public boolean isEnabled() {
		return m_Enabled;
	}

	public void setEnabled(boolean enabled) {
		m_Enabled = enabled;
	}

	/**
	 * The new instance already holds a default stroke, outline stroke and label. copyInto replaces
	 * each one only when this bean's child is non-null, so a null child here leaves the copy with
	 * a default one rather than null.
	 */
	public IntervalMarker deepCopy() {
		IntervalMarker ret_obj = new IntervalMarker();
		copyInto(ret_obj);
		return ret_obj;
	}

	protected void copyInto(IntervalMarker po_Copy) {
		super.copyInto(po_Copy);
		po_Copy.m_OutLinePaint = m_OutLinePaint;
		po_Copy.m_Paint = m_Paint;
		po_Copy.m_Alpha = m_Alpha;
		po_Copy.m_LabelAnchor = m_LabelAnchor;
		po_Copy.m_Start = m_Start;
		po_Copy.m_End = m_End;
		po_Copy.m_Enabled = m_Enabled;
		if (m_OutLineStroke != null) {
			po_Copy.m_OutLineStroke = m_OutLineStroke.deepCopy();
		}
		if (m_Stroke != null) {
			po_Copy.m_Stroke = m_Stroke.deepCopy();
		}
		if (m_Label != null) {
			po_Copy.m_Label = m_Label.deepCopy();
		}
	}
}
