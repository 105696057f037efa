package com.alvator.data2.datasource.jdbc;

import java.util.List;

import javax.swing.text.JTextComponent;

/**
 * The JDBC drivers an application knows about.
 */
public interface IJDBCDrivers {

	/** Every known driver. */
	public JDBCDriver[] getDrivers();

	/** The known drivers whose class can be loaded. */
	public List<JDBCDriver> getAvailableDrivers();

	/** Makes the field show whether the driver class typed into it can be loaded. */
	public void showAvailability(JTextComponent field);
}
