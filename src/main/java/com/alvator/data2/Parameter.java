package com.alvator.data2;

/**
 * A named value a data source refers to with "${name}" or "${name#type#default}".
 */
public class Parameter {

	public Parameter() {
	}

	public Parameter(String name, String type, String defaultValue) {
		setName(name);
		setType(type);
		setDefaultValue(defaultValue);
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	/** The type hint, such as "int" or "choice(a,b)"; "" when none was given. */
	public String getType() {
		return m_Type;
	}

	public void setType(String type) {
		m_Type = (type == null) ? "" : type;
	}

	/** The default value; "" when none was given. */
	public String getDefaultValue() {
		return m_DefaultValue;
	}

	public void setDefaultValue(String value) {
		m_DefaultValue = (value == null) ? "" : value;
	}

	/**
	 * The reference to this parameter: "${name}" when type and default are both empty, else
	 * "${name#type#default}".
	 */
	public String getDollarSubstitution() {
		StringBuilder sb = new StringBuilder("${");
		sb.append(m_Name);
		if (m_Type.length() > 0 || m_DefaultValue.length() > 0) {
			sb.append('#').append(m_Type).append('#').append(m_DefaultValue);
		}
		sb.append('}');
		return sb.toString();
	}

	@Override
	public String toString() {
		return getDollarSubstitution();
	}

	private String m_Name;
	private String m_Type = "";
	private String m_DefaultValue = "";
}
