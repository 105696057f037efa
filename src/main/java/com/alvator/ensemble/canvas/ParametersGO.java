package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.parameters.ParametersWizard;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;
import com.alvator.data2.Parameter;
import java.util.ArrayList;
import java.util.List;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Declares the parameters of the data source and their default values.
 */
public class ParametersGO extends InOutGO {

    public ParametersGO() {

        m_Text = I18N.ENSEMBLE.getString("ParametersGO.InitialText");
    }

    public void showProperties() {
        showWizard(new ParametersWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    public void addParameter(String name, String type, String defaultValue) {
        ParameterNode n = new ParameterNode(name, defaultValue);
        n.setType(type);
        connectTo(n, RelType.Owns);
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

    /** The declared parameters. */
    public List<Parameter> getParameters() {
        List<Parameter> ret = new ArrayList<Parameter>();
        for (ParameterNode n : getOwned(ParameterNode.class)) {
            ret.add(new Parameter(n.getName(), n.getType(), n.getValue()));
        }
        return ret;
    }

    public void buildParameters(ArgumentMap map) {
        for (Parameter p : getParameters()) {
            map.addParameter(p);
        }
    }

    public DataSchema getSchema() {
        return null;
    }

    private static final Icon ICON = new GOIcon("?", new Color(255, 240, 240));
}
