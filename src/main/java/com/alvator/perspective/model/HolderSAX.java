/*
 * Parses a holder element into a Holder by mapping each recognised child element name to a
 * specialised parser delegate. When that element closes, the delegate's finished object is
 * appended to the holder's content list, so children land in the order their end tags arrive.
 * Names not in the table go to the BasicSAXDelegate base on both start and end. Each name in
 * doStart has a matching doEnd branch that casts to the model class that delegate builds.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class HolderSAX extends BasicSAXDelegate
{
    /**
     * Uses "holder" as the element name that carries this element's own attributes.
     */
    public HolderSAX()
    {
        this("holder");
    }

    /**
     * The holder bean is created here, so each parser instance fills exactly one new Holder.
     */
    public HolderSAX(String tag)
    {
        m_Tag = tag;

        setHolder(new Holder());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setHolder(Holder obj)
    {
        m_Holder = obj;
    }

    /**
     * Returns the Holder being filled; its content grows as child elements close.
     */
    public Object getObject()
    {
        return m_Holder;
    }

    /**
     * Each matching branch replaces m_Delegate with a fresh parser built with the same element
     * name; for example "swf-chart" gives a SWFChartContentSAX constructed with "swf-chart". Only
     * the first start whose name equals the tag, before the attributes flag is set, goes to
     * initAttributes.
     */
    protected void doStart(String localName, Attributes atts)
    {
        // Comparisons use the local name only, so namespace prefixes play no part in choosing a
        // delegate.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else if (localName.equals("javascript"))
            m_Delegate = new JavaScriptActionSAX("javascript");
        else if (localName.equals("maximize"))
            m_Delegate = new MaximizeActionSAX("maximize");
        else if (localName.equals("refresh"))
            m_Delegate = new RefreshActionSAX("refresh");
        else if (localName.equals("show"))
            m_Delegate = new ShowActionSAX("show");
        else if (localName.equals("show-card"))
            m_Delegate = new ShowCardActionSAX("show-card");
        else if (localName.equals("table"))
            m_Delegate = new BasicTableSAX("table");
        else if (localName.equals("chart"))
            m_Delegate = new ChartContentSAX("chart");
        else if (localName.equals("swf-chart"))
            m_Delegate = new SWFChartContentSAX("swf-chart");
        else if (localName.equals("cube"))
            m_Delegate = new CubeTableSAX("cube");
        else if (localName.equals("glint"))
            m_Delegate = new GlintContentSAX("glint");
        else if (localName.equals("image"))
            m_Delegate = new ImageContentSAX("image");
        else if (localName.equals("html"))
            m_Delegate = new HTMLContentSAX("html");
        else if (localName.equals("report"))
            m_Delegate = new ReportContentSAX("report");
        else if (localName.equals("tree"))
            m_Delegate = new TreeContentSAX("tree");
        else if (localName.equals("form"))
            m_Delegate = new FormContentSAX("form");
        else if (localName.equals("cell-render"))
            m_Delegate = new CellRenderSAX("cell-render");
        else if (localName.equals("grid"))
            m_Delegate = new GridContentSAX("grid");
        else if (localName.equals("map"))
            m_Delegate = new MapContentSAX("map");
        else if (localName.equals("swf"))
            m_Delegate = new SWFContentSAX("swf");
        else if (localName.equals("perspective"))
            m_Delegate = new PerspectiveSAX("perspective");
        else if (localName.equals("card"))
            m_Delegate = new CardSAX("card");
        else if (localName.equals("split"))
            m_Delegate = new SplitPanelSAX("split");
        else if (localName.equals("view"))
            m_Delegate = new ViewPanelSAX("view");
        else if (localName.equals("param"))
            m_Delegate = new ParameterSAX("param");
        else if (localName.equals("folder"))
            m_Delegate = new FolderSAX("folder");
        else
            super.doStart(localName, atts);
    }

    /**
     * Adds no holder-specific attributes; only the base class handling runs.
     */
    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
    }

    /**
     * When a recognised child closes, the object built by the current delegate is cast to the
     * matching model type and appended with addContent. The cast must agree with the delegate
     * chosen in doStart, or it throws ClassCastException, so a new child name needs a branch in
     * both methods. A name added only to doStart reaches super.doEnd, and its object is not stored
     * by this method.
     */
    protected void doEnd(String localName)
    {
        if (localName.equals("javascript"))
        {
     // For example, a closing javascript element stores the JavaScriptAction built by
     // JavaScriptActionSAX as the next entry of the list.
     JavaScriptAction value = (JavaScriptAction) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("maximize"))
        {
     MaximizeAction value = (MaximizeAction) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("refresh"))
        {
     RefreshAction value = (RefreshAction) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("show"))
        {
     ShowAction value = (ShowAction) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("show-card"))
        {
     ShowCardAction value = (ShowCardAction) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("table"))
        {
     BasicTable value = (BasicTable) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("chart"))
        {
     ChartContent value = (ChartContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("swf-chart"))
        {
     SWFChartContent value = (SWFChartContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("cube"))
        {
     CubeTable value = (CubeTable) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("glint"))
        {
     GlintContent value = (GlintContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("image"))
        {
     ImageContent value = (ImageContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("html"))
        {
     // The html child is read by HTMLContentSAX, which takes its own attributes from the first
     // html start it sees.
     HTMLContent value = (HTMLContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("report"))
        {
     ReportContent value = (ReportContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("tree"))
        {
     TreeContent value = (TreeContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("form"))
        {
     FormContent value = (FormContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("cell-render"))
        {
     CellRender value = (CellRender) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("grid"))
        {
     GridContent value = (GridContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("map"))
        {
     MapContent value = (MapContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("swf"))
        {
     SWFContent value = (SWFContent) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("perspective"))
        {
     // Container elements such as perspective, card, split, view and folder are stored the same
     // way as leaf content, each as a single entry of the list.
     Perspective value = (Perspective) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("card"))
        {
     Card value = (Card) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("split"))
        {
     SplitPanel value = (SplitPanel) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("view"))
        {
     ViewPanel value = (ViewPanel) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("param"))
        {
     Parameter value = (Parameter) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else if (localName.equals("folder"))
        {
     Folder value = (Folder) m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else
            super.doEnd(localName);
    }

    /**
     * The bean being filled; assigned once by the constructor through setHolder.
     */
    protected Holder m_Holder;
    /**
     * Element name matched against start events to recognise the holder's own attributes.
     */
    private String m_Tag;
}
