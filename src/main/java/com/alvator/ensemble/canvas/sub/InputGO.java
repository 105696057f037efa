package com.alvator.ensemble.canvas.sub;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.Relationship;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.wizard.subflow.InputWizard;

import java.util.List;

/**
 * The start of a sub-flow: it hands on the data that flows into the sub-flow node. Each flow
 * leaving it may carry a test (user property Input_Test); the flows are tried in order.
 */
public class InputGO extends InOutGO {

    public InputGO() {
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("InputGO.InitialText");
    }

    public void showProperties() {
        showWizard(new InputWizard(this));
    }

    /** The sub-flow node whose diagram holds this input, or null. */
    public InOutGO getSubFlowNode() {
        Diagram d = getDiagram();
        Node owner = d == null ? null : d.getOwner();
        return owner instanceof InOutGO ? (InOutGO) owner : null;
    }

    /** The schema of the data coming into the sub-flow node. */
    public DataSchema getSchema() {
        InOutGO sub = getSubFlowNode();
        return sub == null ? null : sub.getInputSchema();
    }

    public void buildParameters(ArgumentMap map) {
        InOutGO sub = getSubFlowNode();
        if (sub != null) {
            sub.buildInputParameters(map);
        }
    }

    public DataFlowGO[] getOutFlows() {
        List<DataFlowGO> flows = getFlowGOs(getOut("data"));
        return flows.toArray(new DataFlowGO[flows.size()]);
    }

    /** Puts the leaving flows in the given order. */
    public void setOutFlows(DataFlowGO[] flows) {
        for (DataFlowGO flow : flows) {
            for (Relationship r : getOutRelationships()) {
                if (r.getDestination() == flow) {
                    r.disconnect();
                    r.reconnect();
                }
            }
        }
    }
}
