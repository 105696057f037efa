/*
 * Builds a BasicRawElementHolder from SAX parse events by handing each recognised child element to
 * its own delegate handler and collecting the delegate's result. On start events, doStart either
 * reads the holder's attributes or creates a fresh delegate for a known child tag. On the matching
 * end event, doEnd takes the finished object from that delegate and adds it to the holder. Tags
 * not listed in either method fall through to RawModelElementSAX, which shares the m_Delegate and
 * m_AttributesInitialized state used here. setBasicRawElementHolder must run before parsing
 * starts, because both initAttributes and doEnd dereference the holder without a null check.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class BasicRawElementHolderSAX
    extends RawModelElementSAX
{
    /**
     * Target of this handler; the same object is also registered with the superclass, so inherited
     * attribute and end handling write into this holder too.
     */
    protected BasicRawElementHolder m_BasicRawElementHolder;
    private String m_Tag;

    /**
     * Keeps the subclass and superclass pointing at one shared object. Setting only the field
     * would leave the superclass filling a different element, or none.
     */
    protected void setBasicRawElementHolder( BasicRawElementHolder direct )
    {
        m_BasicRawElementHolder = direct;
        setRawModelElement( direct );
    }

    /**
     * Parent handlers call this from their own doEnd to collect the built holder, just as doEnd
     * here calls getObject on its child delegates.
     */
    public Object getObject()
    {
        return m_BasicRawElementHolder;
    }

    /**
     * Checks the holder's own opening tag first, so it is never mistaken for a child. Each
     * recognised child tag gets a new delegate built with that same tag name, replacing any
     * previous m_Delegate. For example, a "chart" start event creates ChartSAX("chart"), and the
     * later "chart" end event in doEnd casts its object to Chart.
     */
    protected void doStart( String name, Attributes atts )
    {
        // Attributes are read at most once, only while m_AttributesInitialized is still false. A
        // later element with the same name falls through to the child checks below.
        if ( !m_AttributesInitialized && name.equals( m_Tag ) )
            initAttributes( atts );
        else if ( name.equals( "barcode" ) )
            m_Delegate = new BarcodeSAX( "barcode" );
        else if ( name.equals( "callback" ) )
            m_Delegate = new CallbackElementSAX( "callback" );
        else if ( name.equals( "chart" ) )
            m_Delegate = new ChartSAX( "chart" );
        else if ( name.equals( "composite-chart" ) )
            m_Delegate = new CompositeChartSAX( "composite-chart" );
        else if ( name.equals( "checkbox" ) )
            m_Delegate = new CheckBoxSAX( "checkbox" );
        else if ( name.equals( "cube-table" ) )
            m_Delegate = new CubeTableSAX( "cube-table" );
        else if ( name.equals( "field" ) )
            m_Delegate = new FieldSAX( "field" );
        else if ( name.equals( "grid" ) )
            m_Delegate = new GridSAX( "grid" );
        else if ( name.equals( "hbox" ) )
            m_Delegate = new HBoxSAX( "hbox" );
        else if ( name.equals( "image" ) )
            m_Delegate = new ImageSAX( "image" );
        else if ( name.equals( "line" ) )
            m_Delegate = new LineSAX( "line" );
        else if ( name.equals( "map" ) )
            m_Delegate = new MapElementSAX( "map" );
        else if ( name.equals( "model-view" ) )
            m_Delegate = new ModelViewSAX( "model-view" );
        else if ( name.equals( "page-break" ) )
            m_Delegate = new PageBreakSAX( "page-break" );
        else if ( name.equals( "rect" ) )
            m_Delegate = new RectangleSAX( "rect" );
        else if ( name.equals( "rtf" ) )
            m_Delegate = new RTFSAX( "rtf" );
        else if ( name.equals( "shape-group" ) )
            m_Delegate = new ShapeGroupSAX( "shape-group" );
        else if ( name.equals( "sub-report" ) )
            m_Delegate = new SubReportSAX( "sub-report" );
        else if ( name.equals( "svg" ) )
            m_Delegate = new SVGSAX( "svg" );
        else if ( name.equals( "table" ) )
            m_Delegate = new TableSAX( "table" );
        else if ( name.equals( "vbox" ) )
            m_Delegate = new VBoxSAX( "vbox" );
        else
            super.doStart( name, atts );
    }

    /**
     * Only the exact string "Yes" gives TRUE. Any other value, such as "yes", "true" or "", gives
     * FALSE.
     */
    protected void initAttributes( Attributes atts )
    {
        String value = atts.getValue( "fill" );

        // If the attribute is absent, fill is not set here at all.
        if ( value != null )
            m_BasicRawElementHolder.setFill(
                "Yes".equals( value ) ? Boolean.TRUE : Boolean.FALSE );

        // The superclass then reads its own attributes from the same set.
        super.initAttributes( atts );
    }

    /**
     * The tag list must match doStart, because each cast assumes m_Delegate was created for that
     * tag. A child is added to the holder only when its end tag arrives, so children are handed
     * over in the order they close.
     */
    protected void doEnd( String name )
    {
        if ( name.equals( "barcode" ) )
        {
            Barcode value = (Barcode)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "callback" ) )
        {
            CallbackElement value = (CallbackElement)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "chart" ) )
        {
            Chart value = (Chart)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "composite-chart" ) )
        {
            CompositeChart value = (CompositeChart)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "checkbox" ) )
        {
            CheckBox value = (CheckBox)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "cube-table" ) )
        {
            CubeTable value = (CubeTable)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "field" ) )
        {
            Field value = (Field)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "grid" ) )
        {
            Grid value = (Grid)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "hbox" ) )
        {
            HBox value = (HBox)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "image" ) )
        {
            Image value = (Image)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "line" ) )
        {
            Line value = (Line)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "map" ) )
        {
            MapElement value = (MapElement)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "model-view" ) )
        {
            ModelView value = (ModelView)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "page-break" ) )
        {
            PageBreak value = (PageBreak)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "rect" ) )
        {
            Rectangle value = (Rectangle)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "rtf" ) )
        {
            RTF value = (RTF)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "shape-group" ) )
        {
            ShapeGroup value = (ShapeGroup)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "sub-report" ) )
        {
            SubReport value = (SubReport)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "svg" ) )
        {
            SVG value = (SVG)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "table" ) )
        {
            Table value = (Table)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else if ( name.equals( "vbox" ) )
        {
            VBox value = (VBox)m_Delegate.getObject();
            m_BasicRawElementHolder.addRawElement( value );
        }
        else
        {
            // Any end tag not listed above, including unrecognised ones, is left to the
            // superclass.
            super.doEnd( name );
        }
    }
}
