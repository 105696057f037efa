/*
 * Wizard page that collects the JDBC settings for a data store node: a driver class picked from a
 * suggestion list or typed in, plus a URL, table and the other inherited fields. setWizard builds
 * the fields, fills them from the node's user properties when the wizard holds a node, and watches
 * the driver, URL and table text so the wizard re-checks completeness as they change. Choosing a
 * suggestion copies that driver's class and URL into the fields. isPageComplete requires driver,
 * URL and table in that order, and performFinish saves the driver under JDBC_Driver before handing
 * the node to the inherited finish step.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.datasource.jdbc.IJDBCDrivers;
import com.alvator.data2.datasource.jdbc.JDBCDriver;
import com.alvator.ensemble.I18N;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class JDBCPage extends BaseJDBCPage implements ItemListener {

    public JDBCPage() {
        super("JDBC");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.JDBCPage");
    }

    public void setWizard(IWizard w) {
        super.setWizard(w);
        Node go = ((INodeHolder) m_Wizard).getNode();
        m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        m_Layout = new ArchLayout();
        m_Component.setLayout(m_Layout);
        // Components must exist before initComponents writes into them; the watcher is attached
        // afterwards, so loading saved values fires no change events.
        buildComponents();
        if (go != null)
            initComponents(go);
        FieldWatcher fw = new FieldWatcher(w);
        m_Driver.getDocument().addDocumentListener(fw);
        m_URL.getDocument().addDocumentListener(fw);
        m_Table.getDocument().addDocumentListener(fw);
        addComponents();
        I18N.ENSEMBLE_MAP.injectComponents("DataStore.JDBCPage.", m_Component);
        // Positioning runs last, once every named component has been added to the page.
        positionComponents();
    }

    protected void buildComponents() {
        super.buildComponents();
        IJDBCDrivers drivers = Elixir.get(IJDBCDrivers.class);
        m_Suggestions = SwingFactory.newComboBox("suggestions", drivers.getDrivers());
        m_Suggestions.setRenderer(new LCellRenderer());
        // Clearing the selection means no driver is preselected; the listener is added only after
        // this, so the clearing does not overwrite the driver or URL fields.
        m_Suggestions.setSelectedItem(null);
        m_Suggestions.addItemListener(this);
        m_Driver = SwingFactory.newTextField("driver");
        drivers.showAvailability(m_Driver);
    }

    protected void initComponents(Node go) {
        assert go != null;
        super.initComponents(go);
        m_Driver.setText(go.getUserProperty("JDBC_Driver"));
    }

    protected void addComponents() {
        super.addComponents();
        buildLabel(m_Suggestions);
        buildLabel(m_Driver);
    }

    private void positionComponents() {
        // The combo is placed 10 pixels to the right of the whole list of labels, so every field
        // below, aligned under it, shares one left edge.
        m_Layout.putRight("suggestions", "suggestions-label" + "," + "driver-label" + "," +
                                       "url-label" + "," + "dialect-label" + "," +
                                       "user-label" + "," + "password-label" + "," +
                                       "table-label", 10);
        m_Layout.stickRight("suggestions");
        m_Layout.stickTop("suggestions");
        m_Layout.alignBelow("driver", "suggestions");
        m_Layout.stickRight("driver");
        m_Layout.alignBelow("url", "driver");
        m_Layout.stickRight("url");
        m_Layout.alignBelow("dialect", "url");
        m_Layout.stickRight("dialect");
        // The extra 5-pixel gap sets the user, password and table group apart from the connection
        // fields above it.
        m_Layout.alignBelow("user", "dialect", 5);
        m_Layout.stickRight("user");
        m_Layout.alignBelow("password", "user");
        m_Layout.stickRight("password");
        m_Layout.alignBelow("table", "password");
        m_Layout.stickRight("table");
        m_Layout.alignBelow("exists", "table");
        m_Layout.alignBelow("append", "exists");
        m_Layout.alignBelow("commit", "append");
        m_Layout.alignBelow("insert", "commit");
    }

    /**
     * Only the first missing field is reported: with both driver and URL empty, the message is
     * about the driver.
     */
    public boolean isPageComplete() {
        boolean ok = true;
        setError(null);
        if (StringUtil.isEmpty(m_Driver.getText())) {
            setError(I18N.ENSEMBLE.getString("DS.JDBCPage.DRIVER_REQUIRED"));
            ok = false;
        } else if (StringUtil.isEmpty(m_URL.getText())) {
            setError(I18N.ENSEMBLE.getString("DS.JDBCPage.URL_REQUIRED"));
            ok = false;
        } else if (StringUtil.isEmpty(m_Table.getText())) {
            setError(I18N.ENSEMBLE.getString("DataStore.TABLE_REQUIRED"));
            ok = false;
        }
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    public void performFinish() {
        Node go = ((INodeHolder) m_Wizard).getNode();
        go.setUserProperty("JDBC_Driver", m_Driver.getText());
        super.performFinish(go);
    }

    public void itemStateChanged(ItemEvent ev) {
        JDBCDriver d = (JDBCDriver) m_Suggestions.getSelectedItem();
        if (d != null) {
            // Selecting a suggestion replaces whatever driver and URL were typed. A null
            // selection, such as a cleared combo, leaves both fields alone.
            m_Driver.setText(d.cls);
            m_URL.setText(d.url);
        }
    }

    private JComboBox m_Suggestions;
    private JTextField m_Driver;
}
