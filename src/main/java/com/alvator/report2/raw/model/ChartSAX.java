/*
 * Builds a Chart from SAX events. The opening tag's attributes fill the chart's fields. A nested
 * document element is parsed by a BaseDocumentSAX delegate, whose Document is attached when that
 * element ends; other elements go to RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Document;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.delegates.BaseDocumentSAX;

import java.util.Locale;

import org.xml.sax.Attributes;

public class ChartSAX extends RawElementSAX {

	/**
	 * Default constructor
	 */
	public ChartSAX() {
		this("chart");
	}
	/**
	 * Constructor
	 */
	public ChartSAX(final String tag) {
		m_Tag = tag;
		setChart(new Chart());
	}
	public String getTag() {
		return m_Tag;
	}
	protected void setChart(final Chart obj) {
		m_Chart = obj;
		setRawElement(obj);
	}
	@Override
	public Object getObject() {
		return m_Chart;
	}
	// Fields
	protected Chart m_Chart;
	private String m_Tag;

	@Override
	protected void doStart(final String localName, final Attributes atts) {
		// Attributes are read only from a tag named m_Tag while m_AttributesInitialized is false;
		// after that, a same-named tag falls through to the later branches.
		if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else
			// Delegate because we have child elements that
			// need to be parsed.
		if (localName.equals("document")) {
			m_Delegate = new BaseDocumentSAX();
		} else {
			super.doStart(localName, atts);
		}
	}
	@Override
	protected void initAttributes(final Attributes atts) {

		final Locale locale = BeanUtil.buildLocale(atts.getValue("locale"));
		if (locale != null) {
			m_Chart.setLocale(locale);
		}
		m_Chart.setURL(atts.getValue("url"));
		m_Chart.setURLDescription(atts.getValue("url-description"));
		m_Chart.setURLTarget(atts.getValue("url-target"));
		final String imageResolution = atts.getValue("image-resolution");
		if (imageResolution != null) {
			// Integer.valueOf throws NumberFormatException on non-numeric text; the setter clamps
			// negatives to 0.
			m_Chart.setImageResolution(Integer.valueOf(imageResolution));
		}
		final String preview = atts.getValue("preview");
		if (preview != null) {
			// Only the exact string Yes gives true, so "yes" gives false.
			m_Chart.setPreview(("Yes".equals(preview) ? Boolean.TRUE : Boolean.FALSE));
		}
		m_Chart.setDataSource(atts.getValue("datasource"));
		// An absent attribute yields null, replacing the "Group" default.
		m_Chart.setDataRange(atts.getValue("datarange"));
		m_Chart.setChartURL(atts.getValue("chart-url"));
		// Delegate for attributes from base classes
		super.initAttributes(atts);
	}
	@Override
	protected void doEnd(final String localName) {
		// End delegation, and assign all child objects.
		if (localName.equals("document")) {
			// The delegate created in doStart yields the parsed Document.
			m_Chart.setDocument(((Document) (m_Delegate.getObject())));
		} else {
			super.doEnd(localName);
		}
	}
}
