/*
 * Wizard page that asks for the location of a single JSON file. setWizard creates the URL field
 * and a browse button, preloads the field from the node's JSON_URL property, and watches it so the
 * wizard re-checks the page on each edit. The browse button opens a save dialog limited to .json
 * files and puts the chosen file into the field as a URL. isPageComplete only requires a non-empty
 * field, and performFinish stores the text under JSON_URL after passing it through
 * DataStoreWizard.ensureURL.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class JSONPage extends TypePage implements ActionListener {

    public JSONPage() {
        super("JSON File");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.JSONPage");
    }

    public void setWizard(IWizard w) {
        super.setWizard(w);
        Node go = ((INodeHolder) m_Wizard).getNode();
        m_URL = SwingFactory.newTextField("url");
        m_Dots1 = SwingFactory.newDotsButton("dots1", this);
        if (go != null)
            m_URL.setText(go.getUserProperty("JSON_URL"));
        m_URL.getDocument().addDocumentListener(new FieldWatcher(w));
        m_Component.add(SwingFactory.newLabel("url-label"));
        m_Component.add(m_URL);
        m_Component.add(m_Dots1);
        I18N.ENSEMBLE_MAP.injectComponents("DataStore.JSONPage.", m_Component);
        positionComponents();
    }

    private void positionComponents() {
        m_Layout.stickLeft("url-label");
        m_Layout.vCenter("url-label", "url");
        // The label sits at the left edge, the field starts 10 pixels to its right and ends at the
        // browse button, and the button is pinned to the right edge at the field's height.
        m_Layout.putRight("url", "url-label", 10);
        m_Layout.stickTop("url");
        m_Layout.putLeft("url", "dots1");
        m_Layout.stickRight("dots1");
        m_Layout.stickTop("dots1");
        m_Layout.setHeight("dots1", "url");
    }

    public boolean isPageComplete() {
        boolean ok = true;
        setError(null);
        if (StringUtil.isEmpty(m_URL.getText())) {
            setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
            ok = false;
        }
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    public void performFinish() {
        INodeHolder nh = (INodeHolder) m_Wizard;
        Node go = nh.getNode();
        // The text is stored through ensureURL rather than exactly as typed.
        go.setUserProperty("JSON_URL", DataStoreWizard.ensureURL(m_URL.getText()));
    }

    public void actionPerformed(ActionEvent ev) {
        FileSaveDialog dlg = new FileSaveDialog();
        // With the accept-all filter removed, the .json filter is the only choice offered.
        dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
        dlg.setFilter("json", I18N.ENSEMBLE.getString("DataStore.JSONPage.JSONFiles"));
        // Cancelling leaves the URL unchanged.
        if (dlg.showSaveDialog(m_Component) == FileSaveDialog.APPROVE_OPTION) {
            m_URL.setText(FileUtil.asURL(dlg.getSelectedFile()));
        }
    }

    private JTextField m_URL;
    private JButton m_Dots1;
}
