package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.derivative.DerivativeWizard;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Adds derived columns, computed by expressions, to the records of its input, and drops the
 * columns listed in Derivative_Discard.
 */
public class DerivativeGO extends InOutGO {

    public DerivativeGO() {
        m_Ins.add(new In("data", 0.5));
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("DerivativeGO.InitialText");
    }

    public void showProperties() {
        showWizard(new DerivativeWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    public void addDerivative(String name, DataType type, String value, DataAttributes attrs) {
        connectTo(new DerivedNode(name, type, value, attrs), RelType.Owns);
    }

    public int getDerivativeCount() {
        return getOwned(DerivedNode.class).size();
    }

    public DerivedNode getDerivative(int idx) {
        return getOwned(DerivedNode.class).get(idx);
    }

    public void removeAllDerivatives() {
        removeOwned(DerivedNode.class);
    }

    /** The input schema less the discarded columns. */
    public DataSchema getBaseSchema() {
        return GOUtil.discard(getInputSchema(), GOUtil.getDiscardSet(this, "Derivative_Discard"));
    }

    public DataSchema getSchema() {
        DataSchema base = getBaseSchema();
        if (base == null) {
            return null;
        }
        SchemaBuilder sb = new SchemaBuilder(base);
        for (DerivedNode n : getOwned(DerivedNode.class)) {
            if (!sb.contains(n.getName())) {
                sb.add(n.getName(), n.getType(), n.getAttributes());
            }
        }
        return sb.getSchema();
    }

    /** The input's parameters and those the expressions refer to. */
    public void buildParameters(ArgumentMap map) {
        super.buildParameters(map);
        for (DerivedNode n : getOwned(DerivedNode.class)) {
            if (n.getValue() != null) {
                map.extractParameters(n.getValue());
            }
        }
    }

    private static final Icon ICON = new GOIcon("D", new Color(255, 224, 240));
}
