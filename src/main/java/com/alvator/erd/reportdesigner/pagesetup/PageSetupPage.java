package com.alvator.erd.reportdesigner.pagesetup;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Wizard page that edits a PageSetup object.
 */

public class PageSetupPage extends WizardPage
        implements OnePageWizard.Page, ChangeListener {
    /**
     * Edits go to a shallow copy, so cancelling leaves the original untouched; the original
     * changes only in performFinish.
     */
    public PageSetupPage(RawReport report, PageSetup ps) {
        super("PageSetup", null);
        m_Report = report;

        m_PageSetup = ps;

        try {
            m_WorkingPageSetup =
                    (PageSetup) m_PageSetup.shallowCopy();
        } catch (Exception ex) {
        }
    }

    /**
     * Set the wizard associated with this page.
     */
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        m_Component.setLayout(new BorderLayout());

        // The view and the editor share the working copy, so the view repaints the values the
        // editor has just written. The view is notified before this page.
        m_Editor = new PageSetupEditor(m_WorkingPageSetup);
        m_View = new PageView(m_WorkingPageSetup);
        m_View.setPreferredSize(m_Editor.getPreferredSize());
        m_Editor.addChangeListener(m_View);
        m_Editor.addChangeListener(this);

        m_Component.add(m_Editor, BorderLayout.WEST);
        m_Component.add(m_View, BorderLayout.CENTER);

        I18N.ERD_MAP.injectObject(null, this, "PageSetupPage");

        // A read-only report disables the whole editor as well as the wizard.
        if (m_Report.getSecurity().isReadOnly()) {
            wizard.setReadOnly(true);
            m_Editor.setEnabled(false);
        }
    }

    /**
     * Return true if the page has a non-empty name that is unique within the
     * report.
     * @return true if component is complete.
     */
    public boolean isPageComplete() {
        // A name equal to the original's is accepted even though the report already holds it,
        // since that entry is the one being edited. Comparisons are case-sensitive.
        setError(null);
        boolean ok = true;
        String newName = m_WorkingPageSetup.getName();

        if (StringUtil.isEmpty(newName)) {
            setError(I18N.ERD.getString("Wizard.name-required"));
            ok = false;
        } else if (!newName.equals(m_PageSetup.getName())) {
            if (m_Report.getPageSetup(newName) != null) {
                setError(I18N.ERD.getString("Wizard.name-notunique"));
                ok = false;
            }
        }

        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    /**
     * Callback initiated by the IWizard implementation when the finish button
     * is pressed. Copies the edited values back and marks the report dirty.
     */
    public boolean performFinish() {
        // The working copy's values are copied into the original object rather than replacing it.
        m_PageSetup.copyFrom(m_WorkingPageSetup);
        m_Report.setDirty(true);
        return true;
    }

    /**
     * Callback initiated by the IWizard implementation when the cancel button
     * is pressed.
     * @return true if the cancel operation can continue.
     */
    public boolean performCancel() {
        return true;
    }

    public void stateChanged(ChangeEvent e) {
        // Re-evaluates the buttons after each edit so that completeness is re-checked.
        m_Wizard.getContainer().updateButtons();
    }

    private RawReport m_Report;
    private PageSetup m_PageSetup;
    private PageSetup m_WorkingPageSetup;
    private PageSetupEditor m_Editor;
    private PageView m_View;

    public static IWizard getWizard(RawReport report, PageSetup ps) {
        OnePageWizard wizard =
                new OnePageWizard(I18N.ERD.getString("PageSetupPageWizard.title"),
                    new PageSetupPage(report, ps));
        wizard.setStandardSize(false);
        return wizard;
    }
}
