/*
 * Content bean for a chart element, holding a chart name, a file reference and an optional JDOM
 * Document. copyAttrs exports the name and file only when they are non-null. shallowCopy copies
 * those two strings itself, while deepCopy builds a new instance and clones the document, so the
 * two copies do not share a tree. dispose drops the document reference. setFile fires a change
 * notification, unlike setChartName and setChartDocument.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

public
class SWFChartContent
	extends Content
	implements IBean
{
    public static boolean isHidden (String methodName)
    {
        return false;
    }

    public String getTagName ()
    {
        return "swf-chart";
    }

    public void loaded ()
    {
        super.loaded();
        if (m_ChartDocument != null)
        {
        }
    }

    public void dispose ()
    {
        if (m_ChartDocument != null)
        {
            m_ChartDocument = null;
        }
    }

    public void copyAttrs (Element out)
    {
        if (m_ChartName != null)
            out.setAttribute("chart", m_ChartName);
        if (m_File != null)
            out.setAttribute("file", m_File);
        super.copyAttrs(out);
    }

    public Object shallowCopy () 
	throws InstantiationException, IllegalAccessException
    {
        // Copies only the two string attributes itself; the chart document is not set here.
        final SWFChartContent copy = (SWFChartContent)super.shallowCopy();
        copy.m_ChartName = m_ChartName;
        copy.m_File = m_File;
        return copy;
    }

    public String getType ()
    {
        return "SWFCHART";
    }

    public Icon getIcon ()
    {
        return PerspectiveIcons.SWF_CHART;
    }

    protected void load ()
    {
    }

    public Document getChartDocument ()
    {	
        return m_ChartDocument;
    }
    
    public void setChartDocument (Document chartDocument)
    {
        m_ChartDocument = chartDocument;
    }

    public String getChartName ()
    {
        return m_ChartName;
    }
    
    public void setChartName (String chartName)
    {
        m_ChartName = chartName;
    }

    public String getFile ()
    {
        return m_File;
    }

    public void setFile (String file)
    {
        m_File = file;
        notifyChanged("SWFChartContent.File");
    }

    protected Document m_ChartDocument;
    protected String m_ChartName;
    protected String m_File;

    public SWFChartContent deepCopy ()
    {
        final SWFChartContent copy = new SWFChartContent();
        copyInto(copy);
        return copy;
    }

    protected void copyInto (SWFChartContent copy)
    {
        super.copyInto(copy);
        copy.m_ChartName = m_ChartName;
        copy.m_File = m_File;
        // JDOM's Document.clone copies the whole tree; a null document is not copied.
        if (m_ChartDocument != null)
            copy.m_ChartDocument = m_ChartDocument.clone();
    }
}
