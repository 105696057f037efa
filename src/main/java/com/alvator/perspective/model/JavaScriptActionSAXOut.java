/*
 * Writes a JavaScriptAction as an element through an ISAXOut, reusing ActionSAXOut for attributes
 * and children. Both output methods follow the same order: attributes, start tag, single children,
 * repeated children and end tag. They differ only in where the tag name comes from.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class JavaScriptActionSAXOut extends ActionSAXOut {

    /** Creates a new instance of JavaScriptActionSAXOut */
    public JavaScriptActionSAXOut() {
    }

    @Override
    public String getTagName() {
        return "javascript";
    }

    @Override
    public void output(ISAXOut outputter, IBean b) {
        JavaScriptAction bean = (JavaScriptAction)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The bean's tag name is used here, which can differ from the javascript name returned by
        // getTagName.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {
        JavaScriptAction bean = (JavaScriptAction)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(JavaScriptAction bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, JavaScriptAction bean) {
        super.outputChild(outputter, bean);
        // The script is written after the parent's single children, under the element name script.
        outputter.output(bean.getScript(), "script");
    }

    public void outputChildren(ISAXOut outputter, JavaScriptAction bean) {
        super.outputChildren(outputter, bean);
    }

}
