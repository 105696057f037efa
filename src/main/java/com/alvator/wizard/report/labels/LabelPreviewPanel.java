package com.alvator.wizard.report.labels;

import com.alvator.ui.CurrentTab;
import com.alvator.wizard.report.MailingLabelSizePage;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The Page for previewing a mailing label page.
 *
 *
 */
public class LabelPreviewPanel extends JPanel implements CurrentTab {

    private MailingLabelSizePage m_Page;
    private MailingLabelPageView m_Preview;

    /**
     * Creates the preview panel.
     *
     * @param page the page that supplies the label to preview
     */
    public LabelPreviewPanel(MailingLabelSizePage page) {
        super();

        m_Page = page;

        setLayout(new BorderLayout());

        m_Preview = new MailingLabelPageView();
        add(m_Preview, BorderLayout.CENTER);
    }

    /**
     * Called when a tab becomes or is no longer current.
     */
    public void setCurrent(boolean current) {
        // The preview is rebuilt from the page's current label each time this tab becomes current,
        // so edits made on the size page show up here. Leaving the tab does nothing.
        if (current) {
            setLabel(m_Page.getLabel());
        }
    }

    public void setLabel(Label label) {
        m_Preview.setLabel(label);
    }
}
