/*
 * Two-column table model of a data source's parameter names and values, with only the value column
 * editable. Names starting with "elixir.report.ds" are never listed. Values come from a Properties
 * object, fall back to a default, and are held in Pair rows. performFinish clears that same
 * Properties object and writes back every non-null value, so rows set to null or emptied are
 * dropped from it.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.I18N;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ParameterModel extends ElxTableModel {
    private static String[] COLUMNS = {"TableModel.Name", "TableModel.Value"};

    /**
     * A stored non-empty value wins, otherwise the parameter's dollar substitution is used; a null
     * source gives an empty model.
     */
    public ParameterModel(IDataSource src, Properties props) {
        super(I18N.ENSEMBLE, COLUMNS);
        m_Properties = props;
        if (src != null) {
            List<Parameter> params = src.getParameters();
            for (Parameter p : params) {
                String name = p.getName();
                if (!name.startsWith("elixir.report.ds")) {
                    Pair pair = new Pair(p);
                    String val = m_Properties.getProperty(name);
                    if (StringUtil.notEmpty(val)) pair.value = val;
                    else pair.value = p.getDollarSubstitution();
                    m_Items.add(pair);
                }
            }
        }
    }

    public int getRowCount() { return m_Items.size(); }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Pair p = m_Items.get(rowIndex);
        if (columnIndex == 0) return p.getName();
        return p.getValue();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 1;
    }

    /**
     * An empty string is stored as null, so performFinish leaves that parameter out of the
     * properties.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            Pair p = m_Items.get(rowIndex);
            String value = (String ) aValue;
            if (StringUtil.isEmpty(value)) value = null;
            p.value = value;
        }
    }

    /**
     * Appends a row for a bare Parameter with only the name set; unlike the methods below it does
     * not sort.
     */
    public void addPair(String key, String value) {
        Parameter p = new Parameter();
        p.setName(key);
        Pair pair = new Pair(p);
        pair.value = value;
        m_Items.add(pair);
    }

    /**
     * Keeps the current rows and appends the new parameters, reusing any value already held under
     * the same name; a parameter with no value gets a placeholder, for example "year" becomes
     * "${year}".
     */
    public void addParameter(Parameter[] params) {
        Map<String,String> cache = new HashMap<>();
        Iterator<Pair> it = m_Items.iterator();
        Pair p;
        while(it.hasNext()) {
            p = it.next();
            if (p.value != null)
                cache.put(p.getName(), p.value);
        }
        for (int i = 0; i < params.length; i++) {
            if (!params[i].getName().startsWith("elixir.report.ds")) {
                p = new Pair(params[i]);
                p.value = cache.get(p.getName());
                if (StringUtil.isEmpty(p.value))
                    p.value = "${" + p.getName() + "}";
                m_Items.add(p);
            }
        }
        Collections.sort(m_Items);
    }

    /**
     * Replaces all rows with the given parameters, carrying over values by name; new names stay
     * null and get no default, unlike addParameter.
     */
    public void setParameters(Parameter[] params) {
        Map<String,String> cache = new HashMap<>();
        Iterator<Pair> it = m_Items.iterator();
        Pair p;
        while(it.hasNext()) {
            p = it.next();
            if (p.value != null)
                cache.put(p.getName(), p.value);
        }
        m_Items.clear();
        for (int i = 0; i < params.length; i++) {
            if (!params[i].getName().startsWith("elixir.report.ds")) {
                p = new Pair(params[i]);
                p.value = cache.get(p.getName());
                m_Items.add(p);
            }
        }
        Collections.sort(m_Items);
    }

    /**
     * Resets row i to its parameter's dollar substitution, the same default the constructor uses.
     */
    public void setDefaultAt(int i) {
        Pair p = m_Items.get(i);
        p.value = p.parameter.getDollarSubstitution();
    }

    public void performFinish() {
        m_Properties.clear();
        Iterator<Pair> it = m_Items.iterator();
        Pair p;
        while(it.hasNext()) {
            p = it.next();
            if (p.value != null)
                m_Properties.setProperty(p.getName(), p.value);
        }
    }

    public Properties getProperties() { return m_Properties; }

    public Parameter getParameter(int idx) {
        return m_Items.get(idx).parameter;
    }

    /**
     * Rows in display order, re-sorted by Pair's own ordering after addParameter and
     * setParameters.
     */
    private List<Pair> m_Items = new ArrayList<Pair>();
    private Properties m_Properties;
}
