/*
 * Lets the user pick the binary output file and choose whether to compress it, and stores both on
 * the wizard's node. setWizard builds the widgets, fills them from the Binary_URL and
 * Binary_Compress user properties if the holder has a node, adds them and lays them out. A
 * FieldWatcher on the URL text reacts to edits. isPageComplete requires a non-empty URL. The dots
 * button opens a save dialog that fills in the URL. performFinish writes the URL, run through
 * DataStoreWizard.ensureURL, and the compress flag back to the node.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

//
// binary file data page
//
public class BinaryPage extends TypePage implements ActionListener {
    private JTextField  m_URL;
    private JButton     m_Dots;
    private JCheckBox   m_Compress;

    public BinaryPage() {
        super("Binary");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.BinaryPage");
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        // With no node the widgets start blank or unchecked; performFinish reads the node without
        // a null check.
        Node go = ((INodeHolder)m_Wizard).getNode();

        m_URL = SwingFactory.newTextField("url");
        if (go != null) {
            m_URL.setText(go.getUserProperty("Binary_URL"));
        }
        // Each edit to the URL text reaches a FieldWatcher built on the wizard.
        m_URL.getDocument().addDocumentListener(new FieldWatcher(wizard));

        m_Dots = SwingFactory.newDotsButton("dots", this);
        // Browsing for a file is off when the wizard is read-only or DSUtil.isRemote() returns
        // true; the URL can still be typed.
        m_Dots.setEnabled(!wizard.isReadOnly() && !DSUtil.isRemote());

        m_Compress = SwingFactory.newCheckBox("compress");
        if (go != null) {
            m_Compress.setSelected(go.isUserProperty("Binary_Compress"));
        }

        // add all components
        m_Component.add(SwingFactory.newLabel("url-label"));
        m_Component.add(m_URL   );
        m_Component.add(m_Dots  );
        m_Component.add(m_Compress);

        // customize all components
        I18N.ENSEMBLE_MAP.injectComponents("DataStore.BinaryPage.", m_Component);

        // Layout goes by component name, so "url-label", "url", "dots" and "compress" must match
        // the names given when the widgets were created.
        positionComponents();
    }

    @Override
    public boolean isPageComplete () {
        boolean ok = true;

        // reset message
        setError(null);

        // The error is cleared first, so fixing the URL removes an old message; updateMessage then
        // shows the result either way.
        if (StringUtil.isEmpty(m_URL.getText())) {
            setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
            ok = false;
        }

        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    private void positionComponents() {
        stickLeft  ("url-label");
        vCenter    ("url-label", "url");
        putRight   ("url", "url-label", 10); 
        stickTop   ("url");
        putLeft    ("url", "dots"); 
        stickRight ("dots");
        stickTop   ("dots");
        // The dots button takes its height from the URL field so the two line up.
        setHeight  ("dots", "url");

        alignBelow("compress", "url", 10);
    }

    @Override
    public void performFinish() {
        INodeHolder holder = (INodeHolder)m_Wizard;
        Node        go = holder.getNode();

        go.setUserProperty("Binary_URL",        DataStoreWizard.ensureURL(m_URL.getText()));
        go.setUserProperty("Binary_Compress",   m_Compress.isSelected());
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        FileSaveDialog dlg = new FileSaveDialog();

        // add 'bin' filter and remove the 'accept all' filter
        dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
        dlg.setFilter("bin", I18N.ENSEMBLE.getString("DataStore.BinaryPage.BinaryFiles"));
        
        // Cancelling the dialog leaves the typed URL as it was.
        if (dlg.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
            m_URL.setText(FileUtil.asURL(dlg.getSelectedFile()));
        }
    }

}
