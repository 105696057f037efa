package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CallbackElementSAXOut extends RawElementSAXOut
{


    /**
     * It fetches the tag name of the xml element represented by CallbackElement.
     *
     * @return the tag name
     */
    public String getTagName()
    {
        return "callback";
    }


    /**
     * Outputs the element, being the object and the value passed
     * in parameter, in the xml way. It does so by generating SAX events to the ISAXOut object
     * passed in parameter.
     *
     * @param out the SAX output
     * @param obj the callback element
     */
    public void output(ISAXOut out,
                       IBean obj)
    {
        // getLocalPropertyValue is protected, so this writer must stay in CallbackElement's
        // package.
        CallbackElement table = (CallbackElement) obj;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(table,
                        attrs);

        // Child order is control source, document, parameters, then text. The reader sends text
        // outside nested tags to the element, so text written last is still read back as element
        // text.
        out.startElement(obj.getTagName(),
                         attrs);

        outputChild(out, table);
        outputChildren(out, table);
        out.characters(table.getText());

        out.endElement(obj.getTagName());
    }


    /**
     * Outputs the element, being the object and the value passed
     * in parameter, in the xml way. It does so by generating SAX events to the ISAXOut object
     * passed in parameter.
     *
     * @param out the SAX output
     * @param obj the callback element
     * @param tag the tag name to use
     */
    public void output(ISAXOut out,
                       IBean obj,
                       String tag)
    {
        CallbackElement table = (CallbackElement) obj;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(table,
                        attrs);

        out.startElement(tag,
                         attrs);

        outputChild(out, table);
        outputChildren(out, table);
        out.characters(table.getText());

        out.endElement(tag);
    }


    /**
     * Builds the attributes of this object.
     *
     * @param table the callback element
     * @param attrs the attributes to fill
     */
    public void buildAttributes(CallbackElement table,
                                AttributesImpl attrs)
    {
        // xml:space="preserve" keeps whitespace in the element text intact when the file is read
        // back.
        attrs.addAttribute("http://www.w3.org/XML/1998/namespace",
                           "space",
                           "xml:space",
                           "CDATA",
                           "preserve");

        String name = "show-as-image";
        int idx = CallbackElement.getIndexOffset();
        // Only locally set values are written, reading by index rather than through getters.
        // Writing style defaults would freeze them into the file.
        Boolean obj = (Boolean) table.getLocalPropertyValue
            (idx + 1 - 1);
        if (obj != null)
        {
            attrs.addAttribute("", name, name,
                               "CDATA", obj.booleanValue() ? "Yes" : "No");
        }

        name = "image-resolution";
        idx = CallbackElement.getIndexOffset();
        Integer x = (Integer) table.getLocalPropertyValue
            (idx + 2 - 1);
        if (x != null)
        {
            attrs.addAttribute("", name, name,
                               "CDATA", x.toString());
        }

        String type = table.getType();
        if (type != null) {
            name = "type";
            attrs.addAttribute("", name, name, "CDATA", type);
        }

        super.buildAttributes(table,
                              attrs);
    }


    /**
     * Outputs the property values and the child elements of the
     * callback element.
     *
     * @param out the SAX output
     * @param table the callback element
     */
    public void outputChild(ISAXOut out,
                               CallbackElement table)
    {
        super.outputChild(out, table);

        int idx = CallbackElement.getIndexOffset();

        IBean bean = (IBean) table.getLocalPropertyValue
            (idx + 3 - 1);
        if (bean != null)
        {
            out.output(bean, "control-source");
        }

	// Always written, even when getDocument() returns null.
	out.output(table.getDocument(), "document");
    }
    
    
    /**
     * Outputs the children elements of the callback element.
     *
     * @param out the SAX output
     * @param table the callback element
     */
    public void outputChildren(ISAXOut out,
				  CallbackElement table)
    {
        super.outputChildren(out, table);

	// Each parameter is emitted through the iterator. CallbackElementSAX reads them back as param
	// tags and re-keys them with addParameter.
	out.output(table.getParameterIterator());
    }


}
