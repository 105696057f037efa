/*
 * Lets the user pick a delimited text output file and set its separator, text qualifier and append
 * flag, and stores them as CSV_ user properties on the wizard's node. setWizard builds and fills
 * the widgets, adds them and lays them out by name. performFinish writes the values back.
 * Separators are saved as the words Tab, Semicolon, Comma or Space, or as the custom text typed
 * next to Other. The qualifier is saved as one character, or as "None" when there is no qualifier.
 * setSeparator and getSeparator turn those saved values into the radio group state and back.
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

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

// comma separated/delimited file data page
public class CSVPage extends TypePage implements ActionListener {
    /**
     * Index 0 is the empty choice meaning no qualifier; performFinish saves it as NONE.
     */
    private static final String[] QUALIFIER_NAMES 
        = new String[] {"", "\"", "'", "`"};

    private static final String NONE = "None";

    private JTextField  m_URL;
    private JButton     m_Dots;

    private JRadioButton m_Tab;
    private JRadioButton m_Semicolon;
    private JRadioButton m_Comma;
    private JRadioButton m_Space;
    private JRadioButton m_Other;
    private JTextField   m_Separator;
    private JComboBox    m_Qualifier;
    private JCheckBox    m_AppendData;

    public CSVPage() {
        super("CSV File");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.CSVPage");
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        Node go = ((INodeHolder)m_Wizard).getNode();

        m_URL = SwingFactory.newTextField("url");
        if (go != null) {
            m_URL.setText(go.getUserProperty("CSV_URL"));
        }
        m_URL.getDocument().addDocumentListener(new FieldWatcher(wizard));

        m_Dots = SwingFactory.newDotsButton("dots", this);
        m_Dots.setEnabled(!wizard.isReadOnly() && !DSUtil.isRemote());

        Box         box = buildSeparator(go);

        m_Qualifier = SwingFactory.newComboBox("qualifier", QUALIFIER_NAMES);
        // The cast takes the combo editor to be a JTextField. Swapping in SingleCharDocument keeps
        // typed qualifiers to one character.
        JTextField  editor = (JTextField)m_Qualifier.getEditor().getEditorComponent();
        editor.setDocument(new SingleCharDocument());
        m_Qualifier.setEditable(true);
        // Only the width is fixed at 50; the default height is kept.
        Dimension   size = m_Qualifier.getPreferredSize();
        m_Qualifier.setPreferredSize(new Dimension(50, size.height));
        m_Qualifier.setSelectedIndex(0);
        if (go != null) {
            String qual = go.getUserProperty("CSV_Qualifier");
            // A stored "None" or an empty value keeps the empty choice at index 0.
            if (NONE.equals(qual) || StringUtil.isEmpty(qual)) {
                m_Qualifier.setSelectedIndex(0);
            } else {
                m_Qualifier.setSelectedItem(qual.charAt(0));
            }
        }

        m_AppendData = SwingFactory.newCheckBox("append");
        if (go != null) {
            m_AppendData.setSelected(go.isUserProperty("CSV_Append"));
        }

        // add all components
        m_Component.add(SwingFactory.newLabel("url-label"));
        m_Component.add(m_URL   );
        m_Component.add(m_Dots  );
        m_Component.add(SwingFactory.newLabel("separator-label"));
        m_Component.add(box);
        m_Component.add(SwingFactory.newLabel("qualifier-label"));
        m_Component.add(m_Qualifier);
        m_Component.add(m_AppendData);

        // customize all components
        I18N.ENSEMBLE_MAP.injectComponents("DataStore.CSVPage.", m_Component);

        positionComponents();
    }

    @Override
    public boolean isPageComplete () {
        boolean ok = true;

        // reset message
        setError(null);

        if (StringUtil.isEmpty(m_URL.getText())) {
            setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
            ok = false;
        }

        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    private Box buildSeparator (Node go) {
        m_Tab       = SwingFactory.newRadioButton("Tab");
        m_Semicolon = SwingFactory.newRadioButton("Semicolon");
        m_Comma     = SwingFactory.newRadioButton("Comma");
        m_Space     = SwingFactory.newRadioButton("Space");
        m_Other     = SwingFactory.newRadioButton("Other");

        ButtonGroup bg = new ButtonGroup();
        bg.add(m_Tab);
        bg.add(m_Semicolon);
        bg.add(m_Comma);
        bg.add(m_Space);
        bg.add(m_Other);
        
        // Holds the custom separator used with Other, two columns wide.
        m_Separator = new JTextField(2);

        // set defaults
        m_Tab.setSelected(true);

        Box box = Box.createHorizontalBox();
        box.setName("separator");
        box.add(m_Tab);
        box.add(m_Semicolon);
        box.add(m_Comma);
        box.add(m_Space);
        box.add(m_Other);
        box.add(m_Separator);
        box.add(Box.createHorizontalGlue());

        setSeparator(go != null ? go.getUserProperty("CSV_Separator") : "Comma");
        return box;
    }

    private void positionComponents() {
        stickLeft  ("url-label");
        vCenter    ("url-label", "url");
        // The URL field is placed 10 to the right of all three labels together, and later rows
        // align below it, so the fields share one column.
        putRight   ("url",  "url-label,separator-label,qualifier-label", 10);     
        stickTop   ("url");
        putLeft    ("url", "dots"); 
        stickRight ("dots");
        stickTop   ("dots");
        setHeight  ("dots", "url");

        stickLeft  ("separator-label");
        vCenter    ("separator-label", "separator");

        // The separator, qualifier and append rows align below url one after another, so their
        // order follows this chain.
        alignBelow ("separator",    "url");

        stickLeft  ("qualifier-label");
        vCenter    ("qualifier-label", "qualifier");

        alignBelow ("qualifier",    "separator");
        alignBelow ("append",       "qualifier");
    }

    @Override
    public void performFinish() {
        INodeHolder holder = (INodeHolder)m_Wizard;
        Node        go = holder.getNode();

        go.setUserProperty("CSV_URL", DataStoreWizard.ensureURL(m_URL.getText()));
        go.setUserProperty("CSV_Separator", getSeparator());

        // Index 0 saves "None". Otherwise the typed or chosen text is trimmed and cut to one
        // character: "  ' " becomes "'", and blank text becomes "None". Typed text that is not in
        // the list gives index -1, so it goes through the same path.
        String qual = NONE;
        if (m_Qualifier.getSelectedIndex() != 0) {
            qual = String.valueOf(m_Qualifier.getSelectedItem()).trim();
            if (StringUtil.isEmpty(qual)) {
                qual = NONE;
            } else {
                qual = qual.substring(0,1);
            }
        }
        go.setUserProperty("CSV_Qualifier", qual);
        go.setUserProperty("CSV_Append",    m_AppendData.isSelected());
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        FileSaveDialog dlg = new FileSaveDialog();

        // add 'csv' filter and remove the 'accept all' filter
        dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
        dlg.setFilter("csv", I18N.ENSEMBLE.getString("DataStore.CVSPage.CSVFiles"));
        
        if (dlg.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
            m_URL.setText(FileUtil.asURL(dlg.getSelectedFile()));
        }
    }

    /**
     * With Other selected the raw text of the field is returned, which may be empty; the four
     * named choices return their fixed words.
     */
    protected String getSeparator () {
        if (m_Tab.isSelected()) {
            return "Tab";
        } else if (m_Semicolon.isSelected()) {
            return "Semicolon";
        } else if (m_Comma.isSelected()) {
            return "Comma";
        } else if (m_Space.isSelected()) {
            return "Space";
        } else {
            return m_Separator.getText();
        }
    }

    /**
     * Any value other than the four words, including null, selects Other and is copied into the
     * text field; for example "|" gives Other with "|".
     */
    protected void setSeparator (String sep) {
        if ("Tab".equals(sep)) {
            m_Tab.setSelected(true);    
        } else if ("Semicolon".equals(sep)) {
            m_Semicolon.setSelected(true);
        } else if ("Comma".equals(sep)) {
            m_Comma.setSelected(true);
        } else if ("Space".equals(sep)) {
            m_Space.setSelected(true);
        } else {
            m_Other.setSelected(true);
            m_Separator.setText(sep);
        }
    }

    /**
     * Each non-empty insert replaces the whole content with the first character of the new text,
     * at offset 0 whatever offset is given. Pasting "abc" into "x" leaves "a", and an empty insert
     * changes nothing.
     */
    private static class SingleCharDocument extends PlainDocument {
        @Override
        public void insertString(int offset, String text, AttributeSet attributes) 
                throws BadLocationException {
            if (text.length() > 0) {
                remove(0, getLength());
		super.insertString(0, text.substring(0,1), attributes);
            }
        }
    }

}
