/*
 * Writes an ImageContent back out as an element through an ISAXOut. Both output methods build the
 * attribute set first, open the element, write single children and then repeated children, and
 * close it. They differ only in whether the tag comes from the bean or from the caller. This class
 * adds x-position and y-position attributes and a script child to what ContentSAXOut writes.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ImageContentSAXOut extends ContentSAXOut {

    /** Creates a new instance of ImageContentSAXOut */
    public ImageContentSAXOut() {
    }

    public String getTagName() {
        return "image";
    }

    public void output(ISAXOut outputter, IBean b) {
        ImageContent bean = (ImageContent)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // Uses the bean's own tag name, not the fixed image name from getTagName.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        ImageContent bean = (ImageContent)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(ImageContent bean, AttributesImpl attrs) {
        String value;
         // Each position is written only when non-null, and ahead of the parent's attributes.
         if ((value = bean.getXPosition()) != null) {
             String attName = "x-position";
             attrs.addAttribute("", attName, attName, "CDATA", value);
         }
         if ((value = bean.getYPosition()) != null) {
             String attName = "y-position";
             attrs.addAttribute("", attName, attName, "CDATA", value);
         }
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, ImageContent bean) {
        super.outputChild(outputter, bean);
        outputter.output(bean.getScript(), "script");
    }

    public void outputChildren(ISAXOut outputter, ImageContent bean) {
        super.outputChildren(outputter, bean);
    }

}
