package com.alvator.data2.datasource.filter;

/**
 * Passes records whose field is null.
 */
public class NullFilter extends AbstractValueFilter {

	public NullFilter(String name) {
		super(name, "");
	}

	@Override
	public String getType() {
		return When.NULL.getName();
	}

	@Override
	protected void prepare(String value) {
	}

	@Override
	protected boolean test(Object data) {
		return data == null;
	}
}
