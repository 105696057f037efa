/*
 * Wizard for editing a DataSourceGO in two pages: one picks the data source and its schema
 * discards, the other sets its parameter values. On finish each page writes its choices into the
 * GO, and then the GO is marked dirty.
 */
package com.alvator.ensemble.wizard.datasource;

import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.wizard.GOWizard;

public class DataSourceGOWizard extends GOWizard {
    private final DataSourceGO m_GO;
    private DataSourcePage m_DataSourcePage;
    private DataSourcePropertiesPage m_PropertiesPage;

    public DataSourceGOWizard(DataSourceGO go) {
        super("DataSourceWizard.TITLE");
        m_GO = go;
        buildPages();
    }

    public boolean performFinish() {
        m_DataSourcePage.performFinish();
        m_PropertiesPage.performFinish();
        m_GO.setDirty();
        return true;
    }

    /**
     * The data source page is created and added first because the properties page looks it up by
     * page name when its wizard is set.
     */
    protected void buildPages() {
        m_DataSourcePage = new DataSourcePage(m_GO);
        m_DataSourcePage.setWizard(this);
        m_Pages.add(m_DataSourcePage);

        m_PropertiesPage = new DataSourcePropertiesPage(m_GO);
        m_PropertiesPage.setWizard(this);
        m_Pages.add(m_PropertiesPage);
    }
}
