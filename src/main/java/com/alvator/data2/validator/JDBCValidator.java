package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;

/**
 * Checks that the JDBC driver class of a JDBC data source can be loaded.
 */
public class JDBCValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		if (!(ds instanceof JDBCDataSource)) {
			return;
		}
		JDBCConnector conn = ((JDBCDataSource) ds).getConnector();
		if (!(conn instanceof JDBCConnector.Driver)) {
			return;
		}
		String driver = ((JDBCConnector.Driver) conn).driver;
		if (driver == null || driver.length() == 0 || driver.contains("${")) {
			return;
		}
		try {
			Class.forName(driver, false, JDBCValidator.class.getClassLoader());
		} catch (ClassNotFoundException ex) {
			String msg = I18N.ENSEMBLE.getString("DSValidator.DriverNotFound");
			collector.add(new IValidator.Issue(fo, 3, msg, new String[] { driver }));
		} catch (LinkageError ex) {
			String msg = I18N.ENSEMBLE.getString("DSValidator.DriverNotFound");
			collector.add(new IValidator.Issue(fo, 3, msg, new String[] { driver }));
		}
	}
}
