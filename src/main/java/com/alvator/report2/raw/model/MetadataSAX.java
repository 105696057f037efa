/*
 * Parses a metadata start tag into a Metadata object created in the constructor. Attributes are
 * read from a start tag matching the configured name only while they are not yet initialized.
 * Other tags and all end tags are left to BasicSAXDelegate.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class MetadataSAX extends BasicSAXDelegate {

    protected Metadata m_Metadata;

    private String m_Tag;

    public MetadataSAX() {
        this("metadata");
    }

    public MetadataSAX(String tag) {
        super();
        m_Tag = tag;
        setMetadata(new Metadata());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setMetadata(Metadata obj) {
        m_Metadata = obj;
    }

    public Object getObject() {
        return m_Metadata;
    }

    protected void doStart(String localName, Attributes atts){
        if (!m_AttributesInitialized && localName.equals(m_Tag))  {
            initAttributes(atts);
        }
        else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        // A plain integer is used as it is. A value like "12 pt" becomes 240. Any other unparsable
        // text is logged and gives 0.
        String version = atts.getValue("version");
        // Without a version attribute setVersion is not called, so the version keeps its prior
        // value, 0 for a fresh Metadata.
        if (version != null) {
            int i = 0;
            try {
                i = Integer.parseInt(version);
            }catch (NumberFormatException ex) {
                // a value given in points is converted with a factor of 20
                if (version.endsWith("pt")) {
                    // Strips the two-letter suffix and then surrounding spaces, so "7pt" gives 7
                    // and then 140, while "1.5pt" fails the second parse and is logged.
                    version = version.substring(0,version.length() - 2).trim();
                    try {
                        int pt = Integer.parseInt(version);
                        pt *= 20;
                        i = pt;
                    }catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Version : " + atts.getValue("version"));
                    }                    
                } else {
                    m_Log.error("Can't process Version : " + atts.getValue("version"));
                }
            }
            // Both failure paths leave i at 0, and that 0 is stored.
            m_Metadata.setVersion(i);

        }
        // Set even when the attribute is absent, in which case location becomes null.
        m_Metadata.setLocation(atts.getValue("location"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}
