package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.xml.XMLDataSource;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks that the document an XML data source reads exists in the repository.
 */
public class XMLValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		if (ds instanceof XMLDataSource) {
			String s = ((XMLDataSource) ds).getURL();
			if (s != null) {
				validateURL(fo, s, collector);
			}
		}
	}
}
