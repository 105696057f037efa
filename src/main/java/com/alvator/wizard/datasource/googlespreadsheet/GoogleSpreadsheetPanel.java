package com.alvator.wizard.datasource.googlespreadsheet;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The settings of a spreadsheet of the spreadsheet service: the service addresses, the account,
 * the spreadsheet and worksheet names, and, when shown, whether rows are appended to the
 * worksheet rather than replacing it.
 */
public class GoogleSpreadsheetPanel extends JPanel {

	public GoogleSpreadsheetPanel(boolean showAppend) {
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		m_SpreadsheetUrl = field(layout, "spreadsheet-url");
		m_DocumentUrl = field(layout, "document-url");
		m_User = field(layout, "user");
		m_Password = new JPasswordField();
		m_Password.setName("password");
		layout.addLabel(this, "password-label");
		add(m_Password);
		m_SpreadsheetName = field(layout, "spreadsheet");
		m_WorksheetName = field(layout, "worksheet");
		m_Append = SwingFactory.newCheckBox("append");
		m_Append.setVisible(showAppend);
		add(m_Append);
		String labels = "spreadsheet-url-label,document-url-label,user-label,password-label,spreadsheet-label,worksheet-label";
		layout.stickTop("spreadsheet-url");
		layout.putRight("spreadsheet-url", labels, 10);
		String above = "spreadsheet-url";
		for (String name : new String[] { "document-url", "user", "password", "spreadsheet", "worksheet" }) {
			layout.alignBelow(name, above);
			layout.stickRight(name);
			above = name;
		}
		layout.stickRight("spreadsheet-url");
		layout.alignBelow("append", "worksheet", 5);
		I18N.ENSEMBLE_MAP.injectComponents("GoogleSpreadsheetPanel.", this);
	}

	private JTextField field(ArchLayout layout, String name) {
		layout.addLabel(this, name + "-label");
		JTextField tf = SwingFactory.newTextField(name);
		add(tf);
		return tf;
	}

	/** Has the watcher told of every edit. */
	public void addFieldWatcher(FieldWatcher fw) {
		for (JTextField tf : new JTextField[] { m_SpreadsheetUrl, m_DocumentUrl, m_User, m_Password,
			m_SpreadsheetName, m_WorksheetName }) {
			tf.getDocument().addDocumentListener(fw);
		}
		m_Append.addItemListener(fw);
	}

	public String getSpreadsheetUrl() {
		return m_SpreadsheetUrl.getText().trim();
	}

	public void setSpreadsheetUrl(String s) {
		m_SpreadsheetUrl.setText(s);
	}

	public String getDocumentUrl() {
		return m_DocumentUrl.getText().trim();
	}

	public void setDocumentUrl(String s) {
		m_DocumentUrl.setText(s);
	}

	public String getUserName() {
		return m_User.getText().trim();
	}

	public void setUser(String s) {
		m_User.setText(s);
	}

	public String getPassword() {
		return new String(m_Password.getPassword());
	}

	public void setPassword(String s) {
		m_Password.setText(s);
	}

	public String getSpreadsheetName() {
		return m_SpreadsheetName.getText().trim();
	}

	public void setSpreadsheetName(String s) {
		m_SpreadsheetName.setText(s);
	}

	public String getWorksheetName() {
		return m_WorksheetName.getText().trim();
	}

	public void setWorksheetName(String s) {
		m_WorksheetName.setText(s);
	}

	public boolean isAppend() {
		return m_Append.isSelected();
	}

	public void setAppend(boolean b) {
		m_Append.setSelected(b);
	}

	private final JTextField m_SpreadsheetUrl;
	private final JTextField m_DocumentUrl;
	private final JTextField m_User;
	private final JPasswordField m_Password;
	private final JTextField m_SpreadsheetName;
	private final JTextField m_WorksheetName;
	private final JCheckBox m_Append;
}
