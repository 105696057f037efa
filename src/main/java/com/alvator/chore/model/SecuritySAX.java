/*
 * Parses a security element by SAX into a Security bean. All five attributes are read from the
 * first start tag that matches the configured tag name, and other elements are passed to
 * BasicSAXDelegate.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * XML SAX Delegate POJO for report security.
 */
public class SecuritySAX extends BasicSAXDelegate {


    public SecuritySAX() {
        this("security");
    }


    public SecuritySAX(String tag) {
        m_Tag = tag;
        setSecurity(new Security());
    }


    public String getTag() {
        return m_Tag;
    }
    private String m_Tag;


    protected void setSecurity(Security obj) {
        m_Security = obj;
    }
    protected Security m_Security;


    public Object getObject() {
        return m_Security;
    }


    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }


    protected void initAttributes(Attributes atts) {
        {
            // A flag changes only when its attribute is present, and only the exact string "Yes"
            // gives true. Values such as "yes" or "true" give false, and an absent attribute
            // leaves the bean's default of false.
            String value = atts.getValue("encrypted");
            if (value != null) {
                m_Security.setEncrypted("Yes".equals(value));
            }
        }
        // Password and name are set even when the attribute is absent, so a missing attribute
        // stores null.
        m_Security.setPassword(atts.getValue("password"));
        {
            String value = atts.getValue("read-only");
            if (value != null) {
                m_Security.setReadOnly("Yes".equals(value));
            }
        }
        {
            String value = atts.getValue("hide-internals");
            if (value != null) {
                m_Security.setHideInternals("Yes".equals(value));
            }
        }
        m_Security.setName(atts.getValue("name"));
        super.initAttributes(atts);
    }


    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}
