package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.concat.ConcatWizard;
import com.alvator.canvas.graph.Relationship;
import com.alvator.data2.DataSchema;
import java.util.List;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Appends (Union) or intersects (Intersection, user property Concat_Type) the data of several
 * flows into one.
 */
public class ConcatGO extends InOutGO {

    public ConcatGO() {
        m_Ins.add(new In("data", 0.5));
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("ConcatGO.InitialText");
    }

    public void showProperties() {
        showWizard(new ConcatWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    /** The flows coming in, in the order their data is appended. */
    public Object[] getInFlows() {
        return getFlowGOs(getIn("data")).toArray();
    }

    /**
     * Puts the incoming flows in the given order: each flow is detached and attached again, so
     * the last one given ends up last.
     */
    public void setInFlows(Object[] flows) {
        for (Object o : flows) {
            for (Relationship r : getOutRelationships()) {
                if (r.getDestination() == o) {
                    r.disconnect();
                    r.reconnect();
                }
            }
        }
    }

    /** The schema of the first input; the other inputs are matched to it by column name. */
    public DataSchema getSchema() {
        List<DataFlowGO> flows = getFlowGOs(getIn("data"));
        return flows.isEmpty() ? null : flows.get(0).getSchema();
    }

    private static final Icon ICON = new GOIcon("+", new Color(240, 224, 255));
}
