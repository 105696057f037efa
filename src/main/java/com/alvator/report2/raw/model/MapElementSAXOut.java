/*
 * Writes a MapElement as a SAX element whose attribute names match those MapElementSAX reads, so
 * the output can be parsed back. Attributes are gathered before the start tag, then superclass
 * children and the script are emitted before the end tag.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class MapElementSAXOut extends RawElementSAXOut {

    public String getTagName() {
        return "map";
    }

    /**
     * Uses the bean's own tag name; the overload below lets the caller choose it.
     */
    public void output(ISAXOut outputter, IBean b) {

            MapElement bean = (MapElement)b;
            AttributesImpl attrs = new AttributesImpl();
            buildAttributes(bean, attrs);
            outputter.startElement(b.getTagName(), attrs);
            outputChild(outputter, bean);
            outputChildren(outputter, bean);
            outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        MapElement bean = (MapElement)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(MapElement bean, AttributesImpl attrs) {

        {
            String n = "map";
            // Slot offset+0 holds the map file; only a locally set value is written, so a value
            // coming from a style is not frozen into the output.
            Object v = bean.getLocalPropertyValue(bean.getIndexOffset()+1-1);
            if (v != null) {
                String s = (String)v;
                attrs.addAttribute("",n,n,"CDATA",s);
            }
        }

        {
            String n = "data-key";
            Object v = bean.getLocalPropertyValue(bean.getIndexOffset()+2-1);
            if (v != null) {
                String s = (String)v;
                attrs.addAttribute("",n,n,"CDATA",s);
            }
        }

        {
            String n = "data-column";
            Object v = bean.getLocalPropertyValue(bean.getIndexOffset()+3-1);
            if (v != null) {
                String s = (String)v;
                attrs.addAttribute("",n,n,"CDATA",s);
            }
        }

        // The data-binding fields are read through plain getters that have no default fallback, so
        // null simply omits the attribute.
        String s = bean.getDataSource();
        if (s != null) {
            String n = "datasource";
            attrs.addAttribute("",n,n,"CDATA",s);
        }
        s = bean.getDataRange();
        if (s != null) {
            String n = "datarange";
            attrs.addAttribute("",n,n,"CDATA",s);
        }
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, MapElement bean) {

        super.outputChild(outputter, bean);
        // The script is written after the superclass's child content under the tag script, the
        // name MapElementSAX routes to ScriptSAX.
        outputter.output(bean.getScript(),"script");
    }

    public void outputChildren(ISAXOut outputter, MapElement bean) {
       
        super.outputChildren(outputter, bean);
    }

}
