package com.alvator.data2.datasource.filter;

/**
 * Builds filters from their stored form: a field, a When name and a test value.
 */
public class FilteredDefinition {

	/**
	 * The filter of the given kind. An unknown or empty kind gives a filter that passes every
	 * record.
	 */
	public static Filter getFilter(String field, String when, String value) {
		When w = When.getInstance(when);
		String v = (value == null) ? "" : value;
		if (w == When.EQUALS) {
			return new EqualsFilter(field, v);
		} else if (w == When.NOT_EQUALS) {
			return new NotWrapper(new EqualsFilter(field, v));
		} else if (w == When.LESS_THAN) {
			return new LessThanFilter(field, v);
		} else if (w == When.NOT_LESS_THAN) {
			return new NotWrapper(new LessThanFilter(field, v));
		} else if (w == When.MORE_THAN) {
			return new MoreThanFilter(field, v);
		} else if (w == When.NOT_MORE_THAN) {
			return new NotWrapper(new MoreThanFilter(field, v));
		} else if (w == When.IN_RANGE) {
			return new InRangeFilter(field, v);
		} else if (w == When.NOT_IN_RANGE) {
			return new NotWrapper(new InRangeFilter(field, v));
		} else if (w == When.MATCHES) {
			return new RegExpFilter(field, v);
		} else if (w == When.NOT_MATCHES) {
			return new NotWrapper(new RegExpFilter(field, v));
		} else if (w == When.NULL) {
			return new NullFilter(field);
		} else if (w == When.NOT_NULL) {
			return new NotWrapper(new NullFilter(field));
		} else if (w == When.IN_DATASET) {
			return new InDataSetFilter(field, v);
		} else if (w == When.NOT_IN_DATASET) {
			return new NotWrapper(new InDataSetFilter(field, v));
		} else if (w == When.SCRIPT) {
			return new JavaScriptFilter(field, v);
		} else if (w == When.NOT_SCRIPT) {
			return new NotWrapper(new JavaScriptFilter(field, v));
		}
		return new AndFilter();
	}
}
