/*
 * Writes a Script as one XML element through an ISAXOut. The attributes xml:space="preserve" and
 * an optional language come ahead of the Task attributes. Task children follow, and the script
 * text is written as character data just before the end tag. The two overloads differ only in
 * where the element name comes from.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ScriptSAXOut extends TaskSAXOut {


    public String getTagName() {
        return "script";
    }


    public void output(ISAXOut outputter, IBean b) {
        Script bean = (Script)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.characters(bean.getText());
        outputter.endElement(b.getTagName());
    }


    public void output(ISAXOut outputter, IBean b, String tag) {
        Script bean = (Script)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.characters(bean.getText());
        outputter.endElement(tag);
    }


    public void buildAttributes(Script bean, AttributesImpl attrs) {
        // Marks the element so that readers honouring xml:space keep the whitespace in the script
        // body. The attribute uses the XML namespace URI together with the reserved xml prefix.
        attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");
        {
            String value = bean.getLanguage();
            if (value != null) {
                String name = "language";
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
        super.buildAttributes(bean, attrs);
    }


    public void outputChild(ISAXOut outputter, Script bean) {
        super.outputChild(outputter, bean);
    }


    public void outputChildren(ISAXOut outputter, Script bean) {
        super.outputChildren(outputter, bean);
    }
}
