package com.alvator.report2.raw.model;

import org.jdom2.Document;
import com.alvator.sax.delegates.BaseDocumentSAX;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This implements the XML-JavaBean synchronization specification
 * for a
 * @link CallbackElement object.
 *
 * <p>The <element> tag is parsed and the field values
 * are extracted into properties of this object.
 */
public class CallbackElementSAX extends RawElementSAX
{


    /** Creates a new CallbackElementSAX. */
    public CallbackElementSAX()
    {
        this("callback");
    }


    /**
     * It creates a new CallbackElementSAX.
     *
     * @param tag The tag for the element.
     */
    public CallbackElementSAX(String tag)
    {
        m_Tag = tag;
        setCallbackElement(new CallbackElement());
    }


    public String getTag()
    {
        return m_Tag;
    }


    /**
     * Sets the callback element that this SAX parser synchronizes.
     *
     * @param obj the callback element
     */
    protected void setCallbackElement(CallbackElement obj)
    {
        m_CallbackElement = obj;

        setRawElement(obj);
    }


    /**
     * Returns the object synchronized.
     *
     * @return the callback element
     */
    public Object getObject()
    {
        return m_CallbackElement;
    }


    /**
     * Called to process the character string inside the tag (usually
     * the value of the property stored in the tag).
     *
     * @param ch the characters
     * @param offset the start position in the array
     * @param length the number of characters to use
     *
     * @exception SAXException if the delegate fails
     */
    public void characters(char[] ch,
                           int offset,
                           int length)
        throws SAXException
    {
        // While a nested control-source, document or param tag is being parsed, its text belongs
        // to that delegate. Otherwise text is appended to the element, possibly in several chunks.
        if (m_Delegate != null)
        {
            m_Delegate.characters(ch, offset, length);
        }
        else
        {
            m_CallbackElement.addText(new String(ch, offset, length));
        }
    }


    /**
     * Called to process a beginning tag.
     *
     * @param localName the tag name
     * @param attrs the tag attributes
     */
    protected void doStart(String localName,
                           Attributes attrs)
    {
        // Attributes are read from this element's own start tag. Each nested child tag gets a
        // delegate that parses it, and its result is collected in doEnd.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(attrs);
        }
        else if (localName.equals("control-source"))
        {
            m_Delegate = new ControlSourceSAX("control-source");
        }
        else if (localName.equals("document"))
        {
            m_Delegate = new BaseDocumentSAX();
        }
        else if (localName.equals("param"))
        {
            m_Delegate = new ParameterSAX("param");
        }
        else
        {
            super.doStart(localName, attrs);
        }
    }


    /**
     * Initializes the element's attributes.
     *
     * @param attrs the tag attributes
     */
    protected void initAttributes(Attributes attrs)
    {
        String value = attrs.getValue("show-as-image");
        // Only the exact value "Yes" means true. Any other value, including "yes", is read as
        // false.
        if (value != null)
        {
            m_CallbackElement.setShowAsImage("Yes".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        }

        value = attrs.getValue("image-resolution");
        if (value != null)
        {
            // A non-numeric value makes Integer.valueOf throw NumberFormatException. Negative
            // values are clamped to 0 by the setter.
            m_CallbackElement.setImageResolution(Integer.valueOf(value));
        }

        // Called even when the attribute is absent, in which case the type is set to null.
        m_CallbackElement.setType(attrs.getValue("type"));

        super.initAttributes(attrs);
    }



    /**
     * Called to process an ending tag.
     *
     * @param localName the tag name
     */
    protected void doEnd(String localName)
    {
        // The delegate made in doStart for the same tag now holds the parsed object, which is
        // attached to the element.
        if (localName.equals("control-source"))
        {
            m_CallbackElement
                .setControlSource((ControlSource) m_Delegate.getObject());
        }
        else if (localName.equals("document"))
        {
	    m_CallbackElement
		.setDocument((Document) m_Delegate.getObject());
        }
        else if (localName.equals("param")) {
            Parameter value = (Parameter) (m_Delegate.getObject());
            m_CallbackElement.addParameter(value);
        }
        else
        {
            super.doEnd(localName);
        }
    }


    /**
     * The callback element object which we manage.
     */
    protected CallbackElement m_CallbackElement;


    private String m_Tag;


}
