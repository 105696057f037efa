package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.xbase.XBaseDataSource;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks that the file an XBase data source reads exists in the repository.
 */
public class XBaseValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		if (ds instanceof XBaseDataSource) {
			String s = ((XBaseDataSource) ds).getURL();
			if (s != null) {
				validateURL(fo, s, collector);
			}
		}
	}
}
