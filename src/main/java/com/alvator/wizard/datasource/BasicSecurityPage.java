package com.alvator.wizard.datasource;

import com.alvator.arch.ISecurity;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The last page of a wizard editing a secured object: its security name, password, and the
 * encrypted, read-only and hide-internals flags. Subclasses name the object whose security is
 * edited (getSecurity), how a change is recorded (setDirty) and the module the settings belong
 * to. Once the object is secured (has a password) the flags can only be changed when the
 * password is typed again.
 */
public abstract class BasicSecurityPage extends RelativeLayoutWizardPage {

	public static final String PAGE_NAME = "Security";

	public BasicSecurityPage() {
		super(PAGE_NAME, null);
		m_SecurityName = addLabelledField("security-name");
		m_Password = new JPasswordField();
		m_Password.setName("password");
		addLabel(SwingFactory.newLabel("password-label"));
		m_Component.add(m_Password);
		m_Encrypted = SwingFactory.newCheckBox("encrypted");
		m_ReadOnly = SwingFactory.newCheckBox("read-only");
		m_HideInternals = SwingFactory.newCheckBox("hide-internals");
		m_Component.add(m_Encrypted);
		m_Component.add(m_ReadOnly);
		m_Component.add(m_HideInternals);
		stickTop("security-name");
		putRight("security-name", "security-name-label,password-label", 10);
		stickRight("security-name");
		alignBelow("password", "security-name");
		stickRight("password");
		alignBelow("encrypted", "password", 10);
		alignBelow("read-only", "encrypted");
		alignBelow("hide-internals", "read-only");
		I18N.ENSEMBLE_MAP.injectComponents("BasicSecurityPage.", m_Component);
		I18N.ENSEMBLE_MAP.injectObject(null, this, "BasicSecurityPage");
	}

	/** The security settings being edited, or null. */
	protected abstract ISecurity getSecurity();

	/** Records that the secured object has changed. */
	protected abstract void setDirty(boolean dirty);

	/** The name of the module the secured object belongs to, such as "Report". */
	protected abstract String getModuleName();

	/** Loads the fields from the security settings. */
	public void init() {
		ISecurity sec = getSecurity();
		if (sec == null) {
			return;
		}
		m_SecurityName.setText(sec.getName() == null ? "" : sec.getName());
		m_Password.setText(sec.getPassword() == null ? "" : sec.getPassword());
		m_Encrypted.setSelected(sec.isEncrypted());
		m_ReadOnly.setSelected(sec.isReadOnly());
		m_HideInternals.setSelected(sec.isHideInternals());
		m_Initialized = true;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && !m_Initialized) {
			init();
		}
	}

	/** True when the object is marked read-only. */
	public boolean isReadOnly() {
		if (!m_Initialized) {
			ISecurity sec = getSecurity();
			return sec != null && sec.isReadOnly() && isSecured(sec);
		}
		return m_ReadOnly.isSelected() && m_Password.getPassword().length > 0;
	}

	/** True when the object's internals are hidden. */
	public boolean isHideInternals() {
		if (!m_Initialized) {
			ISecurity sec = getSecurity();
			return sec != null && sec.isHideInternals() && isSecured(sec);
		}
		return m_HideInternals.isSelected() && m_Password.getPassword().length > 0;
	}

	private static boolean isSecured(ISecurity sec) {
		return sec.getPassword() != null && sec.getPassword().length() > 0;
	}

	/** Writes the fields back when they differ from the settings, marking the object dirty. */
	public void doFinish() {
		ISecurity sec = getSecurity();
		if (sec == null || !m_Initialized) {
			return;
		}
		String name = m_SecurityName.getText().trim();
		String password = new String(m_Password.getPassword());
		boolean changed = !name.equals(sec.getName() == null ? "" : sec.getName())
			|| !password.equals(sec.getPassword() == null ? "" : sec.getPassword())
			|| sec.isEncrypted() != m_Encrypted.isSelected()
			|| sec.isReadOnly() != m_ReadOnly.isSelected()
			|| sec.isHideInternals() != m_HideInternals.isSelected();
		if (changed) {
			sec.setName(name.length() == 0 ? null : name);
			sec.setPassword(password.length() == 0 ? null : password);
			sec.setEncrypted(m_Encrypted.isSelected());
			sec.setReadOnly(m_ReadOnly.isSelected());
			sec.setHideInternals(m_HideInternals.isSelected());
			setDirty(true);
		}
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}

	protected final JTextField m_SecurityName;
	protected final JPasswordField m_Password;
	protected final JCheckBox m_Encrypted;
	protected final JCheckBox m_ReadOnly;
	protected final JCheckBox m_HideInternals;
	private boolean m_Initialized;
}
