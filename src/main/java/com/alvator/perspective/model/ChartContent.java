/*
 * Holds a chart's name and its JDOM document as a content item that is read and written under the
 * "chart" tag. The name travels as the "chart" attribute, and the document is kept as a separate
 * child. deepCopy clones the document so the copy can be edited on its own, while shallowCopy sets
 * only the name itself.
 */
package com.alvator.perspective.model;

import com.alvator.chart2.IChartHolder;
import com.alvator.icons.FileIcons;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

public class ChartContent extends Content implements IBean, IChartHolder
{
protected	Document	m_ChartDocument;
protected	String	m_ChartName;

public static boolean isHidden(String method) { return false; }

@Override
public String	getTagName() { return "chart"; }

@Override
public void	loaded()
	{
	super.loaded();
	if (m_ChartDocument != null)
		{
		}
	}

@Override
public void	dispose()
	{
	if (m_ChartDocument != null)
		{
		m_ChartDocument	= null;
		}
	}

public void	copyAttrs(Element out)
	{
	// A null name adds no attribute, so a copied element carries a chart name only when one was
	// set.
	if (m_ChartName != null) out.setAttribute("chart", m_ChartName);

	super.copyAttrs(out);
	}

@Override
public Object	shallowCopy() throws InstantiationException, IllegalAccessException
	{
	ChartContent	cc	= (ChartContent)super.shallowCopy();
	cc.m_ChartName	= m_ChartName;
	return cc;
	}

public String	getType() { return "Chart"; }
public Icon	getIcon() { return FileIcons.CHART_FILE; }

public Document	getChartDocument()
	{
	return m_ChartDocument;
	}

public void	setChartDocument(Document doc)
	{
	m_ChartDocument	= doc;
	}

public String	getChartName() { return m_ChartName; }
public void	setChartName(String name) { m_ChartName = name; }

public ChartContent	deepCopy()
	{
	ChartContent	cht	= new ChartContent();
	copyInto(cht);
	return cht;
	}

protected void	copyInto(ChartContent cht)
	{
	super.copyInto(cht);
	cht.m_ChartName			= m_ChartName;
	// The JDOM clone gives the copy its own document tree, and a null document stays null in the
	// copy.
	if (m_ChartDocument != null) cht.m_ChartDocument	= m_ChartDocument.clone();
	}

}
