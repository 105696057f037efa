/*
 * Fills an AbstractUi from SAX events. The opening tag sets the plot background, and each "param"
 * child is parsed by its own ParameterSAX and added to the bean when it closes.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.ParameterSAX;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * No bean is created here, so setAbstractUi must be called before parsing starts; initAttributes
 * and doEnd both dereference m_AbstractUi.
 */
public class AbstractUiSAX extends BasicSAXDelegate {
	protected AbstractUi m_AbstractUi;
	private String m_Tag;
	public AbstractUiSAX() {
		this("abstract-ui");
	}
	public AbstractUiSAX(String tag) {
		m_Tag = tag;
	}
	protected void setAbstractUi(AbstractUi obj) {
		m_AbstractUi = obj;
	}
	public Object getObject() {
		return m_AbstractUi;
	}
	protected void doStart(String localName, Attributes atts) {
		if (!m_AttributesInitialized &&
			localName.equals(m_Tag)) {
			initAttributes(atts);
		} else if (localName.equals("param")) {
			m_Delegate = new ParameterSAX("param");
		} else {
			super.doStart(localName, atts);
		}
	}
	protected void initAttributes(Attributes atts) {
		m_AbstractUi.setPlotBackground(atts.getValue("plot-background"));
		super.initAttributes(atts);
	}
	protected void doEnd(String localName) {
		if (localName.equals("param")) {
			Parameter value = (Parameter) m_Delegate.getObject();
			// addParameter keys by the parameter's key, so a later param with the same key
			// replaces the earlier one.
			m_AbstractUi.addParameter(value);
		} else {
			super.doEnd(localName);
		}
	}
}
