package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks a loaded data source of one type for problems, such as references to missing files.
 */
public interface IDSValidator {

	/** Reports the problems of the data source loaded from fo to the collector. */
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector);
}
