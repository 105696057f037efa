package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.result.ResultWizard;
import com.alvator.data2.DataSchema;

import java.awt.Color;

import javax.swing.Icon;

/**
 * The result of the data source: the data of its input, less the columns in Result_Discard.
 */
public class ResultGO extends InOutGO {

    public ResultGO() {
        m_Ins.add(new In("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("ResultGO.InitialText");
    }

    public void showProperties() {
        showWizard(new ResultWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    /** The input schema less the discarded columns. */
    public DataSchema getResultSchema() {
        return GOUtil.discard(getInputSchema(), GOUtil.getDiscardSet(this, "Result_Discard"));
    }

    public DataSchema getSchema() {
        return getResultSchema();
    }

    private static final Icon ICON = new GOIcon("R", new Color(255, 255, 192));
}
