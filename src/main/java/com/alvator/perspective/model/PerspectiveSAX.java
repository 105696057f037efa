/*
 * Parses a perspective element from SAX events into a Perspective object, and hands anything it
 * does not recognize to the split-panel parsing it inherits. The constructor creates the
 * Perspective and gives the same instance to the superclass, so attributes and children read at
 * either level end up on one object. doStart reads the root element's attributes once, and for
 * each recognized child element it creates a dedicated sub-parser in m_Delegate. doEnd, for the
 * same element name, casts that sub-parser's finished object and attaches it to the Perspective as
 * a content, action, parameter or single part. getObject returns the Perspective being filled.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class PerspectiveSAX extends SplitPanelSAX {

    // Instance variables ----------------------------------------------

    protected Perspective m_Perspective;

    /**
     * Element name treated as this parser's root; the one-argument constructor lets the same
     * parser read a perspective stored under another element name.
     */
    private String m_Tag;

    // Constructors ----------------------------------------------------

    public PerspectiveSAX() {

        // Default root name, the same name PerspectiveSAXOut writes.
        this("perspective");

    }

    public PerspectiveSAX(String tag) {

        m_Tag = tag;
        // Runs in the constructor because setPerspective also registers the object with the
        // split-panel superclass, and getObject returns this same instance.
        setPerspective(new Perspective());

    }

    // ISAX methods ----------------------------------------------------

    @Override
    public String getTag() {

        return m_Tag;

    }

    // Bean methods ----------------------------------------------------

    protected void setPerspective(Perspective obj) {

        m_Perspective = obj;
        // Gives the superclass the same object, so inherited split-panel attributes and children
        // are read into this Perspective rather than into a separate one.
        setSplitPanel(obj);

    }

    @Override
    public Object getObject() {

        return m_Perspective;

    }

    @Override
    protected void doStart(String localName, Attributes atts) {

        // The root's attributes are read only while m_AttributesInitialized is false; any later
        // element, even one with the same name, goes through the checks below or to the
        // superclass.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else if (localName.equals("on-render-begin")) {
            // Each recognized child gets a new sub-parser bound to its element name; doEnd later
            // takes the finished object from m_Delegate when the element with the same name ends.
            m_Delegate = new ScriptSAX("on-render-begin");
        } else if (localName.equals("metadata")) {
            m_Delegate = new MetadataSAX("metadata");
        } else if (localName.equals("security")) {
            m_Delegate = new SecuritySAX("security");
        } else if (localName.equals("html-head")) {
            m_Delegate = new HTMLHeadSAX("html-head");
        } else if (localName.equals("table")) {
            m_Delegate = new BasicTableSAX("table");
        } else if (localName.equals("chart")) {
            m_Delegate = new ChartContentSAX("chart");
        } else if (localName.equals("cube")) {
            m_Delegate = new CubeTableSAX("cube");
        } else if (localName.equals("glint")) {
            m_Delegate = new GlintContentSAX("glint");
        } else if (localName.equals("grid")) {
            m_Delegate = new GridContentSAX("grid");
        } else if (localName.equals("image")) {
            m_Delegate = new ImageContentSAX("image");
        } else if (localName.equals("html")) {
            m_Delegate = new HTMLContentSAX("html");
        } else if (localName.equals("map")) {
            m_Delegate = new MapContentSAX("map");
        } else if (localName.equals("report")) {
            m_Delegate = new ReportContentSAX("report");
        } else if (localName.equals("swf")) {
            m_Delegate = new SWFContentSAX("swf");
        } else if (localName.equals("swf-chart")) {
            m_Delegate = new SWFChartContentSAX("swf-chart");
        } else if (localName.equals("tree")) {
            m_Delegate = new TreeContentSAX("tree");
        } else if (localName.equals("form")) {
            m_Delegate = new FormContentSAX("form");
        } else if (localName.equals("show")) {
            m_Delegate = new ShowActionSAX("show");
        } else if (localName.equals("show-card")) {
            m_Delegate = new ShowCardActionSAX("show-card");
        } else if (localName.equals("refresh")) {
            m_Delegate = new RefreshActionSAX("refresh");
        } else if (localName.equals("maximize")) {
            m_Delegate = new MaximizeActionSAX("maximize");
        } else if (localName.equals("reset")) {
            m_Delegate = new ResetActionSAX("reset");
        } else if (localName.equals("javascript")) {
            m_Delegate = new JavaScriptActionSAX("javascript");
        } else if (localName.equals("render")) {
            m_Delegate = new RenderActionSAX("render");
        } else if (localName.equals("generate")) {
            m_Delegate = new GenerateActionSAX("generate");
        } else if (localName.equals("excel-cube")) {
            m_Delegate = new ExcelCubeActionSAX("excel-cube");
        } else if (localName.equals("param")) {
            m_Delegate = new ParameterSAX("param");
        } else {
            // Names without a branch here are handled as split-panel structure by the superclass.
            super.doStart(localName, atts);
        }

    }

    /**
     * Reads refresh, width and height by one rule. A plain integer is taken as is. A value ending
     * in pt has the suffix cut and is multiplied by 20: "12pt" gives 240, and " 3 pt" gives 60
     * after trimming. Any other unparseable value, such as "12px", stores 0 without a log entry. A
     * pt value whose number fails, such as "abcpt", is logged and also stores 0.
     */
    @Override
    protected void initAttributes(Attributes atts) {

        // An absent attribute leaves the Perspective's current value alone; a present one always
        // sets a value, 0 when it cannot be parsed.
        String refresh = atts.getValue("refresh");

        if (refresh != null) {

            int i = 0;

            try {

                i = Integer.parseInt(refresh);

            } catch (NumberFormatException ex) {

                if (refresh.endsWith("pt")) {

                    // Trimming after the suffix is cut lets "12 pt" parse, and spaces before the
                    // number are removed as well.
                    refresh = refresh.substring(0, refresh.length() - 2).trim();

                    try {

                        i = Integer.parseInt(refresh) * 20;

                    } catch (NumberFormatException ex2) {
                        // Logs the original attribute text, because refresh now holds the
                        // shortened string.
                        m_Log.error("Can't process Refresh : " +
                        		            atts.getValue("refresh"));
                    }

                }

            }

            m_Perspective.setRefresh(i);

        }

        String defaultWidth = atts.getValue("width");

        if (defaultWidth != null) {

            int i = 0;

            try {

                i = Integer.parseInt(defaultWidth);

            } catch (NumberFormatException ex) {

                if (defaultWidth.endsWith("pt")) {

                    defaultWidth =
                        defaultWidth.substring(0, defaultWidth.length() - 2)
                                    .trim();

                    try {

                        i = Integer.parseInt(defaultWidth) * 20;

                    } catch (NumberFormatException ex2) {
                      m_Log.error("Can't process DefaultWidth : " +
                        		atts.getValue("width"));
                    }

                }

            }

            // Set even when parsing failed, so a bad width becomes 0 rather than keeping an
            // earlier value.
            m_Perspective.setDefaultWidth(i);

        }

        String defaultHeight = atts.getValue("height");

        if (defaultHeight != null) {

            int i = 0;

            try {

                i = Integer.parseInt(defaultHeight);

            } catch (NumberFormatException ex) {

                if (defaultHeight.endsWith("pt")) {

                    defaultHeight =
                        defaultHeight.substring(0, defaultHeight.length() - 2)
                                     .trim();

                    try {

                        i = Integer.parseInt(defaultHeight) * 20;

                    } catch (NumberFormatException ex2) {
                      m_Log.error("Can't process DefaultHeight : " +
                		          atts.getValue("height"));
                    }

                }

            }

            // Same rule as width: 0 when the value cannot be read.
            m_Perspective.setDefaultHeight(i);

        }

        // Unlike the numeric attributes, description is set even when the attribute is absent, so
        // a missing one stores null.
        m_Perspective.setDescription(atts.getValue("description"));

        String dynamicSize = atts.getValue("dynamic-size");

        if (dynamicSize != null) {
            // Only the exact string "Yes" gives TRUE; "yes", "true" or any other present value
            // gives FALSE, and an absent attribute leaves the setting unchanged.
            m_Perspective.setDynamicSize("Yes".equals(dynamicSize) ? 
            		        Boolean.TRUE : Boolean.FALSE);
        }

        // Split-panel attributes are read after the perspective's own ones.
        super.initAttributes(atts);

    }

    /**
     * Pairs with doStart. Each branch takes m_Delegate to be the sub-parser created for the same
     * element name, and casts its object to the matching type. Names without a branch go to the
     * split-panel superclass.
     */
    @Override
    protected void doEnd(String localName) {

        if (localName.equals("on-render-begin")) {
            // Script, metadata, security and HTML head go through setters, while the branches
            // below pass contents, actions and parameters to add methods.
            m_Perspective.setOnRenderBegin((Script) m_Delegate.getObject());
        } else if (localName.equals("metadata")) {
            m_Perspective.setMetadata((Metadata) m_Delegate.getObject());
        } else if (localName.equals("security")) {
            m_Perspective.setSecurity((Security) m_Delegate.getObject());
        } else if (localName.equals("html-head")) {
            m_Perspective.setHTMLHead((HTMLHead) m_Delegate.getObject());
        } else if (localName.equals("table")) {

            // Each content type goes to addContent; the cast throws ClassCastException if the
            // delegate produced a different class.
            BasicTable value = (BasicTable) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("chart")) {

            ChartContent value = (ChartContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("cube")) {

            CubeTable value = (CubeTable) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("glint")) {

            GlintContent value = (GlintContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("grid")) {

            GridContent value = (GridContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("image")) {

            ImageContent value = (ImageContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("html")) {

            HTMLContent value = (HTMLContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("map")) {

            MapContent value = (MapContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("report")) {

            ReportContent value = (ReportContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("swf")) {

            SWFContent value = (SWFContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("swf-chart")) {

            SWFChartContent value = (SWFChartContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("tree")) {

            TreeContent value = (TreeContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("form")) {

            FormContent value = (FormContent) m_Delegate.getObject();

            m_Perspective.addContent(value);

        } else if (localName.equals("show")) {

            // Each action type goes to addAction, kept apart from contents.
            ShowAction value = (ShowAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("show-card")) {

            ShowCardAction value = (ShowCardAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("refresh")) {

            RefreshAction value = (RefreshAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("maximize")) {

            MaximizeAction value = (MaximizeAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("reset")) {

            ResetAction value = (ResetAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("javascript")) {

            JavaScriptAction value =
                (JavaScriptAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("render")) {

            RenderAction value = (RenderAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("generate")) {

            GenerateAction value = (GenerateAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("excel-cube")) {

            ExcelCubeAction value =
                (ExcelCubeAction) m_Delegate.getObject();

            m_Perspective.addAction(value);

        } else if (localName.equals("param")) {

            // Parameters have their own add method, separate from contents and actions.
            Parameter value = (Parameter) m_Delegate.getObject();

            m_Perspective.addParameter(value);

        } else {
            super.doEnd(localName);
        }

    }

}
