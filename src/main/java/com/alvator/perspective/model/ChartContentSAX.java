/*
 * Parses a chart element back into the ChartContent made at construction. The opening tag, "chart"
 * by default, supplies the chart name. A nested "document" element goes to a document-parsing
 * delegate, and its result is stored when that element closes. Other elements fall through to the
 * base parser.
 */
package com.alvator.perspective.model;

import org.jdom2.Document;
import com.alvator.sax.delegates.BaseDocumentSAX;

import org.xml.sax.Attributes;

public class ChartContentSAX extends ContentSAX
{
protected	ChartContent	m_ChartContent;
private	String	m_Tag	= null;

public ChartContentSAX()
	{
	this("chart");
	}

public ChartContentSAX(String t)
	{
	m_Tag	= t;
	setChartContent(new ChartContent());
	}

public String	getTag() { return m_Tag; }

protected void	setChartContent(ChartContent obj)
	{
	m_ChartContent	= obj;
	setContent(obj);
	}

public Object	getObject()
	{
	return m_ChartContent;
	}

protected void	doStart(String local, Attributes atts)
	{
	// Attributes are read only from the first matching tag, so a later tag with the same name goes
	// to the base handler.
	if (!m_AttributesInitialized && local.equals(m_Tag))
		{
		initAttributes(atts);
		}
	else if (local.equals("document"))
		{
		m_Delegate	= new BaseDocumentSAX();
		}
	else
		{
		super.doStart(local, atts);
		}
	}

protected void	initAttributes(Attributes atts)
	{
	m_ChartContent.setChartName(atts.getValue("chart"));

	super.initAttributes(atts);
	}

protected void	doEnd(String local)
	{
	if (local.equals("document"))
		{
		m_ChartContent.setChartDocument((Document)m_Delegate.getObject());
		}
	else
		{
		super.doEnd(local);
		}
	}

}
