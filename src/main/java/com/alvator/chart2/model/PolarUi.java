/*
 * Holds the axis and value settings of a polar chart's UI as an XML-mapped bean that extends
 * AbstractUi with two child objects. init creates both children, and loaded and dispose pass on to
 * them. deepCopy builds a new PolarUi and fills it through copyInto, which runs the superclass
 * copy before copying the children.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class PolarUi extends AbstractUi implements IBean {
    public static boolean isHidden(String methodName) {
        return false;
    }

    public String getTagName() {
        return "polar-ui";
    }

    public void loaded() {
        super.loaded();
        // Each child is told it has loaded only if present, so a bean whose setters were given
        // null does not fail here.
        if (m_Axis != null)
            m_Axis.loaded();
        if (m_Value != null)
            m_Value.loaded();
    }

    public void dispose() {
        if (m_Axis != null) {
            if (m_Axis != null)
                m_Axis.dispose();
            // The reference is cleared after disposal, so later calls skip it and getAxis returns
            // null.
            m_Axis = null;
        }
        if (m_Value != null) {
            if (m_Value != null)
                m_Value.dispose();
            m_Value = null;
        }
    }

    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException,
            IllegalAccessException {
        PolarUi copy = (PolarUi) super.shallowCopy();
        return copy;
    }

    public void init() {
        super.init();
        // Replaces any axis or value already set with fresh default instances.
        m_Axis = new Axis();
        m_Value = new Value();
    }

    public Axis getAxis() {
        return m_Axis;
    }

    public void setAxis(Axis axis) {
        m_Axis = axis;
    }

    public Value getValue() {
        return m_Value;
    }

    public void setValue(Value value) {
        m_Value = value;
    }

    public PolarUi deepCopy() {
        PolarUi copy = new PolarUi();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(PolarUi copy) {
        super.copyInto(copy);
        // The children are deep-copied, so editing the copy's axis or value leaves this bean's
        // unchanged; a null child stays null in the copy.
        if (m_Axis != null)
            copy.m_Axis = m_Axis.deepCopy();
        if (m_Value != null)
            copy.m_Value = m_Value.deepCopy();
    }

    protected Axis m_Axis;

    protected Value m_Value;
}
