package com.alvator.data2.sql;

import com.alvator.data2.DataException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs simple queries against data sources:
 * <pre>SELECT col [AS alias], ... | * FROM datasource [WHERE name = value [AND name = value]...]</pre>
 * Keywords ignore case. Names and values may be quoted with ' or " (a doubled quote stands for
 * itself). WHERE values become the push parameters, and columns of the same name filter the rows.
 */
public final class SQLProcessor {

	/**
	 * Parses and runs the query, writing the result to the stream.
	 *
	 * @param connParams settings of the connection, such as "max-rows"
	 */
	public static void evaluate(String sql, Map<String, String> connParams, OutputStream os)
			throws DataException, IOException {
		parse(sql).execute(connParams, os);
	}

	/** The statement the query text describes. */
	public static AbstractStatement parse(String sql) throws DataException {
		List<String> tokens = tokenize(sql);
		int[] pos = { 0 };
		expectKeyword(tokens, pos, "SELECT");
		QueryStatement ret = new QueryStatement();
		while (true) {
			QueryStatement.Column col = new QueryStatement.Column();
			col.name = next(tokens, pos, "column name");
			if (isKeyword(peek(tokens, pos), "AS")) {
				pos[0]++;
				col.alias = next(tokens, pos, "column alias");
			}
			ret.columns.add(col);
			if (",".equals(peek(tokens, pos))) {
				pos[0]++;
			} else {
				break;
			}
		}
		expectKeyword(tokens, pos, "FROM");
		ret.datasource = next(tokens, pos, "data source");
		if (isKeyword(peek(tokens, pos), "WHERE")) {
			pos[0]++;
			while (true) {
				String name = next(tokens, pos, "parameter name");
				if (!"=".equals(next(tokens, pos, "'='"))) {
					throw new DataException("'=' expected after " + name);
				}
				ret.params.put(name, next(tokens, pos, "value"));
				if (isKeyword(peek(tokens, pos), "AND")) {
					pos[0]++;
				} else {
					break;
				}
			}
		}
		if (";".equals(peek(tokens, pos))) {
			pos[0]++;
		}
		if (pos[0] < tokens.size()) {
			throw new DataException("Unexpected text in query: " + tokens.get(pos[0]));
		}
		return ret;
	}

	/** Splits into words, quoted strings (unquoted) and the symbols , = ; */
	private static List<String> tokenize(String sql) throws DataException {
		List<String> ret = new ArrayList<String>();
		int i = 0;
		int len = sql.length();
		while (i < len) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == ',' || c == '=' || c == ';') {
				ret.add(String.valueOf(c));
				i++;
			} else if (c == '\'' || c == '"') {
				StringBuilder sb = new StringBuilder();
				i++;
				boolean closed = false;
				while (i < len) {
					char d = sql.charAt(i);
					if (d == c) {
						if (i + 1 < len && sql.charAt(i + 1) == c) {
							sb.append(c);
							i += 2;
							continue;
						}
						i++;
						closed = true;
						break;
					}
					sb.append(d);
					i++;
				}
				if (!closed) {
					throw new DataException("Unclosed quote in query");
				}
				// a marker keeps quoted text from being read as a keyword or symbol
				ret.add("\u0000" + sb);
			} else {
				int start = i;
				while (i < len && !Character.isWhitespace(sql.charAt(i)) && ",=;".indexOf(sql.charAt(i)) < 0) {
					i++;
				}
				ret.add(sql.substring(start, i));
			}
		}
		return ret;
	}

	private static String peek(List<String> tokens, int[] pos) {
		return (pos[0] < tokens.size()) ? tokens.get(pos[0]) : null;
	}

	private static String next(List<String> tokens, int[] pos, String what) throws DataException {
		String t = peek(tokens, pos);
		if (t == null) {
			throw new DataException(what + " expected at end of query");
		}
		pos[0]++;
		return t.startsWith("\u0000") ? t.substring(1) : t;
	}

	private static boolean isKeyword(String token, String keyword) {
		return token != null && token.toUpperCase(Locale.ENGLISH).equals(keyword);
	}

	private static void expectKeyword(List<String> tokens, int[] pos, String keyword)
			throws DataException {
		if (!isKeyword(peek(tokens, pos), keyword)) {
			throw new DataException(keyword + " expected in query");
		}
		pos[0]++;
	}

	private SQLProcessor() {
	}
}
