/*
 * Table model with one name/value row per data source parameter; a null value means the user set
 * nothing, and the source's default is shown instead. The constructor seeds rows from the GO's
 * stored parameters. setParameters rebuilds the rows for the current source while keeping entered
 * values by name. performFinish replaces the GO's parameters with the non-null values.
 */
package com.alvator.ensemble.wizard.datasource;

import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.ParameterNode;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ParameterModel extends ElxTableModel {
    final static String[] COLUMNS = new String[]{
        "TableModel.Name",
        "TableModel.Value",
    };

    private final DataSourceGO m_GO;

    public ParameterModel(final IWizard wizard, final DataSourceGO go) {
        super(I18N.ENSEMBLE, COLUMNS);
        m_GO = go;
        // Only stored parameters that the current source still declares get a row, in the GO's
        // order. If the source repeats a name, the last one wins in the map.
        DataSourcePage page =
            (DataSourcePage)wizard.getPage(DataSourcePage.PAGE_NAME);
        IDataSource src = page.getDataSource();
        if (src != null) {
            List<Parameter> params = src.getParameters();
            Map<String, Parameter> map =  new HashMap<String, Parameter>();
            for (Parameter p : params) {
                map.put(p.getName(), p);
            }

            int count = m_GO.getParameterCount();
            for (int i=0; i<count; i++) {
                ParameterNode node = m_GO.getParameter(i);
                Parameter p = map.get(node.getName());
                if (p != null) {
                    Pair pair = new Pair(p);
                    pair.value = node.getValue();
                    m_Items.add(pair);
                }
            }
        }
    }

    public int getRowCount() {
        return m_Items.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
    	Pair p = m_Items.get(rowIndex);
    	if (columnIndex == 0) {
    		return p.getName();
    	} else {
    		// Shows the parameter's default when no value is set. getActualValueAt returns the
    		// raw, possibly null, value instead.
    		return p.getValue();
    	}
    }
    
    public Object getActualValueAt(int rowIndex, int columnIndex) {
    	Pair p = m_Items.get(rowIndex);
    	if (columnIndex == 0) {
    		return p.getName();
    	} else {
    		return p.value;
    	}
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	return (columnIndex == 1);
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	if (columnIndex == 1) {
    		Pair p = m_Items.get(rowIndex);
    		String value = (String)aValue;
    		// Blank or whitespace-only input is stored as null, so the row falls back to its
    		// default and performFinish skips it.
    		if (value.trim().length() == 0) {
    			value = null;
    		}
    		p.value = value;
    	}
    }

    public void setParameters(List<Parameter> params) {
        // remember all non-null values defined by user on this page
        Map<String, String> cache = new HashMap<String, String>();
        for (Pair p : m_Items) {
            if (p.value != null) {
                cache.put(p.getName(), p.value);
            }
        }

        m_Items.clear();
        for (Parameter param : params) {
            // Parameters whose names begin with "elixir.report.ds" get no row.
            if (param.getName().startsWith("elixir.report.ds"))
                continue;
            Pair p = new Pair(param);
            p.value = cache.get(p.getName());
            m_Items.add(p);
        }
        // Rows are sorted by name with String.compareTo, which is case-sensitive, so "Zone" sorts
        // before "area".
        Collections.sort(m_Items);
    }

    /**
     * All existing GO parameters are removed first, so a parameter left at its default ends up not
     * stored at all.
     */
    public void performFinish() {
        // just put all non-null values into the GO
        m_GO.removeAllParameters();
        for (Pair p : m_Items) {
            if (p.value != null) {
                m_GO.addParameter(p.getName(), p.value);
            }
        }
    }

    private final List<Pair> m_Items = new ArrayList<Pair>();
    private class Pair implements Comparable<Pair> {
        public Parameter parameter;
        public String value;

        public Pair(final Parameter p) {
            parameter = p;
            value = null;
        }

        public String getName() {
            return parameter.getName();
        }

        public String getValue() {
        	if (value == null) {
        		return parameter.getDefaultValue();
        	} else {
        		return value;
        	}
        }

        public int compareTo(final Pair pair) {
            return getName().compareTo(pair.getName());
        }
    }
}
