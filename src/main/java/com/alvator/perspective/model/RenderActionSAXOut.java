/*
 * Writes a RenderAction as an element carrying its content attribute, the inherited action
 * attributes and the ActionSAXOut children. Both output overloads build the attributes, open the
 * element, write the children and close it. The only difference between them is whether the
 * element name comes from the bean or from the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RenderActionSAXOut
    extends ActionSAXOut {

    // Bean methods ----------------------------------------------------

    public String getTagName() {

        return "render";

    }

    public void output(ISAXOut outputter, IBean b) {

        RenderAction bean = (RenderAction) b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());

    }

    /**
     * The same steps as the other overload, with the element name supplied by the caller.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {

        RenderAction bean = (RenderAction) b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(tag);

    }

    public void buildAttributes(RenderAction bean, AttributesImpl attrs) {

        String value = bean.getContent();

        // content is written only when set, mirroring RenderActionSAX, which stores null when the
        // attribute is missing.
        if (value != null) {

            String name = "content";

            attrs.addAttribute("", name, name, "CDATA", value);

        }

        // Inherited action attributes follow the content attribute.
        super.buildAttributes(bean, attrs);

    }

    public void outputChild(ISAXOut outputter, RenderAction bean) {

        // No child elements of its own, so only the ActionSAXOut children are written.
        super.outputChild(outputter, bean);

    }

    public void outputChildren(ISAXOut outputter, RenderAction bean) {

        super.outputChildren(outputter, bean);

    }

}
