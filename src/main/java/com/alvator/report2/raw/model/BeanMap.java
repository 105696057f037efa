/*
 * Keeps a static registry from XML tag names to model class names, then finds parse and output
 * handlers by naming convention. A handler class name is the mapped model class name plus "SAX" or
 * "SAXOut". That class is loaded through the current thread's context class loader and created
 * reflectively with its no-argument constructor. The table is filled once in a static initializer
 * and can be extended later through add. Lookup failures are logged and turn into null returns, so
 * callers must handle null.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.SAXDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BeanMap
{
    /**
     * Keys are tag names and values are fully qualified class names. A repeated key replaces the
     * earlier class.
     */
    private static Map<String, String> m_SAX = new HashMap<String, String>();

    private final static Logger m_Log = Logger.getLogger( BeanMap.class );

    static
    {
        // An exception here stops registration at the failing entry, leaving later tags unmapped
        // while the class still loads.
        try
        {
            add( "barcode", "com.alvator.report2.raw.model.Barcode" );
            add( "type-barcode-basic", "com.alvator.report2.raw.model.BarcodeBasic" );
            add( "basic-element-holder", "com.alvator.report2.raw.model.BasicRawElementHolder" );
            add( "box", "com.alvator.report2.raw.model.Box" );
            add( "callback", "com.alvator.report2.raw.model.CallbackElement" );
            add( "cell", "com.alvator.report2.raw.model.Cell" );
            add( "cell-render", "com.alvator.report2.raw.model.CellRender" );
            add( "chart", "com.alvator.report2.raw.model.Chart" );
            add( "composite-chart", "com.alvator.report2.raw.model.CompositeChart" );
            add( "checkbox", "com.alvator.report2.raw.model.CheckBox" );
            add( "chunk", "com.alvator.report2.raw.model.Chunk" );
            add( "control-source", "com.alvator.report2.raw.model.ControlSource" );
            add( "cube-column", "com.alvator.report2.raw.model.CubeColumn" );
            add( "cube-header", "com.alvator.report2.raw.model.CubeHeader" );
            add( "cube-hierarchy", "com.alvator.report2.raw.model.CubeHierarchy" );
            add( "cube-level", "com.alvator.report2.raw.model.CubeLevel" );
            add( "cube-measure", "com.alvator.report2.raw.model.CubeMeasure" );
            add( "cube-row", "com.alvator.report2.raw.model.CubeRow" );
            add( "cube-table", "com.alvator.report2.raw.model.CubeTable" );
            add( "datasource", "com.alvator.report2.raw.model.DataSource" );
            add( "datascope", "com.alvator.report2.raw.model.DataScope" );
            add( "detail", "com.alvator.report2.raw.model.Detail" );
            add( "field", "com.alvator.report2.raw.model.Field" );
            add( "filter", "com.alvator.report2.raw.model.Filter" );
            add( "format", "com.alvator.report2.raw.model.Format" );
            add( "grid", "com.alvator.report2.raw.model.Grid" );
            add( "group", "com.alvator.report2.raw.model.Group" );
            add( "group-footer", "com.alvator.report2.raw.model.GroupFooter" );
            add( "group-header", "com.alvator.report2.raw.model.GroupHeader" );
            add( "hbox", "com.alvator.report2.raw.model.HBox" );
            add( "holder", "com.alvator.report2.raw.model.Holder" );
            add( "image", "com.alvator.report2.raw.model.Image" );
            add( "line", "com.alvator.report2.raw.model.Line" );
            add( "map", "com.alvator.report2.raw.model.MapElement" );
            add( "metadata", "com.alvator.report2.raw.model.Metadata" );
            add( "type-barcode-datamatrix", "com.alvator.report2.raw.model.DataMatrixCode" );
            add( "type-barcode-qrcode", "com.alvator.report2.raw.model.QRCode" );
            add( "type-barcode-pdf417", "com.alvator.report2.raw.model.PDF417Code" );
            add( "type-barcode-aztec", "com.alvator.report2.raw.model.AztecCode" );
            add( "page-break", "com.alvator.report2.raw.model.PageBreak" );
            add( "page-footer", "com.alvator.report2.raw.model.PageFooter" );
            add( "page-header", "com.alvator.report2.raw.model.PageHeader" );
            add( "page-setup", "com.alvator.report2.raw.model.PageSetup" );
            add( "param", "com.alvator.report2.raw.model.Parameter" );
            add( "element", "com.alvator.report2.raw.model.RawElement" );
            add( "element-holder", "com.alvator.report2.raw.model.RawElementHolder" );
            add( "model-element", "com.alvator.report2.raw.model.RawModelElement" );
            add( "report", "com.alvator.report2.raw.model.RawReport" );
            add( "rect-holder", "com.alvator.report2.raw.model.RectHolder" );
            add( "rect", "com.alvator.report2.raw.model.Rectangle" );
            add( "render-details", "com.alvator.report2.raw.model.RenderDetails" );
            add( "rtf", "com.alvator.report2.raw.model.RTF" );
            add( "mark", "com.alvator.report2.raw.model.RulerMark" );
            add( "svg", "com.alvator.report2.raw.model.SVG" );
            add( "", "com.alvator.report2.raw.model.Script" );
            add( "section", "com.alvator.report2.raw.model.Section" );
            add( "section-footer", "com.alvator.report2.raw.model.SectionFooter" );
            add( "section-header", "com.alvator.report2.raw.model.SectionHeader" );
            add( "section-invocation", "com.alvator.report2.raw.model.SectionInvocation" );
            add( "security", "com.alvator.report2.raw.model.Security" );
            add( "shape-group", "com.alvator.report2.raw.model.ShapeGroup" );
            add( "style", "com.alvator.report2.raw.model.Style" );
            add( "item", "com.alvator.report2.raw.model.StyleItem" );
            add( "styled-element", "com.alvator.report2.raw.model.StyledElement" );
            add( "sub-report", "com.alvator.report2.raw.model.SubReport" );
            add( "toc", "com.alvator.report2.raw.model.TOCElementHolder" );
            add( "table", "com.alvator.report2.raw.model.Table" );
            add( "table-body", "com.alvator.report2.raw.model.TableBody" );
            add( "table-footer", "com.alvator.report2.raw.model.TableFooter" );
            add( "table-header", "com.alvator.report2.raw.model.TableHeader" );
            add( "table-section", "com.alvator.report2.raw.model.TableSection" );
            add( "text-element", "com.alvator.report2.raw.model.TextElement" );
            add( "vbox", "com.alvator.report2.raw.model.VBox" );
        }
        catch ( Exception ex )
        {
            System.err.println( "Unable to initialize BeanMap" );
            ex.printStackTrace();
        }
    }

    /**
     * Example: "chart" resolves to com.alvator.report2.raw.model.ChartSAX. For an unmapped tag,
     * get returns null and the name becomes "nullSAX", so loading fails, the error is logged, and
     * null is returned. The delegate class needs a no-argument constructor that newInstance can
     * reach.
     */
    public static SAXDelegate getSAXDelegate( String tagName )
    {
        SAXDelegate ret = null;
        String saxDelegateClass = m_SAX.get( tagName ) + "SAX";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try
        {
            // Passing true runs the delegate class's static initializer while it loads.
            Class cls = Class.forName( saxDelegateClass, true, cl );

            if ( cls != null )
                ret = (SAXDelegate)cls.newInstance();
        }
        catch ( Exception ex )
        {
            m_Log.error( "Error loading SAXDelegate for " + tagName, ex );
        }
        return ret;
    }

    /**
     * First tries the bean's own class name plus "SAXOut", then falls back to the class mapped
     * from its tag. For example, a subclass com.x.MyChart whose tag is "chart" has no
     * com.x.MyChartSAXOut, so it falls back to com.alvator.report2.raw.model.ChartSAXOut.
     */
    public static IBeanSAXOut getSAXOutputter( IBean bean )
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // Try the outputter named after the bean's own class first
        String saxOutClass = bean.getClass().getName() + "SAXOut";

        try
        {
            Class cls = Class.forName( saxOutClass, true, cl );

            if ( cls != null )
                return (IBeanSAXOut)cls.newInstance();
        }
        catch ( Exception e )
        {
        }

        // For an unmapped tag, get returns null and the name becomes "nullSAXOut". Loading then
        // fails, the error is logged, and null is returned.
        saxOutClass = m_SAX.get( bean.getTagName() ) + "SAXOut";
        try
        {
            Class cls = Class.forName( saxOutClass, true, cl );
            return cls == null ? null : (IBeanSAXOut)cls.newInstance();
        }
        catch ( Exception ex )
        {
            m_Log.error( "Error loading SAXOut for " + bean.getTagName(),
                ex );
        }

        return null;
    }

    /**
     * Registers a tag, or replaces the class for an existing tag. Lookups made afterwards use the
     * new mapping.
     */
    public static void add( String tagName, String className )
    {
        m_SAX.put( tagName, className );
    }

    /**
     * Returns the mapped class names sorted alphabetically, not the tags. A class registered under
     * two tags appears twice.
     */
    public static String[] beanNames()
    {
        List<String> list = new ArrayList<String>();
        list.addAll( m_SAX.values() );
        Collections.sort( list );
        // The values are copied into a new array, so changing the result does not affect the
        // registry.
        String[] ret = new String[list.size()];
        list.toArray( ret );
        return ret;
    }
}
