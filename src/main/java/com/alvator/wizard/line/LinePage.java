/*
 * Provides the single-page wizard for editing a line, with a tab for line and arrow appearance and
 * a script tab over the same Line. getTabs puts the same two tabs into a caller's list; a LinePage
 * adds its own only once setWizard attaches it.
 */
package com.alvator.wizard.line;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Line;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.awt.Dimension;
import java.util.List;

public class LinePage extends TabbedWizardPage implements OnePageWizard.Page {

    public static IWizard getWizard(Line line, boolean readOnly) {
        OnePageWizard wizard =
            new OnePageWizard(I18N.ERD.getString("LinePageWizard.title"), new LinePage(line)) {
                public boolean isStandardSize() {
                    return false;
                }

                public Dimension getSize() {
                    return new Dimension(520, 460);
                }
            };
        wizard.setReadOnly(readOnly);
        return wizard;
    }

    public static void getTabs(Line line, List<ITabComponent> tabs) {
        tabs.add(new LineTab(line));
        tabs.add(new ScriptTab(line));
    }

    public LinePage(Line line) {
        super("Line", null);
        m_Line = line;
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        addTab(new LineTab(m_Line));
        addTab(new ScriptTab(m_Line));
        I18N.ERD_MAP.injectObject(null, this, "LinePage");
    }

    public boolean isPageComplete() {
        return true;
    }

    private Line m_Line;
}
