/*
 * Lets the user name the content and pick a report template from the repository, either by typing
 * its path or by selecting it in a tree. initComponents fills the fields from the existing content
 * and attaches change listeners, and canFlipToNextPage validates the name and path. doFinish
 * stores both on the ReportContent and then runs the finish steps of the next page and of the
 * ReportConfig page. A leading repository: prefix is removed from stored paths. ReportConfigPage
 * reads the tree selection through getReportFO.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.ReportContent;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ReportContentPage extends RelativeLayoutWizardPage implements IFinishPage
{
    static final String NAME = "Report";

    public ReportContentPage()
    {
        super(NAME, "Report_Parameters");
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        m_Name = SwingFactory.newTextField("name");
        m_URL  = SwingFactory.newTextField("url");

        Repository         r = Elixir.get(Repository.class);
        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);

        // The tree offers only files of the report template type.
        m_Tree = new RepositoryTree("ReportContentPage", r, re.getFileType("text/x-report-template"));

        m_Component.add(SwingFactory.newLabel("name-label"));
        m_Component.add("name", m_Name);
        m_Component.add(SwingFactory.newLabel("url-label"));
        m_Component.add(m_URL);
        m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));

        positionComponents();
        initComponents(r);
        I18N.PERSPECTIVE_MAP.injectObject(null, this, "ReportContentPage");
        I18N.PERSPECTIVE_MAP.injectComponents("ReportContentPage.", m_Component);
    }

    private void positionComponents()
    {
        stickLeft("name-label");
        vCenter("name-label", "name");
        stickTop("name");
        stickRight("name");
        putRight("name", "name-label,url-label", 10);

        stickLeft("url-label");
        vCenter("url-label", "url");
        alignBelow("url", "name");
        stickRight("url");

        putBelow("tree", "url", 5);
        stickLeft("tree");
        stickRight("tree");
        stickBottom("tree");
    }

    private void initComponents(Repository r)
    {
        ContentWizard  wiz = (ContentWizard)m_Wizard;
        ReportContent rs = (ReportContent)wiz.getContent();
        m_Name.setText(wiz.getContentName());

        // The stored path is shown without its prefix and, when the repository has that file,
        // selected in the tree; the listeners are attached only after the fields are filled.
        String report = rs.getReport();
        if(StringUtil.notEmpty(report))
        {
            report = stripRepositoryPrefix(report);
            m_URL.setText(report);
            FileObject fo = r.getFile(report);
            if(fo != null)
                m_Tree.setSelection(fo);
        }
        FieldWatcher fw = new FieldWatcher(m_Wizard);
        m_Name.getDocument().addDocumentListener(fw);
        m_URL.getDocument().addDocumentListener(fw);
        m_Tree.addTreeSelectionListener(new TSL());
    }

    public void setVisible(boolean visible)
    {
        if(visible)
        {
            boolean enabled = !m_Wizard.isReadOnly();

            m_Name.setEnabled(enabled);
            m_URL.setEnabled(enabled);
            m_Tree.setEnabled(enabled);

            // On the first show only, the tree selection is restored from the stored report path;
            // later shows keep whatever the user has selected.
            if(!m_Initialized)
            {
                ContentWizard wiz = (ContentWizard)m_Wizard;
                ReportContent rs = (ReportContent)wiz.getContent();

                if(rs != null)
                {
                    String report = rs.getReport();
                    if(StringUtil.notEmpty(report))
                    {
                        Repository r = Elixir.get(Repository.class);
                        FileObject fo = r.getFile(report);
                        if(fo != null)
                            m_Tree.setSelection(fo);
                    }
                }
                m_Initialized = true;
            }
        }
    }

    /**
     * The checks run in a fixed order and only the first failure is reported: empty name, a name
     * with a slash, a name the wizard rejects, an empty path, then a path that is not a valid file
     * object. The error is cleared first and the container message refreshed on every call, so a
     * corrected problem leaves the message area.
     */
    public boolean canFlipToNextPage()
    {
        ContentWizard wiz = (ContentWizard)m_Wizard;
        boolean       ok  = true;
        setError(null);

        String name = m_Name.getText();
        if(StringUtil.isEmpty(name))
        {
            setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
            ok = false;
        }
        else
        if(name.indexOf('/') >= 0)
        {
            setError(Bundle.ARCH.getString("Wizard.NAME_CONTAINS_SLASH"));
            ok = false;
        }
        else
        if(!wiz.isValidName(m_Name.getText()))
        {
            setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
            ok = false;
        }
        else
        if(StringUtil.isEmpty(m_URL.getText()))
        {
            setError(I18N.PERSPECTIVE.getString("ReportContentPage.REPORT_REQUIRED"));
            ok = false;
        }
        else
        if(!ContentWizard.isValidFileObject(m_URL.getText()))
        {
            setError(Bundle.ARCH.getString("Wizard.URL_NOT_FOUND"));
            ok = false;
        }
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    /**
     * Uses the same checks, so the page counts as complete only when it could also move on.
     */
    public boolean isPageComplete()
    {
        return canFlipToNextPage();
    }

    /**
     * The name and prefix-free path are stored first, so the later finish steps work on the
     * updated content. The next page must be a ReportParametersPage and a ReportConfig page must
     * exist, or the casts fail.
     */
    public void doFinish()
    {
        ContentWizard wiz = (ContentWizard)m_Wizard;
        ReportContent rs = (ReportContent)wiz.getContent();

        wiz.setContentName(m_Name.getText());
        rs.setReport(stripRepositoryPrefix(m_URL.getText()));

        ReportParametersPage page = (ReportParametersPage)getNextPage();
        page.doFinish();

        ReportConfigPage page1 = (ReportConfigPage)m_Wizard.getPage(ReportConfigPage.NAME);
        page1.doFinish();
    }

    public void dispose()
    {
        if(m_Tree != null)
            m_Tree.dispose();
        super.dispose();
    }

    /**
     * Returns the tree's current selection, which can be null and is not updated by typing in the
     * url field.
     */
    public FileObject getReportFO()
    {
        return m_Tree.getSelection();
    }

    private boolean      m_Initialized;
    private JTextField   m_Name;
    private JTextField   m_URL;
    private RepositoryTree m_Tree;

    /**
     * Removes a leading repository: prefix, which is 11 characters long, so
     * repository:/reports/sales becomes /reports/sales. null and strings without the prefix are
     * returned unchanged.
     */
    private static String stripRepositoryPrefix(String s)
    {
        if(s != null && s.startsWith("repository:"))
            return s.substring(11);
        return s;
    }

    /**
     * The url field takes the selected path only when the selection is a data file, and that edit
     * also notifies the FieldWatcher. Buttons are updated only once the wizard has a container.
     */
    protected class TSL implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent event)
        {
            FileObject fo = m_Tree.getSelection();
            if(fo != null && fo.isData())
                m_URL.setText(fo.getPath());
            IWizardContainer c = m_Wizard.getContainer();
            if(c != null)
                c.updateButtons();
        }
    }
}
