package com.alvator.ui.wizard;

import javax.swing.Icon;

/**
 * The navigation logic of a wizard container, kept apart from any window: the current page, Back,
 * Next and Finish, which buttons are enabled, and the message line. WizardDialog delegates to it
 * and draws what it reports through the View.
 */
final class WizardController implements IWizardContainer
{
    /**
     * What the controller drives: a window, or nothing in tests.
     */
    interface View
    {
        void showPageComponent(IWizardPage page);

        void setButtonStates(boolean back, boolean next, boolean finish);

        void showMessage(String title, String text, boolean error, Icon icon);

        void close();
    }

    WizardController(IWizard wizard, View view)
    {
        m_Wizard = wizard;
        m_View = view;
    }

    IWizard getWizard()
    {
        return m_Wizard;
    }

    /**
     * Shows the wizard's starting page.
     */
    void start()
    {
        IWizardPage first = m_Wizard.getStartingPage();
        if (first != null) {
            setCurrent(first);
        } else {
            updateButtons();
        }
    }

    public IWizardPage getCurrentPage()
    {
        return m_Current;
    }

    /**
     * Going forward records the current page as the new page's previous page; going to the
     * current page's previous page keeps the history as it is.
     */
    public void showPage(IWizardPage page)
    {
        if (page == null || page == m_Current) {
            return;
        }
        if (m_Current != null && page != m_Current.getPreviousPage()) {
            page.setPreviousPage(m_Current);
        }
        setCurrent(page);
    }

    /**
     * The Next button: only when the wizard allows it on the current page, to the page the
     * wizard names; when that is the current page, it stays with its buttons refreshed.
     */
    void next()
    {
        if (m_Current == null || !m_Wizard.canFlipToNextPage(m_Current)) {
            return;
        }
        IWizardPage page = m_Wizard.getNextPage(m_Current);
        if (page == m_Current) {
            updateButtons();
        } else if (page != null) {
            page.setPreviousPage(m_Current);
            setCurrent(page);
        }
    }

    /**
     * The Back button.
     */
    void back()
    {
        if (m_Current == null) {
            return;
        }
        IWizardPage page = m_Current.getPreviousPage();
        if (page != null) {
            setCurrent(page);
        }
    }

    /**
     * The Finish button (and pages that finish on Enter): the wizard is applied only when it can
     * finish, and the container closes only when performFinish succeeds.
     */
    public void finish()
    {
        if (m_Closed || !m_Wizard.canFinish()) {
            return;
        }
        if (m_Wizard.performFinish()) {
            close();
        }
    }

    /**
     * The Cancel button and closing the window.
     */
    void cancel()
    {
        if (m_Closed) {
            return;
        }
        if (m_Wizard.performCancel()) {
            close();
        }
    }

    /**
     * Re-entrant calls (a page whose completeness check asks for a button update) are ignored.
     */
    public void updateButtons()
    {
        if (m_Updating) {
            return;
        }
        m_Updating = true;
        try {
            if (m_Current == null) {
                m_BackEnabled = false;
                m_NextEnabled = false;
            } else {
                m_BackEnabled = m_Current.getPreviousPage() != null;
                m_NextEnabled = m_Wizard.canFlipToNextPage(m_Current);
            }
            m_FinishEnabled = m_Current != null && m_Wizard.canFinish();
            if (m_View != null) {
                m_View.setButtonStates(m_BackEnabled, m_NextEnabled, m_FinishEnabled);
            }
        } finally {
            m_Updating = false;
        }
        updateMessage();
    }

    /**
     * The page's error wins over its message. The title is the page's, else the wizard's.
     */
    public void updateMessage()
    {
        String title = m_Wizard.getTitle();
        Icon icon = m_Wizard.getIcon();
        String text = null;
        boolean error = false;
        if (m_Current != null) {
            if (m_Current.getTitle() != null) {
                title = m_Current.getTitle();
            }
            if (m_Current.getIcon() != null) {
                icon = m_Current.getIcon();
            }
            text = m_Current.getError();
            error = (text != null);
            if (!error) {
                text = m_Current.getMessage();
            }
        }
        if (m_View != null) {
            m_View.showMessage(title, text, error, icon);
        }
    }

    boolean isBackEnabled()
    {
        return m_BackEnabled;
    }

    boolean isNextEnabled()
    {
        return m_NextEnabled;
    }

    boolean isFinishEnabled()
    {
        return m_FinishEnabled;
    }

    private void setCurrent(IWizardPage page)
    {
        IWizardPage old = m_Current;
        if (old != null) {
            old.setVisible(false);
        }
        m_Current = page;
        if (m_View != null) {
            m_View.showPageComponent(page);
        }
        page.setVisible(true);
        updateButtons();
    }

    /**
     * Closes the view and lets the wizard release its pages.
     */
    private void close()
    {
        m_Closed = true;
        if (m_View != null) {
            m_View.close();
        }
        m_Wizard.dispose();
    }

    private final IWizard m_Wizard;
    private final View m_View;
    private IWizardPage m_Current;
    private boolean m_BackEnabled;
    private boolean m_NextEnabled;
    private boolean m_FinishEnabled;
    private boolean m_Updating;
    private boolean m_Closed;
}
