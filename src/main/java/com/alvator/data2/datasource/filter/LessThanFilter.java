package com.alvator.data2.datasource.filter;

/**
 * Passes records whose field is less than the test value; null never passes.
 */
public class LessThanFilter extends AbstractValueFilter {

	public LessThanFilter(String name, String value) {
		super(name, value);
	}

	@Override
	public String getType() {
		return When.LESS_THAN.getName();
	}

	@Override
	protected boolean test(Object data) {
		return data != null && m_Test != null && m_DataType.compare(data, m_Test) < 0;
	}
}
