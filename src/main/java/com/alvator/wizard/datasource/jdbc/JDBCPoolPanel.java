package com.alvator.wizard.datasource.jdbc;

import com.alvator.arch.Elixir;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * The repository path of a connection pool (.pool file), with a mark telling whether a pool file
 * is there (or, once a connection through it was made, that it works).
 */
public class JDBCPoolPanel extends JPanel {

	public JDBCPoolPanel(FieldWatcher fw) {
		super(new BorderLayout(5, 0));
		JLabel label = SwingFactory.newLabel("pool-label");
		m_Path = SwingFactory.newTextField("pool-path");
		m_Valid = SwingFactory.newLabel("pool-valid");
		add(label, BorderLayout.WEST);
		add(m_Path, BorderLayout.CENTER);
		add(m_Valid, BorderLayout.EAST);
		if (fw != null) {
			m_Path.getDocument().addDocumentListener(fw);
		}
		I18N.ENSEMBLE_MAP.injectComponents("JDBCPoolPanel.", this);
		showValidPath(false);
	}

	/**
	 * Shows the pool path. A verified time other than 0 means a connection through the pool was
	 * made then, so the path shows as valid; else the path is checked for a pool file.
	 */
	public void init(String path, long verified) {
		m_Path.setText(path);
		if (verified != 0L) {
			showValidPath(true);
		} else {
			validatePath();
		}
	}

	/** The pool path typed, trimmed. */
	public String getPool() {
		return m_Path.getText().trim();
	}

	public void addDocumentListener(DocumentListener dl) {
		m_Path.getDocument().addDocumentListener(dl);
	}

	/** Marks the path valid when the repository has a .pool file there. */
	public void validatePath() {
		String path = getPool();
		boolean ok = false;
		if (path.endsWith(".pool")) {
			Repository r = Elixir.get(Repository.class);
			FileObject fo = (r == null) ? null : r.getFile(path);
			ok = fo != null && fo.isData();
		}
		showValidPath(ok);
	}

	public void showValidPath(boolean valid) {
		m_Valid.setText(I18N.ENSEMBLE.getString(valid ? "JDBCPoolPanel.VALID" : "JDBCPoolPanel.INVALID"));
	}

	private final JTextField m_Path;
	private final JLabel m_Valid;
}
