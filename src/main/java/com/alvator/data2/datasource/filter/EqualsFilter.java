package com.alvator.data2.datasource.filter;

/**
 * Passes records whose field equals the test value (null equals null).
 */
public class EqualsFilter extends AbstractValueFilter {

	public EqualsFilter(String name, String value) {
		super(name, value);
	}

	@Override
	public String getType() {
		return When.EQUALS.getName();
	}

	@Override
	protected boolean test(Object data) {
		return m_DataType.compare(data, m_Test) == 0;
	}
}
