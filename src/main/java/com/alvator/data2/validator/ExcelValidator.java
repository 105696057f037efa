package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.excel.ExcelDataSource;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks that the workbook an Excel data source reads exists in the repository.
 */
public class ExcelValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		if (ds instanceof ExcelDataSource) {
			String url = ((ExcelDataSource) ds).getURL();
			if (url != null) {
				validateURL(fo, url, collector);
			}
		}
	}
}
