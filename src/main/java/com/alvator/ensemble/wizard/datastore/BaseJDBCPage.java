/*
 * Holds the connection and table settings shared by the JDBC output pages: URL, dialect, user,
 * password, table name and four option boxes. The widgets are only created in buildComponents, so
 * that call has to come before initComponents, addComponents or performFinish, which all use the
 * fields. initComponents copies the node's JDBC_ user properties into the widgets. performFinish
 * writes them back under the same keys and then has the page named "ErrorStore" finish as well.
 * Index 0 of the dialect list means "use the default" and is saved as an empty string.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.ui.ViewablePasswordField;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.output.sql.Dialect;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.StringUtil;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class BaseJDBCPage extends TypePage {
    protected JTextField        m_URL;
    protected JComboBox         m_Dialect;
    protected JTextField        m_User;
    protected ViewablePasswordField m_Password;
    protected JTextField        m_Table;
    protected JCheckBox         m_TableExists;
    protected JCheckBox         m_AppendData;
    protected JCheckBox         m_AutoCommit;
    protected JCheckBox         m_UpdateInsert;

    public BaseJDBCPage (String name) {
        super(name);
        // getNextPage looks this name up, and performFinish casts the result to ErrorStorePage, so
        // the page registered under this name must be of that type.
        m_NextPage = "ErrorStore";
    }

    /**
     * Are we allowed to flip to the next page?
     */
    @Override
    public boolean canFlipToNextPage () {
        return isPageComplete();
    }

    /**
     * Determine the next page.
     */
    @Override
    public IWizardPage getNextPage () {
        return m_Wizard.getPage(m_NextPage);
    }

    /**
     * The component's name is used three times: as the key of the label text, as the layout key of
     * the field, and with "-label" added as the layout key of the label. A field with no name
     * cannot be placed.
     */
    protected void buildLabel (JComponent field) {
        String name = field.getName();
        m_Component.add(name + "-label", SwingFactory.newLabel(name));
        m_Component.add(name, field);
        m_Layout.stickLeft(name  + "-label");
        m_Layout.vCenter(name  + "-label", name);
    }

    /*
     * Return all dialect names, and the default dialect as the first one.
     */
    public static String[] getDialectNames () {
        // Slot 0 is the localized default entry and the real dialects are shifted up by one; three
        // known dialects give an array of four.
        String[] names = Dialect.getNames();
        String[] ret = new String[names.length + 1];
        ret[0] = I18N.ENSEMBLE.getString("JDBCPage.DEFAULT_DIALECT");
        System.arraycopy(names, 0, ret, 1, names.length);
        return ret;
    }

    protected void buildComponents () {
        m_URL           = SwingFactory.newTextField("url");
        m_Dialect       = SwingFactory.newComboBox("dialect", getDialectNames());
        m_User          = SwingFactory.newTextField("user");
        // The password field is not made by the factory, so its name is set by hand for buildLabel
        // to find.
        m_Password      = new ViewablePasswordField();
        m_Password.setName("password");
        m_Table         = SwingFactory.newTextField("table");
        m_TableExists   = SwingFactory.newCheckBox("exists");
        m_AppendData    = SwingFactory.newCheckBox("append");
        m_AutoCommit    = SwingFactory.newCheckBox("commit");
        m_UpdateInsert  = SwingFactory.newCheckBox("insert");
    }

    protected void initComponents (Node go) {
        assert go != null;
        String dialect = go.getUserProperty("JDBC_Dialect");
        // A missing or empty stored dialect selects the default entry at index 0.
        if (StringUtil.notEmpty(dialect)) {
            m_Dialect.setSelectedItem(dialect);
        } else {
            m_Dialect.setSelectedIndex(0);
        }
        m_URL.setText(go.getUserProperty("JDBC_URL"));
        m_User.setText(go.getUserProperty("JDBC_User"));
        m_Password.setText(go.getUserProperty("JDBC_Password"));
        m_Table.setText(go.getUserProperty("JDBC_TableName"));
        // Each check box is selected only when the matching stored flag is set.
        m_TableExists.setSelected(go.isUserProperty("JDBC_Exists"));
        m_AppendData.setSelected(go.isUserProperty("JDBC_Append"));
        m_AutoCommit.setSelected(go.isUserProperty("JDBC_AutoCommit"));
        m_UpdateInsert.setSelected(go.isUserProperty("JDBC_UpdateInsert"));
    }

    protected void addComponents() {
        buildLabel(m_URL);
        buildLabel(m_Dialect);
        buildLabel(m_User);
        buildLabel(m_Password);
        buildLabel(m_Table);
        m_Component.add(m_TableExists);
        m_Component.add(m_AppendData);
        m_Component.add(m_AutoCommit);
        m_Component.add(m_UpdateInsert);
    }

    public void performFinish (Node go) {
        // Choosing the default entry stores an empty string, and initComponents maps that back to
        // index 0, so the choice survives a save and reload.
        if (m_Dialect.getSelectedIndex() > 0) {
            go.setUserProperty("JDBC_Dialect", (String) m_Dialect.getSelectedItem());
        } else {
            go.setUserProperty("JDBC_Dialect", "");
        }
        go.setUserProperty("JDBC_URL", m_URL.getText());
        go.setUserProperty("JDBC_User", m_User.getText());
        go.setUserProperty("JDBC_Password", m_Password.getText());
        go.setUserProperty("JDBC_TableName", m_Table.getText());
        go.setUserProperty("JDBC_Exists", m_TableExists.isSelected());
        go.setUserProperty("JDBC_Append", m_AppendData.isSelected());
        go.setUserProperty("JDBC_AutoCommit", m_AutoCommit.isSelected());
        go.setUserProperty("JDBC_UpdateInsert", m_UpdateInsert.isSelected());
        ((ErrorStorePage)getNextPage()).performFinish();
    }

}
