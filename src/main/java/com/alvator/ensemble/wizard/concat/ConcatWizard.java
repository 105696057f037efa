/*
 * Single-page wizard for a ConcatGO: the constructor builds and attaches one ConcatPage, and
 * finishing lets that page write its values, marks the GO dirty and always succeeds.
 */
package com.alvator.ensemble.wizard.concat;

import com.alvator.ensemble.canvas.ConcatGO;
import com.alvator.wizard.GOWizard;

public class ConcatWizard extends GOWizard {

    public ConcatWizard(ConcatGO go) {

        super("ConcatWizard.TITLE");
        m_GO = go;
        buildPages();
    }

    public boolean performFinish() {

        m_ConcatPage.performFinish();
        m_GO.setDirty();
        return true;
    }

    protected void buildPages() {

        m_ConcatPage = new ConcatPage(m_GO);
        m_ConcatPage.setWizard(this);
        m_Pages.add(m_ConcatPage);
    }

    private final ConcatGO 		m_GO;
    private ConcatPage 			m_ConcatPage;
}
