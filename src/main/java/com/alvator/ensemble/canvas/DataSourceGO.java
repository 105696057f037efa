package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.datasource.DataSourceGOWizard;
import com.alvator.arch.Elixir;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import java.util.HashMap;
import java.util.Map;
import org.apache.log4j.Logger;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Reads a data source of the repository (user property DataSource), optionally with values for its
 * parameters and less the columns in DataSource_Discard.
 */
public class DataSourceGO extends InOutGO {

    public DataSourceGO() {
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("DataSourceGO.InitialText");
    }

    public void showProperties() {
        showWizard(new DataSourceGOWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    /** The data source named by the node, or null when it can't be read. */
    public IDataSource getDataSource() {
        String name = getUserProperty("DataSource");
        if (name == null || name.length() == 0) {
            return null;
        }
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        if (dsm == null) {
            return null;
        }
        try {
            return dsm.getDataSource(dsm, name);
        } catch (DataException ex) {
            m_Log.warn("Can't read data source " + name + ": " + ex.getMessage());
            return null;
        }
    }

    /** The schema of the data source itself. */
    public DataSchema getOriginalSchema() {
        IDataSource ds = getDataSource();
        return ds == null ? null : ds.getSchema();
    }

    public DataSchema getSchema() {
        return GOUtil.discard(getOriginalSchema(), GOUtil.getDiscardSet(this, "DataSource_Discard"));
    }

    public void addParameter(String name, String value) {
        connectTo(new ParameterNode(name, value), RelType.Owns);
    }

    public int getParameterCount() {
        return getOwned(ParameterNode.class).size();
    }

    public ParameterNode getParameter(int idx) {
        return getOwned(ParameterNode.class).get(idx);
    }

    public void removeAllParameters() {
        removeOwned(ParameterNode.class);
    }

    /**
     * The parameters of the data source; a parameter given a value on the node needs the
     * parameters that value refers to instead.
     */
    public void buildParameters(ArgumentMap map) {
        IDataSource ds = getDataSource();
        if (ds == null) {
            return;
        }
        Map<String, String> values = new HashMap<String, String>();
        for (ParameterNode n : getOwned(ParameterNode.class)) {
            values.put(n.getName(), n.getValue());
        }
        for (Parameter p : ds.getParameters()) {
            String v = values.get(p.getName());
            if (v != null) {
                map.extractParameters(v);
            } else if (!map.contains(p.getName())) {
                map.addParameter(p);
            }
        }
    }

    private static final Logger m_Log = Logger.getLogger(DataSourceGO.class);

    private static final Icon ICON = new GOIcon("S", new Color(224, 255, 255));
}
