package com.alvator.data2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Set;

import javax.swing.JComboBox;

/**
 * The character encodings text output can be written in.
 */
public final class Encoding {

	/** The names of all encodings this Java runtime supports, sorted. */
	public static String[] getAllNames() {
		Set<String> names = Charset.availableCharsets().keySet();
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Keeps an editable encoding combo box valid: a typed name that is not a supported encoding
	 * is replaced by the last valid choice, and a valid one by its canonical name.
	 */
	public static class ComboBoxListener implements ActionListener {

		public ComboBoxListener(JComboBox combo) {
			m_Combo = combo;
			m_Last = (String) combo.getSelectedItem();
			combo.addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			if (m_Busy) {
				return;
			}
			Object item = m_Combo.getSelectedItem();
			String name = (item == null) ? "" : item.toString().trim();
			String canonical = canonical(name);
			m_Busy = true;
			try {
				if (canonical == null) {
					m_Combo.setSelectedItem(m_Last);
				} else {
					m_Last = canonical;
					if (!canonical.equals(item)) {
						m_Combo.setSelectedItem(canonical);
					}
				}
			} finally {
				m_Busy = false;
			}
		}

		private static String canonical(String name) {
			try {
				if (name.length() > 0 && Charset.isSupported(name)) {
					return Charset.forName(name).name();
				}
			} catch (IllegalCharsetNameException ex) {
				// not a valid name
			}
			return null;
		}

		private final JComboBox m_Combo;
		private String m_Last;
		private boolean m_Busy;
	}

	private Encoding() {
	}
}
