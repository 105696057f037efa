/*
 * Builds an ImageContent from an image element while SAX parsing. The constructor creates the bean
 * and hands the same object to the parent parser through setContent. A nested script element is
 * parsed by a ScriptSAX delegate, and the result is attached to the image when that element
 * closes. All other elements go to the parent parser.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

/**
 * Use this class to create a SAX image object from an XML file.
 */
public class ImageContentSAX extends ContentSAX {

    protected ImageContent m_ImageContent;

    private String m_Tag;

    public ImageContentSAX() {
        this("image");
    }

    public ImageContentSAX(String tag) {
        m_Tag = tag;
        setImageContent(new ImageContent());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setImageContent(ImageContent obj) {
        m_ImageContent = obj;
        setContent(obj);
    }

    @Override
    public Object getObject() {
        return m_ImageContent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doStart(String localName, Attributes atts) {
        // Attributes are read only from the element named by m_Tag, and only while
        // m_AttributesInitialized is false.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else if(localName.equals("script")) {
            m_Delegate = new ScriptSAX("script");
        }
        else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        m_ImageContent.setXPosition(atts.getValue("x-position"));
        m_ImageContent.setYPosition(atts.getValue("y-position"));
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        if(localName.equals("script")) {
            m_ImageContent.setScript((Script)(m_Delegate.getObject()));
        }
        else {
            super.doEnd(localName);
        }
    }
}
