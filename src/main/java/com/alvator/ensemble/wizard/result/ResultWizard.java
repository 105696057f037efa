/*
 * One-page wizard for a ResultGO. The constructor stores the object before building the page,
 * which reads it. performFinish lets the page save the discard set, then marks the object dirty
 * and reports success.
 */
package com.alvator.ensemble.wizard.result;

import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.wizard.GOWizard;

public class ResultWizard extends GOWizard
{
    public ResultWizard(ResultGO go)
    {
        super("ResultWizard.TITLE");
        // Assigned before buildPages, since ResultPage reads m_GO in its constructor.
        m_GO = go;
        buildPages();
    }

    public boolean performFinish()
    {
        m_ResultPage.performFinish();
        m_GO.setDirty();
        return true;
    }

    protected void buildPages()
    {
        m_ResultPage = new ResultPage(m_GO);
        // setWizard builds the page's schema panel, which performFinish later relies on.
        m_ResultPage.setWizard(this);
        m_Pages.add(m_ResultPage);
    }

    private final ResultGO m_GO;
    private ResultPage m_ResultPage;
}
