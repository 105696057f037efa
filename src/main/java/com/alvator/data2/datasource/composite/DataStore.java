package com.alvator.data2.datasource.composite;

import com.alvator.data2.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A store a composite data source can write: its result (which callers read as the data source
 * itself) or one of the data store nodes of its diagram.
 */
public class DataStore {

    DataStore(String name, String type, boolean result, List<Parameter> params, Object node) {
        m_Name = name;
        m_Type = type;
        m_Result = result;
        m_Parameters = new ArrayList<Parameter>(params);
        m_Node = node;
    }

    /** The name of the store: the text of its node. */
    public String getName() {
        return m_Name;
    }

    /** The kind of store (one of DataStoreRegistry's names), or null for the result. */
    public String getType() {
        return m_Type;
    }

    /** True for the result of the data source. */
    public boolean isResult() {
        return m_Result;
    }

    /** The parameters writing the store needs. */
    public List<Parameter> getParameters() {
        return m_Parameters;
    }

    Object getNode() {
        return m_Node;
    }

    public String toString() {
        return m_Name;
    }

    private final String m_Name;
    private final String m_Type;
    private final boolean m_Result;
    private final List<Parameter> m_Parameters;
    private final Object m_Node;
}
