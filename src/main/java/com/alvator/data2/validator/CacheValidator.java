package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.cache2.CacheDataSource;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks that the data source a caching data source caches exists in the repository.
 */
public class CacheValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		if (ds instanceof CacheDataSource) {
			String s = ((CacheDataSource) ds).getReference();
			if (s != null) {
				validatePath(fo, s, collector);
			}
		}
	}
}
