/*
 * Wizard page where the user picks a data source either by typing its repository path or by
 * selecting it in a repository tree, and the two are kept in step. setWizard builds the UI, fills
 * it from the GO's stored "DataSource" property and only then attaches listeners. dsnameChanged
 * and treeChanged sync the field and the tree, and they share the m_IsEditing flag so that one
 * update does not bounce back through the other. performFinish stores the chosen path and discard
 * set and then disposes the tree.
 */
package com.alvator.ensemble.wizard.datasource;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.GOFirstPage;

import java.awt.Color;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataSourcePage extends GOFirstPage<DataSourceGO> implements
        ChangeListener {
    public static final String PAGE_NAME = "DataSource";

    private JTextField m_DSName;
    private JTabbedPane m_Tabs;
    private RepositoryTree m_Tree;
    private ResultSchemaPanel m_SchemaPanel;

    public DataSourcePage(DataSourceGO go) {
        super(go, PAGE_NAME, DataSourcePropertiesPage.PAGE_NAME);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataSourcePage");
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        m_DSName = SwingFactory.newTextField("dsname");
        Repository r = Elixir.get(Repository.class);
        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
        FileType type = re.getFileType("text/x-datasource");
        m_Tree = new RepositoryTree("DataSourceGOWizard", r, type);
        m_Component.add(SwingFactory.newLabel("dsname-label"));
        m_Component.add(m_DSName);

        m_Tabs = new JTabbedPane();
        m_Tabs.setName("tab");
        m_Component.add(m_Tabs);
        m_Tabs.addTab(I18N.ENSEMBLE.getString("DataSourcePage.DATASOURCES"),
                new JScrollPane(m_Tree));
        // This runs before the document and tree listeners below are attached, so its setText and
        // setSelection do not trigger dsnameChanged or treeChanged.
        scrollTree(r);
        CodeBlock dswatcher = new CodeBlock(this, "dsnameChanged");
        m_DSName.getDocument().addDocumentListener(dswatcher);
        m_DSName.getDocument().addDocumentListener(new FieldWatcher(wizard));
        CodeBlock treewatcher = new CodeBlock(this, "treeChanged");
        m_Tree.addTreeSelectionListener(treewatcher);

        m_SchemaPanel = new ResultSchemaPanel();
        // The schema panel starts from the GO's stored schema and discard set. stateChanged
        // replaces it only when the tree selection differs from the stored source.
        DataSchema schema = m_GO.getOriginalSchema();
        if (schema != null) {
            Set<String> discardSet =
                GOUtil.getDiscardSet(m_GO, "DataSource_Discard");
            m_SchemaPanel.setSchema(schema, discardSet);
        }
        m_Tabs.addTab(I18N.ENSEMBLE.getString("DataSourcePage.SCHEMA"),
                m_SchemaPanel);
        m_Tabs.addChangeListener(this);

        I18N.ENSEMBLE_MAP.injectComponents("DataSourcePage.", m_Component);
        // positionComponents places components by the names given above ("dsname-label", "dsname",
        // "tab"), so it runs after all of them are added.
        positionComponents();
    }

    /**
     * Shows the stored source path with ".ds" appended if it is missing ("sales" becomes
     * "sales.ds") and selects that file in the tree. If the repository cannot resolve the path,
     * the selection is left untouched and the field turns red.
     */
    private void scrollTree(Repository r) {
        String ds = m_GO.getUserProperty("DataSource");
        if (ds != null) {
            if (!ds.endsWith(".ds"))
                ds += ".ds";
            m_DSName.setText(ds);
            FileObject fo = r.getFile(ds);
            if (fo != null) {
                m_Tree.setSelection(fo);
            } else {
                // Not in the repository. Put text field into 'error' state.
                m_DSName.setForeground(Color.RED);
            }
        }
    }

    private void positionComponents() {
        // move name text field below the name label
        stickLeft("dsname-label");
        vCenter("dsname-label", "dsname");
        putRight("GOFirstPage.name", "GOFirstPage.name-label,dsname-label", 10);
        alignBelow("dsname", "GOFirstPage.name");
        stickRight("dsname");
        // resize the tabs to fill the remaining space
        stickLeft("tab");
        stickRight("tab");
        stickBottom("tab");
        putBelow("tab", "dsname", 10);
    }

    /**
     * The path is stored only when something is selected, so an empty selection keeps the previous
     * "DataSource" value, while the discard set is always written. The tree is disposed here, so
     * the page must not be used afterwards.
     */
    public void performFinish() {
        super.performFinish();
        FileObject fo = m_Tree.getSelection();
        String ds = (fo != null) ? fo.getPath() : null;
        if (ds != null) {
            m_GO.setUserProperty("DataSource", ds);
        }
        GOUtil.setDiscardSet(m_GO, "DataSource_Discard",
                m_SchemaPanel.getDiscardSet());
        m_Tree.dispose();
    }

    /**
     * Returns null when nothing is selected, when the path is null or when the manager throws
     * DataException. The properties page then shows an empty parameter list.
     */
    protected IDataSource getDataSource() {
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        FileObject fo = m_Tree.getSelection();
        if (fo == null)
            return null;
        String currentDS = fo.getPath();
        if (currentDS == null)
            return null;
        try {
            return dsm.getDataSource(dsm, currentDS);
        } catch (DataException ex) {
            return null;
        }
    }

    public boolean canFlipToNextPage() {
        return isPageComplete();
    }

    /**
     * Clears any earlier error, then requires a selected file that reports itself as data. An
     * empty selection, or a file that is not data, sets the required-datasource message. The
     * container's message is refreshed on every call.
     */
    public boolean isPageComplete() {
        setError(null);
        FileObject fo = m_Tree.getSelection();
        boolean ok = (fo != null) && fo.isData();
        if (!ok) {
            setError(I18N.ENSEMBLE.getString(
                    "DataSourcePage.DATASOURCE_REQUIRED"));
        }
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    // called when user picks another tab
    public void stateChanged(ChangeEvent e) {
        // Only a switch to the schema tab does anything here.
        if (m_Tabs.getSelectedComponent() == m_SchemaPanel) {
            String originalDS = m_GO.getUserProperty("DataSource");
            // A missing stored source becomes an empty string so equals can run. With no stored
            // source and no selection the check still fails, and the panel is reset to a null
            // schema.
            if (originalDS == null)
                originalDS = "";
            FileObject fo = m_Tree.getSelection();
            String currentDS = (fo != null) ? fo.getPath() : null;
            if (!originalDS.equals(currentDS)) {
                DataSourceManager dsm = Elixir.get(DataSourceManager.class);
                try {
                    DataSchema schema = null;
                    if (currentDS != null) {
                        IDataSource ds = dsm.getDataSource(dsm, currentDS);
                        if (ds != null)
                            schema = ds.getSchema();
                    }
                    // The current discard set is passed back so that fields already discarded stay
                    // discarded under the new schema.
                    Set<String> discardSet = m_SchemaPanel.getDiscardSet();
                    m_SchemaPanel.setSchema(schema, discardSet);
                } catch (DataException ex) {
                    // Can't get data source. Display an unchanged schema
                }
            }
        }
    }

    /**
     * Reentrancy guard shared by dsnameChanged and treeChanged. Setting the tree selection fires
     * treeChanged, which would otherwise write the field from inside the field's own document
     * notification.
     */
    private boolean m_IsEditing;

    /**
     * Runs on every edit of the name field. The text gets ".ds" appended and any "repository:"
     * prefix removed, so "repository:/r/sales" is looked up as "/r/sales.ds". A match selects the
     * file and turns the field black; no match clears the selection and turns it red. The buttons
     * are refreshed either way.
     */
    public void dsnameChanged() {
        if (!m_IsEditing) {
            m_IsEditing = true;
            String ds = m_DSName.getText();
            if (!ds.endsWith(".ds"))
                ds += ".ds";
            ds = stripAnyRepositoryPrefix(ds);
            // see if it's a valid datasource in the repository
            Repository r = Elixir.get(Repository.class);
            FileObject fo = r.getFile(ds);
            if (fo != null) {
                m_Tree.setSelection(fo);
                m_DSName.setForeground(Color.BLACK);
            } else {
                m_Tree.setSelection(null);
                m_DSName.setForeground(Color.RED);
            }
            IWizardContainer c = m_Wizard.getContainer();
            if (c != null) {
                c.updateButtons();
            }
            m_IsEditing = false;
        }
    }

    /**
     * Copies the path of a non-null selection into the field and clears the red colour. A cleared
     * selection leaves the field text as it is.
     */
    public void treeChanged() {
        if (!m_IsEditing) {
            m_IsEditing = true;
            FileObject fo = m_Tree.getSelection();
            if (fo != null) {
                m_DSName.setText(fo.getPath());
                m_DSName.setForeground(Color.BLACK);
            }
            IWizardContainer c = m_Wizard.getContainer();
            if (c != null) {
                c.updateButtons();
            }
            m_IsEditing = false;
        }
    }

    private String stripAnyRepositoryPrefix(String s) {
        // 11 is the length of "repository:", so "repository:/a.ds" yields "/a.ds".
        if ((s != null) && (s.startsWith("repository:")))
            return s.substring(11);
        return s;
    }
}
