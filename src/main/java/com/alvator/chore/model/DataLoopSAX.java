/*
 * Builds a DataLoop from SAX events. The constructor creates an empty loop and registers it as the
 * composite task. doStart reads the loop's own attributes once and hands each datasource child to
 * a new DataSourceSAX delegate, and doEnd stores that delegate's result on the loop. Every other
 * element goes to the composite-task handling.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class DataLoopSAX extends CompositeTaskSAX {
    public DataLoopSAX() {
        this("data-loop");
    }

    public DataLoopSAX(String tag) {
        m_Tag = tag;
        setDataLoop(new DataLoop());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setDataLoop(DataLoop obj) {
        m_DataLoop = obj;
        // Passing the same object to setCompositeTask means the inherited handling fills in the
        // instance that getObject returns.
        setCompositeTask(obj);
    }

    @Override
    public Object getObject() {
        return m_DataLoop;
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else if (localName.equals("datasource")) {
            m_Delegate = new DataSourceSAX("datasource");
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
        if (localName.equals("datasource")) {
            // The delegate read here is the one created in doStart, so this relies on the
            // datasource start tag having gone through that branch.
            m_DataLoop.setDataSource((DataSource) m_Delegate.getObject());
        } else {
            super.doEnd(localName);
        }
    }

    private String m_Tag;

    protected DataLoop m_DataLoop;
}
