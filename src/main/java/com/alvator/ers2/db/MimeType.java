package com.alvator.ers2.db;

/**
 * Represents a MIME type and a flag indicating if the type is enabled.
 * 
 *
 */
public class MimeType {

	/**
	 * Creates a MIME type with the specified name, and enabled flag set.
	 * @param name the MIME type name
	 */
	public MimeType(String name) {
		// A MIME type created from a name alone starts enabled.
		this(name, true);
	}
	
	/**
	 * The name is stored as given and is not checked against MIME syntax.
	 */
	public MimeType(String name, boolean enabled) {
		m_Name = name;
		m_Enabled = enabled;
	}
	
	public String getName() {
		return m_Name;
	}
	public void setName(String name) {
		m_Name = name;
	}
	public boolean isEnabled() {
		return m_Enabled;
	}
	public void setEnabled(boolean enabled) {
		m_Enabled = enabled;
	}
	
	private String m_Name;
	private boolean m_Enabled;
}
