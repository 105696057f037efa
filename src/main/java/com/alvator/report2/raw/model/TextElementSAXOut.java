/*
 * Writes a TextElement as SAX events. Each output call builds the attributes first, then opens the
 * element, writes the single child and then the child list, and closes the element. The attributes
 * come from fourteen local property slots, starting at TextElement.getIndexOffset(). Each slot
 * that is not null adds one attribute, and the superclass attributes are added after them. The two
 * output overloads differ only in where the element name comes from: the bean or the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TextElementSAXOut extends RawElementSAXOut {
    public TextElementSAXOut() {
    }

    public String getTagName() {
        return "text-element";
    }

    /**
     * Takes the element name from the bean's own getTagName for both the start and the end events,
     * so the pair always matches; a bean that is not a TextElement fails at the cast before any
     * event is written.
     */
    public void output(ISAXOut outputter, IBean b) {
        TextElement bean = (TextElement) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());
    }

    /**
     * Writes the same attributes and content as the other overload, but under a name the caller
     * chooses, for both the start and end events.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        TextElement bean = (TextElement) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(tag);
    }

    /**
     * A null property adds no attribute at all, so an unset value and a missing attribute look the
     * same in the output. Text attributes come first, in slot order, and the inherited ones
     * follow.
     */
    public void buildAttributes(TextElement bean, AttributesImpl attrs) {
        String name;

        int offset;
        String textAlignValue;
        Integer fontSizeValue;
        Boolean fontBoldValue;
        Boolean fontItalicValue;
        Boolean fontUnderlineValue;
        Boolean fontStrikethroughValue;
        Integer textIndentValue;
        String fontColorValue;
        String verticalAlignValue;
        String urlValue;
        String fontNameValue;
        String urlDescriptionValue;
        String urlTargetValue;
        Boolean keepTogetherValue;
        // The slot index is offset + n - 1, so the first text property sits exactly at the offset.
        // With an offset of 20, for example, text-align is read from 20 and keep-together from 33.
        offset = TextElement.getIndexOffset();

        textAlignValue = (String) bean.getLocalPropertyValue(offset + 1 - 1);

        if (textAlignValue != null) {
            name = "text-align";
            attrs.addAttribute("", name, name, "CDATA", textAlignValue);
        }
        offset = TextElement.getIndexOffset();

        fontNameValue = (String) bean.getLocalPropertyValue(offset + 2 - 1);

        if (fontNameValue != null) {
            name = "font-name";
            attrs.addAttribute("", name, name, "CDATA", fontNameValue);
        }
        // Here the name is set before the null check, unlike the string properties above; it is
        // used only when the value is present.
        name = "font-size";
        offset = TextElement.getIndexOffset();

        fontSizeValue = (Integer) bean.getLocalPropertyValue(offset + 3 - 1);

        // Integer properties are written as their decimal text, so 12 becomes "12".
        if (fontSizeValue != null)
            attrs.addAttribute("", name, name, "CDATA", fontSizeValue.toString());
        name = "font-bold";
        offset = TextElement.getIndexOffset();

        fontBoldValue = (Boolean) bean.getLocalPropertyValue(offset + 4 - 1);

        // Boolean properties are written as "Yes" or "No", not "true" or "false"; the same form is
        // used for italic, underline, strikethrough and keep-together below.
        if (fontBoldValue != null)
            attrs.addAttribute("", name, name, "CDATA", fontBoldValue.booleanValue() ? "Yes" : "No");
        name = "font-italic";
        offset = TextElement.getIndexOffset();

        fontItalicValue = (Boolean) bean.getLocalPropertyValue(offset + 5 - 1);

        if (fontItalicValue != null)
            attrs.addAttribute("", name, name, "CDATA", fontItalicValue.booleanValue() ? "Yes" : "No");
        name = "font-underline";
        offset = TextElement.getIndexOffset();

        fontUnderlineValue = (Boolean) bean.getLocalPropertyValue(offset + 6 - 1);

        if (fontUnderlineValue != null)
            attrs.addAttribute("", name, name, "CDATA", fontUnderlineValue.booleanValue() ? "Yes" : "No");
        name = "font-strikethrough";
        offset = TextElement.getIndexOffset();

        fontStrikethroughValue = (Boolean) bean.getLocalPropertyValue(offset + 7 - 1);

        if (fontStrikethroughValue != null)
            attrs.addAttribute("", name, name, "CDATA", fontStrikethroughValue.booleanValue() ? "Yes" : "No");
        name = "text-indent";
        offset = TextElement.getIndexOffset();

        textIndentValue = (Integer) bean.getLocalPropertyValue(offset + 8 - 1);

        if (textIndentValue != null)
            attrs.addAttribute("", name, name, "CDATA", textIndentValue.toString());
        offset = TextElement.getIndexOffset();

        fontColorValue = (String) bean.getLocalPropertyValue(offset + 9 - 1);

        if (fontColorValue != null) {
            name = "font-color";
            attrs.addAttribute("", name, name, "CDATA", fontColorValue);
        }
        offset = TextElement.getIndexOffset();

        verticalAlignValue = (String) bean.getLocalPropertyValue(offset + 10 - 1);

        if (verticalAlignValue != null) {
            name = "vertical-align";
            attrs.addAttribute("", name, name, "CDATA", verticalAlignValue);
        }
        offset = TextElement.getIndexOffset();

        urlValue = (String) bean.getLocalPropertyValue(offset + 11 - 1);

        if (urlValue != null) {
            name = "url";
            attrs.addAttribute("", name, name, "CDATA", urlValue);
        }
        offset = TextElement.getIndexOffset();

        urlDescriptionValue = (String) bean.getLocalPropertyValue(offset + 12 - 1);

        if (urlDescriptionValue != null) {
            name = "url-description";
            attrs.addAttribute("", name, name, "CDATA", urlDescriptionValue);
        }
        offset = TextElement.getIndexOffset();

        urlTargetValue = (String) bean.getLocalPropertyValue(offset + 13 - 1);

        if (urlTargetValue != null) {
            name = "url-target";
            attrs.addAttribute("", name, name, "CDATA", urlTargetValue);
        }
        name = "keep-together";
        offset = TextElement.getIndexOffset();

        keepTogetherValue = (Boolean) bean.getLocalPropertyValue(offset + 14 - 1);

        if (keepTogetherValue != null)
            attrs.addAttribute("", name, name, "CDATA", keepTogetherValue.booleanValue() ? "Yes" : "No");

        // Calling the superclass last places the inherited attributes after all the text-specific
        // ones in the attribute list.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Narrows the parameter to TextElement and passes straight to the superclass, adding no
     * content of its own.
     */
    public void outputChild(ISAXOut outputter, TextElement bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, TextElement bean) {
        super.outputChildren(outputter, bean);
    }
}
