/*
 * A one-page wizard for an input node. The constructor stores the node and adds one InputPage.
 * performFinish has the page write its flows to the node, marks the node dirty and always returns
 * true.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.ensemble.canvas.sub.InputGO;
import com.alvator.wizard.GOWizard;

public class InputWizard
    extends GOWizard
{

    public InputWizard(InputGO go)
    {
        super("InputWizard.TITLE");
        m_GO = go;
        // Runs after m_GO is assigned, because the page is built from that node.
        buildPages();
    }

    //--------------------------------------------------------------------------

    public boolean performFinish()
    {
        // The page commits its reordered flows first, so the node is marked dirty after it has
        // changed.
        m_InputPage.performFinish();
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
        m_InputPage = new InputPage(m_GO);
        // InputPage builds its controls in setWizard, so this call must come right after
        // construction.
        m_InputPage.setWizard(this);
        m_Pages.add(m_InputPage);
    }

    //--------------------------------------------------------------------------

    InputGO m_GO;
    private InputPage m_InputPage;

}
