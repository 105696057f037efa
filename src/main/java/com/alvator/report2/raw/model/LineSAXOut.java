/*
 * Serializes a Line bean as one SAX element. Attributes are collected first, then the start tag is
 * emitted with them, then child content from the superclass, then the end tag. Only the line's own
 * locally set properties become attributes, alongside a fixed version and the divisor. Values that
 * would come from styles or defaults are left out, and the superclass appends its attributes last.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class LineSAXOut extends RawElementSAXOut {

    public String getTagName() {
        return "line";
    }

    /**
     * Uses the bean's own tag name; the three-argument overload below does the same work but lets
     * the caller choose the element name.
     */
    public void output(ISAXOut outputter, IBean b) {

            Line bean = (Line)b;
            // Attributes must be complete before startElement, because a SAX start event carries
            // the whole attribute list at once.
            AttributesImpl attrs = new AttributesImpl();
            buildAttributes(bean, attrs);
            outputter.startElement(b.getTagName(), attrs);
            outputChild(outputter, bean);
            outputChildren(outputter, bean);
            outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        Line bean = (Line)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Line bean, AttributesImpl attrs) {

        /*
         * version is not a property, so it is always written here with a fixed value.
         */
        final String versionString = "1";
        String versionName = "version";
        String vString = versionString;
        attrs.addAttribute("", versionName, versionName, "CDATA", vString);
        
        //do not forget to output the divisor
        String divisorName = "divisor";
        // The divisor is written even when it has its default value, unlike the properties below,
        // which are skipped when unset.
        String dString = Integer.toString(bean.getDivisor());
        attrs.addAttribute("", divisorName, divisorName, "CDATA", dString);
        
        //line color
        String colorName = "line-color";
        // Each property slot is the index offset plus its position minus one, so the thirteen
        // properties occupy offset+0 through offset+12 in the order written here; with an offset
        // of 20, line-color reads slot 20 and arrow-color-2 reads slot 32.
        int LineColor = bean.getIndexOffset();
        // getLocalPropertyValue returns only a value set on this bean, not a resolved default, so
        // null omits the attribute and the value is resolved from styles again after reloading;
        // the cast requires a String, and any other type throws ClassCastException.
        String cString = (String)bean.getLocalPropertyValue(LineColor+1-1);
        if (cString != null)
            attrs.addAttribute("", colorName, colorName, "CDATA", cString);
    
        //x1
        String x1Name = "x1";
        int X1 = bean.getIndexOffset();
        // Numeric slots are cast to Integer and written with toString, so a stored 150 becomes the
        // attribute text "150".
        Integer x1String = (Integer)bean.getLocalPropertyValue(X1+2-1);
        if (x1String != null)
            attrs.addAttribute("", x1Name, x1Name, "CDATA", x1String.toString());
            
        //y1
        String y1Name = "y1";
        int Y1 = bean.getIndexOffset();
        Integer y1String = (Integer)bean.getLocalPropertyValue(Y1+3-1);
        if (y1String != null)
            attrs.addAttribute("", y1Name, y1Name, "CDATA", y1String.toString());
        
        //x2
        String x2Name = "x2";
        int X2 = bean.getIndexOffset();
        // With an offset of 20 this reads slot 20+4-1 = 23.
        Integer x2String = (Integer)bean.getLocalPropertyValue(X2+4-1);
        if (x2String != null)
            attrs.addAttribute("", x2Name, x2Name, "CDATA", x2String.toString());
        
        //y2
        String y2Name = "y2";
        int Y2 = bean.getIndexOffset();
        Integer y2String = (Integer)bean.getLocalPropertyValue(Y2+5-1);
        if (y2String != null)
            attrs.addAttribute("", y2Name, y2Name, "CDATA", y2String.toString());
        
        //line-width
        String lineWidthName = "line-width";
        int LineWidth = bean.getIndexOffset();
        Integer lineWidthString = (Integer)bean.getLocalPropertyValue(LineWidth+6-1);
        if (lineWidthString != null)
            attrs.addAttribute("", lineWidthName, lineWidthName, "CDATA", lineWidthString.toString());
        
        //line style
        String lineStyleName = "line-style";
        int LineStyle = bean.getIndexOffset();
        String lineStyleString = (String)bean.getLocalPropertyValue(LineStyle+7-1);
        if (lineStyleString != null)
            attrs.addAttribute("", lineStyleName, lineStyleName, "CDATA", lineStyleString);
        
        //arrow-style-1
        String arrowStyle1Name = "arrow-style-1";
        int ArrowStyle1 = bean.getIndexOffset();
        String arrowStyle1String = (String)bean.getLocalPropertyValue(ArrowStyle1+8-1);
        if (arrowStyle1String != null)
            attrs.addAttribute("", arrowStyle1Name, arrowStyle1Name, "CDATA", arrowStyle1String);
        
        //arrow-width-1
        String arrowWidth1Name = "arrow-width-1";
        int ArrowWidth1 = bean.getIndexOffset();
        Integer arrowWidth1String = (Integer)bean.getLocalPropertyValue(ArrowWidth1+9-1);
        if (arrowWidth1String != null)
            attrs.addAttribute("", arrowWidth1Name, arrowWidth1Name, "CDATA", arrowWidth1String.toString());
        
        //arrow-color-1
        String arrowColor1Name = "arrow-color-1";
        int ArrowColor1 = bean.getIndexOffset();
        String arrowColor1String = (String)bean.getLocalPropertyValue(ArrowColor1+10-1);
        if (arrowColor1String != null)
            attrs.addAttribute("", arrowColor1Name, arrowColor1Name, "CDATA", arrowColor1String);
        
        //arrow-style-2
        String arrowStyle2Name = "arrow-style-2";
        int ArrowStyle2 = bean.getIndexOffset();
        String arrowStyle2String = (String)bean.getLocalPropertyValue(ArrowStyle2+11-1);
        if (arrowStyle2String != null)
            attrs.addAttribute("", arrowStyle2Name, arrowStyle2Name, "CDATA", arrowStyle2String);
        
        //arrow-width-2
        String arrowWidth2Name = "arrow-width-2";
        int ArrowWidth2 = bean.getIndexOffset();
        Integer arrowWidth2String = (Integer)bean.getLocalPropertyValue(ArrowWidth2+12-1);
        if (arrowWidth2String != null)
            attrs.addAttribute("", arrowWidth2Name, arrowWidth2Name, "CDATA", arrowWidth2String.toString());
            
        //arrow-color-2
        String arrowColor2Name = "arrow-color-2";
        int ArrowColor2 = bean.getIndexOffset();
        String arrowColor2String = (String)bean.getLocalPropertyValue(ArrowColor2+13-1);
        if (arrowColor2String != null)
            attrs.addAttribute("", arrowColor2Name, arrowColor2Name, "CDATA", arrowColor2String);
        
        // Superclass attributes are appended after the line's own, so they follow them in the
        // attribute list.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Adds nothing of its own; child output is left entirely to the superclass, as in
     * outputChildren below.
     */
    public void outputChild(ISAXOut outputter, Line bean) {

        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, Line bean) {
       
        super.outputChildren(outputter, bean);
    }

}
