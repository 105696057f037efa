/*
 * A one-page wizard for a sub-flow node, built like InputWizard. The constructor stores the node
 * and adds one SubFlowPage. performFinish has the page commit, marks the node dirty and always
 * returns true.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.ensemble.canvas.sub.SubGO;
import com.alvator.wizard.GOWizard;

public class SubFlowWizard
    extends GOWizard
{

    public SubFlowWizard(SubGO go)
    {
        super("SubFlowWizard.TITLE");
        m_GO = go;
        // Runs after m_GO is assigned, because the page is created from that node.
        buildPages();
    }

    //--------------------------------------------------------------------------

    public boolean performFinish()
    {
        // The page commits before setDirty, so the dirty mark follows the change.
        m_SubFlowPage.performFinish();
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
        m_SubFlowPage = new SubFlowPage(m_GO);
        // The page is attached to this wizard before it is added to the page list.
        m_SubFlowPage.setWizard(this);
        m_Pages.add(m_SubFlowPage);
    }

    //--------------------------------------------------------------------------

    private final SubGO m_GO;
    private SubFlowPage m_SubFlowPage;

}
