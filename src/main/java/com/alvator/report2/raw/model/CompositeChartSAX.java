/*
 * Builds a CompositeChart while SAX parsing: the first start tag matching m_Tag sets its
 * properties from attributes, a nested "document" element is parsed by a BaseDocumentSAX delegate
 * and stored with setDocument when it ends, and all other elements go to RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Document;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.delegates.BaseDocumentSAX;

import java.util.Locale;

import org.xml.sax.Attributes;

public class CompositeChartSAX extends RawElementSAX {

protected CompositeChart m_CompositeChart;
private String m_Tag;

public CompositeChartSAX() {
    this("composite-chart");
}

public CompositeChartSAX(String tag) {
    m_Tag = tag;
    setCompositeChart(new CompositeChart());
}

public String getTag() {
    return m_Tag;
}

protected void setCompositeChart(CompositeChart obj) {
    m_CompositeChart = obj;
    setRawElement(obj);
}

@Override
public Object getObject() {
    return m_CompositeChart;
}

@Override
protected void doStart(String localName, Attributes atts) {
    // Only the first matching tag sets attributes; a later tag with the same name goes to the
    // superclass.
    if (!m_AttributesInitialized && localName.equals(m_Tag)) {
        initAttributes(atts);
    } else if (localName.equals("document")) {
    	m_Delegate = new BaseDocumentSAX();
    } else {
    	super.doStart(localName, atts);
    }
}

@Override
protected void initAttributes(Attributes atts) {
	Locale locale = BeanUtil.buildLocale(atts.getValue("locale"));
	// If no locale can be built, the property stays unset and is resolved from styles.
	if (locale != null)
	    m_CompositeChart.setLocale(locale);
    m_CompositeChart.setURL(atts.getValue("url"));
    m_CompositeChart.setURLDescription(atts.getValue("url-description"));
    m_CompositeChart.setURLTarget(atts.getValue("url-target"));
	String str_imageResolution = atts.getValue("image-resolution");
	// Integer.valueOf throws NumberFormatException on non-numeric text; negatives are clamped to 0
	// by the setter.
	if (str_imageResolution != null)
    m_CompositeChart.setImageResolution(Integer.valueOf(str_imageResolution));
	String str_preview = atts.getValue("preview");
	if (str_preview != null)
    m_CompositeChart.setPreview("Yes".equals(str_preview) ? Boolean.TRUE : Boolean.FALSE);
    m_CompositeChart.setChartURL(atts.getValue("chart-url"));
    super.initAttributes(atts);
}

@Override
protected void doEnd(String localName) {
    if (localName.equals("document")) {
    	m_CompositeChart.setDocument((Document)m_Delegate.getObject());
    } else {
    	super.doEnd(localName);
    }
}

}
