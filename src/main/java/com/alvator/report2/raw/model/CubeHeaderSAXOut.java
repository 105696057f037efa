/*
 * Serializes a CubeHeader as one SAX element. buildAttributes turns the header's indexed property
 * slots into styling and title attributes, and the inherited writer then adds its own attributes.
 * The element body holds the superclass's child output followed by the header's items. Both output
 * overloads run the same sequence: build attributes, start tag, single child, children, end tag;
 * they differ only in the element name. The slots are read through getLocalPropertyValue, so which
 * attributes appear depends on which slots hold a non-null value.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CubeHeaderSAXOut  extends RawModelElementSAXOut   {
    public String getTagName() {
        return "cube-header";
    }

    /**
     * The element name comes from the bean's own getTagName, not from this writer's getTagName, so
     * a bean that reports another tag is written under that tag. Attributes must be complete
     * before startElement because the outputter receives them together with the start tag.
     */
    public void output(ISAXOut outputter, IBean b) {
        CubeHeader bean = (CubeHeader)b;
        AttributesImpl attr = new AttributesImpl();
        buildAttributes(bean, attr);
        outputter.startElement(b.getTagName(), attr);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Runs the same sequence as the other overload, but uses the caller's altName for both the
     * start and the end tag so the element stays balanced.
     */
    public void output(ISAXOut outputter, IBean b, String altName) {
        CubeHeader bean = (CubeHeader)b;
        AttributesImpl attr = new AttributesImpl();
        buildAttributes(bean, attr);
        outputter.startElement(altName, attr);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(altName);
    }

    /**
     * Reads 22 consecutive slots starting at CubeHeader.getIndexOffset(). Slot n, counting from 1,
     * sits at offset + n - 1; with an offset of 10, font size (n = 3) would come from slot 12. A
     * null slot leaves its attribute out entirely. Strings are copied as they are, Integers are
     * written through toString, and Booleans become "Yes" or "No". Each cast throws
     * ClassCastException if a slot holds a value of another type.
     */
    public void buildAttributes(CubeHeader bean, AttributesImpl attr) {
        // The first slot, offset + 0, holds the alignment string, which is written as text-align.
        int indexBase = CubeHeader.getIndexOffset();
        String localFieldAlignment = (String)bean.getLocalPropertyValue(indexBase+1-1);
        if (localFieldAlignment != null) {
            String attrName = "text-align";
            attr.addAttribute("", attrName, attrName, "CDATA", localFieldAlignment);
        }
        int indexFontFace;
        String localFontFace;
        indexFontFace = CubeHeader.getIndexOffset();
        // Slot 2 is the font name string.
        localFontFace = (String)bean.getLocalPropertyValue(indexFontFace+2-1);
        if (localFontFace != null) {
            String attrName = "font-name";
            attr.addAttribute("", attrName, attrName, "CDATA", localFontFace);
        }
        // attrName is assigned here before the null check and reused by later blocks. Every block
        // assigns it again before its own addAttribute, so a skipped block never leaves a stale
        // name for the next one.
        String attrName = "font-size";
        int indexFontSize;
        Integer localFontSize;
        indexFontSize = CubeHeader.getIndexOffset();
        localFontSize = (Integer)bean.getLocalPropertyValue(indexFontSize+3-1);
        if (localFontSize != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localFontSize.toString());
        }
        attrName = "font-bold";
        int indexFontBold;
        Boolean localFontBold;
        indexFontBold = CubeHeader.getIndexOffset();
        localFontBold = (Boolean)bean.getLocalPropertyValue(indexFontBold+4-1);
        if (localFontBold != null) {
            // Boolean.TRUE writes font-bold="Yes" and Boolean.FALSE writes "No"; only null omits
            // the attribute.
            attr.addAttribute("", attrName, attrName, "CDATA", localFontBold.booleanValue() ? "Yes" : "No");
        }
        attrName = "font-italic";
        int indexFontItalic;
        Boolean localFontItalic;
        indexFontItalic = CubeHeader.getIndexOffset();
        localFontItalic = (Boolean)bean.getLocalPropertyValue(indexFontItalic+5-1);
        if (localFontItalic != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localFontItalic.booleanValue() ? "Yes" : "No");
        }
        int indexFontColor;
        String localFontColor;
        indexFontColor = CubeHeader.getIndexOffset();
        localFontColor = (String)bean.getLocalPropertyValue(indexFontColor+6-1);
        if (localFontColor != null) {
            attrName = "font-color";
            attr.addAttribute("", attrName, attrName, "CDATA", localFontColor);
        }
        attrName = "font-underline";
        int indexFontUnderline;
        Boolean localFontUnderline;
        indexFontUnderline = CubeHeader.getIndexOffset();
        localFontUnderline = (Boolean)bean.getLocalPropertyValue(indexFontUnderline+7-1);
        if (localFontUnderline != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localFontUnderline.booleanValue() ? "Yes" : "No");
        }
        attrName = "font-strikethrough";
        int indexFontStrikethrough;
        Boolean localFontStrikethrough;
        indexFontStrikethrough = CubeHeader.getIndexOffset();
        localFontStrikethrough = (Boolean)bean.getLocalPropertyValue(indexFontStrikethrough+8-1);
        if (localFontStrikethrough != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localFontStrikethrough.booleanValue() ? "Yes" : "No");
        }
        int indexColorXP;
        String localColorXP;
        indexColorXP = CubeHeader.getIndexOffset();
        // localColorXP (slot 9) is written as background-top-left, and localColorYP (slot 10) as
        // background-bottom-right.
        localColorXP = (String)bean.getLocalPropertyValue(indexColorXP+9-1);
        if (localColorXP != null) {
            attrName = "background-top-left";
            attr.addAttribute("", attrName, attrName, "CDATA", localColorXP);
        }
        int indexColorYP;
        String localColorYP;
        indexColorYP = CubeHeader.getIndexOffset();
        localColorYP = (String)bean.getLocalPropertyValue(indexColorYP+10-1);
        if (localColorYP != null) {
            attrName = "background-bottom-right";
            attr.addAttribute("", attrName, attrName, "CDATA", localColorYP);
        }
        // Four padding slots, 11 to 14, follow in left, right, top, bottom order, each written as
        // its integer text; for example, 4 becomes "4".
        attrName = "padding-left";
        int indexPaddingLeft;
        Integer localPaddingLeft;
        indexPaddingLeft = CubeHeader.getIndexOffset();
        localPaddingLeft = (Integer)bean.getLocalPropertyValue(indexPaddingLeft+11-1);
        if (localPaddingLeft != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localPaddingLeft.toString());
        }
        attrName = "padding-right";
        int indexPaddingRight;
        Integer localPaddingRight;
        indexPaddingRight = CubeHeader.getIndexOffset();
        localPaddingRight = (Integer)bean.getLocalPropertyValue(indexPaddingRight+12-1);
        if (localPaddingRight != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localPaddingRight.toString());
        }
        attrName = "padding-top";
        int indexPaddingTop;
        Integer localPaddingTop;
        indexPaddingTop = CubeHeader.getIndexOffset();
        localPaddingTop = (Integer)bean.getLocalPropertyValue(indexPaddingTop+13-1);
        if (localPaddingTop != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localPaddingTop.toString());
        }
        attrName = "padding-bottom";
        int indexPaddingBottom;
        Integer localPaddingBottom;
        indexPaddingBottom = CubeHeader.getIndexOffset();
        localPaddingBottom = (Integer)bean.getLocalPropertyValue(indexPaddingBottom+14-1);
        if (localPaddingBottom != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localPaddingBottom.toString());
        }
        // Slots 15 to 17 hold border style, width and color, mixing String and Integer types.
        int indexBorderStyle;
        String localBorderStyle;
        indexBorderStyle = CubeHeader.getIndexOffset();
        localBorderStyle = (String)bean.getLocalPropertyValue(indexBorderStyle+15-1);
        if (localBorderStyle != null) {
            attrName = "border-style";
            attr.addAttribute("", attrName, attrName, "CDATA", localBorderStyle);
        }
        attrName = "border-width";
        int indexBorderWidth;
        Integer localBorderWidth;
        indexBorderWidth = CubeHeader.getIndexOffset();
        localBorderWidth = (Integer)bean.getLocalPropertyValue(indexBorderWidth+16-1);
        if (localBorderWidth != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localBorderWidth.toString());
        }
        int indexBorderColor;
        String localBorderColor;
        indexBorderColor = CubeHeader.getIndexOffset();
        localBorderColor = (String)bean.getLocalPropertyValue(indexBorderColor+17-1);
        if (localBorderColor != null) {
            attrName = "border-color";
            attr.addAttribute("", attrName, attrName, "CDATA", localBorderColor);
        }
        // Slots 18 to 21 are per-side border flags, written as "Yes"/"No" like the font flags.
        attrName = "border-left";
        int indexBorderLeft;
        Boolean localBorderLeft;
        indexBorderLeft = CubeHeader.getIndexOffset();
        localBorderLeft = (Boolean)bean.getLocalPropertyValue(indexBorderLeft+18-1);
        if (localBorderLeft != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localBorderLeft.booleanValue() ? "Yes" : "No");
        }
        attrName = "border-right";
        int indexBorderRight;
        Boolean localBorderRight;
        indexBorderRight = CubeHeader.getIndexOffset();
        localBorderRight = (Boolean)bean.getLocalPropertyValue(indexBorderRight+19-1);
        if (localBorderRight != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localBorderRight.booleanValue() ? "Yes" : "No");
        }
        attrName = "border-top";
        int indexBorderTop;
        Boolean localBorderTop;
        indexBorderTop = CubeHeader.getIndexOffset();
        localBorderTop = (Boolean)bean.getLocalPropertyValue(indexBorderTop+20-1);
        if (localBorderTop != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localBorderTop.booleanValue() ? "Yes" : "No");
        }
        attrName = "border-bottom";
        int indexBorderBottom;
        Boolean localBorderBottom;
        indexBorderBottom = CubeHeader.getIndexOffset();
        localBorderBottom = (Boolean)bean.getLocalPropertyValue(indexBorderBottom+21-1);
        if (localBorderBottom != null) {
            attr.addAttribute("", attrName, attrName, "CDATA", localBorderBottom.booleanValue() ? "Yes" : "No");
        }
        int indexTitle;
        String localTitle;
        indexTitle = CubeHeader.getIndexOffset();
        // Slot 22, at offset + 21, is the last slot this method reads.
        localTitle = (String)bean.getLocalPropertyValue(indexTitle+22-1);
        if (localTitle != null) {
            attrName = "title";
            attr.addAttribute("", attrName, attrName, "CDATA", localTitle);
        }
        // The superclass's attributes are appended after these, so they follow the header's own
        // attributes in the AttributesImpl order.
        super.buildAttributes(bean, attr);
    }

    /**
     * Defers entirely to the superclass's single-child output.
     */
    public void outputChild(ISAXOut outputter, CubeHeader bean) {
        super.outputChild(outputter, bean);
    }

    /**
     * Superclass children are written first, then every item from the header's item iterator
     * through outputter.output, so items always come last inside the element.
     */
    public void outputChildren(ISAXOut outputter, CubeHeader bean) {
        super.outputChildren(outputter, bean);
        outputter.output(bean.getItemIterator());
    }
}
