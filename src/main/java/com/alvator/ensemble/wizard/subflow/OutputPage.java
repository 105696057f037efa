package com.alvator.ensemble.wizard.subflow;

import com.alvator.ensemble.canvas.sub.OutputGO;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.GOFirstPage;

/**
 * The only page for the output of a sub-flow: its name.
 */
public class OutputPage extends GOFirstPage<OutputGO> {

    public OutputPage(OutputGO go) {
        super(go, "Output", null);
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        putRight(NAME, NAME_LABEL, 10);
    }

    public boolean canFlipToNextPage() {
        return false;
    }

    public boolean isPageComplete() {
        return true;
    }
}
