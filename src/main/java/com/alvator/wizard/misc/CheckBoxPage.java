/*
 * Builds the one-page wizard that edits a checkbox through four tabs: its data source, its on
 * image, its off image and a script tab. getWizard wraps a new page in a OnePageWizard and applies
 * the read-only flag. The tabs are created only once setWizard attaches the page. getTabs adds
 * fresh instances of the same four tabs, in the same order, to a caller's list.
 */
package com.alvator.wizard.misc;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class CheckBoxPage extends TabbedWizardPage implements OnePageWizard.Page
{
    private CheckBox m_CheckBox;

    public static IWizard getWizard(CheckBox cb, boolean readOnly)
    {
        OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("CheckBoxPageWizard.title"), new CheckBoxPage(cb));
        wizard.setReadOnly(readOnly);
        return wizard;
    }

    public static void getTabs(CheckBox cb, List<ITabComponent> tabs)
    {
        tabs.add(new CheckBoxDataTab(cb));
        tabs.add(new CheckBoxOnImageTab(cb));
        tabs.add(new CheckBoxOffImageTab(cb));
        tabs.add(new ScriptTab(cb));
    }

    public CheckBoxPage(CheckBox cb)
    {
        super("CheckBox Images", null);
        m_CheckBox = cb;
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        addTab(new CheckBoxDataTab(m_CheckBox));
        addTab(new CheckBoxOnImageTab(m_CheckBox));
        addTab(new CheckBoxOffImageTab(m_CheckBox));
        addTab(new ScriptTab(m_CheckBox));
        I18N.ERD_MAP.injectObject(null, this, "CheckBoxPage");
    }

    public boolean isPageComplete()
    {
        // No check is made on the tabs' contents, so the page always reports complete.
        return true;
    }
}
