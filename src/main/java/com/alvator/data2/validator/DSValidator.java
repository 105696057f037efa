/*
 * Validates ".ds" repository files by loading the data source each describes and handing it to a
 * validator chosen by the source's type string. Registration happens in the constructor, and the
 * type table is filled once when the class loads. Types missing from the table load normally but
 * get no further checks.
 */
package com.alvator.data2.validator;

import com.alvator.arch.Elixir;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.repository.IValidator;
import com.alvator.repository.Validator;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DSValidator implements IValidator {

	public DSValidator() {
        // Each new instance registers itself for the "ds" extension.
        Elixir.get(Validator.class).register("ds", this);
	}

	@Override
	public void validate(FileObject fo, IValidator.IssueCollector collector) {
		assert "ds".equals(fo.getExtension());
		InputStream is = null;
		try {
			is = fo.getInputStream();
			IDataSource ds = DSUtil.load(is);
			IDSValidator validator = MAP.get(ds.getType());
			if (validator != null) {
				validator.validate(fo, ds, collector);
			}
		} catch (IOException ex) {
			// Read failures become an issue with no message arguments.
			collector.add(new IValidator.Issue(fo, 2, I18N.ENSEMBLE.getString("DSValidator.IOException"), new String[]{}));
		} catch (Throwable t) {
			String msg = t.getMessage();
			if (msg == null) {
				// Falls back to toString when the throwable has no message, so the issue always
				// carries some text.
				msg = t.toString();
			}
			collector.add(new IValidator.Issue(fo, 1, I18N.ENSEMBLE.getString("DSValidator.Error"), new String[] {msg}));
		} finally {
			// Runs on success and failure alike, so the stream opened above is closed in both
			// cases.
			FileUtil.close(is);
		}
	}

	/**
	 * Keys must match getType() exactly, including case, e.g. "JDBC".
	 */
	private static final Map<String, IDSValidator> MAP = new HashMap<>();
	static {
		MAP.put("ARFF", new ARFFValidator());
		MAP.put("Cache2", new CacheValidator());
		MAP.put("Composite", new CompositeValidator());
		MAP.put("Excel", new ExcelValidator());
		MAP.put("JDBC", new JDBCValidator());
		MAP.put("Ref", new RefValidator());
		MAP.put("Text", new TextValidator());
		MAP.put("XBase", new XBaseValidator());
		MAP.put("XML", new XMLValidator());
	}
}
