/*
 * A one-page wizard for an output node, built like InputWizard. The constructor stores the node
 * and adds one OutputPage. performFinish has the page commit, marks the node dirty and always
 * returns true.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.ensemble.canvas.sub.OutputGO;
import com.alvator.wizard.GOWizard;

public class OutputWizard
    extends GOWizard
{

    public OutputWizard(OutputGO go)
    {
        super("OutputWizard.TITLE");
        m_GO = go;
        // Runs after m_GO is assigned, because the page is created from that node.
        buildPages();
    }

    //--------------------------------------------------------------------------

    public boolean performFinish()
    {
        // The page commits before setDirty, so the dirty mark follows the change.
        m_OutputPage.performFinish();
        m_GO.setDirty();
        return true;
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // PRIVATE AND PROTECTED
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------

    protected void buildPages()
    {
        m_OutputPage = new OutputPage(m_GO);
        // The page is attached to this wizard before it is added to the page list.
        m_OutputPage.setWizard(this);
        m_Pages.add(m_OutputPage);
    }

    //--------------------------------------------------------------------------

    private final OutputGO m_GO;
    private OutputPage m_OutputPage;

}
