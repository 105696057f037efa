package com.alvator.data2.datasource.composite;

import com.alvator.js.BasicScope;

/**
 * The scope the script of a composite data source runs in, pushed on the script engine while the
 * data source is read: the functions and variables the script defines live here, where the
 * expressions of the nodes find them. The name "datasource" gives the composite data source.
 */
public class CompositeScope extends BasicScope {

    private static final long serialVersionUID = 1L;

    public CompositeScope(CompositeDataSource src) {
        m_DataSource = src;
        put("datasource", src);
    }

    public String getClassName() {
        return "CompositeScope";
    }

    public CompositeDataSource getDataSource() {
        return m_DataSource;
    }

    private final transient CompositeDataSource m_DataSource;
}
