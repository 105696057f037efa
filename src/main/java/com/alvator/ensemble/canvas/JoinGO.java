package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.join.JoinWizard;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.DataSchema;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.SchemaItem;
import java.util.List;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Joins the records of the secondary input to those of the primary input whose join columns
 * match. The result has the primary columns followed by the secondary columns that the primary
 * does not have.
 */
public class JoinGO extends InOutGO {

    public JoinGO() {
        m_Ins.add(new In("primary", 0.3));
        m_Ins.add(new In("secondary", 0.7));
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("JoinGO.InitialText");
    }

    public void showProperties() {
        showWizard(new JoinWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    public void addJoin(String secondary, String primary) {
        connectTo(new JoinNode(secondary, primary), RelType.Owns);
    }

    public int getJoinCount() {
        return getOwned(JoinNode.class).size();
    }

    public JoinNode getJoin(int idx) {
        return getOwned(JoinNode.class).get(idx);
    }

    public void removeAllJoins() {
        removeOwned(JoinNode.class);
    }

    public InOutGO getPrimary() {
        return inputOf("primary");
    }

    public InOutGO getSecondary() {
        return inputOf("secondary");
    }

    private InOutGO inputOf(String port) {
        List<DataFlowGO> flows = getFlowGOs(getIn(port));
        return flows.size() == 1 ? (InOutGO) flows.get(0).getStartGO() : null;
    }

    public DataSchema getPrimarySchema() {
        InOutGO go = getPrimary();
        return go == null ? null : go.getSchema();
    }

    public DataSchema getSecondarySchema() {
        InOutGO go = getSecondary();
        return go == null ? null : go.getSchema();
    }

    public DataSchema getInputSchema() {
        return getPrimarySchema();
    }

    public InOutGO getInput() {
        return getPrimary();
    }

    public DataSchema getSchema() {
        DataSchema primary = getPrimarySchema();
        DataSchema secondary = getSecondarySchema();
        if (primary == null || secondary == null) {
            return null;
        }
        SchemaBuilder sb = new SchemaBuilder(primary);
        for (SchemaItem item : secondary.getColumns()) {
            if (!sb.contains(item.getName())) {
                sb.add(item);
            }
        }
        return sb.getSchema();
    }

    private static final Icon ICON = new GOIcon("J", new Color(255, 240, 224));
}
