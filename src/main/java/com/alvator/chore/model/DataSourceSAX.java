/*
 * Fills a DataSource from SAX events. The constructor creates the empty bean and hands it to the
 * identifier handling, the first matching start tag loads its attributes, and everything else
 * passes to IdentifierSAX unchanged.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class DataSourceSAX extends IdentifierSAX {
    public DataSourceSAX() {
        this("datasource");
    }

    /**
     * The tag lets the same handler read the element under another name; DataLoopSAX creates it
     * with "datasource".
     */
    public DataSourceSAX(String tag) {
        m_Tag = tag;
        setDataSource(new DataSource());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setDataSource(DataSource obj) {
        m_DataSource = obj;
        // Registering the same object with setIdentifier makes the base class's attribute reading
        // land on the DataSource that getObject returns.
        setIdentifier(obj);
    }

    @Override
    public Object getObject() {
        return m_DataSource;
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;

    protected DataSource m_DataSource;
}
