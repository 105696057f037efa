package com.alvator.ensemble.canvas.sub;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.wizard.subflow.OutputWizard;

/**
 * The end of a sub-flow: the data flowing into it is what the sub-flow node produces.
 */
public class OutputGO extends InOutGO {

    public OutputGO() {
        m_Ins.add(new In("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("OutputGO.InitialText");
    }

    public void showProperties() {
        showWizard(new OutputWizard(this));
    }
}
