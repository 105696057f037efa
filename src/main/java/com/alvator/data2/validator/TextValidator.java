package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.text.TextDataSource;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks that the file a text data source reads exists in the repository.
 */
public class TextValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		if (ds instanceof TextDataSource) {
			String s = ((TextDataSource) ds).getURL();
			if (s != null) {
				validateURL(fo, s, collector);
			}
		}
	}
}
