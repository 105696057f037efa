/*
 * Builds a one-page tabbed wizard for editing a Field. The page creates its field, font, format
 * and script tabs once a wizard is attached to it. getTabs puts the same four tabs into a list the
 * caller supplies.
 */
package com.alvator.wizard.text;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Field;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.FontTab;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

/**
 *  Provides Wizard Page to collect Fields   <p>
 *
 */
public class FieldPage extends TabbedWizardPage
    implements OnePageWizard.Page  {

    private Field  m_Field;

    public static IWizard getWizard(Field f, boolean readOnly) {
        // The title comes from the ERD bundle; the page's own "Field Value" title is a fixed
        // string.
        OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("FieldPageWizard.title"),
                                                 new FieldPage(f)) ;
        // The read-only flag is set on the wizard, not on the page.
        wizard.setReadOnly(readOnly) ;
        return wizard ;
    }

    public static void getTabs(Field f, List<ITabComponent> tabs) {
        tabs.add(new FieldTab(f)) ;
        tabs.add(new FontTab(f, new FontTab.SimpleSampleProvider())) ;
        tabs.add(new FormatTab(f)) ;
        tabs.add(new ScriptTab(f)) ;
    }


    public FieldPage(Field f) {
        super("Field Value", null) ;
        m_Field = f ;
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard) ;
        // The tabs are added here instead of in the constructor, so they are created only after
        // super.setWizard has run. The I18N injection comes after all four tabs.
        addTab(new FieldTab(m_Field)) ;
        addTab(new FontTab(m_Field, new FontTab.SimpleSampleProvider())) ;
        addTab(new FormatTab(m_Field)) ;
        addTab(new ScriptTab(m_Field)) ;
        I18N.ERD_MAP.injectObject(null, this, "FieldPage") ;
    }

    /**
     * The page never reports itself incomplete.
     */
    public boolean isPageComplete() { return true ; }
}
