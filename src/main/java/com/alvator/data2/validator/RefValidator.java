package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.RefDataSource;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks that the data source a reference data source refers to exists in the repository.
 */
public class RefValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		if (ds instanceof RefDataSource) {
			String s = ((RefDataSource) ds).getReference();
			if (s != null) {
				validatePath(fo, s, collector);
			}
		}
	}
}
