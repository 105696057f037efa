/*
 * Wizard page for a text-file data store: a file name, an append flag, and five script areas
 * (start data, start group, process record, end group, end data), each on its own tab. The widgets
 * are created when the page is constructed. setWizard adds them, lays them out, loads them from
 * the node's Text_ user properties, and then watches only the file name for changes.
 * isPageComplete requires just the file name, and performFinish writes all seven values back to
 * the node.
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
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TextPage extends TypePage implements ActionListener {

    public TextPage() {
        super("Text File");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.TextPage");
    }

    public void setWizard(IWizard w) {
        super.setWizard(w);
        Node go = ((INodeHolder) m_Wizard).getNode();
        // File browsing is disabled when read-only or remote.
        m_Dots.setEnabled(!w.isReadOnly() && !DSUtil.isRemote());
        m_Component.add(SwingFactory.newLabel("name-label"));
        m_Component.add(m_Filename);
        m_Component.add(m_Dots);
        m_Component.add(m_Append);
        JTabbedPane tabs = new JTabbedPane();
        // The tab pane is added under the name "tabs" so the layout calls below can position it.
        m_Component.add("tabs", tabs);
        m_Layout.stickTop("name");
        m_Layout.stickLeft("name-label");
        m_Layout.vCenter("name-label", "name");
        m_Layout.vCenter("dots", "name");
        m_Layout.vCenter("append", "name");
        m_Layout.putRight("name", "name-label", 10);
        m_Layout.stickRight("append");
        // The append box is pinned to the right edge with the browse button to its left, and the
        // name field stretches from its label up to the button.
        m_Layout.putLeft("dots", "append", -5);
        m_Layout.putLeft("name", "dots");
        m_Layout.setHeight("dots", "name");
        m_Layout.putBelow("tabs", "name");
        m_Layout.stickLeft("tabs");
        m_Layout.stickRight("tabs");
        m_Layout.stickBottom("tabs");
        addTab(tabs, "DataStore.TextPage.StartData", m_StartData);
        addTab(tabs, "DataStore.TextPage.StartGroup", m_StartGroup);
        addTab(tabs, "DataStore.TextPage.ProcessRecord", m_Record);
        addTab(tabs, "DataStore.TextPage.EndGroup", m_EndGroup);
        addTab(tabs, "DataStore.TextPage.EndData", m_EndData);
        I18N.ENSEMBLE_MAP.injectComponents("DataStore.TextPage.", m_Component);
        if (go != null)
            initComponents(go);
        m_Filename.getDocument().addDocumentListener(new FieldWatcher(w));
    }

    public void actionPerformed(ActionEvent e) {
        FileSaveDialog dlg = new FileSaveDialog();
        dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
        dlg.setFilter("txt", I18N.ENSEMBLE.getString("DataStore.TextPage.TXTFiles"));
        if (dlg.showSaveDialog(m_Component) == FileSaveDialog.APPROVE_OPTION) {
            m_Filename.setText(FileUtil.asURL(dlg.getSelectedFile()));
        }
    }

    private void addTab(JTabbedPane tabs, String id, JComponent content) {
        // Each script area is wrapped in its own scroll pane, and its tab title is looked up from
        // the given message key.
        tabs.addTab(I18N.ENSEMBLE.getString(id), new JScrollPane(content));
    }

    private void initComponents(Node go) {
        assert go != null;
        m_Filename.setText(go.getUserProperty("Text_Filename"));
        // The append flag is read as a boolean and written back as a boolean in performFinish,
        // unlike the string properties around it.
        m_Append.setSelected(go.isUserProperty("Text_Append"));
        m_StartData.setText(go.getUserProperty("Text_StartData"));
        m_StartGroup.setText(go.getUserProperty("Text_StartGroup"));
        m_Record.setText(go.getUserProperty("Text_ProcessRecord"));
        m_EndGroup.setText(go.getUserProperty("Text_EndGroup"));
        m_EndData.setText(go.getUserProperty("Text_EndData"));
    }

    public boolean isPageComplete() {
        boolean ok = true;
        setError(null);
        if (StringUtil.isEmpty(m_Filename.getText())) {
            setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
            ok = false;
        }
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    public void performFinish() {
        INodeHolder nh = (INodeHolder) m_Wizard;
        Node go = nh.getNode();
        // The file name is stored exactly as typed, with no URL normalisation.
        go.setUserProperty("Text_Filename", m_Filename.getText());
        go.setUserProperty("Text_Append", m_Append.isSelected());
        go.setUserProperty("Text_StartData", m_StartData.getText());
        go.setUserProperty("Text_StartGroup", m_StartGroup.getText());
        go.setUserProperty("Text_ProcessRecord", m_Record.getText());
        go.setUserProperty("Text_EndGroup", m_EndGroup.getText());
        go.setUserProperty("Text_EndData", m_EndData.getText());
    }

    private JTextField m_Filename = SwingFactory.newTextField("name");
    private JButton m_Dots = SwingFactory.newDotsButton("dots", this);
    private JCheckBox m_Append = SwingFactory.newCheckBox("append");
    private JTextArea m_StartData = new JTextArea();
    private JTextArea m_StartGroup = new JTextArea();
    private JTextArea m_Record = new JTextArea();
    private JTextArea m_EndGroup = new JTextArea();
    private JTextArea m_EndData = new JTextArea();
}
