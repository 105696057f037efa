package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a Frame as an element with name and state attributes and a rectangle child. FrameSAX
 * reads this same layout back.
 */
public class FrameSAXOut implements IBeanSAXOut {
    public FrameSAXOut() {}

    public String getTagName() {
        return "frame";
    }

    public void output(ISAXOut outputter, IBean b) {
        Frame bean = (Frame) b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }
    /**
     * Same as output(ISAXOut, IBean), but under the caller's tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        Frame bean = (Frame) b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     *  Builds the attributes for a Frame object.
     *
     * @param  bean   The Frame
     * @param  attrs  The attributes.
     */
    public void buildAttributes(Frame bean, AttributesImpl attrs) {
        String name = bean.getName();

        // The name is omitted when null. The state is always written, so it reads back as a number
        // and never as missing.
        if (name != null) {
            String nameAttr = "name";
            attrs.addAttribute("", nameAttr, nameAttr, "CDATA", name);
        }

        String stateAttr = "state";

        attrs.addAttribute("", stateAttr, stateAttr, "CDATA",
                Integer.toString(bean.getState()));
    }

    public void outputChild(ISAXOut outputter, Frame bean) {
        // Always written under the tag "rectangle", which is the child tag FrameSAX hands to its
        // rectangle delegate.
        outputter.output(bean.getRectangle(), "rectangle");
    }

    /**
     *  Builds the children for a Frame object. A derived class may
     *  override this method to add additional children.
     *
     * @param  outputter  The outputter
     * @param  bean       The Frame
     */
    public void outputChildren(ISAXOut outputter, Frame bean) {}
}
