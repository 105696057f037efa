/*
 * Edits a report data source through three pages: name and repository location, filters, then
 * parameters. The pages work on a deep copy, so the caller's data source stays untouched until
 * finish. performFinish has each page write into the copy, copies name, location, tabulate flag,
 * filters and parameters back onto the original, adds it to the report if it was not listed yet,
 * and marks the report dirty. Finish is allowed only when the report is not read-only and the
 * first page validates.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Filter;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;

public class AddDataSourceWizard extends Wizard {
    /**
     * The caller's data source; it is written only in performFinish, so cancelling leaves it as it
     * was.
     */
    private DataSource m_OriginalDataSource;

    RawReport m_Report;
    /**
     * Working deep copy that every page reads from and writes to.
     */
    DataSource m_DataSource;

    PageOne m_PageOne;
    FilterPage m_FilterPage;
    PageThree m_PageThree;
    /**
     * Consulted only by showFilterPage; it starts false, so the filter page is not shown on
     * request until it is set.
     */
    boolean m_ShowFilterPage;



    public AddDataSourceWizard(RawReport rr, DataSource ds) {
        super(I18N.ERD.getString("AddDataSourceWizard.title"));
        m_OriginalDataSource = ds;
        m_Report = rr;
        // Read-only follows the report's security setting, and canFinish then always refuses.
        setReadOnly(m_Report.getSecurity().isReadOnly());

        // The copy must exist before the pages are built, because each page's setWizard reads the
        // name, location, tabulate flag and parameters from it.
        m_DataSource = ds.deepCopy();

        m_PageOne = new PageOne();
        m_FilterPage = new FilterPage(this);
        m_PageThree = new PageThree();

        m_Pages.add(m_PageOne);
        m_Pages.add(m_FilterPage);
        m_Pages.add(m_PageThree);
    }


    public void setContainer(IWizardContainer wizardContainer) {
        m_Container = wizardContainer;
    }


    public boolean isShowFilterPage() {
        return m_ShowFilterPage;
    }


    public void setShowFilterPage(boolean b) {
        m_ShowFilterPage = b;
    }


    /**
     * Does nothing unless the flag is set; it depends on the container given through setContainer
     * or held by the base Wizard.
     */
    public void showFilterPage() {
        if (m_ShowFilterPage) {

            m_Container.showPage(m_FilterPage);
        }
    }


    public boolean canFinish() {
        if (isReadOnly())
            return false;

        return m_PageOne.isPageComplete();
    }


    @Override
    public boolean performFinish() {
        // The order matters: PageOne stores name, location and tabulate, PageThree rebuilds the
        // parameter map and may add report parameters, and the filter page runs last. Only after
        // that are the results copied onto the original.
        super.performFinish();

        m_PageOne.performFinish();
        m_PageThree.performFinish();
        m_FilterPage.performFinish();

        m_OriginalDataSource.setName(m_DataSource.getName());
        m_OriginalDataSource.setDataSourceName(m_DataSource.getDataSourceName());
        m_OriginalDataSource.setTabulate(m_DataSource.isTabulate());
        m_OriginalDataSource.setFilterList(m_DataSource.getFilterList());
        m_OriginalDataSource.setParameterMap(m_DataSource.getParameterMap());


        // A data source the report does not yet list is treated as new. It is appended, and only
        // in that case are sections without a data source offered this one.
        if (m_Report.getDataSourceList().contains(m_OriginalDataSource) == false) {

            m_Report.addDataSource(m_OriginalDataSource);

            checkForSectionWithNoDataSource();
        }

        m_Report.setDirty(true);

        return true;
    }


    public IWizardPage getNextPage(IWizardPage page) {
        // The first call only detects whether the filter page comes next, so that its field list
        // is refreshed from the current input before it appears; the second call supplies the
        // result.
        IWizardPage iwp = page.getNextPage();
        if (iwp == m_FilterPage) {
            m_FilterPage.refreshField();
        }

        return page.getNextPage();
    }


    /**
     * Prompts about the first section whose data source is empty and then stops because of the
     * break, whatever the answer. Yes assigns the copy's name, which matches the original's name
     * by now.
     */
    private void checkForSectionWithNoDataSource() {
        Iterator<Section> it = m_Report.getSectionIterator();
        while (it.hasNext()) {
            Section s = it.next();
            if (StringUtil.isEmpty(s.getDataSource())) {
                int ok = JOptionPane.showConfirmDialog(m_PageOne.getComponent(),
                        I18N.ERD.getString("AddDataSourceWizard.assign-ds") + " \"" + s.getName() + "\"?",
                        I18N.ERD.getString("AddDataSourceWizard.assign-ds.title"),
                        JOptionPane.YES_NO_OPTION);

                if (ok == JOptionPane.YES_OPTION) {

                    s.setDataSource(m_DataSource.getName());
                }
                break;
            }
        }
    }


    /**
     * First page, holding a name field, a location field, a repository tree limited to data-source
     * files and a tabulate check box. Selecting a node in the tree writes its path into the
     * location field.
     */
    private class PageOne extends RelativeLayoutWizardPage implements TreeSelectionListener {
        private boolean m_FlippedToFilter;
        private JTextField m_Name;
        private JTextField m_DSName;
        private RepositoryTree m_Tree;
        private JCheckBox m_Tabulate;




        public PageOne() {
            super("ConfigureDataSource", "Filter");
            setWizard(AddDataSourceWizard.this);

            boolean isEdit = m_Report.getDataSourceList().contains(
                AddDataSourceWizard.this.m_DataSource);
            if (isEdit)
                setTitle(I18N.ERD.getString("AddDataSourceWizard.edit.title"));
            else
                setTitle(I18N.ERD.getString("AddDataSourceWizard.add.title"));
        }


        @Override
        public void setWizard(IWizard wiz) {
            super.setWizard(wiz);

            // One watcher bound to the wizard listens to both text documents.
            FieldWatcher watcher = new FieldWatcher(m_Wizard);

            m_Name = SwingFactory.newTextField("name");
            m_Name.setText(m_DataSource.getName());
            m_Name.getDocument().addDocumentListener(watcher);

            m_DSName = SwingFactory.newTextField("ds");
            m_DSName.setText(m_DataSource.getDataSourceName());
            m_DSName.getDocument().addDocumentListener(watcher);

            Repository r = Elixir.get(Repository.class);
            RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);

            m_Tree = new RepositoryTree(
                    I18N.ERD.getString("AddDataSourceWizard.repository-title"), r,
                    re.getFileType("text/x-datasource"));

            m_Tabulate = SwingFactory.newCheckBox("test");
            m_Tabulate.setSelected(m_DataSource.isTabulate());

            m_Component.add(SwingFactory.newLabel("name-label"));
            m_Component.add("name", m_Name);

            m_Component.add(SwingFactory.newLabel("ds-label"));
            m_Component.add("ds", m_DSName);

            m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));
            m_Component.add(m_Tabulate);

            // The name field sits at the top with its right edge against the "test" check box. The
            // labels sit at the left with their fields to the right, and the tree fills the space
            // below the location field.
            stickTop("name");
            stickLeft("name-label");
            vCenter("name-label", "name");
            putRight("name", "name-label,ds-label", 10);

            alignBelow("ds", "name");
            setHeight("ds", "name");
            stickRight("ds");
            stickLeft("ds-label");
            vCenter("ds-label", "ds");
            putLeft("name", "test");

            stickRight("test");
            stickTop("test");
            setHeight("test", "name");

            putBelow("tree", "ds", 5);
            stickLeft("tree");
            stickRight("tree");
            stickBottom("tree");

            // The stored location is preselected before the listener is attached, so setting up
            // the tree does not rewrite the field.
            String dsName = m_DataSource.getDataSourceName();
            if (StringUtil.notEmpty(dsName)) {
                // strip repository: prefix
                dsName = stripAnyRepositoryPrefix(dsName);

                FileObject fo = r.getFile(dsName);
                m_Tree.setSelection(fo);
            }

            m_Tree.addTreeSelectionListener(this);

            // Localized texts are injected last, after every component has been added to the
            // panel.
            I18N.ERD_MAP.injectComponents("AddDataSourceWizard.", m_Component);
            I18N.ERD_MAP.injectObject(null, this, "AddDataSourceWizard");
        }


        @Override
        public void valueChanged(TreeSelectionEvent e) {
            FileObject fo = m_Tree.getSelection();
            // A cleared selection empties the field, and updateButtons lets the container
            // re-evaluate the page with the new location.
            m_DSName.setText(fo != null ? fo.getPath() : "");

            m_Wizard.getContainer().updateButtons();
        }


        @Override
        public boolean canFlipToNextPage() {
            return isPageComplete();
        }


        /**
         * Checks run in this order: a non-blank name, a name unique among the report's data
         * sources, then a location that exists in the repository once any "repository:" prefix is
         * stripped. The first failure sets the message. Success also writes the fields into the
         * copy, so each call has that side effect.
         */
        @Override
        public boolean isPageComplete() {
            // Clearing first stops an earlier error from staying on screen after the input is
            // corrected.
            setError(null);
            boolean ok = true;

            m_DSName.setForeground(Color.BLACK);

            String name = m_Name.getText();
            name = name.trim();
            if (name.length() == 0) {
                setError(I18N.ERD.getString("Wizard.name-required"));
                ok = false;
            }
            else {

                DataSource ds = m_Report.getDataSource(name);
                // Compared by identity with the original, so keeping the same name while editing
                // is not a duplicate. For example, editing "orders" and leaving the name as is
                // returns the original itself, and no error is raised.
                if ((ds != null) && (ds != AddDataSourceWizard.this.m_OriginalDataSource)) {

                    setError(I18N.ERD.getString("Wizard.name-mustbeunique"));
                    ok = false;
                }
            }

            if (ok) {
                String dsName = m_DSName.getText();

                // strip repository: prefix
                dsName = stripAnyRepositoryPrefix(dsName);

                if (StringUtil.isEmpty(dsName)) {
                    setError(I18N.ERD.getString("Wizard.ds-required"));
                    ok = false;
                }
                else {

                    Repository r = Elixir.get(Repository.class);

                    FileObject fo = r.getFile(dsName);
                    if (fo == null) {

                        // Red marks the location as the failing field; it is reset to black at the
                        // start of each check.
                        m_DSName.setForeground(Color.RED);
                        setError(I18N.ERD.getString("Wizard.ds-notfound"));
                        ok = false;
                    }
                }
            }

            m_Wizard.getContainer().updateMessage();

            if (ok) {
                performFinish();
            }

            return ok;
        }


        /**
         * The location is stored without the "repository:" prefix, the same form that the lookup
         * in isPageComplete used.
         */
        private void performFinish() {
            m_DataSource.setName(m_Name.getText());
            m_DataSource.setDataSourceName(stripAnyRepositoryPrefix(m_DSName.getText()));
            m_DataSource.setTabulate(m_Tabulate.isSelected());
        }


        @Override
        public void dispose() {
            if (m_Tree != null)
                m_Tree.dispose();
            super.dispose();
        }


        /**
         * Returns the raw text, which may still carry the prefix; PageThree resolves it through
         * the data source manager.
         */
        protected String getDataSourceName() {

            return m_DSName.getText();
        }


        /**
         * 11 is the length of "repository:", so "repository:/a.ds" becomes "/a.ds"; null or
         * unprefixed text is returned unchanged.
         */
        private String stripAnyRepositoryPrefix(String s) {

            if ((s != null) && s.startsWith("repository:"))
                s = s.substring(11);

            return s;
        }
    }

    /**
     * Parameter page showing key/value rows from a ParameterModel, plus a check box that adds
     * missing parameters to the report.
     */
    private class PageThree extends RelativeLayoutWizardPage {
        private ParameterModel m_Model;
        private JCheckBox m_PropagateParameters;
        private JTable m_Table;
        private boolean m_Initialized;




        public PageThree() {
            super("DataSourceProperties", null);
            setWizard(AddDataSourceWizard.this);

            boolean isEdit = m_Report.getDataSourceList().contains(
                AddDataSourceWizard.this.m_DataSource);
            if (isEdit)
                setTitle(I18N.ERD.getString("AddDataSourceWizard.edit.title"));
            else
                setTitle(I18N.ERD.getString("AddDataSourceWizard.add.title"));
        }


        @Override
        public void setWizard(IWizard wiz) {
            super.setWizard(wiz);

            // Empty model used until the page is first shown; setVisible replaces it.
            m_Model = new ParameterModel(null, new Properties());
            m_Table = SwingFactory.newTable();
            m_Table.setModel(m_Model);

            m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            m_Component.setLayout(new BorderLayout());

            m_PropagateParameters = SwingFactory.newCheckBox("propagate-parameter");

            JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
            south.add(m_PropagateParameters);

            m_Component.add(SwingFactory.newScrollPane("table", m_Table), BorderLayout.CENTER);
            m_Component.add(south, BorderLayout.SOUTH);

            I18N.ERD_MAP.injectComponents("AddDataSourceWizard.", m_Component);
            I18N.ERD_MAP.injectObject(null, this, "AddDataSourceWizard");
        }


        /**
         * Each time the page is shown, the model is rebuilt: the data source is resolved from
         * PageOne's current text, and a lookup failure leaves it null. Values are then seeded from
         * the copy's parameters. Hiding the page commits any open cell edit.
         */
        @Override
        public void setVisible(boolean b) {
            if (b == true) {

                DataSourceManager dsm = Elixir.get(DataSourceManager.class);

                IDataSource src = null;

                String dsName = m_PageOne.getDataSourceName();
                if (StringUtil.notEmpty(dsName)) {
                    try {

                        src = dsm.getDataSource(dsm, dsName);
                    }
                    catch (DataException e) {

                        // ignored: the parameter model is then built without a data source
                    }
                }

                Properties props = new Properties();
                Iterator<Parameter> it = AddDataSourceWizard.this.m_DataSource
                        .getParameterIterator();
                while (it.hasNext()) {
                    Parameter param = it.next();

                    // Properties rejects null keys and values, so every stored parameter needs
                    // both.
                    props.put(param.getKey(), param.getValue());
                }

                m_Model = new ParameterModel(src, props);
                List<Filter> filters = AddDataSourceWizard.this.m_DataSource.getFilterList();
                for (Filter filter : filters) {
                    String val = filter.getValue();
                    List<com.alvator.data2.Parameter> parms = ArgumentMap
                            .extractListofParameters(val);

                    List<com.alvator.data2.Parameter> removeParms = new ArrayList<com.alvator.data2.Parameter>();
                    for (com.alvator.data2.Parameter param : parms) {
                        String name = param.getName();
                        String valInDS = props.getProperty(name);

                        if (StringUtil.isEmpty(valInDS) == false) {
                            removeParms.add(param);

                            // A parameter named in a filter that already has a stored value is
                            // shown as a key/value pair.
                            m_Model.addPair(name, valInDS);
                        }
                    }
                    // Parameters already added as pairs are dropped, so each filter parameter
                    // appears once, either as a pair or bare.
                    parms.removeAll(removeParms);
                    m_Model.addParameter(parms.toArray(new com.alvator.data2.Parameter[parms
                            .size()]));
                }

                m_Table.setModel(m_Model);

                m_PropagateParameters.setEnabled(canPropagateParameters());

                // Marks the page as seen; performFinish changes parameters only after that.
                m_Initialized = true;
            }
            else
                disposeEditor();
        }


        @Override
        public boolean isPageComplete() {
            return true;
        }


        /**
         * If the page was never shown, the copy keeps its deep-copied parameters. Otherwise the
         * open edit is committed, parameters may be propagated, and the copy's map is replaced
         * with the model's properties.
         */
        public void performFinish() {
            if (m_Initialized) {

                disposeEditor();

                if (m_PropagateParameters.isSelected()) {
                    propagateParameters();
                }

                m_Model.performFinish();

                Map<String, Parameter> map = m_DataSource.getParameterMap();
                // Cleared so that rows removed from the table do not survive in the map.
                map.clear();

                Properties props = m_Model.getProperties();
                Iterator<Object> it = props.keySet().iterator();
                while (it.hasNext()) {

                    String key = (String)it.next();
                    Parameter param = new Parameter();
                    param.setKey(key);
                    param.setValue(props.getProperty(key));

                    map.put(key, param);
                }
            }
        }


        private void disposeEditor() {
            TableCellEditor editor = m_Table.getCellEditor();
            if (editor != null) {
                // stopCellEditing commits the typed value before removeEditor takes the editor
                // away.
                editor.stopCellEditing();

                m_Table.removeEditor();
            }
        }


        /**
         * Blank rows are reset to their default and contribute their own parameter once; filled
         * rows contribute the parameters referenced in their value. Each gathered name the report
         * lacks is added, enabled, with its dollar substitution as the value, while existing
         * report parameters stay unchanged.
         */
        private void propagateParameters() {
            ArgumentMap map = new ArgumentMap();

            int rowCount = m_Model.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                String key = (String)m_Model.getValueAt(i, 0);
                String value = (String)m_Model.getValueAt(i, 1);

                if (StringUtil.isEmpty(value)) {
                    m_Model.setDefaultAt(i);
                    if (map.contains(key) == false)
                        map.addParameter(m_Model.getParameter(i));
                }
                else {

                    map.extractParameters(value);
                }
            }

            List<com.alvator.data2.Parameter> params = map.getParameters();
            for (com.alvator.data2.Parameter p : params) {

                String name = p.getName();
                Parameter param = m_Report.getParameter(name);

                if (param == null) {
                    param = new Parameter();
                    param.setKey(p.getName());
                    param.setValue(p.getDollarSubstitution());
                    param.setEnabled(Boolean.TRUE);

                    m_Report.addParameter(param);
                }
            }

            // setDefaultAt may have changed rows, so the table is told to redraw.
            m_Model.fireTableDataChanged();
        }


        /**
         * Gathers names as propagateParameters does but without changing the model. A blank row
         * adds an empty placeholder, and a value with no reference adds the row's own parameter.
         * The result decides whether the propagate check box is enabled.
         */
        private boolean canPropagateParameters() {
            int rowCount = m_Model.getRowCount();
            boolean canPropogate = false;

            ArgumentMap map = new ArgumentMap();
            for (int i = 0; i < rowCount; i++) {
                String key = (String)m_Model.getValueAt(i, 0);
                String value = (String)m_Model.getValueAt(i, 1);

                if (StringUtil.isEmpty(value)) {
                    if (map.contains(key) == false)
                        map.addParameter(new com.alvator.data2.Parameter(key, "", ""));
                }
                else {
                    boolean found = map.extractParameters(value);
                    if (found == false)
                        map.addParameter(m_Model.getParameter(i));
                }
            }

            List<com.alvator.data2.Parameter> params = map.getParameters();
            for (com.alvator.data2.Parameter p : params) {
                Parameter param = m_Report.getParameter(p.getName());
                // One name missing from the report is enough; an empty table yields false.
                canPropogate |= (param == null);
            }

            return canPropogate;
        }
    }
}
