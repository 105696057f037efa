/*
 * Writes a MeterCallbackParameterHolder as one SAX element with no children, turning each locally
 * set property into an attribute. buildAttributes reads fields through getLocalPropertyValue
 * rather than the getters, so defaults are never emitted. A round trip through the matching SAX
 * reader therefore keeps unset properties unset. Both output overloads open, fill and close the
 * element the same way and differ only in where the tag comes from.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class  MeterCallbackParameterHolderSAXOut
    implements IBeanSAXOut
{
    public String getTagName()
    {
        return "meter-callback-parameter-holder";
    }
   
    public void output(ISAXOut p, IBean b)
    {
        MeterCallbackParameterHolder bean = (MeterCallbackParameterHolder)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The element name comes from the bean's getTagName, not from this writer's.
        p.startElement(b.getTagName(), attrs);
        outputChild(p, bean);
        outputChildren(p, bean);
        p.endElement(b.getTagName());
    }
   
    public void output(ISAXOut p, IBean b, String tag)
    {
        MeterCallbackParameterHolder bean = (MeterCallbackParameterHolder)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // A tag from the caller lets the same bean be written under another element name, and
        // startElement and endElement must use that same tag.
        p.startElement(tag, attrs);
        outputChild(p, bean);
        outputChildren(p, bean);
        p.endElement(tag);
    }
   
    public void buildAttributes(MeterCallbackParameterHolder bean, AttributesImpl attrs)
    {
       String name;
       Object val;
       name = "minimum";
       // Each lookup adds the property's 1-based position minus one to the offset. With offset 0,
       // minimum is index 0 and subtitle is index 9, matching the switch in getLocalPropertyValue.
       int localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 1 - 1);
       if (val != null)
       {
            // Integers are written as decimal text, so a minimum of -20 becomes "-20", which
            // Integer.valueOf parses back on read.
            attrs.addAttribute("", name, name, "CDATA", ((Integer)val).toString());
       }
       name = "maximum";
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 2 - 1);
       if (val != null)
       {
            attrs.addAttribute("", name, name, "CDATA", ((Integer)val).toString());
       }
       // Attribute order follows property order, minimum through subtitle. The names here must
       // match those read by MeterCallbackParameterHolderSAX and written by copyAttrs.
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 3 - 1);
       if (val != null)
       {
            name = "units";
            attrs.addAttribute("", name, name, "CDATA", (String)val);
       }
       name = "angle";
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 4 - 1);
       if (val != null)
       {
            attrs.addAttribute("", name, name, "CDATA", ((Integer)val).toString());
       }
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 5 - 1);
       if (val != null)
       {
            name = "display-style";
            attrs.addAttribute("", name, name, "CDATA", (String)val);
       }
       name = "padding";
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 6 - 1);
       if (val != null)
       {
            attrs.addAttribute("", name, name, "CDATA", ((Integer)val).toString());
       }
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 7 - 1);
       if (val != null)
       {
            name = "legend";
            attrs.addAttribute("", name, name, "CDATA", (String)val);
       }
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 8 - 1);
       if (val != null)
       {
            name = "value-color";
            attrs.addAttribute("", name, name, "CDATA", (String)val);
       }
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 9 - 1);
       if (val != null)
       {
            name = "title";
            attrs.addAttribute("", name, name, "CDATA", (String)val);
       }
       localIndex = MeterCallbackParameterHolder.getIndexOffset();
       val = bean.getLocalPropertyValue(localIndex + 10 - 1);
       if (val != null)
       {
            name = "subtitle";
            attrs.addAttribute("", name, name, "CDATA", (String)val);
       }
    }
   
    /**
     * The holder has no child elements, so nothing is written between start and end.
     */
    public void outputChild(ISAXOut p, MeterCallbackParameterHolder bean)
    {
    }

    public void outputChildren(ISAXOut p, MeterCallbackParameterHolder bean)
    {
    }
}
