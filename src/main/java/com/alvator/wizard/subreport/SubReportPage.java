/*
 * One-page wizard for a sub-report, with a sub-report tab and a script tab added when the page is
 * attached to a wizard. The page passes true to the tab, so a sub-report naming neither a report
 * nor a section is given the report's first section; getTabs passes false and leaves such a
 * sub-report unchanged. The page is always complete.
 */
package com.alvator.wizard.subreport;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class SubReportPage extends TabbedWizardPage implements OnePageWizard.Page {

    private SubReport m_SubReport;

    public static IWizard getWizard(SubReport sr) {
        return new OnePageWizard(I18N.ERD.getString("SubReportPageWizard.title"), new SubReportPage(sr));
    }

    public static void getTabs(SubReport sr, List<ITabComponent> tabs) {
        SubReportTab srTab = new SubReportTab(sr, false);
        tabs.add(srTab);
        tabs.add(new ScriptTab(sr));
    }

    public SubReportPage(SubReport sr) {
        super("SubReport Properties", null);

        m_SubReport = sr;
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        SubReportTab srTab = new SubReportTab(m_SubReport, true);
        addTab(srTab);
        addTab(new ScriptTab(m_SubReport));

        I18N.ERD_MAP.injectObject(null, this, "SubReportPage");
    }

    public boolean isPageComplete() {
        return true;
    }
}
