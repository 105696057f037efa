package com.alvator.data2.datasource.filter;

/**
 * Passes records whose field is more than the test value; null never passes.
 */
public class MoreThanFilter extends AbstractValueFilter {

	public MoreThanFilter(String name, String value) {
		super(name, value);
	}

	@Override
	public String getType() {
		return When.MORE_THAN.getName();
	}

	@Override
	protected boolean test(Object data) {
		return data != null && m_Test != null && m_DataType.compare(data, m_Test) > 0;
	}
}
