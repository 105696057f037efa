package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.arff.ARFFDataSource;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks that the file an ARFF data source reads exists in the repository.
 */
public class ARFFValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		if (ds instanceof ARFFDataSource) {
			String s = ((ARFFDataSource) ds).getURL();
			if (s != null) {
				validateURL(fo, s, collector);
			}
		}
	}
}
