/*
 * One-page wizard for an RTF element with a data tab and a script tab. The tabs are created in
 * setWizard, so they exist only after the page is attached to a wizard; getTabs builds the same
 * pair into a caller's list. isPageComplete always returns true, so finishing is never blocked by
 * this page.
 */
package com.alvator.wizard.rtf;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RTF;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class RTFPage extends TabbedWizardPage implements OnePageWizard.Page {

    private RTF m_RTF;

    public static IWizard getWizard(RTF rtf, boolean readOnly) {
        OnePageWizard w = new OnePageWizard(I18N.ERD.getString("RTFPageWizard.title"), new RTFPage(rtf));
        w.setReadOnly(readOnly);
        return w;
    }

    public static void getTabs(RTF rtf, List<ITabComponent> tabs) {
        tabs.add(new RTFDataTab(rtf));
        tabs.add(new ScriptTab(rtf));
    }

    public RTFPage(RTF rtf) {
        super("Field Value", null);

        m_RTF = rtf;
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        addTab(new RTFDataTab(m_RTF));
        addTab(new ScriptTab(m_RTF));

        I18N.ERD_MAP.injectObject(null, this, "RTFPage");
    }

    public boolean isPageComplete() {
        return true;
    }
}
