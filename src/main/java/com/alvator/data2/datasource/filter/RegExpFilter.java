package com.alvator.data2.datasource.filter;

import com.alvator.data2.DataException;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Passes records whose field, as text, matches the regular expression as a whole. null never
 * passes.
 */
public class RegExpFilter extends AbstractValueFilter {

	public RegExpFilter(String name, String regexp) {
		super(name, regexp);
	}

	@Override
	public String getType() {
		return When.MATCHES.getName();
	}

	@Override
	protected void prepare(String value) throws DataException {
		try {
			m_Pattern = Pattern.compile(value);
		} catch (PatternSyntaxException ex) {
			throw new DataException("Invalid pattern: " + value, ex);
		}
	}

	@Override
	protected boolean test(Object data) {
		return data != null && m_Pattern.matcher(m_Schema.format(m_DataType, data)).matches();
	}

	private Pattern m_Pattern;
}
