/*
 * Two-page wizard over a SortGO, the sort list page followed by the extract page. It implements
 * ExtractWizard so the extract page can read the group count and read and write the extract value.
 */
package com.alvator.ensemble.wizard.sort;

import com.alvator.ensemble.canvas.SortGO;
import com.alvator.wizard.GOWizard;

public class SortWizard
    extends GOWizard
    implements ExtractPage.ExtractWizard
{

    public SortWizard(SortGO go)
    {
        super("SortWizard.TITLE");
        m_GO = go;

        // Pages are built after m_GO is set, because both pages read it during setup.
        buildPages();
    }

    @Override
    public boolean performFinish()
    {
        // Commits the sort list, then the extract value, then marks the GO dirty; finishing always
        // succeeds.
        m_SortPage.performFinish();
        m_ExtractPage.performFinish();
        m_GO.setDirty();
        return true;
    }

    public String getExtractValue()
    {
        return m_GO.getExtractValue();
    }

    public void setExtractValue(String value)
    {
        m_GO.setExtractValue(value);
    }

    protected void buildPages()
    {
        m_SortPage = new SortPage(m_GO);
        m_Pages.add(m_SortPage);
        m_ExtractPage = new ExtractPage();
        m_Pages.add(m_ExtractPage);

        // Each page is given the wizard after both are added.
        m_SortPage.setWizard(this);
        m_ExtractPage.setWizard(this);
    }

    public int getGroupCount()
    {
        // The group count is the number of rows in the sort list.
        return m_SortPage.getGroupCount();
    }

    private final SortGO m_GO;

    private SortPage m_SortPage;
    private ExtractPage m_ExtractPage;
}
