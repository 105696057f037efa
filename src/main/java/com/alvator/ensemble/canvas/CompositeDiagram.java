package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.diagram.DiagramPolicy;
import com.alvator.data2.datasource.composite.CompositeDataSource;

/**
 * The data flow diagram of a composite data source.
 */
public class CompositeDiagram extends Diagram {

    public CompositeDiagram() {
        this(null, new EnsemblePolicy());
    }

    public CompositeDiagram(String name, DiagramPolicy policy) {
        super(name, policy != null ? policy : new EnsemblePolicy());
    }

    /** The data source the diagram describes (set by the data source). */
    public CompositeDataSource getDataSource() {
        return m_DataSource;
    }

    public void setDataSource(CompositeDataSource src) {
        m_DataSource = src;
    }

    private transient CompositeDataSource m_DataSource;
}
